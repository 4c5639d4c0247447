/*
 * Shows one convention, taken either from a ConventionDTO passed in the Intent or, when only a
 * convention id is passed, from a server reply requested in onCreate and handled in
 * OnJsonResponse. Both paths end in loadUI, which fills the texts, media pager, dot indicators,
 * price, notes and ballot button. The shared AppLifeCycleStorage application object supplies
 * cached ad JSON on the DTO path. It also receives Facebook share text before
 * FacebookShareActivity starts, and holds the success flag that onResume checks.
 * isNormalBackPressed records the id path, so that back then goes to DashboardActivity instead of
 * the previous screen.
 */
package org.obratix.nysconservativeparty;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.text.util.LinkifyCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.obratix.adapters.DetailsAdapter;
import org.obratix.commonutils.AdsModule;
import org.obratix.commonutils.AppLifeCycleStorage;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.commonutils.ShareAction;
import org.obratix.commonutils.ViewPagerTagCustomObject;
import org.obratix.dto.AdsDTO;
import org.obratix.dto.ConventionDTO;
import org.obratix.dto.MediaDTO;
import org.obratix.jsonparser.AdsJsonParser;
import org.obratix.jsonparser.ConventionJsonParser;
import org.obratix.layouts.AdBlock;
import org.obratix.layouts.Header;
import org.obratix.threads.HttpConnectThread;

/**
 * ConventionDetailsActivity is used to display the convention details
 */
public class ConventionDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, JsonListener {

