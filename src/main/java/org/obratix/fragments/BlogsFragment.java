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
import org.obratix.adapters.BlogAdapter;
import org.obratix.commonutils.AdsModule;
import org.obratix.commonutils.AppLifeCycleStorage;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.commonutils.ViewPagerTagCustomObject;
import org.obratix.dao.BlogsDAO;
import org.obratix.dao.BlogsMediaDAO;
import org.obratix.db.DataBaseContext;
import org.obratix.db.DataBaseFactory;
import org.obratix.dto.AdsDTO;
import org.obratix.dto.BlogsDTO;
import org.obratix.dto.CategoriesData;
import org.obratix.dto.MediaDTO;
import org.obratix.jsonparser.AdsJsonParser;
import org.obratix.jsonparser.BlogJsonParser;
import org.obratix.layouts.AdBlock;
import org.obratix.nysconservativeparty.BlogDetailsActivity;
import org.obratix.nysconservativeparty.R;
import org.obratix.threads.HttpConnectThread;

/**
 * This class will manage the BlogsFragment functionality where it will show
 * blogs listing based on the category selected on home screen
 * implements JsonListener for getting the result from WebServices
 * implements onItemclickListener and onClickListener for detecting the click of item from list and the
 * footer imageView
 */
public class BlogsFragment extends BaseFragment implements JsonListener, AdapterView.OnItemClickListener, View.OnClickListener
{
    //headerTitle for holding the name of fragment
    private String headerTitle="";
    //blogsList for getting the list of blogs
    ArrayList<BlogsDTO> blogsList=new ArrayList<>();
    //adsDTO object for displaying ads
    private AdsDTO adsDTO=null;


    /**
     * onCreateView will inflate the View and returns it
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragments_blogs, container, false);
    }

    /**
     * onActivityCreated() will be called when the control goes to activty
     * and here used to get the data from bundle and call a service
     * displays the data in listview after some parsing
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        //adBlock variable of basefragment for displaying Ad
        adBlock= (AdBlock) activity.findViewById(R.id.footer);
        adBlock.footerLayout();
        adBlock.setOnClickListener(this);
        screenNamesAnalytics(getString(R.string.bloglist_ga));
        Bundle bundle=getArguments();
        // Without arguments the header stays empty, and that empty title is also copied onto every
        // blog item.
        if(bundle!=null)
        {
            CategoriesData categoriesData=(CategoriesData) bundle.getSerializable(getString(R.string.data_menu));
            TextView headerTV=(TextView) activity.findViewById(R.id.blogHeader);
            headerTitle=categoriesData.getCategoryName();
            headerTV.setText(headerTitle);
        }
        //getting the downtime flag from applicationStorage, during downtime
        //the blogs are loaded from DB instead of calling the service
        AppLifeCycleStorage appStorage=(AppLifeCycleStorage)activity.getApplicationContext();
        String downtimeFlag="";
        // A null flag is treated as empty, so the equals check below cannot hit null.
        if(appStorage.getDowntimeFlag()!=null)
        {
            downtimeFlag=appStorage.getDowntimeFlag();
        }

        // A downtime flag equal to application_downtime forces the cached path even when online,
        // and the network_unavailable toast is shown in that case too.
        if(CommonMethods.isNetworkAvailable(activity)&&!downtimeFlag.equals(getString(R.string.application_downtime)))
        {
            String url = getString(R.string.base_url) + getString(R.string.blogs_url) + "/" +
                    PreferenceConnector.readString(activity, getString(R.string.id), "") + "/" +
                    PreferenceConnector.readString(activity, getString(R.string.auth_id), "") + getString(R.string.groups_key) +
                    PreferenceConnector.readString(activity, getString(R.string.groups), "");
            httpConnectThread=new HttpConnectThread(getActivity(),null,this);
            httpConnectThread.execute(url);
        }
        else {
            CustomToast.customToast(activity,getString(R.string.network_unavailable));
            loadDataFromDB();
        }


    }

    private void loadDataFromDB() {
        DataBaseFactory dataBaseFactory=DataBaseFactory.getInstance();
        BlogsDAO blogsDAO=(BlogsDAO)dataBaseFactory.getDAOObject((activity.getString(R.string.blog_dao_text)));
        // Reads here use getDBObject(0), while the writes in insertToDB use getDBObject(1).
        ArrayList<BlogsDTO> tempBlogsList=blogsDAO.getRecords(DataBaseContext.getDBObject(0));
        // Cached blogs replace whatever blogsList held.
        blogsList.clear();
        for(BlogsDTO obj:tempBlogsList)
        {
            BlogsMediaDAO blogsMediaDAO= (BlogsMediaDAO) DataBaseFactory.getInstance().getDAOObject(getString(R.string.blog_media_text));
            // Media is not stored with the blog row, so it is fetched per blog by id and attached
            // before display.
            ArrayList<MediaDTO> mediaDTOArrayList=blogsMediaDAO.getRecordsByID(DataBaseContext.getDBObject(0),obj.getBlogId());
            obj.setMediaList(mediaDTOArrayList);
            // Cached items get the current header title, just as fresh items receive it through
            // setModuleName during parsing.
            obj.setHeaderTitle(headerTitle);
            blogsList.add(obj);
        }
        setAdapter(blogsList);
    }

    /**
     *loadContent(String jsonData) will parse the json response
     * from the api and sets the to adapter for
     * displaying in listview
     * @param jsonData it param holds the json response
     */
    private void loadContent(String jsonData)
    {
        boolean status=false;
        String message="";
        try
        {
            JSONObject object=new JSONObject(jsonData);
            if(object.has("blog"))
            {
                JSONObject blogsObj= object.getJSONObject("blog");
                //If the blogsobjusects contains status
                //getting the status value
                if(blogsObj.has("status"))
                {
                    status=blogsObj.getBoolean("status");
                }
                //If the blogsobjusects contains message
                //getting the message value
                if(blogsObj.has("message"))
                {
                    message=blogsObj.getString("message");
                }

                // Unlike ballots, a false status falls back to cached rows instead of showing the
                // server message.
                if(status==true)
                {
                    //If the blogsObj contains blogs
                    //getting the values for the each object in json array
                    if(blogsObj.has("blogs"))
                    {

                        JSONArray array = blogsObj.getJSONArray("blogs");
                        if(array!=null)
                        {
                            int blogsSize = array.length();
                            blogsList.clear();
                            for(int j=0;j<blogsSize;j++)
                            {
                                ViewPagerTagCustomObject viewPagerTagCustomObject=new ViewPagerTagCustomObject();
                                //setting values for parsing
                                viewPagerTagCustomObject.setModuleJsonObject(array.getJSONObject(j));
                                viewPagerTagCustomObject.setModuleName(headerTitle);

                                BlogJsonParser jsonParser=BlogJsonParser.getInstance();
                                BlogsDTO blogsDTO=   jsonParser.getBlogsObject(activity,viewPagerTagCustomObject);

                                blogsList.add(blogsDTO);

                            }
                            //inserting to DB
                            insertToDB();
                        }
                        setAdapter(blogsList);
                    }

                }
                else
                {
                    loadDataFromDB();
                }
            }
            else
            {
                loadDataFromDB();
            }



            // Ads are processed for every parsed response, even when the list itself came from the
            // database fallback.
            AppLifeCycleStorage appLifeCycleStorage=(AppLifeCycleStorage)activity.getApplicationContext();

            //If the object contains ads
            //getting the values for the each object in json array
            if(object.has("ads"))
            {
                appLifeCycleStorage.setAdsJsonObject(object.getJSONObject("ads"));
                AdsJsonParser adsJsonParser = AdsJsonParser.getInstance();
                adsDTO = adsJsonParser.getBlogAds(activity,object.getJSONObject("ads"),activity.getString(R.string.ads_blog_listing_screen));

                //set ads into footer
                AdsModule.getInstance().setAdsToDisplay(activity,adsDTO,adBlock);
            }
            else {
                // The app-wide ads object is cleared when a response has no ads, and the footer is
                // hidden.
                appLifeCycleStorage.setAdsJsonObject(null);
                adBlock.setVisibility(View.GONE);
            }

        }
        catch (JSONException e)
        {
            loadDataFromDB();
            CustomToast.customToast(activity,getResources().getString(R.string.try_again));
            Logger.getLogger(BlogsFragment.class.getName()).log(Level.SEVERE, null, e);
        }

    }

