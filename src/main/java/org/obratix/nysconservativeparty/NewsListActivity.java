/*
 * Lists the stored news of one type from the local database and opens the tapped item in
 * NewsDetailsActivity. onCreate reads the type from the intent and picks the matching index-screen
 * ad from the cached ads JSON. It then loads the news rows, attaches each row's media list and
 * hands the result to NewsAdapter. A row tap takes its NewsData from the description view's tag
 * and passes it, with the type as category name, in the intent extras.
 */
package org.obratix.nysconservativeparty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;
import org.obratix.adapters.NewsAdapter;
import org.obratix.commonutils.AdsModule;
import org.obratix.commonutils.AppLifeCycleStorage;
import org.obratix.commonutils.CommonMethods;
import org.obratix.dao.NewsDAO;
import org.obratix.dao.NewsMediaDAO;
import org.obratix.db.DataBaseContext;
import org.obratix.dto.AdsDTO;
import org.obratix.dto.MediaDTO;
import org.obratix.dto.NewsData;
import org.obratix.jsonparser.AdsJsonParser;
import org.obratix.layouts.AdBlock;
import org.obratix.layouts.Header;

public class NewsListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    /**ImageLoader class for loading image from cache.*/
    private ImageLoader imageLoader ;
    /**ArrayList news class.*/
    private ArrayList<NewsData> newsListObj = new ArrayList<NewsData>();
 
    /**newsType string object.*/
    private String newsType = "";
    /**AdsDTO object data.*/
    private AdsDTO adsDTO = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newslist_activity);
        headerDisplay((Header) findViewById(R.id.header));
        
        boarderDisplay(findViewById(R.id.border_view));
        adsDisplay(this, (AdBlock) findViewById(R.id.footer));
        screenNamesAnalytics(getString(R.string.newslistactivity));
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // The intent is expected to carry this extra, since the equals calls below are made on it.
        newsType = getIntent().getStringExtra(getString(R.string.key_news_type));

        // Loading Ads
        String adType = "";
        // Maps the type to its index-screen ad key; any other type leaves the key as "".
        if (newsType.equals(getString(R.string.news_type_org_news)))
            adType = getString(R.string.ads_org_news_index_screen);
        else if (newsType.equals(getString(R.string.news_type_national_news)))
            adType = getString(R.string.ads_national_news_index_screen);
        else if (newsType.equals(getString(R.string.news_type_state_news)))
            adType = getString(R.string.ads_state_news_index_screen);
        appLifeCycleStorage = (AppLifeCycleStorage) getApplicationContext();
        JSONObject adsJsonObject = appLifeCycleStorage.getAdsJsonObject();
        if (adsJsonObject != null) {
            adsDTO = AdsJsonParser.getInstance().getBlogAds(NewsListActivity.this, adsJsonObject,
                    adType);
            AdsModule.getInstance().setAdsToDisplay(NewsListActivity.this, adsDTO, adBlock);
        } else {
            adBlock.setVisibility(View.GONE);
        }

        // Fetch News for the selected Type
        TextView newsHeaderTxt = (TextView) findViewById(R.id.newsHeader_title);
        newsHeaderTxt.setText(newsType);

        // The string resource names which DAO the inherited factory returns.
        NewsDAO newsDAO = (NewsDAO) factory.getDAOObject(getString(R.string.news_text));

        newsListObj = newsDAO.getRecordsByType(DataBaseContext.getDBObject(0),
                newsType);

        NewsMediaDAO newsMediaDAO = (NewsMediaDAO) factory.getDAOObject(
                getString(R.string.news_media_text));
        // Media is attached to each item here, so the detail screen receives it inside the
        // serialized NewsData and can fill its pager without a database query.
        for (NewsData newsDataDTO : newsListObj) {
            ArrayList<MediaDTO> newsMediaList = newsMediaDAO.getRecordsByID(
                    DataBaseContext.getDBObject(0), newsDataDTO.getNewsId());
            newsDataDTO.setMediaList(newsMediaList);
        }

        ListView listView = (ListView) findViewById(R.id.newsList);

        NewsAdapter adapter = new NewsAdapter(this, R.layout.news_list_item,
                newsListObj);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            TextView tv = (TextView) view.findViewById(R.id.newsDescription);
            // The row's NewsData is read from the tag on its description view rather than looked
            // up by position.
            NewsData newsData = (NewsData) tv.getTag();

            Intent intent = new Intent(this, NewsDetailsActivity.class);
            intent.putExtra(getString(R.string.key_news_dto), newsData);
            // Sending the DTO without a news id extra makes NewsDetailsActivity take its list
            // path, using this type for its title and ad.
            intent.putExtra(getResources().getString(R.string.category_name), newsType);
            startActivity(intent);
        } catch (Exception e) {
            Logger.getLogger(NewsListActivity.class.getName()).log(Level.SEVERE, null, e);
        }
    }

    @Override
    public void onClick(View v) {
        // Ad taps do nothing while offline.
        if (CommonMethods.isNetworkAvailable(NewsListActivity.this))
            CommonMethods.onAdClicked(NewsListActivity.this, adsDTO);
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
