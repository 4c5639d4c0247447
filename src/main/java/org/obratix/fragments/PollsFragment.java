/*
 * Shows the polls fetched from the server under a header taken from the category in the fragment
 * arguments, with a footer ad below. onActivityCreated sets the header and calls callService,
 * whose HttpConnectThread hands the JSON to OnJsonResponse. loadContent parses it into PollsDTO
 * objects and installs a new PollsAdapter. Tapping a poll opens its results or its voting screen
 * for a result, and returning from either screen fetches the list again. There is no local cache:
 * offline only a toast is shown.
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
import org.obratix.commonutils.AdsModule;
import org.obratix.commonutils.AppLifeCycleStorage;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.commonutils.ViewPagerTagCustomObject;
import org.obratix.dto.AdsDTO;
import org.obratix.dto.CategoriesData;
import org.obratix.dto.PollsDTO;
import org.obratix.jsonparser.AdsJsonParser;
import org.obratix.jsonparser.PollJsonParser;
import org.obratix.layouts.AdBlock;
import org.obratix.nysconservativeparty.PollsDetailActivity;
import org.obratix.nysconservativeparty.PollsGraphsActivity;
import org.obratix.nysconservativeparty.R;
import org.obratix.threads.HttpConnectThread;

public class PollsFragment extends BaseFragment implements JsonListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * This stays null until the first response is parsed. onItemClick reads the adapter, which keeps
     * its list when a later response fails.
     */
    ArrayList<PollsDTO> pollsList = null;
    /**
     * One request code serves both poll screens; onActivityResult reloads whatever code or result
     * comes back.
     */
    private final int requestCode = 1234;
    private AdsDTO adsDTO = null;
    /**
     * Copied into each poll's parsed object as the module name, so it must be set before the first
     * response arrives, as onActivityCreated does.
     */
    private String headerTitle = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_polls, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        screenNamesAnalytics(getString(R.string.pollslist_ga));
        // Arguments are optional; without them the header TextView is left untouched and
        // headerTitle stays empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            CategoriesData data = (CategoriesData) bundle.getSerializable(getString(R.string.data_menu));
            TextView headerTV = (TextView) activity.findViewById(R.id.polls_Header);
            headerTitle = data.getCategoryName();
            headerTV.setText(headerTitle);

        }
        // loadContent uses adBlock, which is assigned just below, so the response must not be
        // delivered before this method returns.
        callService();
        adBlock = (AdBlock) activity.findViewById(R.id.footer);
        adBlock.footerLayout();
        adBlock.setOnClickListener(this);
    }

    /**
     * Builds the same style of URL as the news screen, with the polls path; offline it only toasts
     * and leaves any list already shown.
     */
    private void callService() {
        if (CommonMethods.isNetworkAvailable(activity)) {

            String url = getString(R.string.base_url)
                    + getString(R.string.polls_url)
                    + "/" + PreferenceConnector.readString(activity, getString(R.string.id), "")
                    + "/" + PreferenceConnector.readString(activity, getString(R.string.auth_id), "")
                    + getString(R.string.groups_key)
                    + PreferenceConnector.readString(activity, getString(R.string.groups), "");


            httpConnectThread = new HttpConnectThread(getActivity(), null, this);
            httpConnectThread.execute(url);
        } else {
            CustomToast.customToast(activity, getString(R.string.network_unavailable));
        }
    }

    /**
     * Replaces pollsList with a fresh list before parsing and fills it only when poll.status is
     * true. A false status toasts the server message and still installs an adapter, which is then
     * empty. A missing poll object toasts a retry message and keeps the old adapter. Top-level ads
     * are applied for any parseable response.
     */
    private void loadContent(String jsonData) {
        pollsList = new ArrayList<>();
        try {
            boolean status = false;
            String message = "";
            JSONObject object = new JSONObject(jsonData);
            if (object.has("poll")) {
                JSONObject pollsObj = object.getJSONObject("poll");

                if (pollsObj.has("status"))
                    status = pollsObj.getBoolean("status");
                if (pollsObj.has("message"))
                    message = pollsObj.getString("message");

                if (status) {

                    if (pollsObj.has("polls")) {
                        JSONArray array = pollsObj.getJSONArray("polls");
                        if (array != null) {
                            int length = array.length();
                            for (int i = 0; i < length; i++) {
                                // Each poll's JSON is wrapped together with headerTitle as the
                                // module name before PollJsonParser builds the PollsDTO.
                                ViewPagerTagCustomObject customObject = new ViewPagerTagCustomObject();
                                customObject.setModuleJsonObject(array.getJSONObject(i));
                                customObject.setModuleName(headerTitle);
                                PollsDTO pollsDTO = PollJsonParser.getInstance().getPollsObject(activity, customObject);
                                pollsList.add(pollsDTO);
                            }
                        }
                    }
                } else {
                    CustomToast.customToast(activity, message);
                }
                // Runs for both status outcomes, so a false status replaces the shown list with an
                // empty one.
                setAdapter();
            } else {
                CustomToast.customToast(activity, getResources().getString(R.string.try_again));
            }

            final AppLifeCycleStorage appLifeCycleStorage = (AppLifeCycleStorage) activity.getApplicationContext();
            if (object.has("ads")) {
                appLifeCycleStorage.setAdsJsonObject(object.getJSONObject("ads"));
                adsDTO = AdsJsonParser.getInstance().getBlogAds(activity, object.getJSONObject("ads"), activity.getString(R.string.ads_poll_listing_screen));
                AdsModule.getInstance().setAdsToDisplay(activity, adsDTO, adBlock);
            } else {
                appLifeCycleStorage.setAdsJsonObject(null);
                adBlock.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            CustomToast.customToast(activity, getResources().getString(R.string.try_again));
            Logger.getLogger(PollsFragment.class.getName()).log(Level.SEVERE, null, e);
        }


    }

    /**
     * Creates a new adapter on every call, so each reload rebuilds the list from the current
     * pollsList.
     */
    private void setAdapter() {
        ListView pollsListView = (ListView) activity.findViewById(R.id.pollsList);
        PollsAdapter adapter = new PollsAdapter(activity, R.layout.polls_list_item, pollsList);
        pollsListView.setAdapter(adapter);
        pollsListView.setOnItemClickListener(this);
    }

    @Override
    public void OnJsonResponse(String response) {
        // Every response goes through loadContent.
        loadContent(response);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        PollsDTO pollsDTO = (PollsDTO) adapterView.getItemAtPosition(position);
        // Opens the graphs screen only when getIsPolled equals the string "true" and results are
        // visible; a poll that is polled but has hidden results opens the detail screen. Both are
        // started for result so that returning triggers a reload.
        if (pollsDTO.getIsPolled().equals("true") && pollsDTO.isResultVisible()) {
            Intent intent = new Intent(activity, PollsGraphsActivity.class);
            intent.putExtra(getResources().getString(R.string.key_poll_id), pollsDTO.getPollId());
            intent.putExtra(getString(R.string.results_header), pollsDTO.getHeaderTitle());
            startActivityForResult(intent, requestCode);
        } else {
            Intent intent = new Intent(activity, PollsDetailActivity.class);
            intent.putExtra(activity.getString(R.string.polls_data), pollsDTO);
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onClick(View view) {
        // The ad opens only when online; adsDTO is still null until a response with ads has been
        // parsed.
        if (CommonMethods.isNetworkAvailable(activity)) {
            CommonMethods.onAdClicked(activity, adsDTO);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload the polls after returning from a poll screen
        callService();
    }

    @Override
    public void onStart() {
        // Only delegates to the base class, as does onStop.
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
