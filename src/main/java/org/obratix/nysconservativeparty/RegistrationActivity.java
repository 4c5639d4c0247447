/*
 * Runs the one-time sign-up screen: a returning user whose stored registration flag is set is sent
 * to the dashboard, otherwise GCM registration starts and the form is built. The user picks a
 * gender from a toggled layout, a birth year from a toggled list of the last 101 years, types a
 * zip code and ticks the terms box; a tap anywhere outside the two picker headers collapses both
 * pickers and hides the keyboard. The start button checks, in order, the network, the stored GCM
 * registration id, empty fields, the zip format and the terms box, then sends a JSON body to the
 * registration endpoint. Tapping the terms text fetches the terms instead, and the shared
 * isTermsRequest flag tells OnJsonResponse which of the two replies it is handling. A successful
 * registration saves the profile, auth id, groups and the reply in preferences, sets the
 * registration flag and opens the dashboard.
 */
package org.obratix.nysconservativeparty;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.obratix.adapters.CustomAdapter;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.commonutils.UIWidgets;
import org.obratix.layouts.Header;
import org.obratix.threads.HttpConnectThread;

/**
 * This activity handles all the action on registration screen of the app.
 */
public class RegistrationActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, JsonListener {
    
    /* Used in displaying gender selection view */
    private TextView genderTxt, maleTxt, femaleTxt;
    
    /* Used in displaying year selection view */
    private TextView yearTxt;
    
    /* Used to display terms and conditions */
    private TextView termsAndCondition;
    
    /* To store selected Gender, Year and Zip */
    private String gender, year, zip;
    
    /* To hide soft keyboard. */
    private InputMethodManager inputMethodManager;
    
    /* To show years of users birth. */
    private ListView yearListView;
    
    /* To Store number of years for years list. */
    private List<String> yearsList;
    
    /* Check box for terms and conditions */
    private CheckBox termsCheckBox;
    
    /* Layout used to display registration parameters. */
    private RelativeLayout registrationLayout;
    
    /* Layout used to display Gender parameter. */
    private LinearLayout genderLayout;
    
    /* Zip code edit text */
    private EditText zipCode;
    
    /* Button for proceeding further after collecting data */
    private Button startUsingApp;
    
    /* Registers the app on GCM to obtain the registration id */
    private GCMClass gcmClass;
    
    /* Registration id required for registration */
    private String registrationId;
    
    /* Custom adapter for year list view */
    private CustomAdapter customAdapter;
    
    /* Auth id received from server */
    private String authID;
    
    /* Header class object */
    private Header header;
    
    /* True when the pending request is for terms and conditions, false for registration */
    private boolean isTermsRequest = false;
    
    
    /**
     * Chooses between jumping to the dashboard and starting GCM registration, then inflates the
     * layout; the layout, header and listeners are set up in both branches because finish() does
     * not return from onCreate.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        
        /*Boolean to store Registration status. Next time when a user opens the app it won't register*/
        boolean registrationStatus = PreferenceConnector.readBoolean(this, getString(R.string.reg_status), false);
        
