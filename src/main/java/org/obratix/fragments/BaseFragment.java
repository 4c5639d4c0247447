package org.obratix.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.obratix.commonutils.AppLifeCycleStorage;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.db.DataBaseFactory;
import org.obratix.layouts.AdBlock;
import org.obratix.nysconservativeparty.R;
import org.obratix.threads.HttpConnectThread;

/**
 * This fragment will used in all fragment
 * for holding the shared dependencies like the activity,
 * the AdBlock, the service thread and dataBaseFactory
 */
public class BaseFragment extends Fragment
{
    //activity for holding the reference of activity onto which it is attached
    public Activity activity=null;
    //fragmentManager for managing the each fragment transaction
    public FragmentManager fragmentManager=null;
    //DataBaseFactory object for connecting to DB
    public DataBaseFactory factory=null;
    //AdBlock object
    public AdBlock adBlock=null;
    //Custom template for calling services and getting json-data
    public HttpConnectThread httpConnectThread=null;
    //appLifeCycle storage obj
    public AppLifeCycleStorage appLifeCycleStorage;

    /**
     * onCreate() is lifeCycleMethod which
     * will be called for creating fragment
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager=getFragmentManager();
        // The activity is captured once in onCreate and reused by subclasses for all view lookups
        // and preference reads.
        activity=getActivity();
        //getting the database factory instance via fragment
        factory=DataBaseFactory.getInstance();
        ImageLoader imageLoader = ImageLoader.getInstance();
        // initialising image loader
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the request held in this field is cancelled. A request replaced by a later
        // assignment is no longer reachable from here.
        if(httpConnectThread!=null)
        {
            httpConnectThread.cancel(true);
            httpConnectThread=null;
        }
    }


    /**
     * Sends the screen name the user is navigated to google analytics
     * @param screenName it contains google analytics screen name
     */
    public void screenNamesAnalytics(String screenName)
    {
        AppLifeCycleStorage storage = (AppLifeCycleStorage)
                activity.getApplication();

        // The tracker is selected by the analytics key stored in preferences, which defaults to an
        // empty string when unset.
        Tracker mTracker = storage.getTracker(PreferenceConnector.readString(activity,
                activity.getString(R.string.googleanalytics_key), ""));
        //google analytics screen name
        mTracker.setScreenName(screenName);
        // The screen name stays set on the tracker, so this hit and any later hits from it carry
        // it.
        mTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // This is paired with reportActivityStop in onStop, so subclasses overriding either method
        // must call super.
        GoogleAnalytics.getInstance(activity).reportActivityStart(activity);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        GoogleAnalytics.getInstance(activity).reportActivityStop(activity);
    }
}
