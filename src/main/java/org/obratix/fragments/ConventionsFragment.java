/*
 * Shows the list of conventions for a menu category, preferring fresh server data and falling back
 * to rows stored in SQLite. onActivityCreated reads the category name, then does one of two
 * things. It either starts an HTTP request whose JSON reply comes back through OnJsonResponse into
 * loadContent, or, when offline or when the app's downtime flag matches the downtime string, goes
 * straight to loadDataFromDB. A good reply is parsed into ConventionDTOs, written over the stored
 * conventions and media by insertToDB, and shown through setAdapter; a failed or missing reply
 * reloads the stored rows instead. conventionsList is the one list shared by loading, storing and
 * item clicks, and the same reply also drives the footer ad block.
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
import org.obratix.adapters.ConventionsAdapter;
import org.obratix.commonutils.AdsModule;
import org.obratix.commonutils.AppLifeCycleStorage;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.commonutils.ViewPagerTagCustomObject;
import org.obratix.dao.ConventionDAO;
import org.obratix.dao.ConventionsMediaDAO;
import org.obratix.db.DataBaseContext;
import org.obratix.dto.AdsDTO;
import org.obratix.dto.CategoriesData;
import org.obratix.dto.ConventionDTO;
import org.obratix.dto.MediaDTO;
import org.obratix.jsonparser.AdsJsonParser;
import org.obratix.jsonparser.ConventionJsonParser;
import org.obratix.layouts.AdBlock;
import org.obratix.nysconservativeparty.ConventionDetailsActivity;
import org.obratix.nysconservativeparty.R;
import org.obratix.threads.HttpConnectThread;

/**
 * Conventions fragment class
 */
