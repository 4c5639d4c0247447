/*
 * Shows the user's pending polls and surveys as two collapsible lists under their headers, with a
 * footer ad. callService requests one dashboard reply that carries both a poll section and a
 * survey section. OnJsonResponse parses each section into fresh pollsList and surveysList, binds
 * both through setAdapter, and collapses any list that came back empty. Header taps in onClick
 * open one list and close the other, while row taps open the matching detail screen for a result.
 * onActivityResult calls the service again so the lists are rebuilt after the user returns; when
 * offline there is no stored fallback, only a toast.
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
import org.obratix.adapters.PollsAdapter;
import org.obratix.adapters.SurveysAdapter;
import org.obratix.commonutils.AdsModule;
import org.obratix.commonutils.AppLifeCycleStorage;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.commonutils.ViewPagerTagCustomObject;
import org.obratix.dto.AdsDTO;
import org.obratix.dto.PollsDTO;
import org.obratix.dto.SurveysDTO;
import org.obratix.jsonparser.AdsJsonParser;
import org.obratix.jsonparser.PollJsonParser;
import org.obratix.jsonparser.SurveyJsonParser;
import org.obratix.layouts.AdBlock;
import org.obratix.nysconservativeparty.PollsDetailActivity;
import org.obratix.nysconservativeparty.R;
import org.obratix.nysconservativeparty.SurveysDetailsActivity;
import org.obratix.threads.HttpConnectThread;

/**
 * DashBoard Fragment class
 */
