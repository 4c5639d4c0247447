/*
 * Builds the dashboard home screen from one JSON response. onActivityCreated chooses JSON supplied
 * by arguments, the copy saved in preferences, or a fresh network fetch. readDashboardItems checks
 * the status and upgrade configuration, then loadUI rebuilds the parent layout with a row of three
 * hero-shot images, one swipeable ViewPager per enabled ticker module, and the footer ad. Network
 * responses come back through OnJsonResponse into the same path, and loaded responses are saved
 * under the json_data preference so later failures can redraw the last good copy. Page indicator
 * rows live in layoutList and are matched to the touched pager through the shared keyName field.
 */
package org.obratix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.obratix.commonutils.AdsModule;
import org.obratix.commonutils.AppLifeCycleStorage;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.ImageLoadingListener;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.ModuleSelction;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.commonutils.ViewPagerTagCustomObject;
import org.obratix.dto.AdsDTO;
import org.obratix.dto.TickerDTO;
import org.obratix.jsonparser.AdsJsonParser;
import org.obratix.jsonparser.HeroShotParser;
import org.obratix.jsonparser.TickerJsonParser;
import org.obratix.layouts.AdBlock;
import org.obratix.nysconservativeparty.DashboardActivity;
import org.obratix.nysconservativeparty.NewsPrizeDrawActivity;
import org.obratix.nysconservativeparty.R;
import org.obratix.threads.HttpConnectThread;

/*
 * This fragment is responsible to display the contents of homepage
 */
