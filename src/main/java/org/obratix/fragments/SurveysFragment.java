/*
 * Lists the surveys of a category and opens either a survey's results or its detail screen.
 * onActivityCreated sets the header from the category in the arguments, then callService requests
 * the list. The JSON reply reaches loadContent through OnJsonResponse; loadContent builds
 * SurveysDTO items, rebinds the ListView and fills the ad footer. Both target screens open with
 * startActivityForResult, and any returning result calls callService again, so the list refreshes
 * on return. headerTitle is shared state and is set before the request, because every parsed item
 * is tagged with it.
 */
package org.obratix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.obratix.adapters.SurveysAdapter;
import org.obratix.commonutils.AdsModule;
import org.obratix.commonutils.AppLifeCycleStorage;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.commonutils.ViewPagerTagCustomObject;
import org.obratix.dto.AdsDTO;
import org.obratix.dto.CategoriesData;
import org.obratix.dto.SurveysDTO;
import org.obratix.jsonparser.AdsJsonParser;
import org.obratix.jsonparser.SurveyJsonParser;
import org.obratix.layouts.AdBlock;
import org.obratix.nysconservativeparty.R;
import org.obratix.nysconservativeparty.SurveysDetailsActivity;
import org.obratix.nysconservativeparty.SurveysResultsActivity;
import org.obratix.threads.HttpConnectThread;

