/*
 * Provides the shared setup and helpers for the app's screens. onCreate loads the Open Sans font
 * from assets, gets the database handler and factory, keeps this activity as the context, and
 * builds two share-message endings from string resources. Subclasses then call headerDisplay,
 * boarderDisplay and adsDisplay to colour the header and set up the footer ad from saved
 * preferences. They call hitCallService to start a background JSON request, and dynamicAdsDisplay
 * to put an "ads" object into that footer, which needs adsDisplay to have run first. onDestroy
 * cancels the stored request, and onStart and onStop report the activity to Google Analytics.
 */
package org.obratix.nysconservativeparty;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import org.obratix.commonutils.AdsModule;
import org.obratix.commonutils.AppLifeCycleStorage;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.db.DBHandler;
import org.obratix.db.DataBaseFactory;
import org.obratix.dto.AdsDTO;
import org.obratix.jsonparser.AdsJsonParser;
import org.obratix.layouts.AdBlock;
import org.obratix.layouts.Header;
import org.obratix.threads.HttpConnectThread;

public class BaseActivity extends Activity {


    public DataBaseFactory factory = null;
    public AdBlock adBlock;
    public Context context;
    public HttpConnectThread httpConnectThread;
    public Typeface openSansFont;
    /**
     * These are endings only: subclasses put a title in front, for example the blog header title
     * followed by " has been published on ...".
     */
    public String SOCIAL_SHARE_MESSAGE, RESULTS_SOCIAL_SHARE_MESSAGE;

    public AppLifeCycleStorage appLifeCycleStorage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting font type
        openSansFont = Typeface.createFromAsset(getAssets(),
                "fonts/OpenSans-Regular.ttf");
        // The return value is discarded, and the call runs before DataBaseFactory.getInstance() is
        // read.
        DBHandler.getInstance(this);
        factory = DataBaseFactory.getInstance();
        context = this;

        SOCIAL_SHARE_MESSAGE = " has been published on " + getResources().getString(R.string.organisation_name) + " app. More information can be accessed at the " + getResources().getString(R.string.organisation_name) + " app. Relevant URL is " + getResources().getString(R.string.app_url);
        RESULTS_SOCIAL_SHARE_MESSAGE = " results have been published on " + getResources().getString(R.string.organisation_name) + " app. More information can be accessed at the " + getResources().getString(R.string.organisation_name) + " app. Relevant URL is " + getResources().getString(R.string.app_url);

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the request held in this field is cancelled, so a request whose reference was
        // overwritten keeps running.
        if (httpConnectThread != null) {
            httpConnectThread.cancel(true);
            httpConnectThread = null;
        }

    }

    /**
     * This method handles ads present.
     */
    protected void adsDisplay(Context context, AdBlock adBlock) {
        this.adBlock = adBlock;
        this.adBlock.footerLayout();
        // The context is cast to View.OnClickListener, so a caller must pass an object that
        // implements it or a ClassCastException is thrown; BlogDetailsActivity passes itself and
        // handles R.id.footer.
        this.adBlock.setOnClickListener((View.OnClickListener)context);
    }

    /**
     * This method handles display of header layout.
     *
     * @param header
     */
    protected void headerDisplay(Header header) {
        // Uses the colour saved in preferences, or the default colour resource when none is saved.
        header.hideMenuApplyColor(PreferenceConnector.readString(this, getString(R.string.pref_header_color), getString(R.string.header_default_color)));
    }

    /**
     * This method handles display of the header border.
     *
     * @param borderView
     */
    protected void boarderDisplay(View borderView) {
        CommonMethods.changeHeaderBorderColor(PreferenceConnector.readString(this, getString(R.string.pref_header_color_border), getString(R.string.header_default_border_color)), borderView);
    }

    /**
     * This method is used to make http call to get json array
     *
     * @param RequestedUrl
     */
    protected void hitCallService(String RequestedUrl, JsonListener jsonListener) {

        // When offline only a toast is shown, and the listener is never called for this URL.
        if (CommonMethods.isNetworkAvailable(this)) {
            // Replaces any earlier reference without cancelling that request.
            httpConnectThread = new HttpConnectThread(context, null, jsonListener);
            httpConnectThread.execute(RequestedUrl);
            CommonMethods.logInfo(RequestedUrl + "");

        } else {
            CustomToast.customToast(this, getString(R.string.network_unavailable));
        }

    }

    /**
     * This method handles dynamic titles of activities
     */
    protected void titleForActivity(TextView headerTV, String headerTitle) {
        headerTV.setText(headerTitle);
    }

    /**
     * This method is used to display Dynamic ads on screen which has blogs ads.
     *
     * @param jsonObject
     * @param adsPage
     * @param adsDTO
     * @return AdsDTO
     */
    protected AdsDTO dynamicAdsDisplay(JSONObject jsonObject, String adsPage, AdsDTO adsDTO) {
        // Returns the given adsDTO unchanged unless "ads" holds a non-empty object, in which case
        // it is parsed for adsPage and shown. A missing "ads" key hides the footer, while an empty
        // object leaves it as it is. A JSONException, for example when "ads" is not an object, is
        // logged and the input is returned. adBlock must already be set by adsDisplay.
        try {
            if (jsonObject.has("ads")) {
                if (jsonObject.getJSONObject("ads") != null && !jsonObject.getJSONObject("ads").equals("") && jsonObject.getJSONObject("ads").length() > 0) {
                    adsDTO = AdsJsonParser.getInstance().getBlogAds(this, jsonObject.getJSONObject("ads"), adsPage);
                    AdsModule.getInstance().setAdsToDisplay(this, adsDTO, adBlock);
                }

            } else {
                adBlock.setVisibility(View.GONE);

            }
        } catch (JSONException e) {
            Logger.getLogger(context.getClass().getName()).log(Level.SEVERE, null, e);
        }
        return adsDTO;
    }
    public void screenNamesAnalytics(String screenName) {
        // The Application must be an AppLifeCycleStorage. The tracker key comes from preferences
        // and is an empty string when none is saved.
        Tracker t = ((AppLifeCycleStorage) getApplication()).getTracker(PreferenceConnector.readString(context, getString(R.string.googleanalytics_key), ""));
        t.setScreenName(screenName);
        t.send(new HitBuilders.AppViewBuilder().build());
    }
    @Override
    public void onStart() {
        super.onStart();
        // Report the activity start to analytics
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

}
