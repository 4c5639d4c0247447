/*
 * Shows the items of one custom-module category, chosen by the CategoriesData in the fragment
 * arguments, with an ad footer underneath. It requests that category's feed over HTTP, registering
 * itself as the HttpConnectThread's JsonListener. When the network is unavailable or the downtime
 * flag matches the downtime string, it reads the rows cached under that category id instead. A
 * true status with a "custommodule" array replaces generalList, rewrites only that category's
 * stored rows and shows them. Other responses, or a JSONException, fall back to the cache. Ads in
 * the response are kept on the application object and fill the footer.
 */
package org.obratix.fragments;

import android.content.Intent;
import android.os.Bundle;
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
import org.obratix.adapters.GeneralAdapter;
import org.obratix.commonutils.AdsModule;
import org.obratix.commonutils.AppLifeCycleStorage;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.commonutils.ViewPagerTagCustomObject;
import org.obratix.dao.CustomDAO;
import org.obratix.dao.CustomMediaDAO;
import org.obratix.db.DataBaseContext;
import org.obratix.dto.AdsDTO;
import org.obratix.dto.CategoriesData;
import org.obratix.dto.GeneralDTO;
import org.obratix.dto.MediaDTO;
import org.obratix.jsonparser.AdsJsonParser;
import org.obratix.jsonparser.GeneralJsonParser;
import org.obratix.layouts.AdBlock;
import org.obratix.nysconservativeparty.GeneralDetailsActivity;
import org.obratix.nysconservativeparty.R;
import org.obratix.threads.HttpConnectThread;

