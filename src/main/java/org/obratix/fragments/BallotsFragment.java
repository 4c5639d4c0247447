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
import org.json.JSONObject;
import org.obratix.adapters.BallotsAdapter;
import org.obratix.commonutils.AdsModule;
import org.obratix.commonutils.AppLifeCycleStorage;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.commonutils.ViewPagerTagCustomObject;
import org.obratix.dto.AdsDTO;
import org.obratix.dto.BallotsDTO;
import org.obratix.dto.CategoriesData;
import org.obratix.jsonparser.AdsJsonParser;
import org.obratix.jsonparser.BallotJsonParser;
import org.obratix.layouts.AdBlock;
import org.obratix.nysconservativeparty.BallotDetailsActivity;
import org.obratix.nysconservativeparty.R;
import org.obratix.threads.HttpConnectThread;

/**
 * This class will manage the BallotsFragment functionality where it will show
 * list of ballots based on the category selected on home screen
 * implements JsonListener for getting the result from WebServices
 * implements onItemClickListener and onClickListener for detecting the click of item from list and the
 * footer imageView
 */
public class BallotsFragment extends BaseFragment implements JsonListener, AdapterView.OnItemClickListener, View.OnClickListener
{
    //request code used when opening the ballot details for a result
    private final int requestCode=1234;
    //Arraylist of ballots for getting the list of ballots
    ArrayList<BallotsDTO> ballotsList=null;
    //adsDTO object for displaying ads
    private AdsDTO adsDTO=null;
    //headerTitle for holding the name of fragment
    private String headerTitle="";

    /**
     * onCreateView will inflate the View and returns it
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ballots,container,false);
    }

    /**
     * onActivityCreated() will be called when the control goes to activty
     * and here used to get the data from bundle and calls a callService()
     * based on condition.
     *
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        screenNamesAnalytics(getString(R.string.ballotslist_qa));
        //adBlock variable of basefragment for displaying Ad
        adBlock= (AdBlock) activity.findViewById(R.id.footer);
        adBlock.footerLayout();
        adBlock.setOnClickListener(this);
        TextView headerTV= (TextView) activity.findViewById(R.id.ballotsHeader);
        Bundle bundle=getArguments();
        // When offline, no request is sent and the header stays unset, so the list stays empty
        // until the fragment is recreated.
        if(CommonMethods.isNetworkAvailable(activity))
        {
            // With no arguments, no request is made and the header is set to the empty initial
            // title.
            if(bundle!=null)
            {
                //calling the service with the convention id if the bundle contains conventionID
                if (bundle.containsKey("conventionID"))
                {
                    // The header for a convention list comes from ballotName rather than from a
                    // category.
                    headerTitle= bundle.getString("ballotName");
                    // The user id, auth id and groups come from preferences and become empty
                    // strings when absent. conventionid is appended after the groups value, and a
                    // missing value sends an empty parameter.
                    String url=getString(R.string.base_url)+getString(R.string.ballots_url)+"/"+
                            PreferenceConnector.readString(activity,getString(R.string.id),"")+"/"+
                            PreferenceConnector.readString(activity, getString(R.string.auth_id), "")+getString(R.string.groups_key)+
                            PreferenceConnector.readString(activity, getString(R.string.groups), "")+"&conventionid="+bundle.getString("conventionID","");
                    httpConnectThread=new HttpConnectThread(getActivity(),null,this);
                    httpConnectThread.execute(url);
                }
                else
                {
                    callService();
                    // For category lists, the header comes from the CategoriesData that the home
                    // screen passes under data_menu.
                    CategoriesData categoriesData = (CategoriesData) bundle.getSerializable(getString(R.string.data_menu));
                    headerTitle = categoriesData.getCategoryName();
                }
            }
            headerTV.setText(headerTitle);
        }
        else
        {
            CustomToast.customToast(activity,getString(R.string.network_unavailable));
        }

    }

    /**
     * callService() will call the WebApi using the url
     * through an HttpConnectThread and the response is
     * displayed in listview after some parsing
     */
    private void callService()
    {
        String url = getString(R.string.base_url) + getString(R.string.ballots_url) + "/" +
                PreferenceConnector.readString(activity, getString(R.string.id), "") + "/" +
                PreferenceConnector.readString(activity, getString(R.string.auth_id), "") + getString(R.string.groups_key) +
                PreferenceConnector.readString(activity, getString(R.string.groups), "")
                + (getArguments().containsKey("conventionID") ? "&conventionid=" + getArguments().getString("conventionID", "") : "");
        httpConnectThread = new HttpConnectThread(getActivity(), null, this);
        //Api url executing thru asyncktask
        httpConnectThread.execute(url);
    }

    /**
     * setAdapter() will set the parsed json object to BallotsAdapter
     * for displaying in listVIew
     * @param ballotsList it parameter holds the ArrayList of ballots dto
     */
    private void setAdapter(ArrayList<BallotsDTO> ballotsList)
    {
        this.ballotsList=ballotsList;
        // The ListView is also looked up on the activity, which only works once the fragment view
        // is attached, as it is after onActivityCreated.
        ListView ballotsListView= (ListView) activity.findViewById(R.id.ballottsList);
        BallotsAdapter adapter=new BallotsAdapter(activity,R.layout.ballots_list_item,this.ballotsList);
        ballotsListView.setAdapter(adapter);
        ballotsListView.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();
    }

