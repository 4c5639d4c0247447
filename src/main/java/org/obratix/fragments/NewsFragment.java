/*
 * Builds a news home screen with one horizontally scrolling row per news category. The rows come
 * from a server response, or from the local news and media tables when offline, in downtime, or
 * when the response is unusable. onActivityCreated picks the path: it either starts an
 * HttpConnectThread, whose JSON comes back through OnJsonResponse, or calls loadData directly.
 * Both paths inflate a news_pager_item per category, fill it through loadNewsCategory and append
 * it to the parent layout. The online path also gathers every parsed item in newsList and replaces
 * the stored tables with it. Clicks on the footer ad, a row's view-all label or a thumbnail are
 * routed by view id in onClick.
 */
package org.obratix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.obratix.commonutils.AdsModule;
import org.obratix.commonutils.AppLifeCycleStorage;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.ImageLoadingListener;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.dao.NewsDAO;
import org.obratix.dao.NewsMediaDAO;
import org.obratix.db.DataBaseContext;
import org.obratix.dto.AdsDTO;
import org.obratix.dto.CategoriesData;
import org.obratix.dto.MediaDTO;
import org.obratix.dto.NewsData;
import org.obratix.jsonparser.AdsJsonParser;
import org.obratix.jsonparser.NewsCategoriesJsonParser;
import org.obratix.layouts.AdBlock;
import org.obratix.nysconservativeparty.NewsDetailsActivity;
import org.obratix.nysconservativeparty.NewsListActivity;
import org.obratix.nysconservativeparty.R;
import org.obratix.threads.HttpConnectThread;

/**
 * Implements JsonListener so the HTTP thread can hand the response back, and handles its own
 * footer, view-all and thumbnail clicks.
 */
public class NewsFragment extends BaseFragment implements JsonListener, View.OnClickListener
{