public class GeneralFragment extends BaseFragment implements JsonListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Copied onto every item by both load paths.
     */
    private String headerTitle;
    /**
     * Kept as a field because the URL, the database query, the parser and the per-category deletes
     * all read its category id. It is assigned only when arguments exist.
     */
    CategoriesData data=null;
    /**
     * Refilled by both load paths and shared with the adapter, so click positions index straight
     * into it.
     */
    private ArrayList<GeneralDTO> generalList = new ArrayList<>();
    /**
     * Set only when a response carries ads; otherwise onClick passes null to
     * CommonMethods.onAdClicked.
     */
    private AdsDTO adsDTO = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_general, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        screenNamesAnalytics(getString(R.string.customlist_ga));

        // The footer comes from the host activity's views and must be assigned before
        // OnJsonResponse can show or hide it.
        adBlock = (AdBlock) activity.findViewById(R.id.footer);
        adBlock.footerLayout();
        adBlock.setOnClickListener(this);


        Bundle bundle = getArguments();
        if (bundle != null) {
            data = (CategoriesData) bundle.getSerializable(getString(R.string.data_menu));
            TextView headerTV = (TextView) activity.findViewById(R.id.general_header);
            headerTitle = data.getCategoryName();
            headerTV.setText(headerTitle);
        }

        AppLifeCycleStorage appStorage = (AppLifeCycleStorage) activity.getApplicationContext();
        // A null downtime flag is read as an empty string, so only an exact match with the
        // downtime string skips the request.
        String downtimeFlag = "";
        if (appStorage.getDowntimeFlag() != null) {
            downtimeFlag = appStorage.getDowntimeFlag();
        }

        if (CommonMethods.isNetworkAvailable(activity) && !downtimeFlag.equals(getString(R.string.application_downtime))) {
            // Same stored id, auth id and groups layout as the events request, plus the category.
            // For example, category 7 ends the URL with "&categoryid=7".
            String url = getString(R.string.base_url) + getString(R.string.others_url) + "/"
                    + PreferenceConnector.readString(activity, getString(R.string.id), "") + "/" + PreferenceConnector.readString(activity, getString(R.string.auth_id), "")
                    + getString(R.string.groups_key) + PreferenceConnector.readString(activity, getString(R.string.groups), "")+"&categoryid="+data.getCategoryId();
            httpConnectThread = new HttpConnectThread(activity, null, this);
            httpConnectThread.execute(url);
        } else {
            // The toast is shown first, then the cached rows for this category are loaded.
            CustomToast.customToast(activity, getString(R.string.network_unavailable));
            LoadDataFromDB();
        }

    }

    /**
     * Queries only the rows stored under this category id, turned into a string by concatenation.
     * Each item then gets its media by its own id, plus the header title. Clearing first keeps a
     * fallback after a partial parse from mixing old and new items.
     */
    private void LoadDataFromDB() {
        CustomDAO dao = (CustomDAO) factory.getDAOObject(activity.getString(R.string.custom_text));
        ArrayList<GeneralDTO> tempList = dao.getRecordsByID(DataBaseContext.getDBObject(0), ""+data.getCategoryId());
        generalList.clear();
        for (GeneralDTO generalDTO : tempList) {
            CustomMediaDAO mediaDAO = (CustomMediaDAO) factory.getDAOObject(getString(R.string.custom_media_text));
            generalDTO.setMediaList(mediaDAO.getRecordsByID(DataBaseContext.getDBObject(0), generalDTO.getId()));
            generalDTO.setHeaderTitle(headerTitle);
            generalList.add(generalDTO);
        }
        setAdapter();
    }

    /**
     * The response nests a "custommodule" array inside a "custommodule" object. status defaults to
     * false when absent, which sends control to the cache.
     */
    @Override
    public void OnJsonResponse(String jsonData) {
        try {
            boolean status = false;
            JSONObject object = new JSONObject(jsonData);
            if (object.has("custommodule")) {
                JSONObject generalObject = object.getJSONObject("custommodule");
                if (generalObject.has("status")) {
                    status = generalObject.getBoolean("status");
                }
                if (generalObject.has("message")) {
                    generalObject.getString("message");
                }
                if (status) {
                    if(generalObject.has("custommodule")){
                        JSONArray array = generalObject.getJSONArray("custommodule");
                        if (array != null) {
                            // Cleared only once the array is present. An element that throws
                            // mid-loop leaves the catch block to refill from the database before
                            // insertToDB has run.
                            generalList.clear();
                            for (int i = 0, length = array.length(); i < length; i++) {
                                ViewPagerTagCustomObject customObject = new ViewPagerTagCustomObject();
                                customObject.setModuleJsonObject(array.getJSONObject(i));
                                customObject.setModuleName(headerTitle);
                                // The parser receives the category id as a string along with the
                                // wrapped element and title.
                                GeneralDTO generalDTO = GeneralJsonParser.getInstance().getGeneralObject(activity, customObject,""+data.getCategoryId());
                                generalList.add(generalDTO);
                            }
                        /* insert data into database */
                            insertToDB();
                        }
                    /* set the adapter to the list */
                        setAdapter();
                    }

                } else
                    LoadDataFromDB();
            } else
                LoadDataFromDB();


            AppLifeCycleStorage appLifeCycleStorage = (AppLifeCycleStorage) activity.getApplicationContext();
            // With ads, they are stored on the application object and shown. Without ads, the
            // stored object is reset to null and the footer is hidden.
            if (object.has("ads")) {
                appLifeCycleStorage.setAdsJsonObject(object.getJSONObject("ads"));
                adsDTO = AdsJsonParser.getInstance().getBlogAds(activity, object.getJSONObject("ads"), activity.getString(R.string.ads_custom_module));
                AdsModule.getInstance().setAdsToDisplay(activity, adsDTO, adBlock);
            } else {
                appLifeCycleStorage.setAdsJsonObject(null);
                adBlock.setVisibility(View.GONE);
            }


        } catch (JSONException e) {
            // Reached by any JSONException, even from the ads branch after the list was already
            // shown. The stored rows for this category then replace whatever was parsed.
            LoadDataFromDB();
            CustomToast.customToast(activity, getResources().getString(R.string.try_again));
            Logger.getLogger(EventsFragment.class.getName()).log(Level.SEVERE, null, e);
        }
    }

    /**
     * Builds a new adapter on each call, using the news row layout. generalList is only cleared
     * and refilled, never reassigned, so the adapter and onItemClick always share one list.
     */
    private void setAdapter() {
        ListView generalListView = (ListView) activity.findViewById(R.id.general_list);
        GeneralAdapter adapter = new GeneralAdapter(activity, R.layout.news_list_item, generalList);
        generalListView.setAdapter(adapter);
        generalListView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes generalList directly because the adapter holds that same list.
        GeneralDTO generalDTO = generalList.get(position);
        Intent intent = new Intent(activity, GeneralDetailsActivity.class);
        intent.putExtra(activity.getString(R.string.general_data), generalDTO);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Ad clicks are ignored while offline.
        if (CommonMethods.isNetworkAvailable(activity)) {
            CommonMethods.onAdClicked(activity, adsDTO);
        }
    }

    private void insertToDB() {
        // Deletes and reinserts only this category's rows, media before items, so other
        // categories' cached data survives. Each item's media list is inserted tagged with the
        // category id.
        CustomDAO customDAO = (CustomDAO) factory.getDAOObject(activity.getString(R.string.custom_text));
        CustomMediaDAO customMediaDAO = (CustomMediaDAO) factory.getDAOObject(activity.getString(R.string.custom_media_text));
        /* delete previous data before inserting new data */
        customMediaDAO.deleteRecordsByID(DataBaseContext.getDBObject(1), ""+data.getCategoryId());
        customDAO.deleteRecordsByID(DataBaseContext.getDBObject(1), ""+data.getCategoryId());
        customDAO.insert(generalList, DataBaseContext.getDBObject(1));

        for (GeneralDTO generalDTO : generalList) {
            ArrayList<MediaDTO> mediaList = generalDTO.getMediaList();
            customMediaDAO.insertByID(mediaList, DataBaseContext.getDBObject(1), ""+data.getCategoryId());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