    /**
     * loadContent() will parse the json response
     * from the api and sets the to adapter for
     * displaying in listview
     * @param jsonData it param holds the json response
     */
    private void loadContent(String jsonData)
    {
        boolean status=false;
        String message="";
        // The list is replaced rather than cleared on every response, because onActivityResult
        // triggers a fresh fetch and appending would duplicate the rows already shown.
        ballotsList=new ArrayList<>();
        try
        {
            JSONObject object=new JSONObject(jsonData);
            if(object.has("ballot"))
            {
                JSONObject ballotObj= object.getJSONObject("ballot");
                //If the ballotsObjusects contains status
                //getting the status value
                if(ballotObj.has("status"))
                {
                    status=ballotObj.getBoolean("status");
                }
                //If the ballotsObj contains message
                //getting the message of status
                if(ballotObj.has("message"))
                {
                    message=ballotObj.getString("message");
                }

                // When status is false or missing, the server message is toasted, but setAdapter
                // still runs with the empty list, so rows from an earlier load are cleared.
                if(status==true)
                {
                    //If the ballotsObj contains ballots
                    //getting the values for the each object in json array
                    if(ballotObj.has("ballots"))
                    {
                        JSONArray array = ballotObj.getJSONArray("ballots");
                        if(array!=null)
                        {
                            int ballotSize = array.length();
                            //looping the array size to parse the data
                            for (int j = 0; j < ballotSize; j++) {
                                ViewPagerTagCustomObject viewPagerTagCustomObject = new ViewPagerTagCustomObject();
                                viewPagerTagCustomObject.setModuleJsonObject(array.getJSONObject(j));
                                viewPagerTagCustomObject.setModuleName(headerTitle);
                                BallotJsonParser ballotJsonParser = BallotJsonParser.getInstance();
                                ballotsList.add(ballotJsonParser.getBallotObject(activity, viewPagerTagCustomObject));
                            }
                        }

                    }
                }
                else
                {
                    CustomToast.customToast(activity,message);
                }

                //set values to adapter
                setAdapter(ballotsList);
            }
            else
            {
                CustomToast.customToast(activity,getResources().getString(R.string.try_again));
            }

            // Ads are handled for every response that parses, whether or not it had a "ballot"
            // object or a true status.
            AppLifeCycleStorage appLifeCycleStorage=(AppLifeCycleStorage)activity.getApplicationContext();
            //If the object contains ads
            //getting the values for the each object in json array
            if(object.has("ads"))
            {
                appLifeCycleStorage.setAdsJsonObject(object.getJSONObject("ads"));
                AdsJsonParser adsJsonParser = AdsJsonParser.getInstance();
                adsDTO = adsJsonParser.getBlogAds(activity,object.getJSONObject("ads"),activity.getString(R.string.ads_ballots_listing_screen));
                //set ads into footer
                AdsModule.getInstance().setAdsToDisplay(activity,adsDTO,adBlock);
            }
            else {
                // The stored ads object is cleared when a response carries no ads, so an ads
                // object from an earlier response is not kept app-wide.
                appLifeCycleStorage.setAdsJsonObject(null);
                adBlock.setVisibility(View.GONE);
            }

        }
        catch (Exception e)
        {
            // This catches any exception, not only JSON errors, so a failure inside the ballot or
            // ads parsers also ends with the try_again toast and no adapter update.
            Logger.getLogger(BallotsFragment.class.getName()).log(Level.SEVERE, null, e);
            CustomToast.customToast(activity,getResources().getString(R.string.try_again));
        }
    }

    /**
     * onItemClick() will handle the click of listview item
     * and here it creates an intent and pass values to BallotsDetailActivity
     * and populate the value in result
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        BallotsDTO ballotsDTO=(BallotsDTO) parent.getItemAtPosition(position);
        Intent intent=new Intent(activity, BallotDetailsActivity.class);
        intent.putExtra(activity.getString(R.string.ballot_data),ballotsDTO);
        // requestCode is sent here, but onActivityResult never checks it.
        startActivityForResult(intent,requestCode);
    }

    /**
     * OnJsonResponse will calls a loadContent(response) method
     * for parsing json object
     * @param response it contains jsonobject
     */
    @Override
    public void OnJsonResponse(String response)
    {
        loadContent(response);
    }

    /**
     * onClick(View view) if for location the
     * redirect link for ads
     * while network is available
     * @param view contains the handle of view
     */
    @Override
    public void onClick(View view) {
        if (CommonMethods.isNetworkAvailable(activity))
            CommonMethods.onAdClicked(activity, adsDTO);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the details screen reloads the list, whatever the request or result
        // code, including a cancelled result.
        callService();
    }
    /**
     * This calls super so that BaseFragment's analytics start reporting still runs.
     */
    public void onStart()
    {
        super.onStart();
    }

    /**
     * This calls super so that BaseFragment's analytics stop reporting still runs.
     */
    public void onStop()
    {
        super.onStop();
    }
}