    /**
     * Accumulates every NewsData built in this fragment; insertToDB writes the whole list, so it
     * must be filled before insertToDB runs.
     */
    private ArrayList<NewsData> newsList = new ArrayList<NewsData>();
    /**
     * Set only when a response carries an ads object; onClick passes it to
     * CommonMethods.onAdClicked, so it stays null until then.
     */
    private AdsDTO adsDTO = null;
    private LinearLayout parent;
    /**
     * Shared params given to every category row so each row matches the parent's width and height.
     */
    private LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        screenNamesAnalytics(getString(R.string.newslist_ga));
        // The footer and parent views are found on the host activity, not on the fragment's own
        // view, so they must exist in the activity's hierarchy by this callback.
        adBlock = (AdBlock) activity.findViewById(R.id.footer);
        adBlock.footerLayout();
        adBlock.setOnClickListener(this);
        parent = (LinearLayout) activity.findViewById(R.id.parent);
        // The shared ImageLoader must be initialised before loadNewsCategory calls displayImage;
        // this runs each time the fragment's activity is created.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        AppLifeCycleStorage appStorage = (AppLifeCycleStorage) activity.getApplicationContext();
        // The empty default keeps the equals check below from failing when the application holds
        // no downtime flag.
        String downtimeFlag = "";
        if(appStorage.getDowntimeFlag() != null)
            downtimeFlag = appStorage.getDowntimeFlag();
        // Goes to the network only when connected and the stored flag differs from the downtime
        // string; otherwise it toasts and shows the cached rows.
        if (CommonMethods.isNetworkAvailable(activity) && !downtimeFlag.equals(getString(R.string.application_downtime))) {
            // Joined in this order: base URL, news path, "/" plus id, "/" plus auth id, groups
            // key, groups; each preference reads as an empty string when unset.
            String url = getString(R.string.base_url)
                    + getString(R.string.news_url)
                    + "/" + PreferenceConnector.readString(activity, getString(R.string.id), "")
                    + "/" + PreferenceConnector.readString(activity, getString(R.string.auth_id), "")
                    + getString(R.string.groups_key)
                    + PreferenceConnector.readString(activity, getString(R.string.groups), "");
            // This fragment is passed as the JsonListener that receives the body in
            // OnJsonResponse.
            httpConnectThread = new HttpConnectThread(activity, null, this);
            httpConnectThread.execute(url);
        } else {
            CustomToast.customToast(activity, getResources().getString(R.string.network_unavailable));
            loadData();
        }
    }

    /**
     * Rebuilds the screen from the local tables. For each stored news type it loads that type's
     * records, attaches each record's media rows looked up by news id, and adds one row through
     * setPagerLayout. Reads use the handle from getDBObject(0).
     */
    private void loadData() {
        NewsDAO newsDAO = (NewsDAO) factory.getDAOObject(activity.getString(R.string.news_text));
        ArrayList<String> typesList = newsDAO.getNewsTypes(DataBaseContext.getDBObject(0));
        for (String type : typesList) {
            ArrayList<NewsData> tempList = newsDAO.getRecordsByType(DataBaseContext.getDBObject(0), type);

            for (NewsData newsDTO : tempList) {
                NewsMediaDAO mediaDAO = (NewsMediaDAO) factory.getDAOObject(getString(R.string.news_media_text));
                newsDTO.setMediaList(mediaDAO.getRecordsByID(DataBaseContext.getDBObject(0), newsDTO.getNewsId()));
                newsList.add(newsDTO);
            }

            // A type with no records still gets a row, just with an empty scroller.
            setPagerLayout(tempList, type);
        }

    }
    /**
     * Builds one category row: the heading shows the type, and the view-all label carries the type
     * as its tag so onClick can open the full list for it.
     */
    private void setPagerLayout(ArrayList<NewsData> typeList, String type) {
        // Inflated with a null root, so the layout's own root params are not applied; lp is set
        // explicitly below.
        View pagerLayout = activity.getLayoutInflater().inflate(R.layout.news_pager_item, null);
        pagerLayout.setLayoutParams(lp);
        TextView newsType = (TextView)pagerLayout.findViewById(R.id.newsType);
        newsType.setText(type);
        TextView viewAll = (TextView)pagerLayout.findViewById(R.id.view_all);
        viewAll.setOnClickListener(this);
        viewAll.setTag(type);
        loadNewsCategory(pagerLayout, typeList);
        parent.addView(pagerLayout);
    }

    /**
     * Expects the shape {newsdata:{status, message, news:{categories:[...], <keyName>:[items]}},
     * ads:{...}}. When status is true and categories exist, each category whose keyName maps to a
     * non-empty array gets a row, and then the stored tables are replaced. A false status or a
     * missing newsdata falls back to loadData.
     */
    @Override
    public void OnJsonResponse(String response) {

        // Defaults to false, so a response without a status field takes the cached path.
        boolean status = false;

        try {

            JSONObject newsObj = new JSONObject(response);
            if (newsObj.has("newsdata")) {
                JSONObject newsdataObj = newsObj.getJSONObject("newsdata");
                if (newsdataObj.has("status"))
                status = newsdataObj.getBoolean("status");
                if (newsdataObj.has("message"))
                newsdataObj.getString("message");

                if (status) {
                    // getJSONObject throws when news is absent, which lands in the catch and loads
                    // cached data.
                    JSONObject objectNews = newsdataObj.getJSONObject("news");


                    if (objectNews.has("categories")){
                        ArrayList<CategoriesData> categoriesList = NewsCategoriesJsonParser.getInstance().getCategoriesList(objectNews.getJSONArray("categories"));
                        for(CategoriesData dto : categoriesList){
                            // optJSONArray returns null when the key is missing or is not an
                            // array, so such categories are skipped instead of throwing.
                            JSONArray newsArray = objectNews.optJSONArray(dto.getKeyName());
                            if(newsArray != null && newsArray.length() > 0) {
                                // Also appends the items to newsList, which insertToDB persists
                                // after the loop.
                                ArrayList<NewsData> typeList = loadNewsList(newsArray, dto.getCategoryName());

                                // Same row building as setPagerLayout, titled with the category
                                // name.
                                View pagerLayout = activity.getLayoutInflater().inflate(R.layout.news_pager_item, null);
                                pagerLayout.setLayoutParams(lp);
                                TextView newsType = (TextView)pagerLayout.findViewById(R.id.newsType);
                                newsType.setText(dto.getCategoryName());
                                TextView viewAll = (TextView)pagerLayout.findViewById(R.id.view_all);
                                viewAll.setOnClickListener(this);
                                viewAll.setTag(dto.getCategoryName());
                                loadNewsCategory(pagerLayout, typeList);
                                parent.addView(pagerLayout);


                            }
                        }
                        // Runs after every category is parsed so newsList holds the full set; it
                        // deletes the stored rows even when no category produced items.
                        insertToDB();
                    }
                } else {

                    loadData();
                }
            } else {
                loadData();
            }

            // Ads are read from the top level whatever the news status was. The ads JSON is kept
            // on the application object, or cleared and the footer hidden when absent.
            final AppLifeCycleStorage appLifeCycleStorage = (AppLifeCycleStorage) activity.getApplicationContext();
            if (newsObj.has("ads")) {
                appLifeCycleStorage.setAdsJsonObject(newsObj.getJSONObject("ads"));
                adsDTO = AdsJsonParser.getInstance().getBlogAds(activity, newsObj.getJSONObject("ads"), activity.getString(R.string.ads_news_home_screen));
                AdsModule.getInstance().setAdsToDisplay(activity, adsDTO, adBlock);
            } else {
                appLifeCycleStorage.setAdsJsonObject(null);
                adBlock.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            // A malformed response shows cached rows and a retry toast; rows already appended
            // before the exception stay in parent.
            loadData();
            CustomToast.customToast(activity, getResources().getString(R.string.try_again));
            Logger.getLogger(NewsFragment.class.getName()).log(Level.SEVERE, null, e);
        }

    }

    /**
     * Replaces the cache: media rows are deleted before news rows, then newsList is inserted and
     * each item's media list after it, so the tables hold only the last online fetch. Writes use
     * the handle from getDBObject(1).
     */
    private void insertToDB() {
        NewsDAO newsDAO = (NewsDAO) factory.getDAOObject(activity.getString(R.string.news_text));
        NewsMediaDAO newsMediaDAO = (NewsMediaDAO) factory.getDAOObject(activity.getString(R.string.news_media_text));
        newsMediaDAO.deleteRecords(DataBaseContext.getDBObject(1));
        newsDAO.deleteRecords(DataBaseContext.getDBObject(1));
        newsDAO.insert(newsList, DataBaseContext.getDBObject(1));
        for (NewsData newsDTO : newsList) {
            ArrayList<MediaDTO> mediaList = newsDTO.getMediaList();
            newsMediaDAO.insert(mediaList, DataBaseContext.getDBObject(1));
        }
    }

    /**
     * Turns one category's JSON array into NewsData, tagging each item with the category name so
     * loadData can later group by type. Every field is optional. A JSONException in one item is
     * logged, and that item is still added with the fields set before the failure.
     */
    private ArrayList<NewsData>  loadNewsList(JSONArray newsArray, String type) {
        int length = newsArray.length();
        ArrayList<NewsData> list = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            NewsData newsDTO = new NewsData();
            ArrayList<MediaDTO> newsMediaList = new ArrayList<>();
            try {
                JSONObject newsObject = newsArray.getJSONObject(i);
                // Media rows take this id as a string, so items without newsid give their media
                // the id "0".
                int newsId = 0;
                newsDTO.setNewsType(type);
                if (newsObject.has("newsid")) {
                    newsId = newsObject.getInt("newsid");
                    newsDTO.setNewsId(newsId + "");
                }

                if (newsObject.has("title")) {
                    newsDTO.setNewsTitle(newsObject.getString("title"));
                }

                if (newsObject.has("desc")) {

                    newsDTO.setNewsDescription(newsObject.getString("desc"));
                }

                if (newsObject.has("publicationname")) {
                    newsDTO.setPubName(newsObject.getString("publicationname"));
                }

                if (newsObject.has("date")) {

                    newsDTO.setDate(newsObject.getString("date"));
                }

                if (newsObject.has("originalarticlelink")) {
                    newsDTO.setSourceLink(newsObject.getString("originalarticlelink"));
                }

                if (newsObject.has("author")) {
                    newsDTO.setAuthor(newsObject.getString("author"));

                }

                // Each video becomes a media row with an empty image; videos are collected first
                // so the thumbnail fallback below can use the first one.
                if (newsObject.has("videos")) {
                    JSONArray jArray = newsObject.getJSONArray("videos");
                    int arrSize = jArray.length();

                    for (int j = 0; j < arrSize; j++) {
                        MediaDTO newsMediaDTO = new MediaDTO();
                        newsMediaDTO.setId(newsId + "");
                        newsMediaDTO.setVideo(jArray.get(j).toString().trim());
                        newsMediaDTO.setImage("");
                        newsMediaList.add(newsMediaDTO);
                    }
                }

                if (newsObject.has("images")) {
                    JSONArray jArray = newsObject.getJSONArray("images");
                    int arrSize = jArray.length();

                    // The first image is the thumbnail; without images, fall back to the first video's thumbnail
                    if (arrSize != 0) {
                        newsDTO.setThumbnail(jArray.get(0).toString().trim());
                    } else if (newsMediaList.size() > 0) {
                        newsDTO.setThumbnail(CommonMethods.youtubeThumbnail(newsMediaList.get(0).getVideo()));
                    }


                    // Starts at 1 because image 0 is already the thumbnail; for example, 3 images
                    // give one thumbnail plus 2 image media rows after any video rows.
                    for (int j = 1; j < arrSize; j++) {
                        MediaDTO newsMediaDTO = new MediaDTO();
                        newsMediaDTO.setId(newsId + "");
                        newsMediaDTO.setImage(jArray.get(j).toString().trim());
                        newsMediaDTO.setVideo("");
                        newsMediaList.add(newsMediaDTO);
                    }

                }

                newsDTO.setMediaList(newsMediaList);
                if (newsObject.has("hasdraw")){
                    // hasdraw is stored as 1 or 0; items without it keep NewsData's default.
                    newsDTO.setNewsisdraw(newsObject.getBoolean("hasdraw") ? 1:0);
                }
                if (newsObject.has("drawid")){
                    newsDTO.setNewsdrawid(newsObject.getInt("drawid") + "");
                }

            } catch (JSONException e) {
                Logger.getLogger(NewsFragment.class.getName()).log(Level.SEVERE, null, e);
            }

            // Added both to the per-category list returned to the caller and to the fragment-wide
            // newsList read by insertToDB.
            list.add(newsDTO);
            newsList.add(newsDTO);
        }

        return  list;

       }

    /**
     * Fills a row's scrollParent with one sroll_item per news item. Each item is full height, with
     * its width taken from CommonMethods.returnNewsChildWidth and passed through
     * convertPixelsToDp.
     */
    private void loadNewsCategory(View pagerLayout, ArrayList<NewsData> typeList){
        LinearLayout scrollParent = (LinearLayout) pagerLayout.findViewById(R.id.scrollParent);
        int pixels = CommonMethods.returnNewsChildWidth(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) CommonMethods.convertPixelsToDp(pixels,
                activity), LinearLayout.LayoutParams.MATCH_PARENT);

        for (NewsData newsDTO : typeList) {
            View scrollChild = activity.getLayoutInflater().inflate(R.layout.sroll_item, null);
            ImageView leftImage = (ImageView) scrollChild.findViewById(R.id.leftImg);
            TextView leftText = (TextView) scrollChild.findViewById(R.id.leftTV);
            ProgressBar pBar = (ProgressBar) scrollChild.findViewById(R.id.progressBar);
            ImageView newsprizedraw = (ImageView) scrollChild.findViewById(R.id.newsprizedraw);
            scrollChild.setLayoutParams(params);
            leftImage.setOnClickListener(this);
            // The NewsData rides on the thumbnail's tag so onClick can open its details without a
            // lookup.
            leftImage.setTag(newsDTO);


            if (newsDTO.isNewsisdraw() == 1){
                newsprizedraw.setVisibility(View.GONE);
            }else {
                newsprizedraw.setVisibility(View.GONE);
            }

            ImageLoadingListener loadingListener = new ImageLoadingListener(pBar);
            // YouTube thumbnails keep the layout's scale type, and any other thumbnail is
            // stretched with FIT_XY. Both use the same display options and a listener bound to
            // this item's progress bar.
            if (newsDTO.getThumbnail() != null && newsDTO.getThumbnail().contains("img.youtube.com/vi/")) {
                ImageLoader.getInstance().displayImage(newsDTO.getThumbnail(), leftImage, CommonMethods.returnDisplayOptions(), loadingListener);
            } else {
                leftImage.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.getInstance().displayImage(newsDTO.getThumbnail(), leftImage, CommonMethods.returnDisplayOptions(), loadingListener);
            }

            // The title is rendered as HTML, so tags and entities in the server text are
            // interpreted rather than shown literally.
            leftText.setText(Html.fromHtml(newsDTO.getNewsTitle()));
            scrollParent.addView(scrollChild);
        }
    }


    /**
     * Dispatches on view id. The footer opens the current ad only when online, view-all opens
     * NewsListActivity for the category in the label's tag, and a thumbnail opens
     * NewsDetailsActivity with its NewsData and category.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.footer:
                if (CommonMethods.isNetworkAvailable(activity)) {
                    CommonMethods.onAdClicked(activity, adsDTO);
                }
                break;
            case R.id.view_all :
                TextView textView = (TextView) view;
                String type = textView.getTag().toString();
                Intent intent = new Intent(activity, NewsListActivity.class);
                intent.putExtra(activity.getString(R.string.key_news_type), type);
                startActivity(intent);
                break;
            case R.id.leftImg:
                ImageView thumbImage = (ImageView) view;
                NewsData newsData = (NewsData) thumbImage.getTag();

                Intent intent1 = new Intent(activity, NewsDetailsActivity.class);
                // putExtra takes the NewsData object itself, so NewsData must be Serializable or
                // Parcelable.
                intent1.putExtra(getString(R.string.key_news_dto), newsData);
                intent1.putExtra(activity.getString(R.string.category_name), newsData.getNewsType());
                startActivity(intent1);
                break;
        }
    }


    /**
     * Only delegates to the base class, as does onStop.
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
