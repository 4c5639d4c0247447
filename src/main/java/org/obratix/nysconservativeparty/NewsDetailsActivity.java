/*
 * Shows one news item: headline, date, author and publication, an HTML description with clickable
 * web links, a source link, a swipeable media pager with dot indicators, share buttons and a
 * footer ad. The item arrives in one of two ways. It comes as a serialized NewsData from the list
 * screen and is drawn at once in onCreate, or as a news id, in which case onCreate builds a
 * request URL and an HttpConnectThread later hands the JSON to OnJsonResponse, which parses it and
 * calls loadUI. The fields newsDataDTO, categoryName and isNormalBackPressed are shared by the
 * ad-type lookup, the share handlers and back navigation.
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
import org.obratix.commonutils.VisibilityManager;
import org.obratix.dto.AdsDTO;
import org.obratix.dto.MediaDTO;
import org.obratix.dto.NewsData;
import org.obratix.jsonparser.AdsJsonParser;
import org.obratix.jsonparser.NewsNotificationJsonParser;
import org.obratix.layouts.AdBlock;
import org.obratix.layouts.Header;
import org.obratix.threads.HttpConnectThread;

/**
 * Displays the details of the selected News
 */
public class NewsDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, JsonListener {

    /**
     * Holds one dot per media page; it is only assigned by loadUI when there is more than one
     * page, which is why onPageSelected checks noOfPages before touching it.
     */
    private LinearLayout indicatorLayout;
    private TextView titleScreenTV;
    /**
     * Number of media items in the pager; stays 0 until loadUI runs.
     */
    private int noOfPages = 0;
    /**
     * Set from the intent extras on the list path or from the server response on the id path; read
     * by loadUI, getAdType and the share handlers.
     */
    private NewsData newsDataDTO = null;
    /**
     * Ad chosen for the footer; passed to CommonMethods.onAdClicked when the footer is tapped.
     */
    private AdsDTO adsDTO = null;
    /**
     * When true, back goes to the dashboard (see onBackPressed) and getAdType matches on the news
     * type instead of categoryName.
     */
    private boolean isNormalBackPressed = false;
    /**
     * Category passed by the list screen; on the id path it stays empty, so share messages there
     * start directly with SOCIAL_SHARE_MESSAGE.
     */
    private String categoryName = "";
    private int isdraw;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the header, border and footer views are looked up.
        setContentView(R.layout.activity_newsdetails);
        headerDisplay((Header) findViewById(R.id.header));
        boarderDisplay(findViewById(R.id.border_view));
        adsDisplay(this, (AdBlock) findViewById(R.id.footer));
        screenNamesAnalytics(getString(R.string.newsdetailsactivity));
        // The application object holds the cached ads JSON, the staged Facebook post text and the
        // share-success flag read in onResume.
        appLifeCycleStorage = (AppLifeCycleStorage) getApplicationContext();

        try {
            Bundle bundle = getIntent().getExtras();
            // Fetched before branching because both the list path and loadUI write the screen
            // title into it.
            titleScreenTV = (TextView) findViewById(R.id.news_title);

            if (bundle != null) {
                if (bundle.containsKey(getString(R.string.news_id))) {
                    // Opened by id, back returns to the dashboard unless the search flag says
                    // otherwise. On the list path this stays false, so getAdType() keys on
                    // categoryName.
                    if (bundle.containsKey(getString(R.string.sauls_search_bundle))) {
                        isNormalBackPressed = bundle.getBoolean(getString(R.string.sauls_search_bundle));
                    } else
                        isNormalBackPressed = true;

                    // Offline, the screen stays empty apart from the toast, since loadUI never
                    // runs on this path.
                    if (CommonMethods.isNetworkAvailable(NewsDetailsActivity.this)) {
                        // The URL is base URL plus news path, then stored user id, auth id and
                        // news id separated by slashes, then the groups key and stored groups; a
                        // missing preference becomes an empty string and leaves an empty path
                        // segment.
                        String url = getString(R.string.base_url) +
                                getString(R.string.news_url) + "/" +
                                PreferenceConnector.readString(NewsDetailsActivity.this, getString(R.string.id), "") + "/" +
                                PreferenceConnector.readString(NewsDetailsActivity.this, getString(R.string.auth_id), "") + "/" +
                                bundle.getString(getString(R.string.news_id)) +
                                getString(R.string.groups_key) +
                                PreferenceConnector.readString(NewsDetailsActivity.this, getString(R.string.groups), "");

                       
                        // The activity is passed as the JsonListener, so the reply arrives in
                        // OnJsonResponse.
                        httpConnectThread = new HttpConnectThread(NewsDetailsActivity.this, null, NewsDetailsActivity.this);
                        httpConnectThread.execute(url);
                    } else {
                        CustomToast.customToast(NewsDetailsActivity.this, getString(R.string.network_unavailable));
                    }
                } else {
                    // List path: the full NewsData arrives serialized, with its media list already
                    // attached by NewsListActivity.
                    newsDataDTO = (NewsData) bundle.getSerializable(getString(R.string.key_news_dto));
                    categoryName = bundle.getString(getResources().
                            getString(R.string.category_name));
                    // loadUI sets the title to the news type; the setText further down then
                    // replaces it with the category name.
                    loadUI();
                    // Loading Ads
                    JSONObject adsJsonObject = appLifeCycleStorage.getAdsJsonObject();
                    if (adsJsonObject != null) {
                        // getAdType() depends on isNormalBackPressed and categoryName, so both
                        // must be set before this call.
                        adsDTO = AdsJsonParser.getInstance().getBlogAds(NewsDetailsActivity.this,
                                adsJsonObject, getAdType());
                        AdsModule.getInstance().setAdsToDisplay(NewsDetailsActivity.this, adsDTO, adBlock);
                    } else {
                        // With no cached ads JSON the footer is hidden rather than left empty.
                        adBlock.setVisibility(View.GONE);
                    }

                    titleScreenTV.setText(categoryName);
                }
            }
        } catch (Exception e) {
            // Any setup failure is only logged; execution continues so the share buttons below are
            // still wired.
            Logger.getLogger(NewsDetailsActivity.class.getName()).log(Level.SEVERE, null, e);
        }

