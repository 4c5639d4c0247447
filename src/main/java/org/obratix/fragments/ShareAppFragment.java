/*
 * Shows a share screen whose four tappable rows send an app recommendation through Facebook,
 * Twitter, email or SMS, with an ad footer below them. When the activity is created, the fragment
 * wires the click handlers, binds the ShareAction singleton to the host activity and, if online,
 * requests the screen's data. The JSON reply arrives in OnJsonResponse, which fills or hides the
 * ad footer. onClick routes each tap by view id, while onActivityResult and onResume bring share
 * outcomes back from ShareAction and from the shared application object.
 */
package org.obratix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import org.obratix.commonutils.AdsModule;
import org.obratix.commonutils.AppLifeCycleStorage;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.commonutils.ShareAction;
import org.obratix.dto.AdsDTO;
import org.obratix.jsonparser.AdsJsonParser;
import org.obratix.layouts.AdBlock;
import org.obratix.nysconservativeparty.FacebookShareActivity;
import org.obratix.nysconservativeparty.R;
import org.obratix.threads.HttpConnectThread;

public class ShareAppFragment extends BaseFragment implements View.OnClickListener, JsonListener {

    /**
     * Set only by OnJsonResponse when the reply carries an "ads" object. The footer click passes
     * whatever is here, so it stays null until such a reply arrives.
     */
    private AdsDTO adsDTO = null;

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate (R.layout.fragment_shareapp, container, false);
    }

    @Override
    public void onActivityCreated (@Nullable Bundle savedInstanceState) {

        super.onActivityCreated (savedInstanceState);

        screenNamesAnalytics (getString (R.string.shareapp_ga));

        // The footer and the share rows are looked up on the activity rather than on the inflated
        // view, so they must already be in the activity's view tree when this runs.
        adBlock = (AdBlock) activity.findViewById (R.id.footer);
        adBlock.footerLayout ();
        adBlock.setOnClickListener (this);
        // onResume and the Facebook branch of onClick both read and write this application-level
        // object, so it must be assigned before either of them runs.
        appLifeCycleStorage = (AppLifeCycleStorage) activity.getApplicationContext ();

        RelativeLayout fb_layout          = (RelativeLayout) activity.findViewById (R.id.facebook_rl);
        RelativeLayout twitter_layout     = (RelativeLayout) activity.findViewById (R.id.twitter_rl);
        RelativeLayout email_layout       = (RelativeLayout) activity.findViewById (R.id.email_rl);
        RelativeLayout message_layout       = (RelativeLayout) activity.findViewById (R.id.message_rl);

        fb_layout.setOnClickListener (this);
        twitter_layout.setOnClickListener (this);
        email_layout.setOnClickListener (this);
        message_layout.setOnClickListener (this);
        // Binds the ShareAction singleton to this activity and its saved state. The share calls in
        // onClick and the result forwarding in onActivityResult then run against this setup.
        ShareAction.getInstance ().onCreate (activity, savedInstanceState);

        if (CommonMethods.isNetworkAvailable (activity)) {

            // For example, stored id "12", auth id "ab" and groups "3" give base_url +
            // share_app_url + "/12/ab" + groups_key + "3". A missing id or auth id becomes an
            // empty segment, which yields "//" in the URL.
            String url = getString (R.string.base_url) + getString (R.string.share_app_url) + "/" + PreferenceConnector.readString (activity, getString (R.string.id), "")
                    + "/" + PreferenceConnector.readString (activity, getString (R.string.auth_id), "") + getString (R.string.groups_key) + PreferenceConnector.readString (activity, getString (R.string.groups), "");
            // The fragment passes itself as the JsonListener, so the reply comes back through
            // OnJsonResponse. When offline, no request is made and the footer keeps its initial
            // layout.
            httpConnectThread = new HttpConnectThread (getActivity (), null, this);
            httpConnectThread.execute (url);
        }
        else {
            CustomToast.customToast (activity, getString (R.string.network_unavailable));
        }
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data){

        // Every result, whatever its request code, goes to ShareAction first and only then to the
        // base class.
        ShareAction.getInstance ().onActivityResult (requestCode,resultCode,data);

        super.onActivityResult (requestCode, resultCode, data);
    }

    @Override
    public void onResume () {

        super.onResume ();

        // The flag is kept on the application object, so a success recorded while another screen
        // was in front is seen when this fragment resumes. Clearing it before showing the toast
        // limits the toast to one showing per success.
        if (appLifeCycleStorage.isFbShareSuccess ()) {
            appLifeCycleStorage.setFbShareSuccess (false);
            CustomToast.customToast (activity, getString (R.string.successfully_shared_with_facebook));
        }
    }

    @Override
    public void onClick (View view) {

        final int id = view.getId ();
        // Both texts are rebuilt on every click. The Twitter text is the short one, and the longer
        // description is shared by the Facebook, email and SMS branches.
        String TwitterDescription = "Check out this really cool political app. Get it now!:"+getString(R.string.app_url);
        String description = "Check out this app. It lets you know all about "+getString(R.string.organisation_name)+" as well as breaking news! The app can be downloaded from the following url: "+getString(R.string.app_url);
        switch (id) {

            case (R.id.footer):

                // The footer ad opens only when online. An offline tap here is ignored silently,
                // whereas the share rows show a network toast.
                if (CommonMethods.isNetworkAvailable(activity)) {
                    CommonMethods.onAdClicked(activity, adsDTO);
                }
                break;
            case (R.id.facebook_rl):

                if(CommonMethods.isNetworkAvailable(activity)){

                    Intent intent = new Intent (activity, FacebookShareActivity.class);
                    // The title and description travel through the application object rather than
                    // as intent extras, so they are set before startActivity.
                    appLifeCycleStorage.setPostTitle(getString(R.string.organisation_name)+" App");
                    appLifeCycleStorage.setPostDesc(description);
                    startActivity (intent);
                }
                else{
                    CustomToast.customToast(activity,getResources().getString(R.string.network_unavailable));
                }
                break;

            case (R.id.twitter_rl):

                if(CommonMethods.isNetworkAvailable(activity)){
                    ShareAction.getInstance ().shareWithTwitter(TwitterDescription,"");
                }
                else{
                    CustomToast.customToast(activity,getResources().getString(R.string.network_unavailable));
                }
                break;

            case (R.id.email_rl):

                if (CommonMethods.isNetworkAvailable (activity)) {

                    ShareAction.getInstance ().shareViaGmail(getString (R.string.app_name),description,"");
                }
                else {
                    CustomToast.customToast(activity,getResources().getString(R.string.network_unavailable));
                }
                break;

            case (R.id.message_rl):

                    // This is the only share branch without a network check, so it also runs
                    // offline.
                    ShareAction.getInstance ().shareViaSMS(description);

                break;

        }
    }

    @Override
    public void OnJsonResponse (String response) {

        try {

            JSONObject object = new JSONObject (response);

            if (object.has ("ads")) {

                // The screen key selects which ad set inside "ads" applies to this screen. A reply
                // without "ads" hides the footer instead.
                adsDTO = AdsJsonParser.getInstance ().getBlogAds (activity, object.getJSONObject ("ads"), getString (R.string.ads_share_app_screen));
                AdsModule.getInstance ().setAdsToDisplay (activity, adsDTO, adBlock);
            }
            else {
                adBlock.setVisibility (View.GONE);
            }
        }
        catch (JSONException e) {

            // On malformed JSON the error is logged and a retry toast is shown, and adsDTO keeps
            // its previous value.
            Logger.getLogger (ShareAppFragment.class.getName ()).log (Level.SEVERE, null, e);
            CustomToast.customToast(activity,getResources().getString(R.string.try_again));
        }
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