        // In this class the flag is written true only after a successful registration reply in
        // OnJsonResponse, so from then on every launch takes this branch.
        if (registrationStatus) {
            Intent intent = new Intent(RegistrationActivity.this, DashboardActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Registration later reads the id back from preferences under key_registration_id, not
            // from gcmClass, so if no id has been stored by the time the start button is pressed
            // the registration_failed toast is shown instead.
            gcmClass = new GCMClass(this, false);
            gcmClass.registerOnGCM();
        }
        
        setContentView(R.layout.activity_registration);
        // Stores the organisation id under the id key on every start; both the terms URL and the
        // OrgId field of the registration body read it back from there.
        PreferenceConnector.writeString(this, getString(R.string.id), getString(R.string.org_id));
        header = (Header) findViewById(R.id.header);
        header.headerLayout();
        // INVISIBLE rather than GONE keeps the button's space in the header while the menu cannot
        // be opened before registering.
        header.menuButton.setVisibility(View.INVISIBLE);
        // Widgets must be looked up before loadYearStrings runs, since it sets the adapter and
        // item listener on yearListView.
        registerListeners();
        loadYearStrings();
        // Assigned last; only the listeners use it, and they run after onCreate has returned.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    /**
     * This method looks up the screen widgets and registers their listeners.
     */
    private void registerListeners() {
        
        registrationLayout = (RelativeLayout) UIWidgets.getInstance().getWidget(this, registrationLayout,
                R.id.registration_layout);
        genderTxt = (TextView) UIWidgets.getInstance().getWidget(this, genderTxt, R.id.select_gender);
        maleTxt = (TextView) UIWidgets.getInstance().getWidget(this, maleTxt, R.id.gender_male);
        femaleTxt = (TextView) UIWidgets.getInstance().getWidget(this, femaleTxt, R.id.gender_female);
        yearTxt = (TextView) UIWidgets.getInstance().getWidget(this, yearTxt, R.id.select_year);
        zipCode = (EditText) UIWidgets.getInstance().getWidget(this, zipCode, R.id.zip_code);
        termsAndCondition = (TextView) UIWidgets.getInstance().getWidget(this, termsAndCondition,
                R.id.termsAndCondition);
        /* Underlining the terms and conditions text view */
        termsAndCondition.setText(Html.fromHtml("<u>" + "I agree to abide by the Terms and Conditions of "
                + getString(R.string.organisation_name) + "</u>"));
        termsCheckBox = (CheckBox) UIWidgets.getInstance().getWidget(this, termsCheckBox, R.id.terms_checkbox);
        genderLayout = (LinearLayout) UIWidgets.getInstance().getWidget(this, genderLayout, R.id.gender_layout);
        yearListView = (ListView) UIWidgets.getInstance().getWidget(this, yearListView, R.id.year_listView);
        startUsingApp = (Button) UIWidgets.getInstance().getWidget(this, startUsingApp, R.id.start_using_app);
        
        /* Registering click and check listeners */
        registrationLayout.setOnClickListener(this);
        // Every control is routed to the single onClick below, which switches on the view id; the
        // background layout is registered too, so a tap on empty space falls into the shared reset
        // there.
        genderTxt.setOnClickListener(this);
        yearTxt.setOnClickListener(this);
        maleTxt.setOnClickListener(this);
        femaleTxt.setOnClickListener(this);
        startUsingApp.setOnClickListener(this);
        // The checkbox gets onCheckedChanged instead of onClick; its state is only read through
        // isChecked when the start button is pressed.
        termsCheckBox.setOnCheckedChangeListener(this);
        termsAndCondition.setOnClickListener(this);
        // Tapping the zip field is the only way its cursor and keyboard come back, since every
        // other tap hides both.
        zipCode.setOnClickListener(this);
    }
    
    /**
     * This method loads number of years into list view.
     */
    private void loadYearStrings() {
        // The list is built fresh each time and handed to the adapter below, which reads it by
        // position.
        yearsList = new ArrayList<String>();
        // The year is taken from a calendar in the device's default time zone.
        final int currentYear = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.YEAR);
        // Runs from the current year down to 100 years before it, newest first, giving 101
        // entries: with a current year of Y, position 0 is Y and position 100 is Y-100.
        for (int i = currentYear; i >= (currentYear - 100); i--) {
            yearsList.add("" + i);
        }
        
        customAdapter = new CustomAdapter(this, R.layout.year_list_item, yearsList);
        
        yearListView.setAdapter(customAdapter);
        yearListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                    long id) {
                
                // Reads the chosen string back through the list view, so position 2 gives the
                // current year minus 2; this becomes the year sent at registration.
                String year = (String) yearListView.getItemAtPosition(position);
                yearTxt.setText(year);
                // Choosing a year closes the list, hides the keyboard and resets the arrow to
                // down, the same closed state the shared reset in onClick produces.
                yearListView.setVisibility(View.GONE);
                inputMethodManager.hideSoftInputFromWindow(zipCode.getWindowToken(), 0);
                yearTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
            }
        });
    }

    /**
     * Handles every tap on the form in two steps: a shared reset for any view other than the two
     * picker headers, then a switch on the view id for that view's own action.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        
        // The picker headers are left out of the reset so their own case can toggle; if they were
        // included, the layout would already be closed and each tap would only reopen it.
        if ((viewId != R.id.select_gender) && (viewId != R.id.select_year)) {
            genderLayout.setVisibility(View.GONE);
            yearListView.setVisibility(View.GONE);
            zipCode.setCursorVisible(false);
            yearTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
            genderTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
            inputMethodManager.hideSoftInputFromWindow(zipCode.getWindowToken(), 0);
        }
        switch (viewId) {
            
            /* Display, hide layout with gender parameter */
            case R.id.select_gender:
                zipCode.setCursorVisible(false);
                inputMethodManager.hideSoftInputFromWindow(zipCode.getWindowToken(), 0);
                // Toggles on the current visibility and flips the arrow to match; opening the
                // gender layout also closes the year list so only one picker shows.
                if (genderLayout.getVisibility() == View.GONE) {
                    genderTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_arrow, 0);
                    genderLayout.setVisibility(View.VISIBLE);
                    yearListView.setVisibility(View.GONE);
                } else {
                    genderLayout.setVisibility(View.GONE);
                    genderTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                }
                break;
                
            /* Displays and hides layout with years available */
            case R.id.select_year:
                zipCode.setCursorVisible(false);
                inputMethodManager.hideSoftInputFromWindow(zipCode.getWindowToken(), 0);
                // Toggles the year list the same way, flipping its arrow between up and down.
                if (yearListView.getVisibility() == View.GONE) {
                    yearListView.setVisibility(View.VISIBLE);
                    yearTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_arrow, 0);
                } else {
                    yearListView.setVisibility(View.GONE);
                    yearTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                }
                
                break;
                
            /* Displays soft keyboard */
            case R.id.zip_code:
                zipCode.setCursorVisible(true);
                inputMethodManager.showSoftInput(zipCode, 0);
                break;
                
            /* Sets gender as male */
            case R.id.gender_male:
                // The shared reset above has already closed the gender layout, so choosing an
                // option sets the text and collapses the picker in one tap.
                genderTxt.setText(getResources().getString(R.string.gender_male));
                break;
                
            /* Sets gender as female */
            case R.id.gender_female:
                genderTxt.setText(getResources().getString(R.string.gender_female));
                break;
                
            /* Displays terms and conditions */
            case R.id.termsAndCondition:
                if (CommonMethods.isNetworkAvailable(this)) {
                    // Set before the request starts so the reply is routed to the terms branch of
                    // OnJsonResponse.
                    isTermsRequest = true;
                    // Null is passed where the registration request passes its JSON body.
                    httpConnectThread = new HttpConnectThread(this, null);
                    // The id read here is the one written in onCreate, which the query pairs with
                    // column_query to ask for the termsconditions field.
                    httpConnectThread.execute(getString(R.string.base_url) + getString(R.string.org_url) + "/" + PreferenceConnector.readString(this, getString(R.string.id), "") + "?" + getString(R.string.column_query) + "termsconditions");
                } else {
                    CustomToast.customToast(this,
                            getResources().getString(R.string.network_unavailable));
                }
                break;
                
            /* Collects required parameters and calls api for registration */
            case R.id.start_using_app:
                // Cleared before the network check so that any reply arriving after this press is
                // read as a registration reply.
                isTermsRequest = false;
                if (CommonMethods.isNetworkAvailable(this)) {
                    /* Uses the IMEI as device id, falling back to the Android ID */
                    String deviceId;
                    TelephonyManager mTelephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    // The device id is preferred; when getDeviceId returns null the ANDROID_ID
                    // from secure settings is used. getDeviceId is called twice, once to test and
                    // once to read.
                    if (mTelephony.getDeviceId() != null) {
                        deviceId = mTelephony.getDeviceId();
                    } else {
                        deviceId = Settings.Secure.getString(getApplicationContext()
                                .getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                    }
                    // Zip is trimmed but gender and year are taken as displayed; all three are
                    // kept in fields so OnJsonResponse can save them after a successful reply.
                    zip = zipCode.getText().toString().trim();
                    gender = genderTxt.getText().toString();
                    year = yearTxt.getText().toString();
                    
                    /* Zip code validation */
                    final Pattern zipPattern = Pattern.compile("^\\d{5}(-\\d{4})?$");
                    // The pattern accepts a five-digit zip or one with a four-digit suffix: 12345
                    // and 12345-6789 match, while 1234, 123456 and 12345-67 do not, because the
                    // anchors make find() test the whole string.
                    final Matcher matcher = zipPattern.matcher(zip);
                    
                    registrationId = PreferenceConnector.readString(this,
                            getString(R.string.key_registration_id), "");
                    CommonMethods.logInfo("Reg id : " + (registrationId.equals("") ? "missing" : "present"));
                    // The checks run in a fixed order and only the first failure shows its toast:
                    // missing registration id, then any empty field, then a bad zip, then an
                    // unticked terms box.
                    if (!(registrationId.equals(""))) {
                        
                        if ((zip.length() != 0) && (gender.length() != 0) && (year.length() != 0)) {
                            
                            if (matcher.find()) {
                                
                                if (termsCheckBox.isChecked()) {
                                    // Only the first character of the gender text is sent, so a
                                    // text beginning with F sends "F".
                                    char genderLocal = gender.charAt(0);
                                    
                                    JSONObject jsonObjectData = new JSONObject();
                                    try {
                                        jsonObjectData.put(getString(R.string.app_id),
                                                registrationId);
                                        jsonObjectData.put(getString(R.string.gender),
                                                String.valueOf(genderLocal));
                                        jsonObjectData.put(getString(R.string.year_of_birth), year);
                                        jsonObjectData.put(getString(R.string.zip_code), zip);
                                        jsonObjectData.put(getString(R.string.OrgId),
                                                PreferenceConnector.readString(this,
                                                        getString(R.string.id), ""));
                                        jsonObjectData.put(getString(R.string.app_platform),
                                                getString(R.string.android));
                                        jsonObjectData.put(getString(R.string.app_version),
                                                CommonMethods.getAppVersion(this));
                                        jsonObjectData.put(getString(R.string.device_id), deviceId);
                                        
                                        // The body carries a fixed API version tag of v3 alongside
                                        // the app version.
                                        jsonObjectData.put("Version", "v3");
                                        // The app version number is stored when the request is
                                        // sent, whether or not registration then succeeds.
                                        PreferenceConnector.writeInteger(this, getString(R.string.key_app_version_number),
                                                CommonMethods.getAppVersion(this));
                                        // The activity is passed with the body, and the server
                                        // reply is handled in OnJsonResponse.
                                        httpConnectThread = new HttpConnectThread(this,
                                                jsonObjectData);
                                        httpConnectThread
                                                .execute(getString(R.string.base_url)
                                                        + getString(R.string.registration_url));
                                    } catch (JSONException e) {
                                        // If building the body fails the error is only logged: no
                                        // request is sent and no toast appears.
                                        Logger.getLogger(RegistrationActivity.class.getName())
                                                .log(Level.SEVERE, null, e);
                                    }
                                } else {
                                    CustomToast.customToast(this,
                                            getResources().getString(R.string.accept_terms));
                                }
                            } else {
                                CustomToast
                                        .customToast(this,
                                                getResources().getString(
                                                        R.string.zipcode_invalid));
                            }
                        } else {
                            CustomToast.customToast(this,
                                    getResources().getString(R.string.fields_cannot_be_empty));
                        }
                    } else {
                        CustomToast.customToast(this,
                                getResources().getString(R.string.registration_failed));
                    }
                } else {
                    CustomToast.customToast(this,
                            getResources().getString(R.string.network_unavailable));
                }
                break;
                
            default:
                break;
        }
    }

    /**
     * Ticking or unticking the box closes both pickers, hides the zip cursor and the keyboard, but
     * leaves the arrow icons as they were.
     */
    @Override
    public void onCheckedChanged(CompoundButton check, boolean isChecked) {
        zipCode.setCursorVisible(false);
        genderLayout.setVisibility(View.GONE);
        yearListView.setVisibility(View.GONE);
        inputMethodManager.hideSoftInputFromWindow(zipCode.getWindowToken(), 0);
    }
    
    @Override
    public void OnJsonResponse(String response) {
        // The raw reply is logged before it is parsed.
        CommonMethods.logInfo(response);
        // This branch relies on isTermsRequest still matching the request that produced this
        // response. A second tap before the reply arrives changes the flag and can send the reply
        // down the wrong branch.
        if (!isTermsRequest) {
            JSONObject jsonObject;
            // A missing status counts as failure, and a missing message leaves the failure toast
            // empty.
            boolean success = false;
            String msg = "";
            try {
                jsonObject = new JSONObject(response);
                if (jsonObject.has("status"))
                    success = jsonObject.getBoolean("status");
                if (jsonObject.has("message"))
                    msg = jsonObject.getString("message");
                if (success) {
                    // When the reply lacks Authid, authID keeps its previous value, null on a
                    // first attempt, and that value is still saved below.
                    if (jsonObject.has("Authid")) {
                        authID = jsonObject.getString("Authid");
                    }
                    
                    if(jsonObject.has("groups")){
                        // The groups value is stored as raw text, without being parsed here.
                        String grpStr = jsonObject.getString("groups");
                        PreferenceConnector.writeString(this,getString(R.string.groups),grpStr);
                    }
                    
                    CustomToast.customToast(this,
                            getResources().getString(R.string.registration_sucess));
                    PreferenceConnector.writeString(this, getString(R.string.user_gender), gender);
                    PreferenceConnector.writeString(this, getString(R.string.user_year), year);
                    PreferenceConnector.writeString(this, getString(R.string.user_zip), zip);
                    // Setting this flag is what makes onCreate skip this screen on later launches.
                    PreferenceConnector.writeBoolean(this, getString(R.string.reg_status), true);
                    PreferenceConnector.writeString(this, getString(R.string.auth_id), authID);
                    // The parsed reply is saved in preferences and the raw reply is also passed in
                    // the intent, so the dashboard can read it either way.
                    PreferenceConnector.writeString(this, getString(R.string.json_data), jsonObject.toString());
                    Intent intent = new Intent(RegistrationActivity.this, DashboardActivity.class);
                    intent.putExtra(getString(R.string.json_data), response);
                    startActivity(intent);
                    finish();
                } else {
                    // A reply with status false shows the server's own message.
                    CustomToast.customToast(this, msg);
                }
            } catch (JSONException e) {
                // A malformed reply shows the try-again toast and the user stays on this screen.
                Logger.getLogger(RegistrationActivity.class.getName()).log(Level.SEVERE, null, e);
                CustomToast.customToast(this, getResources().getString(R.string.try_again));
            }
            
        } else {
            JSONObject jsonObject;
            boolean success = false;
            String terms = "";
            String msg = "";
            try {
                // A missing status counts as failure, and a missing termsconditions key with
                // status true shows an empty alert.
                jsonObject = new JSONObject(response);
                if (jsonObject.has("status"))
                    success = jsonObject.getBoolean("status");
                if (jsonObject.has("termsconditions")) {
                    terms = jsonObject.getString("termsconditions");
                }
                if (jsonObject.has("message")) {
                    msg = jsonObject.getString("message");
                }
                
                if (success) {
                    // On success the terms text is shown in a plain alert; on failure the server
                    // message is shown as a toast.
                    CommonMethods.displayDefaultAlert(this, terms);
                } else {
                    CustomToast.customToast(this, msg);
                }
                
            } catch (JSONException e) {
                // Unlike the registration branch, a malformed terms reply is only logged, with no
                // toast.
                Logger.getLogger(RegistrationActivity.class.getName()).log(Level.SEVERE, null, e);
            }
            
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs the Google Play services check each time the screen comes back to the foreground.
        gcmClass.checkGooglePlayServices(this);
    }
    
    @Override
    public void onBackPressed() {
        // Back does not close the activity directly; it opens the app's exit dialog instead.
        CommonMethods.exitAppDialog(this);
    }
    
}
