/*
 * Shows the list of events for the menu category passed in the fragment arguments, with an ad
 * footer underneath. On activity creation it either requests the event feed over HTTP, registering
 * this fragment as the HttpConnectThread's JsonListener, or reads the cached events from the local
 * database when the network is unavailable or the app's downtime flag matches the downtime string.
 * A response that parses with a true status replaces eventsList, rewrites the stored event and
 * media rows and is shown. A false status, a missing event object or a JSONException falls back to
 * the stored copy. Any ads object in the response is kept on the application object and fills the
 * footer, whose clicks open the current ad.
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
import org.obratix.adapters.EventsAdapter;
import org.obratix.commonutils.AdsModule;
import org.obratix.commonutils.AppLifeCycleStorage;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.commonutils.ViewPagerTagCustomObject;
import org.obratix.dao.EventsDAO;
import org.obratix.dao.EventsMediaDAO;
import org.obratix.db.DataBaseContext;
import org.obratix.dto.AdsDTO;
import org.obratix.dto.CategoriesData;
import org.obratix.dto.EventsDTO;
import org.obratix.dto.MediaDTO;
import org.obratix.jsonparser.AdsJsonParser;
import org.obratix.jsonparser.EventJsonParser;
import org.obratix.layouts.AdBlock;
import org.obratix.nysconservativeparty.EventsDetailsActivity;
import org.obratix.nysconservativeparty.R;
import org.obratix.threads.HttpConnectThread;

public class EventsFragment extends BaseFragment implements JsonListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Both load paths refill this list and the adapter is built on it, so onItemClick positions
     * map straight into it.
     */
    ArrayList<EventsDTO> eventsList = new ArrayList<>();
    /**
     * Set only when a parsed response carries an ads object; until then it stays null, and onClick
     * hands null to CommonMethods.onAdClicked.
     */
    private AdsDTO adsDTO = null;
    /**
     * Starts empty, so without arguments both load paths stamp an empty title on each item instead
     * of null.
     */
    private String headerTitle = "";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // R.layout.fragment_events file holds the layout of the fragment
        return inflater.inflate(R.layout.fragment_events, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The footer is looked up in the host activity's views, not this fragment's inflated
        // layout. It is assigned before any load starts because loadContent shows or hides it.
        adBlock = (AdBlock) activity.findViewById(R.id.footer);
        adBlock.footerLayout();
        adBlock.setOnClickListener(this);
        screenNamesAnalytics(getString(R.string.eventlist_ga));

        // get the arguments that are passed to this fragment
        Bundle bundle = getArguments();
        if (bundle != null) {

            // headerTitle is set before the request starts, so both loadContent and loadDataFromDB
            // can copy it into every item.
            CategoriesData data = (CategoriesData) bundle.getSerializable(getString(R.string.data_menu));
            TextView headerTV = (TextView) activity.findViewById(R.id.eventHeader);
            headerTitle = data.getCategoryName();
            headerTV.setText(headerTitle);
        }

        AppLifeCycleStorage appStorage = (AppLifeCycleStorage) activity.getApplicationContext();
        // A null downtime flag becomes an empty string so the equals check below can run. Only an
        // exact match with the downtime string blocks the network request.
        String downtimeFlag = "";
        if (appStorage.getDowntimeFlag() != null) {
            downtimeFlag = appStorage.getDowntimeFlag();
        }

        if (CommonMethods.isNetworkAvailable(activity) && !downtimeFlag.equals(getString(R.string.application_downtime))) {
            // Built as base + events path + "/" + stored id + "/" + stored auth id + groups key +
            // stored groups, and each missing preference adds an empty string. For example, an
            // absent id leaves two slashes in a row after the events path.
            String url = getString(R.string.base_url) + getString(R.string.events_url) + "/" + PreferenceConnector.readString(activity, getString(R.string.id), "") + "/"
                    + PreferenceConnector.readString(activity, getString(R.string.auth_id), "") + getString(R.string.groups_key) + PreferenceConnector.readString(activity, getString(R.string.groups), "");
            httpConnectThread = new HttpConnectThread(getActivity(), null, this);
            httpConnectThread.execute(url);
        } else {
            loadDataFromDB();
            CustomToast.customToast(activity, getString(R.string.network_unavailable));
        }

    }

    private void loadDataFromDB() {
        // Each stored record gets its media list, looked up by its event id, and the current
        // header title before it is added.
        EventsDAO dao = (EventsDAO) factory.getDAOObject(activity.getString(R.string.events_caps_text));
        ArrayList<EventsDTO> tempEventsList = dao.getRecords(DataBaseContext.getDBObject(0));
        // Clearing first stops repeated loads, such as the fallback after a parse that failed
        // partway, from duplicating items.
        eventsList.clear();
        for (EventsDTO eventsDTO : tempEventsList) {
           /* set the media list to the events dto */
            EventsMediaDAO mediaDAO = (EventsMediaDAO) factory.getDAOObject(getString(R.string.events_media_text));
            eventsDTO.setMediaList(mediaDAO.getRecordsByID(DataBaseContext.getDBObject(0), eventsDTO.getEventId()));
            eventsDTO.setHeaderTitle(headerTitle);
            eventsList.add(eventsDTO);
        }
        // The field itself is passed in, so after setAdapter reassigns it, eventsList is still the
        // list the ListView shows.
        setAdapter(eventsList);
    }


    /**
     * Expects a top-level object with an "event" object holding "status" and "events". status
     * defaults to false when absent, and that sends control to the stored copy. The ads handling
     * below runs whatever the list branch chose, as long as nothing threw.
     */
    private void loadContent(String jsonData) {
        try {
            boolean status = false;
            JSONObject object = new JSONObject(jsonData);
            if (object.has("event")) {
                JSONObject eventsObj = object.getJSONObject("event");
                if (eventsObj.has("status"))
                    status = eventsObj.getBoolean("status");
                if (eventsObj.has("message")) {
                    eventsObj.getString("message");
                }
                if (status) {
                    if(eventsObj.has("events")){
                        JSONArray array = eventsObj.getJSONArray("events");
                        if (array != null) {
                            // The list is cleared only once the array has been read. If an element
                            // throws mid-loop, the catch block refills the list from the database,
                            // and the stored tables are left untouched because insertToDB comes
                            // after the loop.
                            eventsList.clear();
                            for (int i = 0, length = array.length(); i < length; i++) {
                                ViewPagerTagCustomObject customObject = new ViewPagerTagCustomObject();
                                customObject.setModuleJsonObject(array.getJSONObject(i));
                                customObject.setModuleName(headerTitle);
                                // Each array element is wrapped with headerTitle in a
                                // ViewPagerTagCustomObject, which is the form EventJsonParser
                                // takes.
                                EventsDTO eventsDTO = EventJsonParser.getInstance().getEventsObject(activity, customObject);
                                eventsList.add(eventsDTO);
                            }
                            // Runs only after the whole array has parsed, so the database is
                            // rewritten from a fully built list.
                            insertToDB();
                        }
                    /* set the adapter to the list */
                        setAdapter(eventsList);
                    }

                } else
                    loadDataFromDB();
            } else {
                loadDataFromDB();
            }

            AppLifeCycleStorage appLifeCycleStorage = (AppLifeCycleStorage) activity.getApplicationContext();
            // With ads, the object is kept on the application object and the footer is filled.
            // Without them, the stored ads object is reset to null and the footer is hidden, so an
            // earlier ad does not stay on screen.
            if (object.has("ads")) {
                appLifeCycleStorage.setAdsJsonObject(object.getJSONObject("ads"));
                adsDTO = AdsJsonParser.getInstance().getBlogAds(activity, object.getJSONObject("ads"), activity.getString(R.string.ads_event_listing_screen));
                AdsModule.getInstance().setAdsToDisplay(activity, adsDTO, adBlock);
            } else {
                appLifeCycleStorage.setAdsJsonObject(null);
                adBlock.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // A JSONException from anywhere above, even from the ads branch after the list was
            // already shown, swaps the list for the stored copy and shows a retry toast.
            loadDataFromDB();
            CustomToast.customToast(activity, getResources().getString(R.string.try_again));
            Logger.getLogger(EventsFragment.class.getName()).log(Level.SEVERE, null, e);
        }
    }

    /**
     * Builds a new adapter on every call. Because the field is reassigned to the passed list,
     * onItemClick always indexes the list the current adapter holds.
     */
    private void setAdapter(ArrayList<EventsDTO> list) {
        eventsList = list;
        ListView eventsListView = (ListView) activity.findViewById(R.id.eventsList);
        EventsAdapter adapter = new EventsAdapter(activity, R.layout.events_list_item, eventsList);
        eventsListView.setAdapter(adapter);
        eventsListView.setOnItemClickListener(this);
    }

    private void insertToDB() {
        // The old stored rows are removed with deleteRecords, media before events. The new events
        // are then inserted, followed by one media insert per event.
        EventsDAO eventsDAO = (EventsDAO) factory.getDAOObject(activity.getString(R.string.events_text));
        EventsMediaDAO eventsMediaDAO = (EventsMediaDAO) factory.getDAOObject(activity.getString(R.string.events_media_text));
        /* delete previous data before inserting new data */
        eventsMediaDAO.deleteRecords(DataBaseContext.getDBObject(1));
        eventsDAO.deleteRecords(DataBaseContext.getDBObject(1));
        eventsDAO.insert(eventsList, DataBaseContext.getDBObject(1));

        for (EventsDTO eventsDTO : eventsList) {
            ArrayList<MediaDTO> mediaList = eventsDTO.getMediaList();
            eventsMediaDAO.insert(mediaList, DataBaseContext.getDBObject(1));
        }
    }

    @Override
    public void OnJsonResponse(String response) {
        // Receives the response body for the request started in onActivityCreated. All parsing and
        // fallback happen in loadContent.
        loadContent(response);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position maps straight into eventsList because the adapter was built on that same list.
        // The whole DTO, with its media list and header title, goes to the details screen as one
        // extra.
        EventsDTO eventsDTO = eventsList.get(position);
        Intent intent = new Intent(activity, EventsDetailsActivity.class);
        intent.putExtra(activity.getString(R.string.event_data), eventsDTO);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Ad clicks do nothing while the device is offline.
        if (CommonMethods.isNetworkAvailable(activity)) {
            CommonMethods.onAdClicked(activity, adsDTO);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
