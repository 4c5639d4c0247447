/*
 * Shows an organisation's about-us page: a title, a description, contact rows and a pager of
 * videos and images. When the network is up, onActivityCreated binds the views and requests the
 * data through HttpConnectThread. The reply arrives in OnJsonResponse, which stores it in
 * preferences before passing it to loadContent; offline, loadContent runs on that stored text
 * instead. loadContent fills the contact fields that onClick later uses to call, mail or show the
 * address, and builds mediaList for pagerAdapter. pagerAdapter adds dot indicators, and
 * onPageSelected keeps them in step with the visible page.
 */
package org.obratix.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.obratix.adapters.DetailsAdapter;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.commonutils.ShareAction;
import org.obratix.dto.MediaDTO;
import org.obratix.nysconservativeparty.R;
import org.obratix.threads.HttpConnectThread;

public class AboutUsFragment extends BaseFragment implements JsonListener, View.OnClickListener, ViewPager.OnPageChangeListener {

    private TextView titleTv, descTv, phoneTv, locationTv, emailTv, landLineTv, contactInfoTV;
    private LinearLayout indicatorLayout;
    private TableRow mobileTr, landLineTr, emailTr, locationTr;

    /**
     * Contact values taken from the response. They start empty, so onClick does nothing for a
     * field the response never set.
     */
    String address = "", phoneNumber = "", landLineNumber = "", emailID = "";

