/*
 * Shows the details of one item: a swipeable media pager with dot indicators, a title, an HTML
 * description with clickable links, a footer ad block and share buttons. The item comes either
 * serialized in the launching intent, or, when the intent carries a general id key (the push
 * notification path), from a request through HttpConnectThread whose JSON reply is parsed in
 * OnJsonResponse before the same loadUI runs. loadUI sets noOfPages and indicatorLayout, which
 * onPageSelected then uses to move the active dot. On the push path, Back opens the dashboard as a
 * new task instead of simply returning.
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
import org.obratix.dto.AdsDTO;
import org.obratix.dto.GeneralDTO;
import org.obratix.dto.MediaDTO;
import org.obratix.fragments.EventsFragment;
import org.obratix.jsonparser.AdsJsonParser;
import org.obratix.jsonparser.GeneralJsonParser;
import org.obratix.layouts.AdBlock;
import org.obratix.layouts.Header;
import org.obratix.threads.HttpConnectThread;

/**
 * Activity to display Details of Carousel
 */
public class GeneralDetailsActivity extends BaseActivity 
	implements View.OnClickListener, JsonListener, ViewPager.OnPageChangeListener {
	/**
	 * Application object cast to its storage type; it supplies cached ads JSON and carries
	 * Facebook share data and the share success flag between activities.
	 */
	private AppLifeCycleStorage appLifeCycleStorage;
	/**
	 * Item on screen, set in onCreate on the normal path or in OnJsonResponse on the push path,
	 * and read by every share action in onClick.
	 */
	private GeneralDTO generalDTO;

	private LinearLayout indicatorLayout;
	/**
	 * Media count from the last loadUI; dots are only built and updated when it is above 1.
	 */
	private int noOfPages = 0;
	/**
	 * True only on the push path, where it changes what onBackPressed does.
	 */
	private boolean isNormalBackPressed = false;
	private AdsDTO adsDTO = null;
	/**
	 * Module name from the push extras, passed to the parser as the module name of each parsed
	 * item.
	 */
	private String headerFromPushNotification = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_details);
		
		headerDisplay((Header) findViewById(R.id.header));
		boarderDisplay(findViewById(R.id.border_view));
		adsDisplay(this, (AdBlock) findViewById(R.id.footer));
		screenNamesAnalytics(getString(R.string.generaldetailsactivity));
		
		appLifeCycleStorage = (AppLifeCycleStorage) getApplicationContext();

		Bundle extras = getIntent().getExtras();

		// With no extras nothing is loaded, but the share buttons below are still wired.
		if (extras != null ) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
			
			//For push notification
			if (extras.containsKey(getString(R.string.general_id))) {
				// The flag is set before the network check, so Back leads to the dashboard even
				// when the device is offline.
				isNormalBackPressed = true;
				
				if(CommonMethods.isNetworkAvailable(this)){
					// The URL is the base and others path, then the stored id, auth id and item id
					// separated by slashes, then the groups key and stored groups; for id "7",
					// auth "ab" and item "42" the middle reads "/7/ab/42". Missing preferences
					// become empty strings.
					String url = getString(R.string.base_url) + getString(R.string.others_url)
							+ "/"
							+ PreferenceConnector.readString(this, getString(R.string.id), "")
							+ "/"
							+ PreferenceConnector.readString(this,
									getString(R.string.auth_id), "")
							+ "/"
							+ extras.getString( getString(R.string.general_id))
							+ getString(R.string.groups_key)
							+ PreferenceConnector.readString(this,
									getString(R.string.groups), "");

					// Passing this as the listener routes the reply to OnJsonResponse.
					httpConnectThread = new HttpConnectThread(this, null, this);
					httpConnectThread.execute(url);

					if(extras.getString(getString(R.string.module_rename)) != null){
						headerFromPushNotification = extras.getString(getString(R.string.module_rename));
					}
				}else{
					// Offline on the push path, no item is loaded and the screen stays empty.
					CustomToast.customToast(this, getString(R.string.network_unavailable));
				}
			
			}else{ //If the activity open normally and not opened by Pushnotification's Intent.
				// On the normal path the item arrives serialized under the general_data key, and
				// the ads come from JSON cached in application storage rather than from a request.
				generalDTO = (GeneralDTO) extras.getSerializable(
						getString(R.string.general_data));
				loadUI(generalDTO);
				JSONObject adsJsonObject = appLifeCycleStorage.getAdsJsonObject();
				if (adsJsonObject != null) {
					adsDTO = AdsJsonParser.getInstance().getBlogAds(this, adsJsonObject, getString(R.string.ads_custom_module));
					AdsModule.getInstance().setAdsToDisplay(this, adsDTO, adBlock);
				}
				else{
					adBlock.setVisibility(View.GONE);
				}
			}
		}

		findViewById(R.id.facebook_icon).setOnClickListener(this);
		findViewById(R.id.twitter_icon).setOnClickListener(this);
		findViewById(R.id.email_icon).setOnClickListener(this);
		findViewById(R.id.sms_icon).setOnClickListener(this);

		// ShareAction gets the saved state here, and onActivityResult forwards results to it.
		ShareAction.getInstance().onCreate(this, savedInstanceState);
	}

	/**
	 * Method to display UI
	 * @param generalDTO
	 */
	@SuppressWarnings("deprecation")
	private void loadUI(GeneralDTO generalDTO) {
		// The content area and the social media row are made visible only here, so they show up
		// once an item is loaded.
		LinearLayout viewGroup = (LinearLayout) findViewById(R.id.child_layout);

		TableRow tableRow = (TableRow) findViewById(R.id.social_media_tr);
		viewGroup.setVisibility(View.VISIBLE);
		tableRow.setVisibility(View.VISIBLE);

		ViewPager viewPager = (ViewPager) findViewById(R.id.generalPager);     
		// An empty list stands in when the item has no media, so the adapter always gets a list;
		// noOfPages is only updated when a media list exists.
		ArrayList<MediaDTO> mediaList = new ArrayList<MediaDTO>();
		if (generalDTO.getMediaList() != null) {
			mediaList = generalDTO.getMediaList();
			noOfPages = mediaList.size();
		}

		DetailsAdapter detailsAdapter = new DetailsAdapter(mediaList, this,CommonMethods.returnDisplayOptions() );
		viewPager.setAdapter(detailsAdapter);
		viewPager.setOnPageChangeListener(this);

		TextView headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(generalDTO.getHeaderTitle());

		if (generalDTO.getTitle() != null) {
			((TextView) findViewById(R.id.general_details_title)).setText(generalDTO.getTitle());
		}
		if (generalDTO.getDescription() != null) {
			final TextView descTV = (TextView) findViewById(R.id.general_description);  
			// CRLF pairs become <br /> before HTML parsing because HTML collapses raw line breaks;
			// "a\r\nb" shows as two lines.
			descTV.setText(Html.fromHtml(generalDTO.getDescription().replaceAll("\r\n", "<br />")));

			final Pattern pattern=Pattern.compile("\\b(?:https?://|www\\.)\\S+\\b");
			LinkifyCompat.addLinks(descTV, pattern, "http://", new String[]{"https://"}, null, null);
		}

		//Adding dots according to number of images
		if(noOfPages>1){
			// Children are cleared first so repeated loadUI calls do not pile up dots; with 3
			// media there are three dots, and dot 0 is active.
			indicatorLayout = (LinearLayout)findViewById(R.id.indicator_layout_events);
			indicatorLayout.removeAllViews();
			indicatorLayout.setVisibility(View.VISIBLE);
			for(int z=0; z < noOfPages;z++)
			{
				ImageView imgDb = new ImageView( this );
				imgDb.setImageResource(R.drawable.dot_inactive);
				indicatorLayout.addView( imgDb );
			}
			((ImageView)indicatorLayout.getChildAt(0)).setImageResource(R.drawable.dot_active);

		} 
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to ShareAction before the base class handles them.
		ShareAction.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the toast so that each success is reported once.
		if(appLifeCycleStorage.isFbShareSuccess())
		{
			appLifeCycleStorage.setFbShareSuccess(false);
			CustomToast.customToast(this, getString(R.string.successfully_shared_with_facebook));
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// This text is rebuilt on every click and reused as the Facebook post description, the
		// email body and the SMS text.
		String facebookShare = generalDTO.getHeaderTitle()+" has been published on "
				+ getResources().getString(R.string.organisation_name)
				+ " app. More information can be accessed at the "
				+ getResources().getString(R.string.organisation_name)
				+ " app. Relevant URL is "
				+ getResources().getString(R.string.app_url);
		switch (id) {
		// Ad clicks are only handled when the network is available.
		case R.id.footer:if(CommonMethods.isNetworkAvailable(this)){
							CommonMethods.onAdClicked(this, adsDTO);
						}
					break;
		case R.id.facebook_icon:if (CommonMethods.isNetworkAvailable(this)) {
									Intent intent = new Intent(this,FacebookShareActivity.class);
									// The Facebook title and description travel through
									// application storage rather than intent extras.
									appLifeCycleStorage.setPostTitle(generalDTO.getTitle());
									appLifeCycleStorage.setPostDesc(facebookShare);
									startActivity(intent);
								}else {
									CustomToast.customToast(this,getResources().getString(R.string.network_unavailable));
								}
			break;
		case R.id.twitter_icon:	if (CommonMethods.isNetworkAvailable(this)) {
									// Only the title goes through twitterTrim; the rest of the
									// tweet text is appended unchanged.
									String twitterDescription = CommonMethods.twitterTrim(generalDTO.getTitle()) + " " + generalDTO.getHeaderTitle()+" is published on "
															+ getString(R.string.organisation_name)
															+ " app. Relevant URL for app is "
															+ getString(R.string.app_url);
									ShareAction.getInstance().shareWithTwitter(twitterDescription, "");
								}else {
									CustomToast.customToast(this,getResources().getString(R.string.network_unavailable));
								}
			break;
		case R.id.email_icon:if (CommonMethods.isNetworkAvailable(this)) {
									ShareAction.getInstance().shareViaGmail(generalDTO.getTitle(),facebookShare, "");
								}else {
									CustomToast.customToast(this,getResources().getString(R.string.network_unavailable));
								}
			break;
		// SMS is the only share option with no network check.
		case R.id.sms_icon: ShareAction.getInstance().shareViaSMS(facebookShare);
			break;
		}
	}

	@Override
	public void OnJsonResponse(String jsonData) {
		// The reply is expected to hold a top-level "custommodule" object with a boolean "status",
		// a "message" and a nested "custommodule" array, plus an optional top-level "ads" object.
		// A missing status counts as false, so the message is toasted, as an empty string if
		// absent.
		try {
			JSONArray jsonArray;
			JSONObject object = new JSONObject(jsonData);
			JSONObject generalObject;
			boolean status = false;
			String message = "";

			if(object.has("custommodule")){
				generalObject = object.getJSONObject("custommodule");

				if(generalObject.has("status")){
					status = generalObject.getBoolean("status");
				}
				if(generalObject.has("message")){
					message = generalObject.getString("message");
				}

				if(status){
					if(generalObject.has("custommodule")){
						jsonArray = generalObject.getJSONArray("custommodule");
						if(jsonArray != null){
							int jSize = jsonArray.length();
							// Each array element is parsed and loaded in turn, so the last element
							// is the one left on screen.
							for(int i=0; i<jSize; i++){
								ViewPagerTagCustomObject viewPagerTagCustomObject = new ViewPagerTagCustomObject();
								viewPagerTagCustomObject.setModuleJsonObject(jsonArray.getJSONObject(i));
								viewPagerTagCustomObject.setModuleName(headerFromPushNotification);
								generalDTO = GeneralJsonParser.getInstance().getGeneralObject(this, viewPagerTagCustomObject,"0");
								loadUI(generalDTO);
							}
						}
					}
				}else{
					CustomToast.customToast(this, message);
				}
			}
			else{
				CustomToast.customToast(this, getResources().getString(R.string.try_again));
			}
			// Ads are handled whether or not the module part succeeded; without "ads" the block is
			// hidden.
			if (object.has("ads")) {
				adsDTO = AdsJsonParser.getInstance().getBlogAds(this, object.getJSONObject("ads"), getString(R.string.ads_custom_module));
				AdsModule.getInstance().setAdsToDisplay(this, adsDTO, adBlock);
			}
			else{
				adBlock.setVisibility(View.GONE);
			}
		} catch (JSONException ex) {
			// A parse failure is logged under EventsFragment's logger name and shows a try-again
			// toast; the ads step is skipped in that case.
			Logger.getLogger(EventsFragment.class.getName()).log(
					Level.SEVERE, null, ex);
			CustomToast.customToast(this, getResources().getString(R.string.try_again));
		}
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// This relies on indicatorLayout holding noOfPages dots built by loadUI; selecting page 2
		// of 4 makes dot 2 active and dots 0, 1 and 3 inactive.
		if(noOfPages>1){
			for(int j=0; j < noOfPages; j++)
			{
				ImageView ivDb = ( ImageView ) indicatorLayout.getChildAt( j );
				if( j == position ){
					ivDb.setImageResource(R.drawable.dot_active);
				}else{
					ivDb.setImageResource(R.drawable.dot_inactive);
				}
			}
		}

	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	@Override
	public void onBackPressed(){
		// On the push path the flags clear the task and start DashboardActivity as its only
		// activity, instead of Back leaving the app.
		if(isNormalBackPressed){
			finish();
			Intent intent = new Intent(this,DashboardActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}else{
			super.onBackPressed();
		}
	}
	
@Override
public void onStart() {
    super.onStart();
}

@Override
public void onStop() {
    super.onStop();
}
}
