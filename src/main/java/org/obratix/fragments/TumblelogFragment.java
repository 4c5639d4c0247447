/*
 * Shows a category's tumblelog entries in a grid with an ad footer below it. onActivityCreated
 * sets up the footer and, only when online, picks the header title from the arguments and requests
 * the entries. The reply arrives in OnJsonResponse, which parses each entry into a TumbleDTO,
 * binds a new grid adapter, and fills or hides the ad footer. headerTitle is set before the
 * request is sent, because every parsed entry is tagged with it.
 */
package org.obratix.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.obratix.adapters.TumblelogAdapter;
import org.obratix.commonutils.AdsModule;
import org.obratix.commonutils.AppLifeCycleStorage;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.commonutils.ViewPagerTagCustomObject;
import org.obratix.dto.AdsDTO;
import org.obratix.dto.CategoriesData;
import org.obratix.dto.TumbleDTO;
import org.obratix.jsonparser.AdsJsonParser;
import org.obratix.jsonparser.TumblelogParser;
import org.obratix.layouts.AdBlock;
import org.obratix.nysconservativeparty.R;
import org.obratix.threads.HttpConnectThread;

public class TumblelogFragment extends BaseFragment implements JsonListener, View.OnClickListener {

    /**
     * Assigned only when a reply carries "ads". The footer click in onClick passes whatever value
     * is held here.
     */
    private AdsDTO adsDTO = null;
    private String headerTitle = "";

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {

        super.onActivityCreated (savedInstanceState);

        final TextView headerTV = (TextView) activity.findViewById (R.id.tumbleHeader);

        screenNamesAnalytics (getString (R.string.tumblelog_ga));

        adBlock = (AdBlock) activity.findViewById (R.id.footer);
        adBlock.footerLayout ();
        adBlock.setOnClickListener (this);

        Bundle bundle = getArguments ();
        // The header title is chosen only in the online branch. Offline, the header keeps its
        // layout default and no request is made.
        if (CommonMethods.isNetworkAvailable (activity)) {
            if (bundle != null) {

                // A module_rename string takes precedence. For example, arguments holding the
                // rename "News" show "News" even when a category is present. Without a rename, a
                // CategoriesData under data_menu is expected.
                if (bundle.getString (getString (R.string.module_rename)) == null) {

                    final CategoriesData data = (CategoriesData) bundle.getSerializable (getString (R.string.data_menu));
                    headerTitle = data.getCategoryName ();
                }
                else {
                    headerTitle = bundle.getString (getString (R.string.module_rename));
                }

                headerTV.setText (headerTitle);
            }

            // Has the same shape as the other list URLs, but uses the slash_url resource as the
            // separator instead of a literal "/".
            String url = getString (R.string.base_url) + getString (R.string.tumblelog_url) + getString (R.string.slash_url) + PreferenceConnector.readString (activity, getString (R.string.id), "")
                    + getString (R.string.slash_url) + PreferenceConnector.readString (activity, getString (R.string.auth_id), "") + getString (R.string.groups_key) + PreferenceConnector.readString (activity, getString (R.string.groups), "");
            httpConnectThread = new HttpConnectThread (getActivity (), null, this);
            httpConnectThread.execute (url);
        }
        else {
            CustomToast.customToast (activity, getString (R.string.network_unavailable));
        }
    }


    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate (R.layout.fragment_tumblelog, container, false);
    }

    @Override
    public void OnJsonResponse (String jsonData) {

        try {

            boolean status = false;
            String message = "";
            JSONObject object = new JSONObject (jsonData);
            // A reply without "tumblelog" shows no toast and leaves the grid untouched. Ads below
            // are still processed.
            if (object.has ("tumblelog")) {

                JSONObject tumbleObj = object.getJSONObject ("tumblelog");

                if(tumbleObj.has("status")){
                    // status defaults to false, so a missing "status" counts as a failure and the
                    // message is toasted.
                    status = tumbleObj.getBoolean("status");
                }
                if(tumbleObj.has("message")){
                    message = tumbleObj.getString("message");
                }

                if (status) {

                    // The grid is rebound only when status is true and "tumblelogs" exists. A true
                    // status without that key leaves the previous grid on screen.
                    if (tumbleObj.has ("tumblelogs")) {

                        ArrayList<TumbleDTO> tumbleList = new ArrayList<> ();
                        JSONArray array = tumbleObj.getJSONArray ("tumblelogs");

                        if (array != null) {

                            int length = array.length ();

                            for (int i = 0; i < length; i++) {

                                final ViewPagerTagCustomObject customObject = new ViewPagerTagCustomObject ();
                                customObject.setModuleJsonObject (array.getJSONObject (i));
                                // Each entry is tagged with the current headerTitle before
                                // TumblelogParser turns it into a TumbleDTO.
                                customObject.setModuleName (headerTitle);
                                final TumbleDTO tumbleDTO = TumblelogParser.getInstance ().getTumblelogObject (activity, customObject);
                                tumbleList.add (tumbleDTO);
                            }
                        }

                        // A new list is built for each reply, so an empty array clears the grid.
                        setAdapter (tumbleList);
                    }
                }
                else {
                    CustomToast.customToast (activity, message);
                }
            }

            AppLifeCycleStorage appLifeCycleStorage = (AppLifeCycleStorage) activity.getApplicationContext ();

            if (object.has ("ads")) {

                // The raw ads JSON is stored on the application object, and it is set to null
                // below when a reply has none.
                appLifeCycleStorage.setAdsJsonObject (object.getJSONObject ("ads"));

                adsDTO = AdsJsonParser.getInstance ().getBlogAds (activity, object.getJSONObject ("ads"), activity.getString (R.string.ads_tumble_log));
                AdsModule.getInstance ().setAdsToDisplay (activity, adsDTO, adBlock);
            } else {

                appLifeCycleStorage.setAdsJsonObject (null);
                adBlock.setVisibility (View.GONE);
            }
        }
        catch (JSONException e) {

            // On a parse error the failure is logged and a retry toast is shown. The grid and
            // footer are left as they were.
            Logger.getLogger (BlogsFragment.class.getName ()).log (Level.SEVERE, null, e);
            CustomToast.customToast (activity, getResources ().getString (R.string.try_again));
        }
    }

    /**
     * Creates a new adapter on each call. No item click listener is set on the grid.
     */
    private void setAdapter (ArrayList<TumbleDTO> list) {

        GridView tumbleGridView = (GridView) activity.findViewById (R.id.tumbleList);
        TumblelogAdapter adapter = new TumblelogAdapter (activity, R.layout.tumblelog_gridview_adapter, list);
        tumbleGridView.setAdapter (adapter);
    }

    @Override
    public void onClick (View v) {

        // Only the footer id is handled; taps with any other id are ignored.
        switch (v.getId ()) {

            case (R.id.footer):

                if (CommonMethods.isNetworkAvailable (activity)) {

                    CommonMethods.onAdClicked (activity, adsDTO);
                }
                break;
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
