/*
 * Shows one blog post: a pager of its media with dot indicators, the title, a description with
 * clickable web links, the author, the date and a source link, plus Facebook, Twitter, email and
 * SMS share buttons. When started with a blog id extra, it builds a URL from saved preferences and
 * fetches the post in the background. OnJsonResponse then parses the post and its ads and calls
 * loadUI. When started with a serialized BlogsDTO, it renders at once and reads ads from the JSON
 * cached on the application object. After the id path, back reopens the dashboard instead of only
 * closing this screen.
 */
package org.obratix.nysconservativeparty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.text.util.LinkifyCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.obratix.adapters.DetailsAdapter;
import org.obratix.commonutils.AdsModule;
import org.obratix.commonutils.AppLifeCycleStorage;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.commonutils.ShareAction;
import org.obratix.commonutils.ViewPagerTagCustomObject;
import org.obratix.commonutils.VisibilityManager;
import org.obratix.dto.AdsDTO;
import org.obratix.dto.BlogsDTO;
import org.obratix.dto.MediaDTO;
import org.obratix.jsonparser.AdsJsonParser;
import org.obratix.jsonparser.BlogJsonParser;
import org.obratix.layouts.AdBlock;
import org.obratix.layouts.Header;
import org.obratix.threads.HttpConnectThread;

public class BlogDetailsActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener, JsonListener {