public class DashboardFragment extends BaseFragment implements
        View.OnClickListener, JsonListener, AdapterView.OnItemClickListener {
    /**
     * One request code serves both detail screens; onActivityResult does not check it and
     * refreshes on any return.
     */
    private final int requestCode = 1234;
    private ListView pollsListView;
    private ListView surveysListView;

    /**
     * Both lists are null until the first reply, which is why onClick checks for null before
     * reading sizes; each reply replaces them with new lists rather than clearing the old ones.
     */
    ArrayList<PollsDTO> pollsList = null;
    ArrayList<SurveysDTO> surveysList = null;

    private TextView pollsTxt;
    private TextView surveysTxt;
    private AdsDTO adsDTO = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_dashboard_items, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The request starts before the views below are looked up, while OnJsonResponse writes to
        // pollsTxt, surveysTxt and both list views, so those fields must be assigned before the
        // reply is handled.
        callService();

        // Method to display screen name in the google analytics
        screenNamesAnalytics(getString(R.string.dashboard_ga));

        // The footer and both headers all report to onClick, which tells them apart by view id.
        adBlock = (AdBlock) activity.findViewById(R.id.footer);
        adBlock.footerLayout();
        adBlock.setOnClickListener(this);

        pollsListView = (ListView) activity.findViewById(R.id.poll_List);
        surveysListView = (ListView) activity.findViewById(R.id.survey_List);

        pollsTxt = (TextView) activity.findViewById(R.id.pending_polls);
        surveysTxt = (TextView) activity.findViewById(R.id.pending_surveys);
        pollsTxt.setOnClickListener(this);
        surveysTxt.setOnClickListener(this);

    }

    /**
     * Method to request service for polls and surveys data.
     */
    private void callService() {
        // Offline, nothing is requested and no lists are built, so pollsList and surveysList keep
        // their old values, which are null on first load.
        if (CommonMethods.isNetworkAvailable(activity)) {
            // The URL is base url + dashboard path + "/" + stored id + "/" + stored auth id +
            // groups key + stored groups; each missing preference gives an empty segment.
            String url = getString(R.string.base_url)
                    + getString(R.string.app_dashboard_url)
                    + "/"
                    + PreferenceConnector.readString(activity,
                    getString(R.string.id), "")
                    + "/"
                    + PreferenceConnector.readString(activity,
                    getString(R.string.auth_id), "")
                    + getString(R.string.groups_key) + PreferenceConnector.readString(activity,
                    getString(R.string.groups), "");
            httpConnectThread = new HttpConnectThread(getActivity(), null, this);
            httpConnectThread.execute(url);
        } else {
            CustomToast.customToast(activity, getString(R.string.network_unavailable));
        }
    }

    /**
     * Required Callback method when JSON response recieved from server.
     *
     * @param result response recieved from service
     */
    @Override
    public void OnJsonResponse(String result) {
        // A single status flag is read for both sections; because it starts false, a poll section
        // without a status key parses no polls.
        boolean status = false;
        String pollsModuleName = "";
        String surveysModuleName = "";

        // Fresh lists on every reply, so a refresh after onActivityResult never repeats rows from
        // an earlier reply.
        pollsList = new ArrayList<PollsDTO>();
        surveysList = new ArrayList<SurveysDTO>();

        // The pending section is made visible as soon as any reply arrives, even one that fails to
        // parse.
        activity.findViewById(R.id.pending_ll).setVisibility(View.VISIBLE);
        try {
            JSONObject jsonObject = new JSONObject(result);
            //JSON object details regarding polls
            if (jsonObject.has("poll")) {
                JSONObject jObject = jsonObject.getJSONObject("poll");

                if (jObject.has("status"))
                    status = jObject.getBoolean("status");

                if (jObject.has("message"))
                    jObject.getString("message");

                if (jObject.has("modulename")) {
                    pollsModuleName = jObject.getString("modulename");
                    // The header shows "Pending " plus the server's module name, so modulename
                    // "Polls" gives "Pending Polls"; without modulename the header keeps its
                    // layout text.
                    pollsTxt.setText("Pending " + pollsModuleName);
                }

                if (status) {
                    if (jObject.has("polls")) {
                        JSONArray jArray = jObject.getJSONArray("polls");

                        if (jArray != null) {
                            int count = jArray.length();

                            for (int counter = 0; counter < count; counter++) {

                                ViewPagerTagCustomObject viewPagerTagCustomObject = new ViewPagerTagCustomObject();
                                JSONObject jsonObjAtIndx = jArray.getJSONObject(counter);
                                viewPagerTagCustomObject.setModuleJsonObject(jsonObjAtIndx);
                                // The module name travels with each entry into PollJsonParser, and
                                // it is empty when the poll section had none.
                                viewPagerTagCustomObject.setModuleName(pollsModuleName);

                                PollsDTO pollsDTO = PollJsonParser
                                        .getInstance().getPollsObject(activity, viewPagerTagCustomObject);
                                pollsList.add(pollsDTO);
                            }
                        }
                    }
                }
            }
            //JSON object details regarding surveys
            if (jsonObject.has("survey")) {

                JSONObject jObject = jsonObject.getJSONObject("survey");
                if (jObject.has("status"))
                    status = jObject.getBoolean("status");
                if (jObject.has("message"))
                    jObject.getString("message");

                if (jObject.has("modulename")) {

                    surveysModuleName = jObject.getString("modulename");
                    surveysTxt.setText("Pending " + surveysModuleName);
                }

                if (status) {
                    if (jObject.has("surveys")) {
                        JSONArray jArray = jObject.getJSONArray("surveys");

                        if (jArray != null) {
                            int count = jArray.length();

                            for (int counter = 0; counter < count; counter++) {

                                ViewPagerTagCustomObject viewPagerTagCustomObject = new ViewPagerTagCustomObject();
                                JSONObject jsonObjAtIndx = jArray.getJSONObject(counter);
                                viewPagerTagCustomObject.setModuleJsonObject(jsonObjAtIndx);
                                viewPagerTagCustomObject.setModuleName(surveysModuleName);

                                SurveysDTO surveysDTO = SurveyJsonParser
                                        .getInstance().getSurveysObject(activity, viewPagerTagCustomObject);
                                surveysList.add(surveysDTO);
                            }
                        }
                    }
                }
            } else {
                // Only a missing survey object shows this retry toast; a missing poll object
                // passes without one.
                CustomToast.customToast(activity, getResources().getString(R.string.try_again));
            }

            // Runs even when both lists are empty, so the list views are always rebound to the new
            // lists after a reply that parsed.
            setAdapter();
            AppLifeCycleStorage appLifeCycleStorage = (AppLifeCycleStorage) activity
                    .getApplicationContext();

            // The ads section is read with the mobile screen key and stored app-wide; when it is
            // absent, the stored copy is cleared and the footer hidden.
            if (jsonObject.has("ads")) {
                appLifeCycleStorage.setAdsJsonObject(jsonObject
                        .getJSONObject("ads"));
                adsDTO = AdsJsonParser
                        .getInstance()
                        .getBlogAds(activity,
                                jsonObject.getJSONObject("ads"),
                                activity.getString(R.string.ads_mobile_screen));
                AdsModule.getInstance().setAdsToDisplay(activity, adsDTO, adBlock);
            } else {
                appLifeCycleStorage.setAdsJsonObject(null);
                adBlock.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // A JSON error logs and shows the retry toast, while any other exception is only
            // logged. In both cases the empty-list checks below still run on whatever rows were
            // added before the failure.
            Logger.getLogger(DashboardFragment.class.getName()).log(Level.SEVERE, null, e);
            CustomToast.customToast(activity, getResources().getString(R.string.try_again));
        } catch (Exception e) {
            Logger.getLogger(DashboardFragment.class.getName()).log(Level.SEVERE, null, e);
        }

        // An empty list starts collapsed with a down arrow; a non-empty list keeps whatever
        // visibility its view already had.
        if (pollsList != null && pollsList.size() == 0) {
            pollsTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.down_arrow, 0);
            pollsListView.setVisibility(View.GONE);
        }
        if (surveysList != null && surveysList.size() == 0) {
            surveysTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.down_arrow, 0);
            surveysListView.setVisibility(View.GONE);
        }

    }

    /**
     * Method to set polls and surveys data to adapter
     */
    private void setAdapter() {
        // New adapters are built on the current list objects, so the positions in onItemClick
        // index the same lists the rows were drawn from; each list's height is set only after its
        // adapter is attached.
        PollsAdapter pollsAdapter = new PollsAdapter(activity,
                R.layout.polls_list_item, pollsList);
        pollsListView.setAdapter(pollsAdapter);
        pollsListView.setOnItemClickListener(this);
        CommonMethods.setListViewHeightBasedOnChildren(pollsListView);

        // Both headers become visible here, so they stay hidden until a reply has been bound.
        pollsTxt.setVisibility(View.VISIBLE);
        surveysTxt.setVisibility(View.VISIBLE);

        SurveysAdapter surveysAdapter = new SurveysAdapter(activity,
                R.layout.survey_list_item, surveysList);
        surveysListView.setAdapter(surveysAdapter);
        surveysListView.setOnItemClickListener(this);
        CommonMethods.setListViewHeightBasedOnChildren(surveysListView);
    }

    /**
     * Click event of Ads banner and pending polls, surveys list items
     *
     * @param v view of UI
     */
    @Override
    public void onClick(View v) {
        // The headers act like an accordion. Tapping a collapsed non-empty list opens it with an
        // up arrow and closes the other list, tapping an open one closes it, and tapping a header
        // with no items shows a toast.
        int id = v.getId();

        switch (id) {
            case R.id.footer:
                if (CommonMethods.isNetworkAvailable(activity))
                    CommonMethods.onAdClicked(activity, adsDTO);
                break;

            case R.id.pending_polls:

                // Example: with 2 polls and the poll list hidden, a tap shows the polls with an up
                // arrow and hides the surveys, and a second tap hides the polls again. With 0
                // polls, or before any reply when the list is null, a tap only resets the arrow
                // and shows the no-pending-polls toast.
                if (pollsList != null && pollsList.size() > 0) {
                    if (pollsListView.getVisibility() == View.GONE) {
                        pollsListView.setVisibility(View.VISIBLE);
                        pollsTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.up_arrow, 0);
                        surveysTxt.setCompoundDrawablesWithIntrinsicBounds(0,
                                0, R.drawable.down_arrow, 0);
                        surveysListView.setVisibility(View.GONE);
                    } else {
                        pollsListView.setVisibility(View.GONE);
                        pollsTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.down_arrow, 0);
                    }
                } else {
                    pollsTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.down_arrow, 0);
                    CustomToast.customToast(activity, getString(R.string.no_pending_polls_text));
                }
                break;

            case R.id.pending_surveys:
                // Same toggle as for polls, with the two lists' roles swapped.
                if (surveysList != null && surveysList.size() > 0) {
                    if (surveysListView.getVisibility() == View.GONE) {
                        surveysListView.setVisibility(View.VISIBLE);
                        surveysTxt.setCompoundDrawablesWithIntrinsicBounds(0,
                                0, R.drawable.up_arrow, 0);
                        pollsTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.down_arrow, 0);
                        pollsListView.setVisibility(View.GONE);
                    } else {
                        surveysListView.setVisibility(View.GONE);
                        surveysTxt.setCompoundDrawablesWithIntrinsicBounds(0,
                                0, R.drawable.down_arrow, 0);
                    }
                } else {
                    surveysTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.down_arrow, 0);
                    CustomToast.customToast(activity, getString(R.string.no_pending_surveys_text));
                }
                break;
        }

    }

    /**
     * Click event of pending polls, surveys list items
     *
     * @param adapterView contains polls and surveys
     * @param view   view of UI
     * @param position The position of the selected item
     * @param identity unique id of item
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long identity) {
        // The clicked list is told apart by its view id, and position indexes the list bound to
        // that view in setAdapter.
        int id = adapterView.getId();

        switch (id) {

            case R.id.poll_List:
                PollsDTO pollsDTO = pollsList.get(position);
                Intent pollsDetailIntent = new Intent(activity, PollsDetailActivity.class);
                pollsDetailIntent.putExtra(activity.getString(R.string.polls_data), pollsDTO);
                // Opened for a result so that coming back from the detail screen reaches
                // onActivityResult and triggers a refresh.
                startActivityForResult(pollsDetailIntent, requestCode);
                break;

            case R.id.survey_List:

                SurveysDTO surveysDTO = surveysList.get(position);
                Intent surveysDetailIntent = new Intent(activity, SurveysDetailsActivity.class);
                surveysDetailIntent.putExtra(activity.getString(R.string.survey_data), surveysDTO);
                startActivityForResult(surveysDetailIntent, requestCode);
                break;

        }
    }

    /**
     * Calls the service again when returning from a detail screen
     *
     * @param requestCode  The request code
     * @param resultCode   The result code
     * @param returnedData The data to return
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedData) {
        // The request code, result code and returned data are not inspected; any return reloads
        // both lists from the server through callService.
        super.onActivityResult(requestCode, resultCode, returnedData);
        callService();
    }

    /**
     * onStop and onStart only defer to BaseFragment.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