    /**
     * setAdapter() will set the parsed json object to BlogsAdapter
     * for displaying in listVIew
     * @param feedModules it parameter holds the ArrayList of BlogsDTO
     */
    private void setAdapter(ArrayList<BlogsDTO> feedModules)
    {
        // The field is replaced by the passed list, so onItemClick positions always index the list
        // the adapter shows.
        this.blogsList=feedModules;
        ListView blogsListView= (ListView) activity.findViewById(R.id.blog_List);
        BlogAdapter adapter=new BlogAdapter(activity,R.layout.news_list_item,this.blogsList);
        blogsListView.setAdapter(adapter);
        blogsListView.setOnItemClickListener(this);
    }

    //while fetching the data and inserting to blogs table and blogs_media table
    private void insertToDB()
    {
        BlogsDAO blogsDAO= (BlogsDAO) factory.getDAOObject(activity.getString(R.string.blog_dao_text));
        BlogsMediaDAO blogsMediaDAO= (BlogsMediaDAO) factory.getDAOObject(activity.getString(R.string.blog_media_text));

        // Media rows are deleted before blog rows, and blog rows are inserted before their media,
        // so within this sequence no media row is written without its blog.
        blogsMediaDAO.deleteRecords(DataBaseContext.getDBObject(1));
        blogsDAO.deleteRecords(DataBaseContext.getDBObject(1));

        // Each successful fetch replaces the whole table, so the cache holds only the latest list.
        blogsDAO.insert(blogsList,DataBaseContext.getDBObject(1));
        for(BlogsDTO blogsDTO:blogsList)
        {
            ArrayList<MediaDTO> mediaDTOArrayList=blogsDTO.getMediaList();
            blogsMediaDAO.insert(mediaDTOArrayList,DataBaseContext.getDBObject(1));

        }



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
     * onItemClick() will handle the click of listview item
     * and here it creates an intent and pass values to BlogDetailsActivity
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        BlogsDTO blogsDTO=blogsList.get(position);
        Intent intent=new Intent(activity, BlogDetailsActivity.class);
        intent.putExtra(activity.getString(R.string.blogs_data),blogsDTO);
        // This starts without a result, so returning from details does not reload blogs, unlike
        // the ballots list.
        startActivity(intent);
    }
    @Override
    public void onStart()
    {
        super.onStart();
    }

    public void onStop()
    {
        super.onStop();
    }

    /**
     * onClick(View view) if for location the
     * redirect link for ads
     * while network is available
     * @param view contains the handle of view
     */
    @Override
    public void onClick(View view)
    {
        // An ad tap is ignored while offline, and adsDTO stays null until a response containing
        // ads has been parsed.
        if (CommonMethods.isNetworkAvailable(activity))
            CommonMethods.onAdClicked(activity,adsDTO);
    }

}