public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, JsonListener {

	/**
	 * Tag (module key name) of the ViewPager last touched. Each pager's touch listener sets it,
	 * and onPageSelected reads it, because one listener serves every pager on the screen.
	 */
	private String keyName;
	 private PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * Indicator dot rows, one per ticker pager that has two or more pages, each tagged with its
	 * module key. loadUI clears and refills it on every build.
	 */
	private List<LinearLayout> layoutList = new ArrayList<LinearLayout>();
	/**
	 * Start-up JSON set in onCreateView. Null or empty makes onActivityCreated fetch from the
	 * network instead of drawing directly.
	 */
	private String jsonData = null;
	/**
	 * Home-screen ad parsed in loadUI and handed to CommonMethods.onAdClicked when the footer is
	 * tapped. It stays null until a response with an ads object has been drawn.
	 */
	private AdsDTO adsDTO = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// There are three start-up cases. An explicit jsonData argument is drawn as given, and a
		// home-menu argument leaves it null to force a fresh fetch. With no arguments at all, the
		// last response saved in preferences is used.
		Bundle bundle = getArguments();
		if (null != bundle) {
			if (bundle.containsKey("jsonData")) {
				jsonData = bundle.getString("jsonData");
			} else if (bundle.containsKey(getString(R.string.from_menu_home))) {
				jsonData = null;
			}
		} else {
			// The empty default means a first run with nothing saved ends up fetching from the
			// network.
			jsonData = PreferenceConnector.readString(activity, getString(R.string.json_data), "");
		}
		return inflater.inflate(R.layout.fragment_dashboard, container, false);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		screenNamesAnalytics(getString(R.string.homepage_ga));
		// The footer and pull-to-refresh view are looked up through the activity, so they must
		// already be in its view hierarchy when this runs.
		adBlock = (AdBlock) activity.findViewById(R.id.footer);
		adBlock.footerLayout();
		adBlock.setOnClickListener(this);

		 mPullRefreshScrollView = (PullToRefreshScrollView) activity.findViewById(R.id.pull_refresh_scrollview);
	        // Pulling the scroll view down fetches the home JSON again, which then redraws through
	        // OnJsonResponse.
	        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
					 callWebServices();
				}
	        });
	        mPullRefreshScrollView.getRefreshableView();
		// Supplied JSON is drawn first; with none, the data is fetched when online, otherwise a
		// toast is shown and the saved copy is used. If nothing was ever saved, that copy is an
		// empty string, which org.json cannot parse, so readDashboardItems lands in its
		// JSONException branch.
		if (null != jsonData && !jsonData.equalsIgnoreCase("")) {
			loadContent(jsonData);
		} else {
			if (CommonMethods.isNetworkAvailable(activity)) {
				callWebServices();
			} else {
				CustomToast.customToast(activity, activity.getString(R.string.network_unavailable));
				loadContent(PreferenceConnector.readString(activity, getString(R.string.json_data), ""));
			}
		}
	}


	/**
	 * webservice call to load the dashboard contents
	 */
	private void callWebServices() {
		// This fragment is passed as the listener, and its OnJsonResponse feeds the response into
		// loadContent.
		if (CommonMethods.isNetworkAvailable(activity)) {
			httpConnectThread = new HttpConnectThread(activity, null, HomeFragment.this);
			// The URL is base URL + home path + "/" + stored id + "/" + stored auth id + groups
			// key + stored groups. Any preference that is missing becomes an empty segment.
			httpConnectThread.execute(new String[] { getString(R.string.base_url) + getString(R.string.home_url) + "/"
					+ PreferenceConnector.readString(activity, getString(R.string.id), "")
					+ "/"
					+ PreferenceConnector.readString(activity, getString(R.string.auth_id), "")
			        + getString(R.string.groups_key)
			 		+ PreferenceConnector.readString(activity, getString(R.string.groups), "")});
			// The auth id is left out of the logged URL
			CommonMethods.logInfo("URL from homepage:" + getString(R.string.base_url) + getString(R.string.home_url) + "/"
					+ PreferenceConnector.readString(activity, getString(R.string.id), "") + "/"
			        + getString(R.string.groups_key)
			 		+ PreferenceConnector.readString(activity, getString(R.string.groups), ""));
		} else {
			CustomToast.customToast(activity, activity.getString(R.string.network_unavailable));
		}
		// Ends the refresh spinner right after the request is handed off or refused, not when the
		// response arrives.
		mPullRefreshScrollView.onRefreshComplete();
	}

	/**
	 * loads the response of webservice into the UI
	 * 
	 * @param jsonData
	 */
	private void loadContent(String jsonData) {
		// Single entry point shared by start-up data and network responses.
		readDashboardItems(jsonData);
	}


	/**
	 * Validates a response before drawing it. A true status with no forced upgrade draws the
	 * response and saves it as the last good JSON. A false or missing status redraws the saved
	 * copy instead, and unparsable text shows a retry toast and also redraws the saved copy.
	 */
	public void readDashboardItems(String jsonData) {
		try {

			JSONObject object = new JSONObject(jsonData);
			// A response without a status key counts as a failure.
			boolean status = false;
			if (object.has("status")) {
				status = object.getBoolean("status");
			}
			if (object.has("message")) {
				object.getString("message");
			}
			if (status) {
				/*
				 * Checks whether the upgrade application required.. if yes,
				 * showing an alert to update
				 */
				boolean forceUpgradeFlag = false;
				String purposeToDisplay = "";

				JSONObject configObj = null;
				if (object.has("configuration")) {
					configObj = object.getJSONObject("configuration");
					// optBoolean and optString default to false and empty, so a configuration
					// without these keys behaves as "no upgrade".
					forceUpgradeFlag = configObj.optBoolean("enable");
					purposeToDisplay = configObj.optString("purpose");
				}

				// When an upgrade is forced, the dashboard is drawn only if the lower-cased
				// purpose equals the downtime string. Any other purpose shows just the alert and
				// leaves the current layout untouched.
				if (!forceUpgradeFlag) {
					loadUI(jsonData);
				} else {
					//Common call to check and display the upgrade application alert.
					CommonMethods.displayUpgradeAlert(activity, configObj);

					if (purposeToDisplay.toLowerCase().equals(getString(R.string.application_downtime))) {
						AppLifeCycleStorage appStorage = ((AppLifeCycleStorage) activity.getApplicationContext());
						// Stores the lower-cased purpose as the downtime flag on the application
						// object.
						appStorage.setDowntimeFlag(purposeToDisplay.toLowerCase());
						loadUI(jsonData);
					}
				}
				// Runs for every true-status response, including one not drawn because of a forced
				// upgrade.
				PreferenceConnector.writeString(activity, getString(R.string.json_data), jsonData);
			} else {
				// A failed status keeps the screen on the last saved response.
				loadUI(PreferenceConnector.readString(activity, getString(R.string.json_data), ""));
			}
		} catch (JSONException e) {
			CustomToast.customToast(activity, getString(R.string.try_again));
			loadUI(PreferenceConnector.readString(activity, getString(R.string.json_data), ""));
			Logger.getLogger(HomeFragment.class.getName()).log(Level.SEVERE, null, e);

		}
	}

	/*
	 * 
	 * @param jsonData
	 *            loads the jsondata into UI
	 */
	private void loadUI(String jsonData) {
		// Rebuilds the home layout in a fixed order: clear, save the JSON, side menu, header
		// color, groups, hero shots, tickers or fallback message, then the footer ad. A
		// JSONException outside the inner catches stops the build part-way and shows a retry
		// toast.
		try {
			JSONObject object = new JSONObject(jsonData);

			LinearLayout parent = (LinearLayout) activity.findViewById(R.id.parent);
			// Ticker pagers and the hero-shot row each take the full width and a height from their
			// own CommonMethods sizing helper.
			LinearLayout.LayoutParams tickerLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					(int) CommonMethods.convertPixelsToDp(CommonMethods.returnDashboardChildWidth(activity), activity));
			LinearLayout.LayoutParams heroShotLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					(int) CommonMethods.convertPixelsToDp(CommonMethods.returnHeroShotChildWidth(activity), activity));
			// Clearing both keeps repeated loads, such as pull-to-refresh, from stacking duplicate
			// rows or keeping stale indicator rows.
			parent.removeAllViews();
			layoutList.clear();

			// Saved here as well because loadUI is also reached from the fallbacks that pass the
			// stored copy.
			PreferenceConnector.writeString(activity, getString(R.string.json_data), jsonData);

			// Calling the side menu list
			((DashboardActivity) activity).setSideMenuList();

			/*
			 * update the header color with the current color
			 */
			if (object.has("color") && null != object.getString("color") 
					&& !object.getString("color").trim().equals("")
					&& !object.getString("color").trim().equals("null")) {
				// The server sends the color without "#", so it is prepended: ff6600 becomes
				// #ff6600. A blank value or the text "null" leaves the header as it was.
				PreferenceConnector.writeString(activity, activity.getString(R.string.pref_header_color), "#"
						+ object.getString("color"));
				((DashboardActivity) activity).header.changeHeaderColor(PreferenceConnector.readString(activity,
						getString(R.string.pref_header_color), getString(R.string.header_default_color)));
			}

			if (object.has("groups")) {
				String grpStr = object.getString("groups");
				// Blank or "null" groups leave the stored value alone, so later request URLs keep
				// the previous groups.
				if (grpStr!=null && !grpStr.trim().equals("") && !grpStr.trim().equals("null")) {
					PreferenceConnector.writeString(activity,getString(R.string.groups) , grpStr);
					
				}
				
			}
			/*
			 * Heroshots: left, right top and right bottom. Set only when the object is there
			 */
			try {
				// Each of the three slots (left, right bottom, right top) is filled only when its
				// type key names a module object inside its own hero-shot object. For example, the
				// leftmainshottype value must also be a key under leftheroshot. Each slot has its
				// own try, so one bad slot does not stop the others.
				if (object.has("heroshots")) {
					// Checks whether the hero shots are enabled for the client
					// or not.

					View childViews = activity.getLayoutInflater().inflate(R.layout.ticker, null);
					ImageView leftImage = (ImageView) childViews.findViewById(R.id.ticker_left);
					ImageView rightTopImage = (ImageView) childViews.findViewById(R.id.ticker_right_top);
					ImageView rightBottomImage = (ImageView) childViews.findViewById(R.id.ticker_right_bottom);
					ImageView prize_ticker_draw = (ImageView) childViews.findViewById(R.id.prize_ticker_left);
					ImageView prize_ticker_right_bottom = (ImageView) childViews.findViewById(R.id.prize_ticker_right_bottom);
					ImageView prize_ticker_right_top = (ImageView) childViews.findViewById(R.id.prize_ticker_right_top);
					TextView rightTopText = (TextView) childViews.findViewById(R.id.ticker_right_top_text);
					TextView rightBottomText = (TextView) childViews.findViewById(R.id.ticker_right_bottom_text);
					TextView leftText = (TextView) childViews.findViewById(R.id.ticker_left_text);

					ProgressBar progressBar_left = (ProgressBar) childViews.findViewById(R.id.progressBar_left);
					ProgressBar progressBar_top = (ProgressBar) childViews.findViewById(R.id.progressBar_Top);
					ProgressBar progressBar_bottom = (ProgressBar) childViews.findViewById(R.id.progressBar_bottom);

					JSONObject heroShotsObj = object.getJSONObject("heroshots");

					// Left Module Selection
					if (heroShotsObj.has("leftmainshottype")) {

						try {
							String leftModule = heroShotsObj.getString("leftmainshottype");

							if (heroShotsObj.has("leftheroshot")) {
								JSONObject leftHero = heroShotsObj.getJSONObject("leftheroshot");
								if (leftHero.has(leftModule)) {
									JSONObject jObjects = leftHero.getJSONObject(leftModule);
									// The tag carries the module key and JSON so the default
									// branch of onClick can open that module as a hero-shot item.
									ViewPagerTagCustomObject viewPagerTagCustomObject = new ViewPagerTagCustomObject();
									viewPagerTagCustomObject.setModuleKeyName(leftModule);
									viewPagerTagCustomObject.setModuleJsonObject(jObjects);
									viewPagerTagCustomObject.setHeroShotItem(true);
									leftImage.setTag(viewPagerTagCustomObject);
									leftImage.setOnClickListener(this);
									prize_ticker_draw.setOnClickListener(this);

									HeroShotParser.getInstance().getHeroShotObject(jObjects, leftImage, progressBar_left);

									if (jObjects.has("title")) {
										leftText.setText(jObjects.getString("title"));
									}
									if (jObjects.has("hasdraw")) {
										Boolean hasDraw = jObjects.getBoolean("hasdraw");
										if(hasDraw){
											prize_ticker_draw.setVisibility(View.GONE);
										}
										else
											prize_ticker_draw.setVisibility(View.GONE);
									}								}
							}

						} catch (JSONException e) {
							Logger.getLogger(HomeFragment.class.getName()).log(Level.SEVERE, null, e);

						} catch (Exception e) {
							Logger.getLogger(HomeFragment.class.getName()).log(Level.SEVERE, null, e);
						}
					}

					// Bottom Right Shot
					if (heroShotsObj.has("rightlowershottype")) {
						try {
							String rightLowModule = heroShotsObj.getString("rightlowershottype");
							if (heroShotsObj.has("rightbottomheroshot")) {

								JSONObject rightBottom = heroShotsObj.getJSONObject("rightbottomheroshot");

								if (rightBottom.has(rightLowModule)) {
									JSONObject jObjects = rightBottom.getJSONObject(rightLowModule);
									ViewPagerTagCustomObject viewPagerTagCustomObject = new ViewPagerTagCustomObject();
									viewPagerTagCustomObject.setModuleKeyName(rightLowModule);
									viewPagerTagCustomObject.setHeroShotItem(true);
									viewPagerTagCustomObject.setModuleJsonObject(jObjects);
									rightBottomImage.setTag(viewPagerTagCustomObject);
									rightBottomImage.setOnClickListener(this);
									prize_ticker_right_bottom.setOnClickListener(this);

									HeroShotParser.getInstance().getHeroShotObject(jObjects, rightBottomImage, progressBar_bottom);

									if (jObjects.has("title")) {
										rightBottomText.setText(jObjects.getString("title"));
									}
									if (jObjects.has("hasdraw")) {
										Boolean hasDraw = jObjects.getBoolean("hasdraw");
										if(hasDraw){
											prize_ticker_right_bottom.setVisibility(View.GONE);
										}
										else
											prize_ticker_right_bottom.setVisibility(View.GONE);
									}								}
							}
						} catch (JSONException e) {
							Logger.getLogger(HomeFragment.class.getName()).log(Level.SEVERE, null, e);

						} catch (Exception e) {
							Logger.getLogger(HomeFragment.class.getName()).log(Level.SEVERE, null, e);
						}
					}

					// Right Top Shot
					if (heroShotsObj.has("rightuppershottype")) {

						try {
							String rightUpperModule = heroShotsObj.getString("rightuppershottype");
							if (heroShotsObj.has("righttopheroshot")) {

								JSONObject rightTop = heroShotsObj.getJSONObject("righttopheroshot");

								if (rightTop.has(rightUpperModule)) {
									JSONObject jObjects = rightTop.getJSONObject(rightUpperModule);
									ViewPagerTagCustomObject viewPagerTagCustomObject = new ViewPagerTagCustomObject();
									viewPagerTagCustomObject.setModuleKeyName(rightUpperModule);
									viewPagerTagCustomObject.setModuleJsonObject(jObjects);
									viewPagerTagCustomObject.setHeroShotItem(true);
									rightTopImage.setTag(viewPagerTagCustomObject);
									rightTopImage.setOnClickListener(this);
									prize_ticker_right_top.setOnClickListener(this);

									HeroShotParser.getInstance().getHeroShotObject(jObjects, rightTopImage, progressBar_top);

									if (jObjects.has("title")) {
										rightTopText.setText(jObjects.getString("title"));
									}
									if (jObjects.has("hasdraw")) {
										Boolean hasDraw = jObjects.getBoolean("hasdraw");
										if(hasDraw){
											prize_ticker_right_top.setVisibility(View.GONE);
										}
										else
											prize_ticker_right_top.setVisibility(View.GONE);
									}								}
							}
						} catch (JSONException e) {
							Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);

						} catch (Exception e) {
							Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);
						}
					}

					// The row is added whenever a heroshots object exists, even if no slot could
					// be filled.
					childViews.setLayoutParams(heroShotLayoutParams);
					parent.addView(childViews);

				}
			} catch (JSONException e) {
				Logger.getLogger(HomeFragment.class.getName()).log(Level.SEVERE, null, e);
			}

			/**
			 * If the ticker object in the response is Boolean false, then set
			 * the message and not the modules. Else Proceed with setting the
			 * modules
			 */
			if (object.has("ticker")) {
				// The ticker value is re-tokenized to tell an object from an array. An object with
				// status false means no modules and may show the message; anything that is not an
				// object goes to the array branch.
				Object json = new JSONTokener(object.getString("ticker")).nextValue();
				if (json instanceof JSONObject) {
					JSONObject tickerObj = object.getJSONObject("ticker");
					if (tickerObj.has("status") && !tickerObj.getBoolean("status")) {
						// The fallback message appears only when the bundle_menulist preference is
						// 0 (its default) and the response has menutickermsg.
						if (PreferenceConnector.readInteger(activity, getString(R.string.bundle_menulist), 0) == 0
								&& object.has("menutickermsg")) {
							parent.addView(CommonMethods.addTextViewHome(
									object.getString("menutickermsg"), activity));
						}
					}

				} else {

					/**
					 * If the module object in the response is not an array, or its
					 * length is 0, then set the message and not the modules.
					 * Else Proceed with setting the modules
					 */
					if (object.optJSONArray("ticker") == null
							|| object.getJSONArray("ticker").length() <= 0) {
						if (PreferenceConnector.readInteger(activity, getString(R.string.bundle_menulist), 0) == 0
								&& object.has("menutickermsg")) {
							parent.addView(CommonMethods.addTextViewHome(
									object.getString("menutickermsg"), activity));
						}
					} else {
						// Adding ticker list that lists the modules keyname,
						// type etc.
						ArrayList<TickerDTO> tickerList;

						tickerList = TickerJsonParser.getInstance().getTickerList(activity,
								object.getJSONArray("ticker"));

						JSONArray newsArray;
						JSONObject keyObject;
						// Counts modules whose status is true, so pager colors alternate orange,
						// black, orange by that count. A module with status true but no items
						// still uses up a color.
						int position = 0;
						for (int j = 0; j < tickerList.size(); j++) {

							int colorCode;

							TickerDTO tickerDTO = tickerList.get(j);

							try {

								// Each ticker entry names a top-level key in the response. A pager
								// is drawn only if that key holds an object with status true and a
								// non-empty item array.
								if (object.has(tickerDTO.getModuleKeyName())) {
									keyObject = object.getJSONObject(tickerDTO.getModuleKeyName());

									if (keyObject.has("status")
											&& keyObject.getBoolean("status")) {
										if (position % 2 == 0) {
											colorCode = getResources().getColor(R.color.opacity_orange);
										} else {
											colorCode = getResources().getColor(R.color.opacity_black);
										}
										position = position + 1;
										newsArray = null;

										// Items sit in an array under the module's own key, except
										// for custommodule, whose items sit under its module id
										// converted to a string.
										if (!tickerDTO.getModuleKeyName().equals("custommodule")) {
											newsArray = keyObject.optJSONArray(tickerDTO.getModuleKeyName());
										} else {
											newsArray = keyObject.optJSONArray("" + tickerDTO.getModuleId());
										}

										if (null != newsArray && newsArray.length() > 0) {
											RelativeLayout rootLayout = new RelativeLayout(activity);
											RelativeLayout.LayoutParams indicatorLayoutParams = new RelativeLayout.LayoutParams(
													RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
											indicatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
											indicatorLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

											LinearLayout indicatorLayout = new LinearLayout(activity);
											indicatorLayout.setTag(tickerDTO.getModuleKeyName());

											indicatorLayout.setLayoutParams(indicatorLayoutParams);
											indicatorLayout.setPadding(0,
													0,
													0,
													(int) CommonMethods.convertPixelsToDp(15.0F,
															activity));

											ViewPager vp = new ViewPager(activity);
											vp.setLayoutParams(tickerLayoutParams);
											vp.setBackgroundColor(getResources().getColor(R.color.white));
											vp.setOnPageChangeListener(this);
											vp.setTag(tickerDTO.getModuleKeyName());

											// Returning false lets the pager still handle the
											// swipe; the listener only records which pager is
											// active for onPageSelected.
											vp.setOnTouchListener(new View.OnTouchListener() {
												@Override
												public boolean onTouch(View view, MotionEvent motionEvent) {
													keyName = view.getTag().toString();
													return false;
												}
											});

											rootLayout.addView(vp);

											ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(newsArray,
													tickerDTO.getModuleKeyName(), tickerDTO.getModuleName(), colorCode,
													tickerDTO.getModuleNavigationType());
											vp.setAdapter(pagerAdapter);

											// Dots are added only for two or more items, and the
											// first starts active because a new pager shows page
											// 0. A single-item pager gets no indicator and no
											// layoutList entry.
											int noOfPages = newsArray.length();
											if (noOfPages > 1) {
												for (int i = 0; i < noOfPages; i++) {
													ImageView iv = new ImageView(activity);
													iv.setImageResource(R.drawable.dot_inactive);
													indicatorLayout.addView(iv);
												}

												ImageView iv = (ImageView) indicatorLayout.getChildAt(0);
												iv.setImageResource(R.drawable.dot_active);
												rootLayout.addView(indicatorLayout);
												layoutList.add(indicatorLayout);
											}
											parent.addView(rootLayout);
										}
									}
								}
							} catch (Exception e) {
								Logger.getLogger(HomeFragment.class.getName()).log(Level.SEVERE, null, e);

							}

						}

					}
				}

			}else if(PreferenceConnector.readInteger(activity, getString(R.string.bundle_menulist), 0) == 0
					&& object.has("menutickermsg")) {
					// With no ticker key at all, the same message rule applies.
					parent.addView(CommonMethods.addTextViewHome(
							object.getString("menutickermsg"), activity));
			}

			// The ads object is kept on the application object, or set to null when absent, in
			// which case the footer is hidden.
			AppLifeCycleStorage appLifeCycleStorage = ((AppLifeCycleStorage) activity.getApplicationContext());
			if (object.has("ads")) {
				appLifeCycleStorage.setAdsJsonObject(object.getJSONObject("ads"));
				adsDTO = AdsJsonParser.getInstance().getBlogAds(activity, object.getJSONObject("ads"), activity.getString(R.string.ads_app_home_screen));
				AdsModule.getInstance().setAdsToDisplay(activity, adsDTO, adBlock);
			} else {
				appLifeCycleStorage.setAdsJsonObject(null);
				adBlock.setVisibility(View.GONE);
			}

		} catch (JSONException e) {
			Logger.getLogger(HomeFragment.class.getName()).log(Level.SEVERE, null, e);
			CustomToast.customToast(activity, getString(R.string.try_again));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// Finds the indicator row tagged like the last touched pager and marks the dot at position
		// active, all others inactive. Because the match uses keyName, only the row of the most
		// recently touched pager is updated.
		for (LinearLayout ll : layoutList) {
			if (ll.getTag().toString().equals(keyName)) {

				int childCount = ll.getChildCount();
				if (childCount > 1) {
					for (int j = 0; j < childCount; j++) {
						ImageView iv = (ImageView) ll.getChildAt(j);
						if (j == position) {
							iv.setImageResource(R.drawable.dot_active);
						} else {
							iv.setImageResource(R.drawable.dot_inactive);
						}
					}

				}

				break;
			}
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
    
	}

	/*
	 * The below method is for the click
	 * 
	 * @param :the view id
	 */
	@Override
	public void onClick(View view) {
		// The footer opens the ad only when online, and any of the three prize images opens
		// NewsPrizeDrawActivity. Every other view registered here is cast to an ImageView whose
		// tag is a ViewPagerTagCustomObject, which holds for hero-shot images and pager
		// thumbnails.
		switch (view.getId()) {
		case R.id.footer:
			if (CommonMethods.isNetworkAvailable(activity)) {
				CommonMethods.onAdClicked(activity, adsDTO);
			}
			break;
			case R.id.prize_ticker_right_top:
			case R.id.prize_ticker_right_bottom:
			case R.id.prize_ticker_left:{
				Intent i = new Intent(activity, NewsPrizeDrawActivity.class);
				activity.startActivity(i);
				}
				break;


			default:
				ImageView thumbImage = (ImageView) view;
				ViewPagerTagCustomObject viewPagerTagCustomObject = (ViewPagerTagCustomObject) thumbImage.getTag();
				// Hero-shot tags set this flag; pager thumbnail tags never set it.
				if (viewPagerTagCustomObject.isHeroShotItem()) {
					ModuleSelction.getInstance().setHeroShotModuleSelection(activity, viewPagerTagCustomObject);
				} else {
					ModuleSelction.getInstance().setSelectionModule(activity, viewPagerTagCustomObject);

				}
			break;
		}
	}

	/*
	 * Pager adapter for a ticker module.
	 * 
	 * @param array:the json array
	 * 
	 * @param moduleKey:the modulekey
	 * 
	 * @param titleText:the title text
	 * 
	 * @param colorCode:the colorcode
	 * 
	 * @param moduleNavType: Module Type
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		/**
		 * Items of one ticker module, one per page.
		 */
		private JSONArray array;
		private String titleText = "";
		private String moduleKey = "";
		/**
		 * Background shared by the title and description on every page of this pager.
		 */
		private int colorCode;
		private String moduleNavType = "";

		public ViewPagerAdapter(JSONArray array, String moduleKey, String titleText, int colorCode, String moduleNavType) {
			this.array = array;
			this.moduleKey = moduleKey;
			this.titleText = titleText;
			this.colorCode = colorCode;
			this.moduleNavType = moduleNavType;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The key returned by instantiateItem is the page view itself, so it can be removed
			// directly.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view as its key, so comparing identity is enough.
			return view == object;
		}

		@Override
		public int getCount() {
			// One page per array item.
			return array.length();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Inflates one news page: the module name as title, the item's title as HTML
			// description, and a thumbnail tagged for onClick.
			View pagerView = activity.getLayoutInflater().inflate(R.layout.news_layout, null);
			TextView titleTV, descTV;
			ImageView thumbImage;
			titleTV = (TextView) pagerView.findViewById(R.id.newsTitle);
			titleTV.setBackgroundColor(colorCode);
			descTV = (TextView) pagerView.findViewById(R.id.newsDescription);
			descTV.setBackgroundColor(colorCode);
			thumbImage = (ImageView) pagerView.findViewById(R.id.central_image);
			thumbImage.setOnClickListener(HomeFragment.this);
			ProgressBar pBar = (ProgressBar) pagerView.findViewById(R.id.progressBar);

			ImageView newlistprizedrawimage = (ImageView) pagerView.findViewById(R.id.newlistprizedrawimage);

			try {
				JSONObject object = array.getJSONObject(position);
				ViewPagerTagCustomObject viewPagerTagCustomObject = new ViewPagerTagCustomObject();
				viewPagerTagCustomObject.setModuleJsonObject(object);
				viewPagerTagCustomObject.setModuleKeyName(moduleKey);
				viewPagerTagCustomObject.setModuleName(titleText);
				viewPagerTagCustomObject.setModuleNavType(moduleNavType);
				thumbImage.setTag(viewPagerTagCustomObject);
				// Thumbnail choice: with two or more entries in images, the second one (index 1)
				// is loaded stretched to fit. With fewer images, the first video's thumbnail from
				// CommonMethods.youtubeThumbnail is used. A blank URL or an empty video array gets
				// the placeholder scale, and an item without an images key gets no image handling.
				if (object.has("images")) {
					JSONArray imageArr = object.getJSONArray("images");
					ImageLoadingListener imageLoadingListener = new ImageLoadingListener(pBar);
					if (imageArr.length() >= 2) {
						String imageUrl = imageArr.get(1).toString().trim();
						thumbImage.setScaleType(ImageView.ScaleType.FIT_XY);

						if (!imageUrl.equals("")) {
							ImageLoader.getInstance().displayImage(imageUrl, thumbImage,
									CommonMethods.returnDisplayOptions(), imageLoadingListener);
						} else {
							CommonMethods.setThumbImageScale(thumbImage);

						}
					} else if (object.has("videos")) {
						JSONArray videoArr = object.getJSONArray("videos");
						if (videoArr.length() >= 1) {
							String imageUrl = videoArr.get(0).toString().trim();
							if (!imageUrl.equals("")) {
								ImageLoader.getInstance().displayImage(CommonMethods.youtubeThumbnail(imageUrl),
										thumbImage, CommonMethods.returnDisplayOptions(), imageLoadingListener);
							} else {
								CommonMethods.setThumbImageScale(thumbImage);

							}
						} else {
							CommonMethods.setThumbImageScale(thumbImage);
						}
					}
				}
				// Shows the module name; the local titleText below shadows the field and holds the
				// item's own title.
				titleTV.setText(titleText);
				if(object.has("title")){
				String titleText = object.getString("title");
				descTV.setText(Html.fromHtml(titleText));
				}
				if(object.has("hasdraw")){
					boolean hasDraw = object.getBoolean("hasdraw");
					if(hasDraw)
						newlistprizedrawimage.setVisibility(View.GONE);
					else
						newlistprizedrawimage.setVisibility(View.GONE);
				}
				// Runs only when every step above parsed; the view is returned in either case.
				container.addView(pagerView);

			} catch (JSONException e) {
				Logger.getLogger(HomeFragment.class.getName()).log(Level.SEVERE, null, e);
			}
			return pagerView;
		}
	}

	@Override
	public void OnJsonResponse(String response) {
		// Network responses take the same validation path as start-up data.
		loadContent(response);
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