public class SurveysFragment extends BaseFragment implements JsonListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Both the results screen and the detail screen are opened with this code. onActivityResult
     * does not check it and refreshes on any result.
     */
    private final int requestCode = 1234;
    /**
     * Replaced with a new list by loadContent on each reply. setAdapter hands the current list to
     * a new adapter.
     */
    ArrayList<SurveysDTO> surveysList = null;
    private AdsDTO adsDTO = null;
    private String headerTitle = "";

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate (R.layout.fragment_surveys, container, false);
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {

        super.onActivityCreated (savedInstanceState);

        screenNamesAnalytics (getString (R.string.surveylist_ga));

        Bundle bundle = getArguments ();

        if (bundle != null) {

            // Any bundle of arguments is assumed to carry a CategoriesData under the data_menu
            // key. Both the header text and headerTitle come from its category name.
            CategoriesData data = (CategoriesData) bundle.getSerializable (getString (R.string.data_menu));

            TextView headerTV = (TextView) activity.findViewById (R.id.surveys_header);
            headerTitle = data.getCategoryName ();
            headerTV.setText (headerTitle);
        }

        callService ();

        adBlock = (AdBlock) activity.findViewById (R.id.footer);
        adBlock.footerLayout ();
        adBlock.setOnClickListener (this);
    }

    /**
     * Builds the surveys URL from three stored preferences and sends the request. It runs on first
     * display and again after every returning activity result. When offline it only shows a toast
     * and leaves the current list as it is.
     */
    private void callService () {

        if (CommonMethods.isNetworkAvailable (activity)) {

            String url = getString (R.string.base_url) + getString (R.string.surveys_url) + "/" + PreferenceConnector.readString (activity, getString (R.string.id), "")
                    + "/" + PreferenceConnector.readString (activity, getString (R.string.auth_id), "") + getString (R.string.groups_key) + PreferenceConnector.readString (activity, getString (R.string.groups), "");
            httpConnectThread = new HttpConnectThread (getActivity (), null, this);
            httpConnectThread.execute (url);
            CommonMethods.logInfo (url);
        }
        else {
            CustomToast.customToast (activity, getString (R.string.network_unavailable));
        }
    }

    private void loadContent (String jsonData) {

        // A fresh list is built per response. onItemClick reads the adapter, which keeps the list
        // it was built from when a response fails.
        surveysList = new ArrayList<SurveysDTO> ();

        try {

            JSONObject object = new JSONObject (jsonData);
            boolean status = false;
            String message = "";

            // With no "survey" key, a retry toast is shown and the ListView keeps its old adapter.
            // With the key present, the adapter is rebuilt from surveysList, which is empty when
            // status is false or "surveys" is missing.
            if(object.has("survey")) {

                JSONObject surveysObj = object.getJSONObject ("survey");

                if(surveysObj.has("status")){
                    // status defaults to false, so a "survey" object without "status" counts as a
                    // failure and its message is toasted.
                    status = surveysObj.getBoolean("status");
                }
                if(surveysObj.has("message")){
                    message = surveysObj.getString("message");
                }

                if(status) {
                    if(surveysObj.has("surveys")) {

                        JSONArray array = surveysObj.getJSONArray("surveys");

                        if (array != null) {

                            int length = array.length ();

                            for (int i = 0; i < length; i++) {
                                // Each array entry is wrapped together with the header title
                                // before parsing. For example, under header "Polls", three entries
                                // yield three SurveysDTO items, each tagged "Polls".
                                final ViewPagerTagCustomObject customObject = new ViewPagerTagCustomObject ();
                                customObject.setModuleJsonObject (array.getJSONObject (i));
                                customObject.setModuleName (headerTitle);
                                final SurveysDTO surveysDTO = SurveyJsonParser.getInstance ().getSurveysObject (activity, customObject);
                                surveysList.add (surveysDTO);
                            }
                        }
                    }

                }
                else{
                    CustomToast.customToast (activity, message);
                }

                setAdapter ();
            }
            else{
                CustomToast.customToast (activity, getResources().getString(R.string.try_again));
            }

            // Ads are handled after the survey part, whether or not "survey" was present.
            AppLifeCycleStorage appLifeCycleStorage = (AppLifeCycleStorage) activity.getApplicationContext ();

            if (object.has ("ads")) {

                // The raw ads JSON is stored on the application object, and it is set to null when
                // a reply has none, so older ads are not kept there.
                appLifeCycleStorage.setAdsJsonObject (object.getJSONObject ("ads"));
                adsDTO = AdsJsonParser.getInstance ().getBlogAds (activity, object.getJSONObject ("ads"), activity.getString (R.string.ads_survey_listing_screen));
                AdsModule.getInstance ().setAdsToDisplay (activity, adsDTO, adBlock);
            }
            else {
                appLifeCycleStorage.setAdsJsonObject (null);
                adBlock.setVisibility (View.GONE);
            }
        }
        catch (JSONException e) {

            // A parse error anywhere, including partway through the loop, skips setAdapter and the
            // ad update, so the previous list and footer stay on screen.
            Logger.getLogger (SurveysFragment.class.getName ()).log (Level.SEVERE, null, e);
            CustomToast.customToast(activity,getResources().getString(R.string.try_again));
        }
    }

    /**
     * Creates a new adapter over the current surveysList on every call and sets the item click
     * listener again.
     */
    private void setAdapter () {

        ListView surveysListView = (ListView) activity.findViewById (R.id.surveyList);
        SurveysAdapter adapter = new SurveysAdapter (activity, R.layout.survey_list_item, surveysList);
        surveysListView.setAdapter (adapter);
        surveysListView.setOnItemClickListener (this);
    }

    @Override
    public void OnJsonResponse (String response) {

        loadContent (response);
    }

    @Override
    public void onItemClick (AdapterView<?> adapterView, View view, int position, long l) {

        // The item comes from the adapter, so it reflects the list the adapter was built from.
        final SurveysDTO surveysDTO = (SurveysDTO) adapterView.getItemAtPosition (position);

        // The results screen opens only when the survey is marked answered (the text "true") and
        // its results are visible. For example, an answered survey with hidden results still opens
        // the detail screen.
        if (surveysDTO.getIsSurveyed ().equals ("true") && surveysDTO.isResultVisible ()) {
            Intent intent = new Intent (activity, SurveysResultsActivity.class);
            intent.putExtra (getResources ().getString (R.string.key_surveys_id), surveysDTO.getSurveyId ());
            intent.putExtra (getString (R.string.results_header), surveysDTO.getHeaderTitle ());
            startActivityForResult (intent, requestCode);
        }
        else {
            Intent intent = new Intent (activity, SurveysDetailsActivity.class);
            intent.putExtra (activity.getString (R.string.survey_data), surveysDTO);
            startActivityForResult (intent, requestCode);
        }
    }

    @Override
    public void onClick (View view) {

        if (CommonMethods.isNetworkAvailable (activity)) {

            CommonMethods.onAdClicked (activity, adsDTO);
        }
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data){
        // Refreshes regardless of the request or result code, so even backing out of the detail
        // screen fetches the list again.
        super.onActivityResult (requestCode, resultCode, data);
        callService ();
    }

    @Override
    public void onStart () {
        super.onStart ();
    }

    @Override
    public void onStop () {
        super.onStop ();
    }
}