public class ConventionsFragment extends BaseFragment implements
        JsonListener, AdapterView.OnItemClickListener,
        View.OnClickListener {

    /**
     * Each load path clears this list before it adds rows. setAdapter swaps this reference for
     * the list it is given, so the adapter and onItemClick always index the same list.
     */
    ArrayList<ConventionDTO> conventionsList = new ArrayList<ConventionDTO>();
    /**
     * Built from the reply's "ads" section in loadContent and handed to the ad click handler; it
     * stays null until a reply with ads arrives, including the whole time the screen is filled
     * from the database.
     */
    private AdsDTO adsDTO = null;
    /**
     * Filled from the arguments' category name before any load starts, because both load paths
     * copy it onto every convention: as module name when parsing, as header title when reading
     * from the database. It stays empty when no arguments were given.
     */
    private String headerTitle = "";



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_conventions, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The footer view belongs to the hosting activity; this fragment registers itself as its
        // click listener so onClick handles ad taps.
        adBlock = (AdBlock) activity.findViewById(R.id.footer);
        adBlock.footerLayout();
        adBlock.setOnClickListener(this);
        // To display screen name in the google analytics
        screenNamesAnalytics(getString(R.string.conventionlist_ga));

        Bundle bundle = getArguments();
        if(bundle != null) {
            CategoriesData categoriesData = (CategoriesData) bundle.getSerializable(getString(R.string.data_menu));
            TextView headerTV = (TextView) activity.findViewById(R.id.conventionHeader);
            headerTitle = categoriesData.getCategoryName();
            headerTV.setText(headerTitle);
        }

         /* get application downtime flag data from lifecycle storage */
        AppLifeCycleStorage appLifeCycleStorage = (AppLifeCycleStorage) activity.getApplicationContext();
        // Starts empty so that a missing downtime flag never matches the downtime string and the
        // network path stays open.
        String flagData = "";
        if(appLifeCycleStorage.getDowntimeFlag() != null) {
            flagData = appLifeCycleStorage.getDowntimeFlag();
        }

        // Both conditions must hold to fetch: a connection, and a downtime flag that differs from
        // the downtime string. Otherwise the user sees the network toast and the stored list is
        // shown.
        if (CommonMethods.isNetworkAvailable(activity) && !flagData.equals(getString(R.string.application_downtime))) {
            // The URL is base url + conventions path + "/" + stored id + "/" + stored auth id +
            // groups key + stored groups; each preference defaults to an empty string, so a
            // missing value leaves an empty segment while the slashes stay.
            String url = getString(R.string.base_url)
                    + getString(R.string.conventions_url)
                    + "/"
                    + PreferenceConnector.readString(activity,
                    getString(R.string.id), "")
                    + "/"
                    + PreferenceConnector.readString(activity,
                    getString(R.string.auth_id), "")
                    + getString(R.string.groups_key) + PreferenceConnector.readString(activity,
                    getString(R.string.groups), "");
            // The fragment passes itself as listener, so the reply arrives in OnJsonResponse and
            // goes on to loadContent.
            httpConnectThread = new HttpConnectThread(getActivity(), null, this);
            httpConnectThread.execute(url);
            CommonMethods.logInfo("Url :::" + url);
        } else {
            CustomToast.customToast(activity, getString(R.string.network_unavailable));
            loadDataFromDB();
        }
    }

    /**
     * Method to fetch conventions data from SQLite DB.
     */
    private void loadDataFromDB() {

        // Reads every stored convention, then attaches to each one its media, looked up by
        // convention id, and the current header title before the list is shown.
        ConventionDAO conventionDAO = (ConventionDAO) factory
                .getDAOObject(activity
                        .getString(R.string.convention_caps_text));
        ArrayList<ConventionDTO> tempConventionList = conventionDAO
                .getRecords(DataBaseContext.getDBObject(0));
        // Clearing before adding keeps a reload from stacking stored rows on top of rows from an
        // earlier server reply.
        conventionsList.clear();
        for (ConventionDTO conventionDTO : tempConventionList) {
            ConventionsMediaDAO conventionsMediaDAO = (ConventionsMediaDAO) this.factory
                    .getDAOObject(getString(R.string.convention_media_text));
            conventionDTO.setMediaList(conventionsMediaDAO
                    .getRecordsByID(DataBaseContext.getDBObject(0), conventionDTO
                            .getConventionId()));
            conventionDTO.setHeaderTitle(headerTitle);
            conventionsList.add(conventionDTO);
        }
        // Rebinds the list view even when the table is empty, which gives an empty list on screen.
        setAdapter(conventionsList);
    }

    /**
     * Method to load content onto UI and save data to DB
     * @param result It contains Json result
     */
    private void loadContent(String result) {

        try {
            // status defaults to false, so a convention object without a status key counts as a
            // failure and takes the database path.
            boolean status = false;
            // A reply is handled three ways. Status true with a conventions array replaces the
            // list and the stored copy. Status false, or no convention object, falls back to the
            // database. Status true without a conventions array leaves the current list and view
            // untouched.
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("convention")) {

                JSONObject jObject = jsonObject.getJSONObject("convention");
                if(jObject.has("status"))
                    status = jObject.getBoolean("status");
                if(jObject.has("message"))
                    jObject.getString("message");

                if(status) {
                    if (jObject.has("conventions")) {
                        JSONArray jArray = jObject.getJSONArray("conventions");

                        if (jArray != null) {
                            int count = jArray.length();
                            // Cleared only once the array is in hand, so a reply without
                            // conventions keeps the list already on screen.
                            conventionsList.clear();

                            for (int counter = 0; counter < count; counter++) {

                                ViewPagerTagCustomObject viewPagerTagCustomObject = new ViewPagerTagCustomObject();
                                JSONObject jsonObjAtIndx = jArray.getJSONObject(counter);
                                viewPagerTagCustomObject.setModuleJsonObject(jsonObjAtIndx);
                                // The header title goes in as module name, so each parsed
                                // convention carries the category name just as the database path
                                // stamps it.
                                viewPagerTagCustomObject.setModuleName(headerTitle);

                                ConventionDTO conventionDTO = ConventionJsonParser
                                        .getInstance().getConventionsObject(activity,
                                                viewPagerTagCustomObject);
                                conventionsList.add(conventionDTO);
                            }
                            // The tables are overwritten only after every entry has parsed; if one
                            // entry throws, the catch block reloads the stored rows, which are
                            // still the previous complete copy.
                            insertToDB();
                        }

                        setAdapter(conventionsList);
                    }
                } else {
                    loadDataFromDB();
                }
            } else {
                loadDataFromDB();
            }

            AppLifeCycleStorage appLifeCycleStorage = (AppLifeCycleStorage) activity
                    .getApplicationContext();

            // Ads are handled for every reply that parses, whichever source the conventions came
            // from. The ads object is saved app-wide in AppLifeCycleStorage; when it is absent,
            // the saved copy is cleared and the footer hidden.
            if (jsonObject.has("ads")) {
                appLifeCycleStorage.setAdsJsonObject(jsonObject
                        .getJSONObject("ads"));

                adsDTO = AdsJsonParser
                        .getInstance()
                        .getBlogAds(activity,
                                jsonObject.getJSONObject("ads"),
                                activity.getString(R.string.ads_convention_listing_screen));
                AdsModule.getInstance().setAdsToDisplay(activity, adsDTO, adBlock);

            } else {
                appLifeCycleStorage.setAdsJsonObject(null);
                adBlock.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            // Any JSON error, in the conventions or in the ads, shows the stored conventions
            // together with a retry toast.
            loadDataFromDB();
            CustomToast.customToast(activity, getResources().getString(R.string.try_again));
            Logger.getLogger(ConventionsFragment.class.getName()).log(Level.SEVERE, null, e);
        }

    }

    /**
     * Method to set data to the adapter
     * @param conventionDTOArrayList The contains conventions objects
     */
    private void setAdapter(ArrayList<ConventionDTO> conventionDTOArrayList) {
        conventionsList = conventionDTOArrayList;
        ListView conventionsListView = (ListView) activity
                .findViewById(R.id.conventionList);

        ConventionsAdapter conventionsAdapter = new ConventionsAdapter(
                activity, R.layout.conventions_list_item, conventionsList);
        conventionsListView.setAdapter(conventionsAdapter);
        conventionsListView.setOnItemClickListener(this);
    }

    /**
     * Method to insert(save) conventions and media contents data into database
     */
    private void insertToDB() {

        ConventionDAO conventionDAO = (ConventionDAO) factory
                .getDAOObject(activity
                        .getString(R.string.convention_caps_text));
        ConventionsMediaDAO conventionsMediaDAO = (ConventionsMediaDAO) factory
                .getDAOObject(activity
                        .getString(R.string.convention_media_text));

        // Media rows are deleted before convention rows, and conventions are inserted before their
        // media, so each good reply fully replaces both tables with the current list.
        conventionsMediaDAO.deleteRecords(DataBaseContext.getDBObject(1));
        conventionDAO.deleteRecords(DataBaseContext.getDBObject(1));
        conventionDAO.insert(conventionsList, DataBaseContext.getDBObject(1));

        // Each convention's own media list, filled by ConventionJsonParser, is inserted
        // separately.
        for (ConventionDTO conventionDTO : conventionsList) {
            ArrayList<MediaDTO> mediaList = conventionDTO.getMediaList();
            conventionsMediaDAO
                    .insert(mediaList, DataBaseContext.getDBObject(1));
        }
    }

    @Override
    public void OnJsonResponse(String responseStr) {
        loadContent(responseStr);
    }

    /**
     * Click event of convention item navigate to detail page
     *
     * @param adapterView contains conventions
     * @param view   view of UI
     * @param position The position of the selected item
     * @param identity unique id of item
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long identity) {

        // position maps straight into conventionsList because the adapter was built on that same
        // list.
        ConventionDTO conventionDTO = conventionsList.get(position);
        Intent conventionsDetailIntent = new Intent(activity, ConventionDetailsActivity.class);
        // The whole DTO, with its media list and header title, is handed to the detail screen
        // under the convention_data key.
        conventionsDetailIntent.putExtra(activity.getString(R.string.convention_data), conventionDTO);
        startActivity(conventionsDetailIntent);
    }

    /**
     * Click event of Ads banner on conventions listing screen
     *
     * @param view view of UI
     */
    @Override
    public void onClick(View view) {
        // Only the footer registers this listener here, so every click is an ad tap; taps while
        // offline are ignored.
        if (CommonMethods.isNetworkAvailable(activity))
            CommonMethods.onAdClicked(activity, adsDTO);
    }

    /**
     * onStart and onStop only defer to BaseFragment.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