    /**
     * Assigned only in loadUI when there is more than one media page, and read only under the same
     * noOfPages > 1 guard.
     */
    private LinearLayout indicatorLayout;
    private int noOfPages = 0;
    /**
     * Stays null on the id path until OnJsonResponse parses a post.
     */
    private BlogsDTO blogsDTO = null;
    private AdsDTO adsDTO = null;
    /**
     * True only on the blog id path, and it switches onBackPressed to the dashboard route.
     */
    private boolean isNormalBackPressed = false;
    /**
     * Filled from the module_rename extra on the id path and given to the parser as the module
     * name of each fetched blog.
     */
    private String headerFromPushNotification = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_details);
        // handles initial set up
        headerDisplay((Header) findViewById(R.id.header));
        boarderDisplay(findViewById(R.id.border_view));
        adsDisplay(BlogDetailsActivity.this, (AdBlock) findViewById(R.id.footer));
        screenNamesAnalytics(getString(R.string.blogdetailsactivity));


        // Holds the state shared between screens: cached ads JSON, the Facebook share title and
        // description, and the share-success flag checked in onResume.
        appLifeCycleStorage = (AppLifeCycleStorage) getApplicationContext();

        findViewById(R.id.facebook_icon).setOnClickListener(this);
        findViewById(R.id.twitter_icon).setOnClickListener(this);
        findViewById(R.id.email_icon).setOnClickListener(this);
        findViewById(R.id.sms_icon).setOnClickListener(this);
        // Set up here with the saved state; onActivityResult forwards results to it.
        ShareAction.getInstance().onCreate(this, savedInstanceState);

        try {

            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                ImageLoader mImageLoader = ImageLoader.getInstance();
                // Initialized with the default configuration before any post is shown.
                mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
                if (extras.containsKey(getString(R.string.blog_id))) {
                    isNormalBackPressed = true;

                    String url = "";
                    if (CommonMethods.isNetworkAvailable(this)) {
                        // The URL is base + blogs path + "/" + user id + "/" + auth id + "/" +
                        // blog id + groups key + groups. With id "7", auth "ab" and blog "42", the
                        // middle part is "/7/ab/42". Missing preferences become empty segments.
                        url = getString(R.string.base_url)
                                + getString(R.string.blogs_url)
                                + "/"
                                + PreferenceConnector.readString(this, getString(R.string.id), "")
                                + "/"
                                + PreferenceConnector.readString(this, getString(R.string.auth_id), "")
                                + "/"
                                + extras.getString(getString(R.string.blog_id))
                                + getString(R.string.groups_key)
                                + PreferenceConnector.readString(this, getString(R.string.groups), "");
                        // Stored in the BaseActivity field so onDestroy can cancel it; the
                        // response arrives in OnJsonResponse.
                        httpConnectThread = new HttpConnectThread(
                                BlogDetailsActivity.this, null, this);
                        httpConnectThread.execute(url);
                        // The extra is optional, and without it the module name stays an empty
                        // string.
                        if (extras.getString(getString(R.string.module_rename)) != null) {
                            headerFromPushNotification = extras
                                    .getString(getString(R.string.module_rename));
                        }
                    } else {
                        CustomToast.customToast(
                                this,
                                getString(R.string.network_unavailable));
                    }
                } else {
                    // The post comes in fully built through the intent, so no request is made on
                    // this path.
                    blogsDTO = (BlogsDTO) extras
                            .getSerializable(getString(R.string.blogs_data));
                    loadUI(blogsDTO);
                    JSONObject jsonObject = appLifeCycleStorage
                            .getAdsJsonObject();
                    // With no cached ads JSON the footer is hidden.
                    if (jsonObject != null) {
                        adsDTO = AdsJsonParser.getInstance().getBlogAds(
                                BlogDetailsActivity.this, jsonObject,
                                getString(R.string.ads_blog_details_screen));
                        AdsModule.getInstance().setAdsToDisplay(
                                BlogDetailsActivity.this, adsDTO, adBlock);
                    } else
                        adBlock.setVisibility(View.GONE);
                }


            }
        } catch (Exception e) {
            // Any failure during setup, including a runtime exception, is logged, and the screen
            // stays as far as it got.
            Logger.getLogger(BlogDetailsActivity.class.getName()).log(
                    Level.SEVERE, null, e);
        }

    }

    /*
     * This method loads data on UI.
     * 
     * @param blogsDTO
     */
    private void loadUI(BlogsDTO blogsDTO) {
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.child_layout);
        TableRow socialTR = (TableRow) findViewById(R.id.social_media_tr);
        // The content and social rows are shown only once data is available.
        mainLayout.setVisibility(View.VISIBLE);
        socialTR.setVisibility(View.VISIBLE);
        ViewPager blogPager = (ViewPager) findViewById(R.id.blogPager);
        @SuppressWarnings("unused")
        ArrayList<BlogsDTO> blogsArrayList = new ArrayList<BlogsDTO>();
        ArrayList<MediaDTO> mediaDTOList = blogsDTO.getMediaList();
        // One pager page per media item; this count also drives the indicator dots.
        noOfPages = mediaDTOList.size();
        TextView headetTV = (TextView) findViewById(R.id.blog_title);
        headetTV.setText(blogsDTO.getHeaderTitle());
        DetailsAdapter mDetailsAdapter = new DetailsAdapter(mediaDTOList, this,
                CommonMethods.returnDisplayOptions());
        blogPager.setAdapter(mDetailsAdapter);
        blogPager.setOnPageChangeListener(this);
        TextView blogDetailsTitle = (TextView) findViewById(R.id.blogDetailsTitle);
        TextView blogDescriptionTV = (TextView) findViewById(R.id.blogDescription);
        TextView blogAutherTV = (TextView) findViewById(R.id.blogAuther);
        TextView blogPostedTV = (TextView) findViewById(R.id.blogPostedDate);
        TextView blogLinkTV = (TextView) findViewById(R.id.blog_link);
        blogLinkTV.setOnClickListener(this);
        blogDetailsTitle.setText(blogsDTO.getBlogTitle());
        VisibilityManager.validateDateData(blogPostedTV, blogsDTO.getBlogPostedDate(), getString(R.string.blog_posted_on));
        // CRLF pairs become <br /> before HTML parsing, because Html.fromHtml would otherwise
        // collapse them into spaces.
        blogDescriptionTV.setText(Html.fromHtml(blogsDTO.getBlogDescription().replaceAll("\r\n", "<br />")));
        String regex = "\\b(?:https?://|www\\.)\\S+\\b";

        // Initialize a new instance of Pattern
        Pattern mPattern = Pattern.compile(regex);

        // Loads a URL as the default scheme if not specified in the matched text
        // Useful for matching web urls that don't start with http://
        String default_scheme = "http://";
        LinkifyCompat.addLinks(blogDescriptionTV,mPattern,default_scheme,new String[]{"https://"},null,null);
        VisibilityManager.validateNormalData(blogAutherTV, blogsDTO.getBlogAuthor(), getString(R.string.blog_author));
        VisibilityManager.validateSourceLinkData(blogLinkTV, blogsDTO.getBlogLink());

        // dynamically creates the viewpager indicators depending on the
        // ImageCount
        if (noOfPages > 1) {
            indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout_blog);
            indicatorLayout.setVisibility(View.VISIBLE);
            for(int i=0;i<noOfPages;i++){
                ImageView indicator = new ImageView(this);
                indicator.setImageResource(R.drawable.dot_inactive);
                indicatorLayout.addView(indicator);

            }
            ImageView first = (ImageView) indicatorLayout.getChildAt(0);
            // sets the first view as highlighted
            first.setImageResource(R.drawable.dot_active);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {


    }

    @Override
    public void onPageSelected(int position) {

        // Every dot is reset, so only the selected one is active. Selecting position 2 of 3 leaves
        // dots 0 and 1 inactive and dot 2 active. The guard avoids using indicatorLayout when it
        // was never assigned.
        if (noOfPages > 1) {
            for (int j = 0; j < noOfPages; j++) {
                ImageView indicator = (ImageView) indicatorLayout.getChildAt(j);
                if (j == position)
                    indicator.setImageResource(R.drawable.dot_active);
                else
                    indicator.setImageResource(R.drawable.dot_inactive);
            }
        }


    }

    @Override
    public void onPageScrollStateChanged(int state) {


    }

    /**
     * Click events on UI.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Footer clicks reach this method through the listener that adsDisplay installs; the
            // ad opens only when online.
            case R.id.footer: {
                if (CommonMethods.isNetworkAvailable(BlogDetailsActivity.this)) {
                    CommonMethods.onAdClicked(BlogDetailsActivity.this, adsDTO);
                }
                break;
            }
            case R.id.facebook_icon: {
                if (CommonMethods.isNetworkAvailable(BlogDetailsActivity.this)) {
                    Intent mIntent = new Intent(BlogDetailsActivity.this,
                            FacebookShareActivity.class);
                    // The title and description are passed through the application object, not
                    // through intent extras.
                    appLifeCycleStorage.setPostTitle(blogsDTO.getBlogTitle());
                    appLifeCycleStorage.setPostDesc(blogsDTO.getHeaderTitle() + SOCIAL_SHARE_MESSAGE);
                    startActivity(mIntent);
                } else {
                    CustomToast
                            .customToast(
                                    BlogDetailsActivity.this,
                                    getResources()
                                            .getString(
                                                    R.string.network_unavailable));
                }
                break;
            }
            case R.id.twitter_icon:

                if (CommonMethods
                        .isNetworkAvailable(BlogDetailsActivity.this)) {
                    // Produces: trimmed blog title, a space, header title, then " is published on
                    // <organisation> app. Relevant URL for app is <app url>".
                    String messageFormatter = CommonMethods.twitterTrim(blogsDTO.getBlogTitle()) + " " + blogsDTO.getHeaderTitle() + " is" + " published on " + this.getString(R.string.organisation_name) + " app" + ". Relevant URL for app is " + this.getString(R.string.app_url);
                    ShareAction.getInstance().shareWithTwitter(messageFormatter, "");
                } else {
                    CustomToast
                            .customToast(
                                    BlogDetailsActivity.this,
                                    getResources()
                                            .getString(
                                                    R.string.network_unavailable));
                }

                break;
            case R.id.email_icon:
                // Email and SMS sharing skip the network check that Facebook and Twitter use.
                ShareAction.getInstance().shareViaGmail(blogsDTO
                        .getBlogTitle(), blogsDTO.getHeaderTitle() + SOCIAL_SHARE_MESSAGE, "");
                break;
            case R.id.sms_icon:
                ShareAction.getInstance().shareViaSMS(blogsDTO.getHeaderTitle() + SOCIAL_SHARE_MESSAGE);
                break;
            case R.id.blog_link:
                if (CommonMethods.isNetworkAvailable(this)) {
                    try {
                        // The stored link is URL-decoded before it opens in the in-app web view.
                        // UTF-8 is always supported, so the catch only logs.
                        String decodeUrl=URLDecoder.decode(blogsDTO.getBlogLink(), "UTF-8");
                        Intent mIntent=new Intent(this,CustomWebViewActivity.class);
                        mIntent.putExtra(getString(R.string.key_ad_link_data),decodeUrl);
                        startActivity(mIntent);
                    } catch (UnsupportedEncodingException e) {
                        Logger.getLogger(BlogDetailsActivity.class.getName())
                                .log(Level.SEVERE, null, e);
                    }

                } else {
                    CustomToast.customToast(this, getString(R.string.network_unavailable));
                }

                break;
        }
    }

    /**
     * Expects {"blog":{"status","message","blogs":[...]},"ads":{...}}. status defaults to false
     * and msg to an empty string, so a missing status shows the server message, or an empty toast.
     */
    @Override
    public void OnJsonResponse(String response) {
        try {
            String msg = "";
            boolean status = false;
            JSONObject mainJsonObject = new JSONObject(response);
            if (mainJsonObject.has("blog")) {
                JSONObject blogObject = mainJsonObject.getJSONObject("blog");
                if (blogObject.has("status")) {
                    status = blogObject.getBoolean("status");
                }
                if (blogObject.has("message")) {
                    msg = blogObject.getString("message");
                }
                if (status) {
                    if (blogObject.has("blogs")) {
                        JSONArray blogsJsonArray = blogObject
                                .getJSONArray("blogs");
                        ViewPagerTagCustomObject customObject = null;
                        if (blogsJsonArray != null) {
                            int length = blogsJsonArray.length();
                            // Every element is parsed, but each result overwrites blogsDTO, so
                            // only the last blog in the array is shown. An empty array leaves
                            // blogsDTO as it was.
                            for (int j = 0; j < length; j++) {
                                customObject = new ViewPagerTagCustomObject();
                                customObject.setModuleJsonObject(blogsJsonArray
                                        .getJSONObject(j));
                                customObject
                                        .setModuleName(headerFromPushNotification);
                                blogsDTO = BlogJsonParser.getInstance()
                                        .getBlogsObject(this, customObject);
                            }
                            // A null result, for example from an empty array on the id path, shows
                            // the server message instead of the post.
                            if (blogsDTO != null)
                                loadUI(blogsDTO);
                            else
                                CustomToast.customToast(this, msg);
                        }

                    }
                } else {
                    CustomToast.customToast(this, msg);
                }

            } else
                CustomToast.customToast(this,
                        getResources().getString(R.string.try_again));

            // Ads are handled whatever the blog outcome was, but a JSONException earlier in the
            // method skips this step.
            if (mainJsonObject.has("ads")) {
                adsDTO = AdsJsonParser.getInstance().getBlogAds(this,
                        mainJsonObject.getJSONObject("ads"),
                        getString(R.string.ads_blog_details_screen));
                AdsModule.getInstance().setAdsToDisplay(
                        BlogDetailsActivity.this, adsDTO, adBlock);

            } else
                adBlock.setVisibility(View.GONE);

        } catch (JSONException e) {
            Logger.getLogger(BlogDetailsActivity.class.getName()).log(
                    Level.SEVERE, null, e);
            CustomToast.customToast(this, getString(R.string.try_again));
        }

    }

    @Override
    public void onBackPressed() {
        // On the id path this screen is finished and the dashboard is started with NEW_TASK and
        // CLEAR_TOP, which clears any activities above an existing dashboard.
        if (isNormalBackPressed) {
            finish();
            Intent mIntent = new Intent(this, DashboardActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
        } else
            super.onBackPressed();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to ShareAction first, so share flows that return a result can complete.
        ShareAction.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the toast, so the success message shows only once per share.
        if (appLifeCycleStorage.isFbShareSuccess()) {
            appLifeCycleStorage.setFbShareSuccess(false);
            CustomToast.customToast(this, this.getString(R.string.successfully_shared_with_facebook));
        }

    }

    /**
     * Only calls super, so BaseActivity still reports the start to analytics.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Only calls super, so BaseActivity still cancels the pending blog request.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