    /**
     * Media count set by loadUI. Indicators and onPageSelected do their work only when it exceeds
     * 1.
     */
    private int noOfPages = 0;
    private LinearLayout indicatorLayout;
    private ConventionDTO conventionDTO;
    /**
     * Ad data for the footer, filled from cached JSON or from the server reply. onClick passes it
     * to CommonMethods.onAdClicked.
     */
    private AdsDTO adsDTO = null;
    /**
     * True only when the activity was opened with a conventions_id extra. When true, onBackPressed
     * starts DashboardActivity instead of returning to the previous screen.
     */
    private boolean isNormalBackPressed = false;
    /**
     * Value of the module_rename extra. OnJsonResponse gives it to each parsed convention as its
     * module name. It stays empty when the extra is absent.
     */
    private String headerFromPushNotification = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convention_details);

        // header display
        headerDisplay((Header) findViewById(R.id.header));
        boarderDisplay(findViewById(R.id.border_view));
        // ad display
        adsDisplay(this, (AdBlock) findViewById(R.id.footer));

        screenNamesAnalytics(getString(R.string.conventiondetailsactivity));

        // instance for AppLifeCycleStorage
        appLifeCycleStorage = (AppLifeCycleStorage) getApplicationContext();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            // The shared image loader is set up only when extras exist, before either path can
            // build the pager.
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));

            // Id path: the detail views are made visible only when OnJsonResponse later calls
            // loadUI. When offline, only a toast is shown and nothing is loaded.
            if (bundle.containsKey(getString(R.string.conventions_id))) {

                isNormalBackPressed = true;
                if (CommonMethods.isNetworkAvailable(this)) {
                    // URL shape: base_url + conventions_url + / + id preference + / + auth_id
                    // preference + / + convention id + groups_key + groups preference. A
                    // preference that was never stored becomes an empty segment; for example, a
                    // missing id gives two slashes in a row.
                    String url = getString(R.string.base_url) + getString(R.string.conventions_url) + "/"
                            + PreferenceConnector.readString(this, getString(R.string.id), "") + "/"
                            + PreferenceConnector.readString(this, getString(R.string.auth_id), "") + "/"
                            + bundle.getString(getString(R.string.conventions_id)) + getString(R.string.groups_key)
                            + PreferenceConnector.readString(this, getString(R.string.groups), "");
                    httpConnectThread = new HttpConnectThread(ConventionDetailsActivity.this, null, this);
                    httpConnectThread.execute(url);

                    if (bundle.getString(getString(R.string.module_rename)) != null) {
                        headerFromPushNotification = bundle.getString(getString(R.string.module_rename));
                    }

                } else {
                    CustomToast.customToast(ConventionDetailsActivity.this, getString(R.string.network_unavailable));
                }

            } else {
                // DTO path: the convention is shown at once. Ads come from the JSON cached on the
                // application object, picked for the convention details screen. With no cache, the
                // footer ad is hidden.
                conventionDTO = (ConventionDTO) bundle.getSerializable(getString(R.string.convention_data));
                loadUI(conventionDTO);

                JSONObject adsJsonObject = appLifeCycleStorage.getAdsJsonObject();
                if (adsJsonObject != null) {
                    adsDTO = AdsJsonParser.getInstance().getBlogAds(ConventionDetailsActivity.this, adsJsonObject,
                            getString(R.string.ads_convention_details_screen));
                    AdsModule.getInstance().setAdsToDisplay(this, adsDTO, adBlock);
                } else {
                    adBlock.setVisibility(View.GONE);
                }
            }
        }

        // onclick listeners for social media icons
        findViewById(R.id.facebook_icon).setOnClickListener(this);
        findViewById(R.id.twitter_icon).setOnClickListener(this);
        findViewById(R.id.sms_icon).setOnClickListener(this);
        findViewById(R.id.email_icon).setOnClickListener(this);

        // Gives ShareAction this activity and the saved state. Its results arrive through
        // onActivityResult.
        ShareAction.getInstance().onCreate(this, savedInstanceState);
    }

    /**
     * @param conventionDTO - the convention whose details are displayed
     */
    private void loadUI(final ConventionDTO conventionDTO) {

        ViewPager viewPager;

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.child_layout);
        TableRow socialTR = (TableRow) findViewById(R.id.social_media_tr);

        // These containers are made visible only here, so on the id path the details appear only
        // after a reply has been parsed.
        linearLayout.setVisibility(View.VISIBLE);
        socialTR.setVisibility(View.VISIBLE);

        // view pager
        viewPager = (ViewPager) findViewById(R.id.conventionsPager);
        ArrayList<MediaDTO> mediaList = new ArrayList<>();
        mediaList = conventionDTO.getMediaList();
        noOfPages = mediaList.size();
        DetailsAdapter detailsAdapter = new DetailsAdapter(mediaList, this, CommonMethods.returnDisplayOptions());
        viewPager.setAdapter(detailsAdapter);
        viewPager.setOnPageChangeListener(this);

        TextView headerTV = (TextView) findViewById(R.id.convention_title);
        headerTV.setText(conventionDTO.getHeaderTitle());

        TextView titleText = (TextView) findViewById(R.id.conventionsTitle);
        titleText.setText(conventionDTO.getConventionTitle());

        TextView descText = (TextView) findViewById(R.id.conventionsDetailsText);
        // Windows line breaks become <br /> before HTML parsing, because Html.fromHtml treats raw
        // line breaks as plain whitespace and the paragraphs would run together. Lone \n breaks
        // are not converted.
        descText.setText(Html.fromHtml(conventionDTO.getConventionDescription().replaceAll("\r\n", "<br />")));

        Pattern pattern = Pattern.compile("\\b(?:https?://|www\\.)\\S+\\b");
        LinkifyCompat.addLinks(descText, pattern, "http://", new String[]{"https://"}, null, null);

        TextView startDate = (TextView) findViewById(R.id.startDate);
        startDate.setText(conventionDTO.getConventionStartDate());

        TextView startTime = (TextView) findViewById(R.id.startTime);
        // Only the start time is parsed as HTML. The other date and time fields are set as plain
        // text.
        startTime.setText(Html.fromHtml(conventionDTO.getConventionStartTime()));

        TextView endTime = (TextView) findViewById(R.id.endTime);
        endTime.setText(conventionDTO.getConventionEndTime());

        TextView endDate = (TextView) findViewById(R.id.endDate);
        endDate.setText(conventionDTO.getConventionEndDate());

        TextView location = (TextView) findViewById(R.id.location);
        location.setText(conventionDTO.getConventionLocation());

        TextView price = (TextView) findViewById(R.id.price);

        // The location is underlined and clickable, and onClick opens it through
        // CommonMethods.displayLocation.
        location.setPaintFlags(location.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        location.setOnClickListener(this);

        findViewById(R.id.add_to_calendar_tv).setOnClickListener(this);

        // isPaid must be exactly the string true. For example, isPaid true with price 25 shows
        // $25, while anything else, including True, shows Free.
        if (conventionDTO.getIsPaid().equals("true")) {
            price.setText("$" + conventionDTO.getConventionPrice());
        } else {
            price.setText("Free");
        }

        Button viewBallots_Btn = (Button) findViewById(R.id.view_ballots_btn);
        // Offline, the ballot button is hidden and keeps the layout's label. Online, it reads View
        // followed by the ballot name.
        if (CommonMethods.isNetworkAvailable(this)) {
            viewBallots_Btn.setText("View " + conventionDTO.getConventionBallotName());
        } else {
            viewBallots_Btn.setVisibility(View.GONE);
        }
        viewBallots_Btn.setOnClickListener(this);

        // A ballot value starting with 0, such as 0 or 05, also hides the button. A null value
        // leaves it as set above.
        if (conventionDTO.getConventionBallots() != null && conventionDTO.getConventionBallots().startsWith("0")) {
            viewBallots_Btn.setVisibility(View.GONE);
        }

        TextView notes = (TextView) findViewById(R.id.convention_note);
        // Notes are shown only when they are not null, not empty and not the literal text null,
        // which a JSON null can turn into when read as a string. The label Notes: is set in bold.
        if (conventionDTO.getNotes() != null && !conventionDTO.getNotes().equals("")
                && !conventionDTO.getNotes().equals("null")) {
            notes.setVisibility(View.VISIBLE);
            notes.setText(Html.fromHtml("<b>Notes: </b>" + conventionDTO.getNotes()));
        }

        // number of indicators
        if (noOfPages > 1) {
            indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout_conventions);
            indicatorLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < noOfPages; i++) {
                final ImageView iv = new ImageView(this);
                iv.setImageResource(R.drawable.dot_inactive);
                indicatorLayout.addView(iv);
            }

            ImageView iv = (ImageView) indicatorLayout.getChildAt(0);
            iv.setImageResource(R.drawable.dot_active);
        }
    }

    /**
     * onActivityResult() - Passes the result on to ShareAction
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareAction.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag lives on the application object and is cleared before the toast, so each
        // success is reported once, on the first resume after it is set.
        if (appLifeCycleStorage.isFbShareSuccess()) {
            appLifeCycleStorage.setFbShareSuccess(false);
            CustomToast.customToast(this, getString(R.string.successfully_shared_with_facebook));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Marks only the dot at the selected position as active. For example, with 4 pages and
        // position 3, dots 0 to 2 are inactive.
        if (noOfPages > 1) {
            for (int j = 0; j < noOfPages; j++) {
                ImageView iv = (ImageView) indicatorLayout.getChildAt(j);

                if (j == position)
                    iv.setImageResource(R.drawable.dot_active);
                else
                    iv.setImageResource(R.drawable.dot_inactive);
            }
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Ad clicks are handled only when online and use whatever adsDTO was last parsed.
            case R.id.footer:
                // for onclick listener ad
                if (CommonMethods.isNetworkAvailable(this)) {
                    CommonMethods.onAdClicked(this, adsDTO);
                }
                break;

            case R.id.facebook_icon:
                if (CommonMethods.isNetworkAvailable(this)) {

                    // The title and description are placed on the shared application object before
                    // FacebookShareActivity starts. The description is the header title followed
                    // by SOCIAL_SHARE_MESSAGE.
                    final Intent intent = new Intent(this, FacebookShareActivity.class);
                    appLifeCycleStorage.setPostTitle(conventionDTO.getConventionTitle());
                    appLifeCycleStorage.setPostDesc(conventionDTO.getHeaderTitle() + SOCIAL_SHARE_MESSAGE);
                    startActivity(intent);
                } else {
                    CustomToast.customToast(this, getResources().getString(R.string.network_unavailable));
                }

                break;

            case R.id.twitter_icon:
                if (CommonMethods.isNetworkAvailable(this)) {
                    // The tweet text is the trimmed convention title, then the header title, then
                    // a fixed sentence with the organisation name and app URL from resources.
                    final String twitterDescription =
                            CommonMethods.twitterTrim(conventionDTO.getConventionTitle()) + " "
                                    + conventionDTO.getHeaderTitle() + " is published on " + getString(R.string.organisation_name) +
                                    " app. Relevant URL for app is " + getString(R.string.app_url);
                    ShareAction.getInstance().shareWithTwitter(twitterDescription, "");
                } else {
                    CustomToast.customToast(this, getResources().getString(R.string.network_unavailable));
                }

                break;

            case R.id.email_icon:
                if (CommonMethods.isNetworkAvailable(this)) {
                    // Email uses the convention title as subject, the header title plus
                    // SOCIAL_SHARE_MESSAGE as body, and an empty third argument.
                    ShareAction.getInstance().shareViaGmail(conventionDTO.getConventionTitle(),
                            conventionDTO.getHeaderTitle() + SOCIAL_SHARE_MESSAGE, "");
                } else {
                    CustomToast.customToast(this, getResources().getString(R.string.network_unavailable));
                }
                break;

            case R.id.sms_icon:
                // SMS sharing runs without a network check.
                ShareAction.getInstance().shareViaSMS(conventionDTO.getHeaderTitle() + SOCIAL_SHARE_MESSAGE);
                break;

            case R.id.location:
                CommonMethods.displayLocation(this, conventionDTO.getConventionLocation());
                break;

            case R.id.add_to_calendar_tv:

                // The begin and end Calendars are each built from one of the convention's date
                // strings and its matching time string. They are then passed to
                // CommonMethods.addToCalendar together with the title.
                Calendar beginCalendar = CommonMethods.getEventCalendar(conventionDTO.getConventionStartDate(),
                        conventionDTO.getConventionStartTime());
                Calendar endCalendar = CommonMethods.getEventCalendar(conventionDTO.getConventionEndDate(),
                        conventionDTO.getConventionEndTime());
                CommonMethods.addToCalendar(ConventionDetailsActivity.this, beginCalendar, endCalendar, conventionDTO.getConventionTitle());

                break;

            case R.id.view_ballots_btn:
                if (CommonMethods.isNetworkAvailable(this)) {
                    // Opens DashboardActivity with NEW_TASK and CLEAR_TOP, passing the convention
                    // id, the ballot name and the whole DTO. This activity then finishes, so back
                    // does not return here.
                    Intent intent = new Intent(this, DashboardActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("conventionId", conventionDTO.getConventionId());
                    intent.putExtra("ballotName", conventionDTO.getConventionBallotName());
                    intent.putExtra(getString(R.string.convention_data), conventionDTO);
                    startActivity(intent);
                    finish();
                } else {
                    CustomToast.customToast(this, getResources().getString(R.string.network_unavailable));
                }

                break;

            default:
                break;
        }
    }

    /**
     * Expects a reply holding a convention object with status, message and a conventions array,
     * plus an optional top-level ads object. Each array element is wrapped with
     * headerFromPushNotification and parsed. conventionDTO is overwritten on every pass, so with
     * two elements only the second is shown. A reply without convention shows try_again.
     */
    @Override
    public void OnJsonResponse(String response) {

        JSONObject jObject = null;
        JSONObject conventionObj = null;
        JSONArray conventionArray;
        // status boolean variable is used to get the status of Json objects
        boolean status = false;
        // message string variable is used to get the message of Json objects
        String message = "";

        try {
            jObject = new JSONObject(response);
            if (jObject.has("convention")) {
                conventionObj = jObject.getJSONObject("convention");
                if (conventionObj.has("status")) {
                    // getBoolean accepts a JSON boolean or the strings true and false in any case.
                    // A missing status stays false, which leads to the message toast.
                    status = conventionObj.getBoolean("status");
                }

                if (conventionObj.has("message")) {
                    message = conventionObj.getString("message");
                }

                if (status) {
                    // When status is true but there is no conventions key, nothing is loaded and
                    // no toast is shown.
                    if (conventionObj.has("conventions")) {

                        conventionArray = conventionObj.getJSONArray("conventions");

                        if (conventionArray != null) {
                            final int length = conventionArray.length();
                            for (int i = 0; i < length; i++) {
                                ViewPagerTagCustomObject customObject = new ViewPagerTagCustomObject();
                                customObject.setModuleJsonObject(conventionArray.getJSONObject(i));
                                customObject.setModuleName(headerFromPushNotification);
                                conventionDTO = ConventionJsonParser.getInstance().getConventionsObject(ConventionDetailsActivity.this,
                                        customObject);
                            }

                            // An empty array leaves conventionDTO as it was, which is null on the
                            // id path, so the server message is shown instead.
                            if (conventionDTO != null) {
                                loadUI(conventionDTO);
                            } else {
                                CustomToast.customToast(ConventionDetailsActivity.this, message);
                            }
                        }
                    }
                } else {
                    CustomToast.customToast(ConventionDetailsActivity.this, message);
                }
            } else {
                CustomToast.customToast(ConventionDetailsActivity.this, getString(R.string.try_again));
            }

            // Ads are handled for every reply that parses, whether or not the convention part
            // succeeded. A reply without ads hides the footer.
            if (jObject.has("ads")) {
                adsDTO = AdsJsonParser.getInstance().getBlogAds(ConventionDetailsActivity.this, jObject.getJSONObject("ads"),
                        getString(R.string.ads_convention_details_screen));
                AdsModule.getInstance().setAdsToDisplay(this, adsDTO, adBlock);
            } else {
                adBlock.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            // Any JSONException, including one from a reply that is not JSON, is logged and shown
            // as try_again. Steps after the failing call, such as the ads, are skipped.
            Logger.getLogger(ConventionDetailsActivity.class.getName()).log(Level.SEVERE, null, e);
            CustomToast.customToast(ConventionDetailsActivity.this, getString(R.string.try_again));
        }
    }

    @Override
    public void onBackPressed() {
        // On the id path, back finishes this screen and starts DashboardActivity with NEW_TASK and
        // CLEAR_TOP, so an existing dashboard instance comes to the top. Otherwise the default
        // back behaviour applies.
        if (isNormalBackPressed) {
            finish();
            Intent intent = new Intent(ConventionDetailsActivity.this, DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        // The activity is no longer visible (it is now "stopped")
    }


}