        // Listeners are attached outside the try block so the share buttons are wired on both
        // paths.
        findViewById(R.id.facebook_icon).setOnClickListener(this);
        findViewById(R.id.twitter_icon).setOnClickListener(this);
        findViewById(R.id.sms_icon).setOnClickListener(this);
        findViewById(R.id.email_icon).setOnClickListener(this);
        // facebook share. pass current context
        ShareAction.getInstance().onCreate(NewsDetailsActivity.this, savedInstanceState);
    }

    /**
     * This method returns type of Ad
     */
    private String getAdType() {
        // Maps the news to an ad slot: org, national and state news each get their details-screen
        // key, and any other value, a null news item or an empty category yields "". Example:
        // opened by id for a state news item, isNormalBackPressed is true, so the loaded news type
        // is compared and the state details key is returned.
        String adType = "";

        if (isNormalBackPressed) {
            if (newsDataDTO != null) {
                if (newsDataDTO.getNewsType().equals(getString(R.string.news_type_org_news)))
                    adType = getString(R.string.ads_org_news_details_screen);
                else if (newsDataDTO.getNewsType().equals(getString(R.string.news_type_national_news)))
                    adType = getString(R.string.ads_national_news_details_screen);
                else if (newsDataDTO.getNewsType().equals(getString(R.string.news_type_state_news)))
                    adType = getString(R.string.ads_state_news_details_screen);
            }
        } else {
            if (!categoryName.equals("")) {
                if (categoryName.equals(getString(R.string.news_type_org_news)))
                    adType = getString(R.string.ads_org_news_details_screen);
                else if (categoryName.equals(getString(R.string.news_type_national_news)))
                    adType = getString(R.string.ads_national_news_details_screen);
                else if (categoryName.equals(getString(R.string.news_type_state_news)))
                    adType = getString(R.string.ads_state_news_details_screen);
            }
        }

        return adType;
    }

    /**
     * Sets  NewsData values to the respective fields.
     */
    private void loadUI() {
        // The content layout and social row become visible only here, so on the id path they
        // appear once the news has loaded.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.child_layout);
        TableRow socialTR = (TableRow) findViewById(R.id.social_media_tr);
        linearLayout.setVisibility(View.VISIBLE);
        socialTR.setVisibility(View.VISIBLE);
       
        ArrayList<MediaDTO> newsMediaList = new ArrayList<MediaDTO>();
        // The empty list created above is replaced by the item's own media list, whose size fixes
        // the page count.
        newsMediaList = newsDataDTO.getMediaList();
        noOfPages = newsMediaList.size();

        ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
        // The image loader is set up with default settings before the pager adapter loads media
        // images through it.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        TextView titleTV = (TextView) findViewById(R.id.newsDetailstitle);
        TextView dateTV = (TextView) findViewById(R.id.date_tv);
        TextView authorTV = (TextView) findViewById(R.id.news_author);
        TextView descriptionTV = (TextView) findViewById(R.id.newsDetailsText);
        TextView sourceLinkTV = (TextView) findViewById(R.id.news_source_link);
        ImageView newlistprizedrawimage=(ImageView)findViewById(R.id.newlistprizedrawimage);
        

        titleScreenTV.setText(newsDataDTO.getNewsType());
        titleTV.setText(newsDataDTO.getNewsTitle());
        VisibilityManager.validateDateData(dateTV, newsDataDTO.getDate(), getString(R.string.date_prefix));
        VisibilityManager.validateAuthorPublicationData(authorTV, newsDataDTO.getAuthor(),
                newsDataDTO.getPubName());
        // Windows line breaks are turned into <br /> before HTML parsing, because Html.fromHtml
        // treats raw newlines as plain whitespace.
        descriptionTV.setText(Html.fromHtml(newsDataDTO.getNewsDescription().
                replaceAll("\r\n", "<br />")));
        // Linkify the text field, which in turn makes web URL clickable.
        final Pattern pattern = Pattern.compile("\\b(?:https?://|www\\.)\\S+\\b");
        LinkifyCompat.addLinks(descriptionTV, pattern, "http://", new String[]{"https://"}, null, null);
        VisibilityManager.validateSourceLinkData(sourceLinkTV, newsDataDTO.getSourceLink());
        // The source link view routes its taps to onClick, which opens the link in the in-app web
        // view.
        sourceLinkTV.setOnClickListener(this);
        // A draw flag of 1 also attaches the click listener that opens NewsPrizeDrawActivity; the
        // image is hidden in both branches.
        if(newsDataDTO.isNewsisdraw() == 1){
        newlistprizedrawimage.setVisibility(View.GONE);
        newlistprizedrawimage.setOnClickListener(this);
        }else{
        	newlistprizedrawimage.setVisibility(View.GONE);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.newsPager);
        DetailsAdapter detailsAdapter = new DetailsAdapter(newsMediaList,
                 NewsDetailsActivity.this,
                CommonMethods.returnDisplayOptions());
        viewPager.setAdapter(detailsAdapter);
        viewPager.setOnPageChangeListener(this);

        // setting up indicator layout
        if (noOfPages > 1) {
            indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);
            indicatorLayout.setVisibility(View.VISIBLE);
            ImageView iv;
            for (int i = 0; i < noOfPages; i++) {
                iv = new ImageView(this);
                iv.setImageResource(R.drawable.dot_inactive);
                indicatorLayout.addView(iv);
            }
            iv = (ImageView) indicatorLayout.getChildAt(0);
            iv.setImageResource(R.drawable.dot_active);
            
        }
    }

    /**
     * Call back function for Facebook share.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to ShareAction before the superclass so the Facebook share flow can
        // handle its own request codes.
        ShareAction.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the toast so the success message appears only on the first
        // resume after a successful share.
        if (appLifeCycleStorage.isFbShareSuccess()) {
            appLifeCycleStorage.setFbShareSuccess(false);
            CustomToast.customToast(NewsDetailsActivity.this, getString(R.string.successfully_shared_with_facebook));
        }
    }

    @Override
    public void onPageScrolled(int position,
                               float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Redraws every dot, active only at the selected index; selecting page 2 of 3 leaves dots
        // 0 and 1 inactive and marks dot 2 active.
        if (noOfPages > 1) {
            ImageView iv;
            for (int j = 0; j < noOfPages; j++) {
                iv = (ImageView) indicatorLayout.getChildAt(j);
                if (j == position)
                    iv.setImageResource(R.drawable.dot_active);
                else
                    iv.setImageResource(R.drawable.dot_inactive);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        /*****************************social sharing****************************************************/
        switch (id) {
            // News footer
        case R.id.footer:
            // Ad taps open the ad only when online; offline they do nothing and show no toast.
            if (CommonMethods.isNetworkAvailable(NewsDetailsActivity.this))
                CommonMethods.onAdClicked(NewsDetailsActivity.this, adsDTO);

                break;

            // facebook status update
            case R.id.facebook_icon:
                if (CommonMethods.isNetworkAvailable(NewsDetailsActivity.this)){
                    // Title and description are staged in AppLifeCycleStorage for
                    // FacebookShareActivity to read, so they are set before the activity starts.
                    Intent intent = new Intent(NewsDetailsActivity.this, FacebookShareActivity.class);
                    appLifeCycleStorage.setPostTitle(newsDataDTO.getNewsTitle());
                    appLifeCycleStorage.setPostDesc(categoryName + SOCIAL_SHARE_MESSAGE);
                    startActivity(intent);
                }
                 else
                    CustomToast.customToast(NewsDetailsActivity.this,
                        getResources().getString(R.string.network_unavailable));
                break;
            // share via Twitter
            case R.id.twitter_icon:
                if (CommonMethods.isNetworkAvailable(NewsDetailsActivity.this)) {
                    // Tweet text is the trimmed title, a space, the category, then the
                    // organisation name and app URL in a fixed sentence. For title T and category
                    // C it reads "T C is published on <org> app. Relevant URL for app is <url>".
                    String twitterDescription = CommonMethods.twitterTrim(newsDataDTO.getNewsTitle()) + " " +
                            categoryName + " is published on " + getString(R.string.organisation_name) +
                            " app. Relevant URL for app is " + getString(R.string.app_url);
                    ShareAction.getInstance().shareWithTwitter(twitterDescription, "");
                } else {
                    CustomToast.customToast(NewsDetailsActivity.this,
                            getResources().getString(R.string.network_unavailable));
                }
                break;

            // share via Mail
            case R.id.email_icon:
                if (CommonMethods.isNetworkAvailable(NewsDetailsActivity.this))
                    ShareAction.getInstance().shareViaGmail(newsDataDTO.getNewsTitle(),
                            categoryName + SOCIAL_SHARE_MESSAGE, "");
                else
                    CustomToast.customToast(NewsDetailsActivity.this,
                            getResources().getString(R.string.network_unavailable));
                break;

            //share via SMS
            case R.id.sms_icon:
                // SMS sharing has no network check, unlike the other share options.
                ShareAction.getInstance().shareViaSMS(categoryName + SOCIAL_SHARE_MESSAGE);
                break;
            case R.id.newlistprizedrawimage:
            	Intent i = new Intent(NewsDetailsActivity.this,
            			NewsPrizeDrawActivity.class);
            	startActivity(i);
            	break;
            case R.id.news_source_link:
            	 if (CommonMethods.isNetworkAvailable(NewsDetailsActivity.this)) {
                     try {
             			String url = URLDecoder.decode(newsDataDTO.getSourceLink(), "UTF-8");
             			Intent intent = new Intent(NewsDetailsActivity.this, CustomWebViewActivity.class);
             			intent.putExtra(getString(R.string.key_ad_link_data), url);
             			startActivity(intent);
                     } catch (UnsupportedEncodingException e) {
                         Logger.getLogger(NewsDetailsActivity.class.getName()).log(Level.SEVERE, null, e);
                     }
                 } else {
                     CustomToast.customToast(NewsDetailsActivity.this,
                             getResources().getString(R.string.network_unavailable));
                 }
            	break;
        default:
                break;
        }
    }

    @Override
    public void OnJsonResponse(String response) {
        try {
            boolean status = false;
            String message = "";
            // Expected shape: a top-level "newsdata" object with "status", "message" and a "news"
            // array, plus an optional top-level "ads" object.
            JSONObject newsObj = new JSONObject(response);
            if (newsObj.has("newsdata")) {
                JSONObject newsDataObj = newsObj.getJSONObject("newsdata");

                // A missing status counts as false, so the server message, or "" if none is sent,
                // is toasted instead of loading the news.
                if (newsDataObj.has("status"))
                    status = newsDataObj.getBoolean("status");

                if (newsDataObj.has("message"))
                    message = newsDataObj.getString("message");

                if (status) {
                    if (newsDataObj.has("news")) {
                        JSONArray newsArray = newsDataObj.getJSONArray("news");
                        int length = newsArray.length();
                        ArrayList<NewsData> newsList = new ArrayList<NewsData>();
                        // Each entry overwrites newsDataDTO, so only the last item in the array is
                        // shown; an empty array leaves the field unchanged (null on this path) and
                        // loadUI is skipped.
                        for (int i = 0; i < length; i++)
                            newsDataDTO = NewsNotificationJsonParser.getInstance().
                                    getNewsObject(NewsDetailsActivity.this,newsArray.getJSONObject(i));

                        if (newsDataDTO != null)
                            loadUI();
                    }
                }else
                    CustomToast.customToast(NewsDetailsActivity.this, message);
            }else
                CustomToast.customToast(NewsDetailsActivity.this,
                        getResources().getString(R.string.try_again));

            // Ads are read after the news so getAdType() can use the loaded news type. They are
            // applied even when status is false.
            if (newsObj.has("ads")) {
                adsDTO = AdsJsonParser.getInstance().getBlogAds(this, newsObj.getJSONObject("ads"),
                        getAdType());
                AdsModule.getInstance().setAdsToDisplay(NewsDetailsActivity.this, adsDTO, adBlock);
            }
        } catch (JSONException e) {
            // Malformed JSON or a wrongly typed field lands here; any ads not yet applied are
            // skipped and a retry message is shown.
            Logger.getLogger(NewsDetailsActivity.class.getName()).log(Level.SEVERE, null, e);

            CustomToast.customToast(NewsDetailsActivity.this,
                    getResources().getString(R.string.try_again));
        }
    }

    @Override
    public void onBackPressed() {
        if (isNormalBackPressed) {
            // The detail screen finishes first. CLEAR_TOP then brings an existing dashboard
            // forward and clears everything above it, rather than stacking another copy.
            finish();
            Intent intent = new Intent(NewsDetailsActivity.this, DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else
            super.onBackPressed();
    }

	@Override
	public void onStart() {
		// onStart and onStop only defer to BaseActivity.
		super.onStart();
		
	}
	@Override
	public void onStop() {
		super.onStop();
	}

   
}