    /**
     * Stays null until loadContent parses a response whose status is true; pagerAdapter hands it
     * to DetailsAdapter.
     */
    ArrayList<MediaDTO> mediaList = null;
    /**
     * Equals the size of mediaList; dots are built and updated only when it is above one.
     */
    private int noOfPages = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aboutus, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Records the screen name for analytics each time the fragment's activity is created.
        screenNamesAnalytics(getString(R.string.aboutus_ga));
        titleTv = (TextView) activity.findViewById(R.id.about_us_title);
        descTv = (TextView) activity.findViewById(R.id.about_us_text);
        phoneTv = (TextView) activity.findViewById(R.id.contact_number);
        emailTv = (TextView) activity.findViewById(R.id.email_id);
        locationTv = (TextView) activity.findViewById(R.id.location);
        landLineTv = (TextView) activity.findViewById(R.id.landline_number);
        phoneTv.setOnClickListener(this);
        landLineTv.setOnClickListener(this);
        locationTv.setOnClickListener(this);
        emailTv.setOnClickListener(this);
        // ShareAction is prepared with this activity here so that a later email click can use it.
        ShareAction.getInstance().onCreate(activity, savedInstanceState);
        mobileTr = (TableRow) activity.findViewById(R.id.mobile_tr);
        landLineTr = (TableRow) activity.findViewById(R.id.land_line_tr);
        emailTr = (TableRow) activity.findViewById(R.id.email_tr);
        locationTr = (TableRow) activity.findViewById(R.id.location_tr);
        contactInfoTV = (TextView) activity.findViewById(R.id.contact_information);
        if (CommonMethods.isNetworkAvailable(activity)) {
            // The request address joins the base and organisation paths, the organisation id
            // stored in preferences, and a column query selecting the about-us fields.
            String url = getString(R.string.base_url) + getString(R.string.org_url) + "/" + PreferenceConnector.readString(activity, getString(R.string.id), "") + "?" + activity.getString(R.string.column_query) + activity.getString(R.string.about_us_url);
            httpConnectThread = new HttpConnectThread(getActivity(), null, this);
            httpConnectThread.execute(url);
            CommonMethods.logInfo(url);
        } else {
            CustomToast.customToast(activity, getString(R.string.network_unavailable));
            // Offline, the last stored response is shown. If nothing was ever stored, the empty
            // default makes the JSONObject constructor throw, so loadContent shows the try-again
            // toast.
            String jsonResponse = PreferenceConnector.readString(activity, getString(R.string.about_us_data), "");
            loadContent(jsonResponse);
        }
    }

    @Override
    public void OnJsonResponse(String response) {
        // Saved before parsing, so any reply, even one with a false status or bad JSON, becomes
        // the offline copy.
        PreferenceConnector.writeString(activity, getString(R.string.about_us_data), response);
        loadContent(response);
    }


    /**
     * Here the About us data is parsed & loaded in ui
     *
     * @param jsonData the About us response as JSON text
     */
    private void loadContent(String jsonData) {
        // Status defaults to false, so a response without a "status" key is treated as a failure
        // and toasts its message, which is empty when "message" is also missing.
        boolean status = false;
        String message = "";
        try {
            JSONObject object = new JSONObject(jsonData);
            if (object.has("status")) {
                status = object.getBoolean("status");
            }
            if (object.has("message")) {
                message = object.getString("message");
            }
            if (status) {
                if (object.has("departmentname")) {
                    titleTv.setText(object.getString("departmentname"));
                }
                if (object.has("description")) {
                    String description = object.getString("description");
                    // Windows line breaks become <br /> because Html.fromHtml would otherwise
                    // collapse them into spaces.
                    descTv.setText(Html.fromHtml(description.replaceAll("\r\n", "<br />")));
                }
                if (object.has("phonenumber")) {
                    phoneNumber = object.getString("phonenumber");
                    // A JSON null read with getString comes back as the text "null", so it is
                    // treated like an empty value and the row's visibility is left unchanged.
                    if (!phoneNumber.equals("") && !phoneNumber.equals("null")) {
                        phoneTv.setText(Html.fromHtml("<u>" + object.getString("phonenumber") + "</u>"));
                        mobileTr.setVisibility(View.VISIBLE);
                    }
                }
                if (object.has("landline")) {
                    landLineNumber = object.getString("landline");
                    if (!landLineNumber.equals("") && !landLineNumber.equals("null")) {
                        landLineTv.setText(Html.fromHtml("<u>" + object.getString("landline") + "</u>"));
                        landLineTr.setVisibility(View.VISIBLE);
                    }
                }
                if (object.has("emailid")) {
                    emailID = object.getString("emailid");
                    if (!emailID.equals("") && !emailID.equals("null")) {
                        emailTv.setText(Html.fromHtml("<u>" + object.getString("emailid") + "</u>"));
                        emailTr.setVisibility(View.VISIBLE);
                    }
                }
                if (object.has("address")) {
                    address = object.getString("address");
                    if (!address.equals("") && !address.equals("null")) {
                        locationTv.setText(Html.fromHtml("<u>" + object.getString("address") + "</u>"));
                        locationTr.setVisibility(View.VISIBLE);
                    }
                }
                // The heading shows when any contact row does.
                if (mobileTr.getVisibility() == View.VISIBLE || landLineTr.getVisibility() == View.VISIBLE
                        || emailTr.getVisibility() == View.VISIBLE || locationTr.getVisibility() == View.VISIBLE) {
                    contactInfoTV.setVisibility(View.VISIBLE);
                }
                // A fresh list is built on every call, so entries never carry over from an earlier
                // response.
                mediaList = new ArrayList<MediaDTO>();
                if (object.has("videos") && !object.getString("videos").equals("")) {
                    // Videos are separated by the two characters "$|". Pattern.quote is needed
                    // because both are regex metacharacters for split. For example, "a $| b" gives
                    // "a " and " b", which are trimmed to "a" and "b".
                    String[] mediaArray = object.getString("videos").split(Pattern.quote("$|"));
                    for (int j = 0, mediaSize = mediaArray.length; j < mediaSize; j++) {
                        MediaDTO mediaDTO = new MediaDTO();
                        mediaDTO.setVideo(mediaArray[j].trim());
                        mediaDTO.setImage("");
                        mediaList.add(mediaDTO);
                    }
                }
                if (object.has("images") && !object.getString("images").equals("")) {
                    // Images are comma separated. Starting from index 1, "x,y,z" adds only y and
                    // z, and a single entry adds nothing.
                    String[] mediaArray = object.getString("images").split(",");
                    // the first entry of the image list is skipped
                    for (int j = 1, mediaSize = mediaArray.length; j < mediaSize; j++) {
                        MediaDTO mediaDTO = new MediaDTO();
                        mediaDTO.setImage(mediaArray[j].trim());
                        mediaDTO.setVideo("");
                        mediaList.add(mediaDTO);
                    }
                }

                // mediaList was just assigned, so this branch always runs and the pager is set up
                // even when there are no items.
                if (mediaList != null) {
                    noOfPages = mediaList.size();
                    pagerAdapter();
                }
            } else {
                // On a false status, the server's own message is shown instead of content.
                CustomToast.customToast(activity, message);
            }
        } catch (JSONException e) {
            // Malformed JSON is logged, and the user is asked to try again; fields already set
            // before the error keep their values.
            java.util.logging.Logger.getLogger(AboutUsFragment.class.getName()).log(
                    Level.SEVERE, null, e);
            CustomToast.customToast(activity, getString(R.string.try_again));
        }
    }


    /**
     * This method is used to load Image & Videos
     */
    public void pagerAdapter() {
        // The adapter gets the combined list with videos first and images after, in parsed order.
        ViewPager viewPager = (ViewPager) activity.findViewById(R.id.about_us_pager);
        DetailsAdapter adapter = new DetailsAdapter(mediaList, activity, CommonMethods.returnDisplayOptions());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);

        // Dots are only useful for two or more pages. One inactive dot is added per item, and the
        // first is marked active because the pager opens on page 0.
        if (noOfPages > 1) {
            indicatorLayout = (LinearLayout) activity.findViewById(R.id.indicator_layout);
            indicatorLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < noOfPages; i++) {
                ImageView iv = new ImageView(activity);
                iv.setImageResource(R.drawable.dot_inactive);
                indicatorLayout.addView(iv);
            }
            ((ImageView) indicatorLayout.getChildAt(0)).setImageResource(R.drawable.dot_active);
        }
    }


    @Override
    public void onClick(View view) {
        // Each contact view acts only when its stored value is non-empty.
        switch (view.getId()) {
            case R.id.location:
                if (address != null && !address.equals("")) {
                    CommonMethods.displayLocation(activity, address);
                }
                break;

            case R.id.contact_number:
                if (!phoneNumber.equals("") && phoneNumber != null) {
                    // ACTION_CALL places the call directly rather than only opening the dialer.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                    activity.startActivity(intent);
                }
                break;

            case R.id.landline_number:
                if (!landLineNumber.equals("") && landLineNumber != null) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + landLineNumber));
                    activity.startActivity(intent);
                }
                break;
            case R.id.email_id:
                if (!emailID.equals("") && emailID != null) {
                    // The stored address is handed to ShareAction, which was set up in
                    // onActivityCreated.
                    ShareAction.getInstance().shareViaGmailABoutUS(emailID);
                }
                break;
        }
    }


    /**
     * Required by ViewPager.OnPageChangeListener; scroll progress is not needed.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // indicatorLayout is only assigned when noOfPages is above one, so this guard also keeps
        // it from being read while null. For example, with three pages and position 1, the dots
        // become inactive, active, inactive.
        if (noOfPages > 1) {
            for (int j = 0; j < noOfPages; j++) {
                ImageView iv = (ImageView) indicatorLayout.getChildAt(j);
                if (j == position) {
                    iv.setImageResource(R.drawable.dot_active);
                } else {
                    iv.setImageResource(R.drawable.dot_inactive);
                }
            }
        }
    }

    /**
     * Required by the listener interface; scroll state changes are ignored.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Only delegates to the base class.
     */
    @Override
    public void onStop() {
        super.onStop();
    }
}
