/*
 * Shows an organisation's chairman message screen built from one JSON response, fetched for the
 * organisation id kept in preferences. Each response is saved in preferences before parsing, and
 * when the device is offline the saved copy is replayed through the same visibleContentInScreen
 * path. visibleContentInScreen checks the status and the mobile-display flag, then loadData fills
 * the title, three collapsible text sections, a video pager with dot indicators and a profile
 * picture. Clicks share the message through Facebook, Twitter, email or SMS, open the Twitter
 * profile or toggle a section. loadUI must run before any response is parsed, because loadData
 * writes into the views it looks up.
 */
package org.obratix.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.obratix.adapters.VideoAdapter;
import org.obratix.commonutils.AppLifeCycleStorage;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.ImageLoadingListener;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.commonutils.ShareAction;
import org.obratix.nysconservativeparty.FacebookShareActivity;
import org.obratix.nysconservativeparty.R;
import org.obratix.threads.HttpConnectThread;

/**
 * Receives the downloaded JSON as the JsonListener given to HttpConnectThread, moves the pager's
 * dot indicators as the page listener, and handles every click on the screen as the shared click
 * listener.
 */
public class ChairmanMessageFragment extends BaseFragment implements
        JsonListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * The visibility views act as toggle state for the three sections: GONE means the section is
     * collapsed and VISIBLE means it is expanded, and handleTextViewVisibility reads that state to
     * decide which way to switch.
     */
    private TextView titleTv, contentTv, sectionOneTv, sectionOneContentTv,
            sectionTwoTv, sectionThreeTv, videoTitleTv,
            sectionThreeContentTv, readMoreOneTV, readMoreTwoTv, readMoreThreeTv,
            sectionTwoContentTv, twitterTv, readMoreVideoTv, visibilityOneTv,
            visibilityTwoTv, visibilityThreeTv;

    private ViewPager viewPager;

    private LinearLayout indicatorLayout;

    /**
     * Set from mediaList's size in loadData just before pagerAdapter runs; it stays 0 when there
     * are no videos, which keeps onPageSelected from touching the indicators.
     */
    private int noOfPages = 0;

    /**
     * Stays null until a non-empty video string has been split in loadData.
     */
    private ArrayList<String> mediaList = null;

    private TableRow socialMediaRow;
    private RelativeLayout videoLayout;

    /**
     * Page title from the response, reused as the Facebook post title and as the first argument of
     * the email share; it is still null if a share icon is tapped before any data has loaded.
     */
    private String messageTxt;

    /**
     * Full section texts are kept so a collapsed section can be expanded again to its whole text;
     * twitterId feeds both the "Follow @" label and the profile URL opened on click.
     */
    private String sectionOneContent = "", sectionTwoContent = "",
            sectionThreeContent = "", twitterId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_chairman_message, container,
                false);

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The application object carries the Facebook share title, description and success flag
        // between this fragment and FacebookShareActivity.
        appLifeCycleStorage = (AppLifeCycleStorage) activity.getApplicationContext();
        screenNamesAnalytics(getString(R.string.chairman_ga));
        // Views are found through the activity's whole hierarchy, which needs the fragment's view
        // to be attached already, as it is by onActivityCreated.
        socialMediaRow = (TableRow)activity.findViewById(R.id.social_media_tr);

        activity.findViewById(R.id.facebook_icon)
                .setOnClickListener(this);
        activity.findViewById(R.id.twitter_icon)
                .setOnClickListener(this);
        activity.findViewById(R.id.email_icon)
                .setOnClickListener(this);
        activity.findViewById(R.id.sms_icon)
                .setOnClickListener(this);

        // ShareAction is set up with this activity and state before any share click can reach it;
        // results come back through onActivityResult below.
        ShareAction.getInstance().onCreate(activity, savedInstanceState);
        // Must come before either branch below, since both end in visibleContentInScreen, which
        // writes into the views found here.
        loadUI();

        if (CommonMethods.isNetworkAvailable(activity)) {


            // Built as base URL + org path + "/" + stored organisation id + "?" + chairman query;
            // for a stored id of 42 the path ends in "/42?" followed by the query text.
            String url = (getString(R.string.base_url)
                    + getString(R.string.org_url)) + "/"
                    + PreferenceConnector.readString(activity, getString(R.string.id), "")
                    + "?" + activity.getString(R.string.chairman_url);
            CommonMethods.logInfo("URL:::" + url);

            // This fragment is passed as the listener, so the response is delivered to
            // OnJsonResponse.
            httpConnectThread = new HttpConnectThread(getActivity(), null,
                    this);
            httpConnectThread.execute(url);
        } else {
            CustomToast.customToast(activity,
                    activity.getString(R.string.network_unavailable));
            // Replays the last saved response; if nothing was ever saved, parsing fails in
            // visibleContentInScreen and the try-again toast is shown instead.
            visibleContentInScreen(PreferenceConnector.readString(activity, getString(R.string.chairman_data), ""));
        }
    }

    private void loadUI() {

        titleTv = (TextView) activity.findViewById(R.id.page_title);
        twitterTv = (TextView) activity.findViewById(R.id.twitter_url);
        contentTv = (TextView) activity
                .findViewById(R.id.content_title);
        sectionOneTv = (TextView) activity.findViewById(R.id.section_one_title);
        sectionOneContentTv = (TextView) activity
                .findViewById(R.id.section_one_content);
        sectionTwoTv = (TextView) activity.findViewById(R.id.section_two_title);
        sectionTwoContentTv = (TextView) activity
                .findViewById(R.id.section_two_content);

        sectionThreeTv = (TextView) activity
                .findViewById(R.id.section_three_title);
        sectionThreeContentTv = (TextView) activity
                .findViewById(R.id.section_three_content);

        videoTitleTv = (TextView) activity.findViewById(R.id.video_title);

        readMoreOneTV = (TextView) activity
                .findViewById(R.id.read_more_tv_one);
        readMoreTwoTv = (TextView) activity.findViewById(R.id.read_more_tv_two);
        readMoreThreeTv = (TextView) activity
                .findViewById(R.id.read_more_tv_three);
        readMoreVideoTv = (TextView) activity
                .findViewById(R.id.read_more_tv_video);

        readMoreOneTV.setOnClickListener(this);
        readMoreTwoTv.setOnClickListener(this);
        readMoreThreeTv.setOnClickListener(this);
        readMoreVideoTv.setOnClickListener(this);
        twitterTv.setOnClickListener(this);

        visibilityOneTv = (TextView) activity
                .findViewById(R.id.visibility_one_tv);
        visibilityTwoTv = (TextView) activity
                .findViewById(R.id.visibility_two_tv);
        visibilityThreeTv = (TextView) activity
                .findViewById(R.id.visibility_three_tv);
        videoLayout = (RelativeLayout) activity
                .findViewById(R.id.video_rl);




        // The image loader is set up with its default configuration before chairmanImageReload and
        // the video adapter use it to display images.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
    }

    /**
     * Attaches a VideoAdapter over mediaList and, only when there are at least two videos, adds
     * one dot per page to the indicator row with the first dot active; with 3 links the row shows
     * active, inactive, inactive.
     */
    public void pagerAdapter() {

        viewPager = (ViewPager)activity.findViewById(R.id.chairman_pager);
        VideoAdapter adapter = new VideoAdapter(mediaList, activity, CommonMethods.returnDisplayOptions());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        // With a single video no dots are built and indicatorLayout stays null, which is why
        // onPageSelected repeats this same check.
        if (noOfPages > 1) {
            indicatorLayout = (LinearLayout)activity.findViewById(R.id.indicator_layout);
            indicatorLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < noOfPages; i++) {
                ImageView iv = new ImageView(activity);
                iv.setImageResource(R.drawable.dot_inactive);
                indicatorLayout.addView(iv);
            }

            ((ImageView) indicatorLayout.getChildAt(0))
                    .setImageResource(R.drawable.dot_active);

        }

    }

    @Override
    public void OnJsonResponse(String jsonData) {
        // The raw text is saved before it is parsed, so the offline path replays exactly what was
        // last received, including responses whose status is false.
        PreferenceConnector.writeString(activity, getString(R.string.chairman_data), jsonData);
        visibleContentInScreen(jsonData);


    }


    /**
     * status defaults to false, so a response without a "status" key shows the message toast,
     * which is empty when "message" is missing too. Content is only shown when
     * showchairmanmessageonmobile is exactly the string "True"; otherwise a non-empty no-profile
     * message is toasted, and if that is empty too the screen stays blank.
     */
    private void visibleContentInScreen(String jsonData) {
        boolean status = false;
        String message = "";
        try {
            JSONObject object = new JSONObject(jsonData);
            if (object.has("status")) {
                // getBoolean accepts a JSON boolean or the strings "true"/"false" in any case; any
                // other value throws and ends in the catch below.
                status = object.getBoolean("status");
            }

            if (object.has("message")) {
                message = object.getString("message");

            }

            if (status) {
                String messageOnMobile = "", noProfileSetMessage = "";

                if (object.has("showchairmanmessageonmobile")) {
                    messageOnMobile = object.getString("showchairmanmessageonmobile");
                }

                if (object.has("messagewhenthereisnoprofileset")) {
                    noProfileSetMessage = object.getString("messagewhenthereisnoprofileset");
                }

                if (messageOnMobile.equals("True")) {
                    socialMediaRow.setVisibility(View.VISIBLE);
                    loadData(object);
                } else if (!noProfileSetMessage.equals("")) {
                    CustomToast.customToast(activity, noProfileSetMessage);
                }

            } else {

                CustomToast.customToast(activity, message);

            }
        } catch (JSONException e) {
            // Malformed JSON in either the fresh or the saved response is logged and reported with
            // the generic try-again toast.
            Logger.getLogger(ChairmanMessageFragment.class.getName()).log(Level.SEVERE, null, e);
            CustomToast.customToast(activity, getString(R.string.try_again));
        }
    }

    /**
     * optString returns "" for a missing key and "null" for a JSON null, so each optional value
     * below is checked against both before its view is filled or shown. Section titles are set
     * unconditionally; a section's content view and read-more link are only updated when its
     * content is present.
     */
    private void loadData(JSONObject object) {
        try {
            messageTxt = object.optString("messagepagetitle");
            titleTv.setText(messageTxt);
            twitterId = object.optString("twitterhandle");
            // The Twitter label is only shown for a real handle; otherwise the view keeps its
            // layout visibility.
            if (!twitterId.equals("") && !twitterId
                    .equals("null")) {
                twitterTv.setVisibility(View.VISIBLE);
                twitterTv.setText("Follow @" + twitterId);
            }

            contentTv.setText(object.optString("contenttitle"));
            sectionOneTv.setText(object.optString("sectiononetitle"));
            sectionOneContent = object
                    .optString("sectiononecontent");
            if (!sectionOneContent.equals("") && !sectionOneContent.equals("null")) {

                sectionOneContentTv.setText(object.optString("sectiononecontent"));
                // readMoreVisibility is given the view after its text is set, so it works on the
                // new content.
                CommonMethods.readMoreVisibility(sectionOneContentTv, readMoreOneTV);
            }

            sectionTwoTv.setText(object.optString("sectiontwotitle"));
            sectionTwoContent = object
                    .optString("sectiontwocontent");
            if (!sectionTwoContent.equals("")&&!sectionTwoContent.equals("null")) {

                sectionTwoContentTv.setText(object.optString("sectiontwocontent"));
                CommonMethods.readMoreVisibility(sectionTwoContentTv, readMoreTwoTv);
            }

            sectionThreeTv.setText(object.optString("sectionthreetitle"));
            sectionThreeContent = object
                    .optString("sectionthreecontent");
            if (!sectionThreeContent.equals("")&&!sectionThreeContent.equals("null")) {

                sectionThreeContentTv.setText(object.optString("sectionthreecontent"));
                CommonMethods.readMoreVisibility(sectionThreeContentTv,
                        readMoreThreeTv);
            }

            if (object.has("youtubevideolinks")) {
                String videosStr = object.getString("youtubevideolinks");
                String videos[];
                int arrSize;

                // Pattern.quote is needed because "$" and "|" are regex metacharacters. "a$|b$|c"
                // yields three links, and split drops trailing empty entries, so "a$|b$|" yields
                // two.
                if (videosStr != null && !videosStr.equals("") && !videosStr.equals("null")) {

                    // Video links arrive as one string separated by "$|"
                    videos = videosStr.split(Pattern.quote("$|"));
                    arrSize = videos.length;
                    mediaList = new ArrayList<>();
                    for (int j = 0; j < arrSize; j++) {
                        mediaList.add(videos[j]);
                    }

                    // The size check matters: a value of just "$|" splits into zero entries, and
                    // the video title, layout and pager then stay hidden.
                    if (mediaList.size() > 0) {
                        videoTitleTv.setVisibility(View.VISIBLE);
                        videoTitleTv.setText(object.optString("videolinkstitle"));
                        videoLayout.setVisibility(View.VISIBLE);
                        // noOfPages has to be set before pagerAdapter, which reads it to decide
                        // whether to build indicator dots.
                        noOfPages = mediaList.size();
                        pagerAdapter();
                    }

                }
            }

            // The picture view is shown as soon as the key exists and hidden again when the URL is
            // empty or "null"; without the key the view is left as the layout set it.
            if (object.has("profilepictureurl")) {
                ImageView chairmanImage = (ImageView)activity.findViewById(R.id.chairman_iv);
                chairmanImage.setVisibility(View.VISIBLE);
                String imageUrl = object.getString("profilepictureurl");
                if (!imageUrl.equals("") && !imageUrl.equals("null")) {
                    ProgressBar pBar = (ProgressBar) activity.findViewById(R.id.progressBar);
                    chairmanImageReload(imageUrl, chairmanImage, pBar);
                } else {
                    chairmanImage.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            Logger.getLogger(ChairmanMessageFragment.class.getName()).log(Level.SEVERE, null, e);
            CustomToast.customToast(activity, getString(R.string.try_again));
        }
    }

    /**
     * When online, it looks for the URL in the memory cache and, only on a miss there, in the disk
     * cache; a hit removes both entries so displayImage downloads a fresh picture. When offline,
     * cacheFound stays false and any cached copy is kept and served. The listener is given the
     * progress bar shown while loading.
     */
    private void chairmanImageReload(String imageUri, ImageView imageView, ProgressBar pBar) {

        boolean cacheFound = false;
        if ((CommonMethods.isNetworkAvailable(activity))) {

            List<String> memCache = MemoryCacheUtils.findCacheKeysForImageUri(imageUri, ImageLoader.getInstance().getMemoryCache());
            if (!memCache.isEmpty()) {
                cacheFound = true;
            } else {
                cacheFound = false;
            }

            if (!cacheFound) {
                File discCache = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
                if (discCache != null) {
                    cacheFound = discCache.exists();
                }
            }

        }

        if (cacheFound) {
            MemoryCacheUtils.removeFromCache(imageUri, ImageLoader.getInstance().getMemoryCache());
            DiskCacheUtils.removeFromCache(imageUri, ImageLoader.getInstance().getDiskCache());
        }
        ImageLoadingListener loadingListener = new ImageLoadingListener(pBar);
        ImageLoader.getInstance().displayImage(imageUri, imageView, CommonMethods.returnDisplayOptions(), loadingListener);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Relies on the indicator row holding exactly noOfPages dots; with 3 pages and position 1
        // the dots become inactive, active, inactive.
        if (noOfPages > 1) {
            for (int j = 0; j < noOfPages; j++) {
                ImageView iv = (ImageView) indicatorLayout.getChildAt(j);
                if (j == position) {
                    iv.setImageResource(R.drawable.dot_active);

                } else {
                    iv.setImageResource(R.drawable.dot_inactive);

                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * One handler serves the share icons, the Twitter link and the three read-more links; both
     * share texts are built on every click, including clicks that never use them.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        String description ="Chairman’s message published on " + getString(R.string.app_name)
                + ". More information can be accessed at the "
                + getString(R.string.app_name) + " app. Relevant URL is "
                + getString(R.string.app_url);
        // The Twitter text is a shorter form of the general description.
        String twitterDescription = "Chairman’s message published on "
                + getString(R.string.app_name)
                + " app. Relevant URL for app is "
                + getString(R.string.app_url);

        switch (id) {

            case R.id.facebook_icon:
                if (CommonMethods.isNetworkAvailable(activity)) {
                    // The intent carries no extras; the title and description reach the Facebook
                    // activity only through the application object set just below.
                    Intent intent = new Intent(activity, FacebookShareActivity.class);
                    appLifeCycleStorage.setPostTitle(messageTxt);
                    appLifeCycleStorage.setPostDesc(description);
                    startActivity(intent);
                } else {
                    CustomToast
                            .customToast(
                                    activity,
                                    getResources().getString(
                                            R.string.network_unavailable));
                }

                break;
            case R.id.twitter_icon:

                if (CommonMethods.isNetworkAvailable(activity)) {

                    ShareAction.getInstance().shareWithTwitter(twitterDescription,
                            "");

                } else {
                    CustomToast
                            .customToast(
                                    activity,
                                    getResources().getString(
                                            R.string.network_unavailable));
                }

                break;
            case R.id.email_icon:
                if (CommonMethods.isNetworkAvailable(activity)) {
                    ShareAction.getInstance().shareViaGmail(messageTxt,
                            description, "");

                } else {
                    CustomToast
                            .customToast(
                                    activity,
                                    getResources().getString(
                                            R.string.network_unavailable));
                }

                break;
            case R.id.sms_icon:
                // Unlike the other share options, SMS is not gated on network availability.
                ShareAction.getInstance().shareViaSMS(description);
                break;

            case R.id.twitter_url:

                // The profile URL is the twitter_url resource with the trimmed handle appended; if
                // no handle was loaded, only the resource URL itself is opened.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(activity.getString(R.string.twitter_url)
                                + twitterId
                                .trim()));
                activity.startActivity(intent);
                break;

            case R.id.read_more_tv_one:

                handleTextViewVisibility(visibilityOneTv, sectionOneContentTv,
                        readMoreOneTV, sectionOneContent);

                break;
            case R.id.read_more_tv_two:

                handleTextViewVisibility(visibilityTwoTv, sectionTwoContentTv,
                        readMoreTwoTv, sectionTwoContent);

                break;

            case R.id.read_more_tv_three:

                handleTextViewVisibility(visibilityThreeTv,
                        sectionThreeContentTv, readMoreThreeTv,
                        sectionThreeContent);

                break;
        }
    }

    /**
     * Expanding puts the full stored text back into the content view, changes the link to "read
     * less" and marks the section expanded. Collapsing marks it collapsed, restores the "read
     * more" label and lets readMoreVisibility shorten the view again. The text comes from the
     * stored field, so expanding restores everything even after the view was cut short. A flag
     * view left INVISIBLE matches neither branch, and the click does nothing.
     */
    private void handleTextViewVisibility(TextView visibilityTV,
                                          TextView contentTV, TextView readMoreTV, String text) {
        if (visibilityTV.getVisibility() == View.GONE) {

            contentTV.setText(text);
            readMoreTV.setText(R.string.read_less);
            visibilityTV.setVisibility(View.VISIBLE);
        } else if (visibilityTV.getVisibility() == View.VISIBLE) {
            visibilityTV.setVisibility(View.GONE);
            readMoreTV.setText(R.string.read_more);
            CommonMethods.readMoreVisibility(contentTV,
                    readMoreTV);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ShareAction gets the result before the base class does, so it can finish a pending
        // Twitter or email share.
        ShareAction.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before the toast so one successful Facebook share is announced only
        // once, even across later resumes.
        if (appLifeCycleStorage.isFbShareSuccess()) {
            appLifeCycleStorage.setFbShareSuccess(false);

            CustomToast.customToast(activity, getString(R.string.successfully_shared_with_facebook));
        }

    }

    /**
     * onStop and onStart only delegate to the base class and add no behaviour of their own.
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
