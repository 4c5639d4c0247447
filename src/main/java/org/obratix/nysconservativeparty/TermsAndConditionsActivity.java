/*
 * Shows terms text in termsTV, taken from the launching intent's extras, or fetched from the
 * server through HttpConnectThread when there are no extras at all. The thread calls back
 * OnJsonResponse on the main thread, which reads status, message, the terms HTML and an optional
 * ads object, then fills termsTV and the ad block. onClick opens the footer ad using the adsDTO
 * kept from the last response.
 */
package org.obratix.nysconservativeparty;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import org.obratix.commonutils.AdsModule;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.dto.AdsDTO;
import org.obratix.jsonparser.AdsJsonParser;
import org.obratix.layouts.AdBlock;
import org.obratix.layouts.Header;
import org.obratix.threads.HttpConnectThread;

/**This is terms and conditions activity which provide information about quiz policy
 * This class implemented by JsonListener and OnClickListener
 *
 */
public class TermsAndConditionsActivity extends BaseActivity implements JsonListener,View.OnClickListener{

    /**
     * Must be found in onCreate before callService runs, because the response callback writes into
     * it.
     */
    TextView termsTV;

    /**
     * Stays null until a response carries a non-empty ads object; onClick passes it on even while
     * null.
     */
    private AdsDTO adsDTO = null;
    /**Called when the activity is first created.**/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);
        headerDisplay((Header)findViewById(R.id.header));
        boarderDisplay(findViewById(R.id.border_view));
        adsDisplay(TermsAndConditionsActivity.this,  (AdBlock) findViewById(R.id.footer));
        screenNamesAnalytics(getString(R.string.termsandconditionsactivity));
		termsTV = (TextView)findViewById(R.id.terms_text);
        Bundle bundle=getIntent().getExtras();
        // Any extras bundle skips the network call, even one without the terms key; a null, empty
        // or literal "null" value leaves the layout's text and nothing is fetched.
        if(bundle != null){

            String termsString= bundle.getString(getString(R.string.terms_data));
            if(termsString != null && !termsString.equals("") && !termsString.equals("null") ){
                // Intent text is set as plain text, whereas fetched terms are rendered as HTML
                // below.
                termsTV.setText(termsString);
            }
        }else {

            // The result arrives later in OnJsonResponse, not as a return value.
            callService();
        }

    }

    /**Call Service and get Json Response from service **/
    private void callService() {

        // Offline, only a toast is shown and termsTV keeps its layout text.
        if (CommonMethods.isNetworkAvailable(TermsAndConditionsActivity.this)) {

            // Built as base, org path, "/", the stored id (empty if never saved), "?" and the
            // query; with id "42" the path part ends in "/42?" followed by the query.
            String url = getString(R.string.base_url)
                    + getString(R.string.org_url)
                    +"/"+
                    PreferenceConnector.readString(this,getString(R.string.id),"")
                    +"?"+getString(R.string.sauls_tems_url);

            // A null JSON body makes the thread issue a GET through getJsonFromServer.
            httpConnectThread = new HttpConnectThread(this, null,this);
            httpConnectThread.execute(url);
        } else {
            CustomToast.customToast(this, getString(R.string.network_unavailable));
        }
    }

    /**Get Json Response from HttpConnectThread from AsyncTask **/
    @Override
    public void OnJsonResponse(String jsonData) {

        try {
            boolean status=false;
            String message="";

            // A body that is not a JSON object throws here, and the catch only logs it, leaving
            // the screen unchanged.
            JSONObject jobj = new JSONObject(jsonData);

            // A missing status counts as false, so the message toast is shown, empty if no message
            // came either.
            if(jobj.has("status")){
                status =jobj.getBoolean("status");
            }

            if(jobj.has("message")){
                message=jobj.getString("message");
            }
            if (status) {
                if(jobj.has("quiztermsandconditions")) {
                    String terms = jobj.getString("quiztermsandconditions");
                    // Empty terms leave the view as is; LinkMovementMethod makes links in the
                    // rendered HTML tappable.
                    if (terms != null && terms.length() > 0 && !terms.equals("")){
                        CommonMethods.setTextViewHTML(this, termsTV, terms);
                        termsTV.setMovementMethod(LinkMovementMethod.getInstance());
                    }

                }
            }else
            {
                CustomToast.customToast(this, message);
            }

            // Present and non-empty ads are parsed and shown, an absent key hides the block, and
            // an empty ads object leaves it untouched; a non-object value throws into the catch.
            if(jobj.has("ads")){
                if(!jobj.getJSONObject("ads").equals("")&&(jobj.getJSONObject("ads").length()>0)){
                    adsDTO = AdsJsonParser.getInstance().getBlogAds(this, jobj.getJSONObject("ads"),getString(R.string.ads_tumble_log));
                    AdsModule.getInstance().setAdsToDisplay(this, adsDTO, adBlock);
                }
            }else {
                adBlock.setVisibility(View.GONE);

            }
        } catch (JSONException ex) {
            // Logged with a null message, so only the exception text appears.
            Logger.getLogger(TermsAndConditionsActivity.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            // Only the footer is handled, and a tap does nothing while offline.
            case R.id.footer:
                if (CommonMethods.isNetworkAvailable(TermsAndConditionsActivity.this)) {
                    CommonMethods.onAdClicked(TermsAndConditionsActivity.this, adsDTO);
                }
                break;
        }
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onStart() {

        super.onStart();
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onStop() {

        super.onStop();
    }
}
