/*
 * Shows one ballot in three tabs (details with media pages, candidates list, and voter
 * registration), and lets the user vote, register and share the ballot. The ballot comes either
 * serialized in the launching intent or fetched by id, and in both cases loadUI fills the views
 * and sets ballotsDTO, which every later handler reads. Server replies arrive in OnJsonResponse,
 * which picks a parser from the requestType field, so each request sets that field before it
 * starts and the field keeps its value until the next request. The tab handlers also read
 * requestType, to skip fetching a tab that is already current. Back navigation depends on how the
 * screen was opened: by id it returns to the dashboard, otherwise it sets result 1234 for the
 * caller.
 */
package org.obratix.nysconservativeparty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.text.util.LinkifyCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.obratix.adapters.CandidatesListAdapter;
import org.obratix.adapters.DetailsAdapter;
import org.obratix.commonutils.AdsModule;
import org.obratix.commonutils.AppLifeCycleStorage;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.IOnListItemButtonClickListener;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.commonutils.ShareAction;
import org.obratix.commonutils.ViewPagerTagCustomObject;
import org.obratix.dto.AdsDTO;
import org.obratix.dto.BallotsDTO;
import org.obratix.dto.CandidatesDTO;
import org.obratix.dto.MediaDTO;
import org.obratix.jsonparser.AdsJsonParser;
import org.obratix.jsonparser.BallotJsonParser;
import org.obratix.layouts.AdBlock;
import org.obratix.layouts.Header;
import org.obratix.threads.HttpConnectThread;

/**
 * This Class provides methods to display Ballot Details.
 */

public class BallotDetailsActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, OnPageChangeListener,
		JsonListener, IOnListItemButtonClickListener {

	/**
	 * The three tab panels are shown one at a time by the tab handlers. indicatorLayout is only
	 * looked up when the ballot has more than one media page, so it stays null otherwise, and
	 * onPageSelected checks noOfPages before touching it.
	 */
	private LinearLayout ballotDetailsTab, registrationTab,
			indicatorLayout;
	private ListView candidatesListView;
	private Button ballotsDetailsBtn, candidatesListBtn, registerBtn,
			submitBtn;
	private TextView ballotResultsTV, alreadyRegisteredTV, genderNameTV,
			zipcodeTV, yearOfBirthTV;
	private EditText firstNameET, lastNameET, emailET;
	private TableRow socialMediaRow;
	/**
	 * onItemClick passes this code when it opens the candidate screen, and onActivityResult
	 * matches it to reload the candidates list.
	 */
	private final int REQUEST_CODE_CANDIDATE_DETAILS = 1000;

	/**
	 * Records which request is in flight, because every reply comes back through the single
	 * OnJsonResponse callback. TypeNone means no reply is expected and also lets the candidates
	 * and register tabs fetch again when tapped.
	 */
	private enum RequestType {
		TypeRegister, TypeSubmit, TypeCandidatesList, TypeVoteNow, TypeNone, TypeDetails
	};

	/**
	 * Null until loadUI runs. It comes from the intent extra or from the reply to the by-id fetch.
	 */
	private BallotsDTO ballotsDTO = null;
	/**
	 * The number of media pages. It decides whether indicator dots are built and whether
	 * onPageSelected updates them.
	 */
	private int noOfPages = 0;
	private AdsDTO adsDTO = null;
	/**
	 * True only when the screen was opened with a ballot id, which makes onBackPressed go to the
	 * dashboard instead of returning a result.
	 */
	private boolean isNormalBackPressed = false;

	private RequestType requestType = RequestType.TypeNone;
	/**
	 * The module name handed to the ballot parser when the by-id reply is turned into a ballot. It
	 * stays empty if the intent lacks that extra.
	 */
	private String headerFromPushNotification = "";

	/**
	 * On activity creation
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ballot_details);

		headerDisplay((Header) findViewById(R.id.header));

		boarderDisplay(findViewById(R.id.border_view));

		adsDisplay(this, (AdBlock) findViewById(R.id.footer));

		screenNamesAnalytics(getString(R.string.ballotdetailsactivity));

		// The application object, cast to shared storage, holds the cached ads JSON and the
		// Facebook share title, description and success flag used across screens.
		appLifeCycleStorage = (AppLifeCycleStorage) getApplicationContext();

		Bundle bundle = getIntent().getExtras();
		// With no extras neither branch runs, so no ballot is loaded and ballotsDTO stays null.
		if (bundle != null) {

			// The image loader is set up before either branch can create the media adapter that
			// loads images.
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));

			// A ballot id means only the id was passed, so the ballot has to be fetched.
			// requestType is set first so the reply is routed to detailsScreenNotification.
			if (bundle.containsKey(getString(R.string.ballot_id))) {
				isNormalBackPressed = true;
				requestType = RequestType.TypeDetails;
				if (CommonMethods.isNetworkAvailable(this)) {
					// The path is base URL plus ballots path, then user id, auth id and ballot id
					// separated by slashes, then the groups key and groups. Each stored value
					// defaults to "", so a missing one leaves an empty segment between two
					// slashes.
					String url = getString(R.string.base_url)
							+ getString(R.string.ballots_url)
							+ "/"
							+ PreferenceConnector.readString(this,
									getString(R.string.id), "")
							+ "/"
							+ PreferenceConnector.readString(this,
									getString(R.string.auth_id), "") + "/"
							+ bundle.getString(getString(R.string.ballot_id))
							+ getString(R.string.groups_key)
							+ PreferenceConnector.readString(this,
									getString(R.string.groups), "");

					httpConnectThread = new HttpConnectThread(this, null, this);
					httpConnectThread.execute(url);
					// Stored after the request starts. It is read only when the reply is parsed.
					if (bundle.getString(getString(R.string.module_rename)) != null) {
						headerFromPushNotification = bundle.getString(getString(R.string.module_rename));
					}

				} else {
					// Offline, nothing is fetched and loadUI never runs, so the tab views stay
					// unset.
					CustomToast.customToast(this,
							getString(R.string.network_unavailable));
				}
			} else {
				// The full ballot arrived in the intent, so the screen is filled at once and the
				// ads come from the cached JSON in application storage rather than from a reply.
				ballotsDTO = (BallotsDTO) bundle
						.getSerializable(getString(R.string.ballot_data));
				loadUI(ballotsDTO);

				JSONObject adsJsonObject = appLifeCycleStorage
						.getAdsJsonObject();

				if (adsJsonObject != null) {
					adsDTO = AdsJsonParser.getInstance().getBlogAds(this,
							adsJsonObject,
							getString(R.string.ads_ballots_details_screen));

					AdsModule.getInstance().setAdsToDisplay(this, adsDTO,
							adBlock);

				} else {
					// No cached ads JSON means there is nothing to show, so the ad block is
					// removed from the layout.
					adBlock.setVisibility(View.GONE);
				}
			}
		}

		// Looked up here as well as in loadUI, because on the fetch path loadUI has not run yet.
		socialMediaRow = (TableRow) findViewById(R.id.social_media_tr);

		findViewById(R.id.facebook_icon).setOnClickListener(this);
		findViewById(R.id.twitter_icon).setOnClickListener(this);
		findViewById(R.id.email_icon).setOnClickListener(this);
		findViewById(R.id.sms_icon).setOnClickListener(this);
		// The share helper singleton is bound to this activity. Results from its flows are
		// forwarded from onActivityResult.
		ShareAction.getInstance().onCreate(this, savedInstanceState);
	}

	/**
	 * Fills every panel from one ballot. It is called once, either with the serialized ballot from
	 * the intent or after the ballot-id response is parsed, so ballotsDTO must be set before any
	 * tab or share handler runs.
	 */
	private void loadUI(BallotsDTO ballotsDTO) {
		// The content layout is made visible only once a ballot is available to fill it.
		LinearLayout childLL = (LinearLayout) findViewById(R.id.child_layout);
		childLL.setVisibility(View.VISIBLE);
		socialMediaRow = (TableRow) findViewById(R.id.social_media_tr);
		socialMediaRow.setVisibility(View.VISIBLE);

		@SuppressWarnings("deprecation")
		ViewPager viewPager = (ViewPager) findViewById(R.id.ballotsPager);
		ArrayList<MediaDTO> mediaList = ballotsDTO.getMediaList();

		// For example, three media items give three pager pages and three indicator dots.
		noOfPages = mediaList.size();

		DetailsAdapter detailsAdapter = new DetailsAdapter(mediaList, this,
				CommonMethods.returnDisplayOptions());

		viewPager.setAdapter(detailsAdapter);
		// This activity handles page events: scrolling hides the keyboard, and selecting a page
		// moves the active dot.
		viewPager.setOnPageChangeListener(this);

		// The tab buttons and panels are found here rather than in onCreate, so the tab handlers
		// work only after loadUI has run.
		ballotsDetailsBtn = (Button) findViewById(R.id.ballotDetailsBtn);
		candidatesListBtn = (Button) findViewById(R.id.candidatesListBtn);
		registerBtn = (Button) findViewById(R.id.registerBtn);

		ballotDetailsTab = (LinearLayout) findViewById(R.id.details_tab);
		candidatesListView = (ListView) findViewById(R.id.candidatesList_LV);
		registrationTab = (LinearLayout) findViewById(R.id.registration_tab);

		ballotsDetailsBtn.setOnClickListener(this);
		candidatesListBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);

		candidatesListView.setOnItemClickListener(this);

		TextView ballotTitle = (TextView) findViewById(R.id.ballotTitle);
		ballotTitle.setText(ballotsDTO.getBallotTitle());
		ballotTitle.setOnClickListener(this);

		TextView headerTV = (TextView) findViewById(R.id.ballot_title);
		headerTV.setText(ballotsDTO.getHeaderTitle());

		TextView textTV = (TextView) findViewById(R.id.ballot_description);
		// Html.fromHtml collapses raw line breaks, so each CRLF is turned into a <br /> tag first.
		// For example, "Line1\r\nLine2" shows as two lines instead of "Line1 Line2".
		textTV.setText(Html.fromHtml(ballotsDTO.getBallotDescription()
				.replaceAll("\r\n", "<br />")));

		final Pattern pattern = Pattern
				.compile("\\b(?:https?://|www\\.)\\S+\\b");
		LinkifyCompat.addLinks(textTV, pattern, "http://", new String[]{"https://"}, null, null);

		((TextView) findViewById(R.id.org_name_tv)).setText(ballotsDTO
				.getOrgName());

		((TextView) findViewById(R.id.convention_name_tv))
				.setText(ballotsDTO.getConventionName());

		((TextView) findViewById(R.id.location_tv)).setText(ballotsDTO
				.getLocation());

		((TextView) findViewById(R.id.start_date_tv)).setText(ballotsDTO
				.getStartDate());

		((TextView) findViewById(R.id.end_date_tv)).setText(ballotsDTO
				.getEndDate());

		((TextView) findViewById(R.id.start_time_tv)).setText(ballotsDTO
				.getStartTime());

		((TextView) findViewById(R.id.end_time_tv)).setText(ballotsDTO
				.getEndTime());

		((TextView) findViewById(R.id.reg_start_date_tv)).setText(ballotsDTO
				.getRegistrationStartDate());

		((TextView) findViewById(R.id.reg_end_date_tv)).setText(ballotsDTO
				.getRegistrationEndDate());

		((TextView) findViewById(R.id.reg_start_time_tv)).setText(ballotsDTO
				.getRegistrationStartTime());

		((TextView) findViewById(R.id.reg_end_time_tv)).setText(ballotsDTO
				.getRegistrationEndTime());

		((TextView) findViewById(R.id.add_to_calendar_tv))
				.setVisibility(View.GONE);

		// The registration fields are only found here. prepareRegisterTab fills them later from
		// the registration reply.
		firstNameET = (EditText) findViewById(R.id.first_name_et);
		lastNameET = (EditText) findViewById(R.id.last_name_et);
		emailET = (EditText) findViewById(R.id.email_et);
		genderNameTV = (TextView) findViewById(R.id.gender_name_tv);
		yearOfBirthTV = (TextView) findViewById(R.id.year_of_birth_name_tv);
		zipcodeTV = (TextView) findViewById(R.id.zipcode_name_tv);
		TextView districtNameTV = (TextView) findViewById(R.id.district_name_tv);
		TextView countyNameTV = (TextView) findViewById(R.id.county_name_tv);
		TableRow districtNameTR = (TableRow) findViewById(R.id.district_tr);
		TableRow countyNameTR = (TableRow) findViewById(R.id.county_tr);

		alreadyRegisteredTV = (TextView) findViewById(R.id.already_registered_tv);
		submitBtn = (Button) findViewById(R.id.submit_btn);

		// The district row is hidden when the value is null, the literal text "null", or empty, so
		// a missing value never shows as the word "null".
		if (ballotsDTO.getDistrict() != null
				&& !ballotsDTO.getDistrict().equals("null")
				&& !ballotsDTO.getDistrict().equals(""))
			districtNameTV.setText(ballotsDTO.getDistrict());
		else
			districtNameTR.setVisibility(View.GONE);

		// Hidden under the same three cases as the district row.
		if (ballotsDTO.getCounty() != null
				&& !ballotsDTO.getCounty().equals("null")
				&& !ballotsDTO.getCounty().equals(""))
			countyNameTV.setText(ballotsDTO.getCounty());
		else
			countyNameTR.setVisibility(View.GONE);

		// A tap opens the results screen or shows the ballot's message, depending on the
		// visibility flag (see the ballot_result_tv case in onClick).
		ballotResultsTV = (TextView) findViewById(R.id.ballot_result_tv);
		ballotResultsTV.setOnClickListener(this);

		// The text fields use their own listener, not onClick, so tapping them never reaches the
		// keyboard-hiding default branch there.
		firstNameET.setOnClickListener(textFiledsClickListener);
		lastNameET.setOnClickListener(textFiledsClickListener);
		emailET.setOnClickListener(textFiledsClickListener);

		submitBtn.setOnClickListener(this);

		firstNameET.setTypeface(openSansFont);
		lastNameET.setTypeface(openSansFont);
		emailET.setTypeface(openSansFont);

		/* displaying indicators for viewpager */

		if (noOfPages > 1) {
			// One inactive dot is added per page, then the first dot is marked active to match
			// page 0. A single-page ballot gets no dots.
			indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout_ballots);
			indicatorLayout.setVisibility(View.VISIBLE);

			for (int i = 0; i < noOfPages; i++) {
				ImageView iv = new ImageView(this);
				iv.setImageResource(R.drawable.dot_inactive);
				indicatorLayout.addView(iv);

			}

			((ImageView) indicatorLayout.getChildAt(0))
					.setImageResource(R.drawable.dot_active);

		}
	}

	/**
	 * Acts only when the ballot is already registered, and then makes the cursor visible in the
	 * tapped field. onTouchEvent hides the cursors only for unregistered ballots, so the two never
	 * act on the same ballot.
	 */
	private OnClickListener textFiledsClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(ballotsDTO.isRegistered()){
			switch (v.getId()) {
			case R.id.first_name_et:
				break;
			case R.id.last_name_et:
				break;
			case R.id.email_et:
				break;
			default:
				hideKeyboard();
				break;
			}

			switch (v.getId()) {
			case R.id.first_name_et:
				firstNameET.setCursorVisible(true);
				break;
			case R.id.last_name_et:
				lastNameET.setCursorVisible(true);
				break;
			case R.id.email_et:
				emailET.setCursorVisible(true);
				break;
			}
		}}
	};

	/**
	 * CLick Events.
	 */
	@Override
	public void onClick(View v) {

		// Keep the keyboard open for the text fields, hide it otherwise
		switch (v.getId()) {
		case R.id.first_name_et:
			break;
		case R.id.last_name_et:
			break;
		case R.id.email_et:
			break;
		default:
			hideKeyboard();
			break;
		}

		// The second switch dispatches the tap by view id. Ids not listed, such as the
		// registration panel, only get the keyboard hidden by the first switch.
		switch (v.getId()) {

		// The ad tap is handled only when online. Offline it does nothing and shows no toast.
		case R.id.footer:
			if (CommonMethods.isNetworkAvailable(this)) {

				CommonMethods.onAdClicked(this, adsDTO);
			}
			break;

		// The share title and description are placed in application storage before the Facebook
		// screen starts. onResume later checks the shared success flag to show a confirmation.
		case R.id.facebook_icon:

			if (CommonMethods.isNetworkAvailable(this)) {
				Intent intent = new Intent(this, FacebookShareActivity.class);
				appLifeCycleStorage.setPostTitle(ballotsDTO.getBallotTitle());
				appLifeCycleStorage.setPostDesc(ballotsDTO.getHeaderTitle()
						+ SOCIAL_SHARE_MESSAGE);
				startActivity(intent);
			} else {
				CustomToast.customToast(this,
						getResources()
								.getString(R.string.network_unavailable));
			}

			break;

		case R.id.twitter_icon:

			if (CommonMethods.isNetworkAvailable(this)) {

				// The tweet text is the trimmed ballot title, the header, the organisation name
				// and the app URL joined into one sentence.
				String twitterDescription = CommonMethods
						.twitterTrim(ballotsDTO.getBallotTitle())
						+ " "
						+ ballotsDTO.getHeaderTitle()
						+ " is published on "
						+ getString(R.string.organisation_name)
						+ " app. Relevant URL for app is "
						+ getString(R.string.app_url);

				ShareAction.getInstance()
						.shareWithTwitter(twitterDescription, "");
			} else {
				CustomToast.customToast(this,
						getResources()
								.getString(R.string.network_unavailable));
			}

			break;
		case R.id.email_icon:
			if (CommonMethods.isNetworkAvailable(this)) {
				ShareAction.getInstance().shareViaGmail(
						ballotsDTO.getBallotTitle(),
						ballotsDTO.getHeaderTitle() + SOCIAL_SHARE_MESSAGE, "");
			} else {
				CustomToast.customToast(this,
						getResources()
								.getString(R.string.network_unavailable));
			}
			break;

		// Unlike the other share targets, SMS sharing does not check the network.
		case R.id.sms_icon:
			ShareAction.getInstance().shareViaSMS(
					ballotsDTO.getHeaderTitle() + SOCIAL_SHARE_MESSAGE);
			break;

		// Resetting requestType to TypeNone lets the candidates and register tabs fetch again the
		// next time they are tapped. The share row is shown only on this tab.
		case R.id.ballotDetailsBtn:
			requestType = RequestType.TypeNone;
			clearTabSelection();
			ballotsDetailsBtn
					.setBackgroundResource(R.drawable.ballot_tab_white_selector);
			ballotsDetailsBtn.setTextColor(getResources().getColor(
					R.color.black_color));

			ballotDetailsTab.setVisibility(View.VISIBLE);
			candidatesListView.setVisibility(View.GONE);
			registrationTab.setVisibility(View.GONE);
			socialMediaRow.setVisibility(View.VISIBLE);

			break;

		case R.id.candidatesListBtn:
			// A repeated tap on the tab that is already showing does not fetch again.
			if (requestType != RequestType.TypeCandidatesList) {
				onCandidatesListClicked();
			}
			break;

		case R.id.registerBtn:
			// Also skipped while requestType is TypeSubmit, so tapping the register tab after a
			// submit attempt does not refetch and overwrite what the user typed.
			if (requestType != RequestType.TypeRegister
					&& requestType != RequestType.TypeSubmit) {
				onRegisterClicked();
			}
			break;

		case R.id.add_to_calendar_tv:
			addToCalendar();
			break;

		case R.id.ballot_result_tv:
			// The results screen gets the ballot id and header title. A ballot that is not visible
			// shows its own message instead.
			if (ballotsDTO.isVisible()) {
				Intent intent = new Intent(this, BallotResultsActivity.class);
				intent.putExtra(getString(R.string.ballot_id_key),
						ballotsDTO.getBallotId());
				intent.putExtra(getString(R.string.results_header),
						ballotsDTO.getHeaderTitle());
				startActivity(intent);
			} else {
				CustomToast.customToast(this, ballotsDTO.getVisibleMessage());
			}
			break;

		case R.id.submit_btn:
			onRegistrationSubmit();
			break;
		}
	}

	/**
	 * Uses the window token of the focused view. With nothing focused, nothing is hidden.
	 * HIDE_NOT_ALWAYS leaves a keyboard that was forced open showing.
	 */
	private void hideKeyboard() {
		// hiding keyboard on click of some where on screen.
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The text fields are set by loadUI, so a touch before it has run (a ballot opened by id
		// that has not loaded) leaves them alone.
		if(firstNameET != null && !ballotsDTO.isRegistered()){
			// Hidden only for unregistered ballots. For registered ones, textFiledsClickListener
			// controls the cursors.
			firstNameET.setCursorVisible(false);
			lastNameET.setCursorVisible(false);
			emailET.setCursorVisible(false);
		}
		return super.onTouchEvent(event);
		
	}

	/**
	 * Resets all three tabs to the unselected blue style with white text. Each caller then paints
	 * its own tab white with black text.
	 */
	private void clearTabSelection() {
		ballotsDetailsBtn
				.setBackgroundResource(R.drawable.ballot_tab_sky_blue_selector);
		ballotsDetailsBtn.setTextColor(getResources()
				.getColor(R.color.white));

		candidatesListBtn
				.setBackgroundResource(R.drawable.ballot_tab_sky_blue_selector);
		candidatesListBtn.setTextColor(getResources().getColor(
				R.color.white));

		registerBtn
				.setBackgroundResource(R.drawable.ballot_tab_sky_blue_selector);
		registerBtn.setTextColor(getResources().getColor(R.color.white));

	}

	/**
	 * Clearing both focus flags stops the fields from being edited or focused by touch. This
	 * happens when the server reports the user as registered or after a successful submit.
	 */
	private void disableRegisterFields() {
		firstNameET.setFocusable(false);
		firstNameET.setFocusableInTouchMode(false);

		lastNameET.setFocusable(false);
		lastNameET.setFocusableInTouchMode(false);

		emailET.setFocusable(false);
		emailET.setFocusableInTouchMode(false);
	}

	/**
	 * Builds begin and end calendars from the ballot's date and time strings and adds an event
	 * titled with the ballot title.
	 */
	private void addToCalendar() {
		Calendar beginCalendar = CommonMethods.getEventCalendar(
				ballotsDTO.getStartDate(), ballotsDTO.getStartTime());

		Calendar endCalendar = CommonMethods.getEventCalendar(
				ballotsDTO.getEndDate(), ballotsDTO.getEndTime());

		CommonMethods.addToCalendar(this, beginCalendar, endCalendar,
				ballotsDTO.getBallotTitle());

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Any page movement hides the keyboard, so it does not cover the pager.
		hideKeyboard();
	}

	@Override
	public void onPageSelected(int position) {
		// Displaying indicators respective to position of viewpager
		if (noOfPages > 1) {
			// For example, with three pages and position 1, dot 1 becomes active and dots 0 and 2
			// inactive.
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
	 * Sets requestType first so the reply reaches prepareCandidatesList, then switches the panels
	 * and hides the share row. The URL has the same shape as the by-id fetch, with the
	 * candidates-list path. Offline, the panel is shown with whatever adapter it already had.
	 */
	private void onCandidatesListClicked(){
		requestType = RequestType.TypeCandidatesList;
		clearTabSelection();
		candidatesListBtn.setBackgroundResource(R.drawable.ballot_tab_white_selector);
		candidatesListBtn.setTextColor(getResources().getColor(R.color.black_color));
		ballotDetailsTab.setVisibility(View.GONE);
		candidatesListView.setVisibility(View.VISIBLE);
		registrationTab.setVisibility(View.GONE);
		socialMediaRow.setVisibility(View.GONE);

		if (CommonMethods.isNetworkAvailable(this)) {

			String candidateslist_url = getString(R.string.base_url)
					+ getString(R.string.ballots_candidateslist_url)
					+ "/"
					+ PreferenceConnector
							.readString(this, getString(R.string.id), "") + "/"
					+ PreferenceConnector.readString(this,
							getString(R.string.auth_id), "") + "/"
					+ ballotsDTO.getBallotId() + getString(R.string.groups_key)
					+ PreferenceConnector.readString(this,
							getString(R.string.groups), "");

			CommonMethods.logInfo("CandidatesList url : " + candidateslist_url);

			httpConnectThread = new HttpConnectThread(this, null, this);
			httpConnectThread.execute(candidateslist_url);

		} else {
			CustomToast.customToast(this,
					getString(R.string.network_unavailable));
		}
	
	}
	
	
	private void onRegisterClicked(){
		requestType = RequestType.TypeRegister;
		clearTabSelection();
		registerBtn.setBackgroundResource(R.drawable.ballot_tab_white_selector);
		registerBtn.setTextColor(getResources().getColor(R.color.black_color));
		ballotDetailsTab.setVisibility(View.GONE);
		candidatesListView.setVisibility(View.GONE);
		registrationTab.setVisibility(View.VISIBLE);
		// Giving the panel the activity's click listener makes a tap on its empty area fall into
		// onClick's default branch, which hides the keyboard.
		registrationTab.setOnClickListener(this);
		socialMediaRow.setVisibility(View.GONE);

		if (CommonMethods.isNetworkAvailable(this)) {
			// Same URL shape as the candidates fetch, with the registration-get path. The reply
			// fills the registration fields through prepareRegisterTab.
			String register_url = getString(R.string.base_url)
					+ getString(R.string.ballot_registration_get_url)
					+ "/"
					+ PreferenceConnector
							.readString(this, getString(R.string.id), "") + "/"
					+ PreferenceConnector.readString(this,
							getString(R.string.auth_id), "") + "/"
					+ ballotsDTO.getBallotId() + getString(R.string.groups_key)
					+ PreferenceConnector.readString(this,
							getString(R.string.groups), "");

			httpConnectThread = new HttpConnectThread(this, null, this);
			httpConnectThread.execute(register_url);

			CommonMethods.logInfo("Cand Reg Url : " + register_url);

		} else {
			CustomToast.customToast(this,
					getString(R.string.network_unavailable));
		}
	
	}
	
	/**
	 * On ListItem Click
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The candidate is read from the tag on the row's image view. The ballot id and vote flag
		// are copied onto it so the candidate screen can vote.
		ImageView imageView = (ImageView) view
				.findViewById(R.id.candidateImage);
		CandidatesDTO candidatesDTO = (CandidatesDTO) imageView.getTag();
		candidatesDTO.setBallotId(ballotsDTO.getBallotId());
		candidatesDTO.setVoteEnabled(ballotsDTO.isVoteEnabled());

		Intent intent = new Intent(BallotDetailsActivity.this,
				CandidateDetailsActivity.class);

		intent.putExtra(getString(R.string.candidate_data), candidatesDTO);
		startActivityForResult(intent, REQUEST_CODE_CANDIDATE_DETAILS);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Whatever result code comes back, the candidates list is fetched again so vote changes
		// made on that screen show up. Every result is also passed to the share helper.
		if (requestCode == REQUEST_CODE_CANDIDATE_DETAILS) {
			requestType = RequestType.TypeNone;
			onCandidatesListClicked();
		}

		ShareAction.getInstance()
				.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * On VoteNow button Click
	 */
	@Override
	public void onItemButtonClick(View view) {
		// Sets TypeVoteNow so the reply reaches updateVoteStatus. The body carries the auth id as
		// userid plus the candidate and ballot ids, and it is posted only when online.
		requestType = RequestType.TypeVoteNow;
		CandidatesDTO dto = (CandidatesDTO) view.getTag();
		JSONObject object = new JSONObject();
		try {
			object.put("userid",
					PreferenceConnector.readString(this,
							getString(R.string.auth_id), ""));
			object.put("candidateId", dto.getCandidateId());
			object.put("ballotId", ballotsDTO.getBallotId());

		} catch (JSONException e) {
			Logger.getLogger(BallotDetailsActivity.class.getName()).log(
					Level.SEVERE, null, e);
		}

		if (CommonMethods.isNetworkAvailable(this)) {
			httpConnectThread = new HttpConnectThread(this, object);
			httpConnectThread.execute(getString(R.string.base_url)
					+ getString(R.string.ballots_vote_url));

		} else {
			CustomToast.customToast(this,
					getString(R.string.network_unavailable));
		}

	}

	/**
	 * On Submit Button Click
	 */

	private void onRegistrationSubmit() {
		// requestType changes before validation, so even when validation fails the register tab
		// will not refetch on a later tap.
		requestType = RequestType.TypeSubmit;
		String firstName = firstNameET.getText().toString().trim();
		String lastName = lastNameET.getText().toString().trim();
		String email = emailET.getText().toString().trim();

		/**
		 * fields validation
		 */

		if (firstName.equals("") || lastName.equals("") || email.equals(""))
		{
			CustomToast.customToast(this,
					getString(R.string.fields_cannot_be_empty));
		}
		else if(!CommonMethods.isValidEmailFormat(email)){
			CustomToast.customToast(this,getString(R.string.please_enter_valid_email));
		}
		else {

			// The body sends the stored auth id as userid with the entered names, email and ballot
			// id to the registration post URL.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("userid",
						PreferenceConnector.readString(this,
								getString(R.string.auth_id), ""));
				jsonObject.put("firstname", firstName);
				jsonObject.put("lastname", lastName);
				jsonObject.put("email", email);
				jsonObject.put("ballotId", ballotsDTO.getBallotId());

				if (CommonMethods.isNetworkAvailable(this)) {

					httpConnectThread = new HttpConnectThread(this, jsonObject);
					httpConnectThread
							.execute(getString(R.string.base_url)
									+ getString(R.string.ballot_registration_post_url));
				} else {
					CustomToast.customToast(this,
							getString(R.string.network_unavailable));
				}

			} catch (JSONException e) {

				Logger.getLogger(BallotDetailsActivity.class.getName()).log(
						Level.SEVERE, null, e);
			}
		}
	}

	@Override
	public void OnJsonResponse(String response) {
		// TypeNone and TypeDetails both end in the default branch, which does nothing further, so
		// a reply while no request is marked is ignored.
		switch (requestType) {
		case TypeCandidatesList:
			prepareCandidatesList(response);

			break;

		case TypeRegister:
			prepareRegisterTab(response);
			break;

		case TypeSubmit:
			onSubmitCallBack(response);
			break;

		case TypeVoteNow:
			updateVoteStatus(response);
			break;
			
			
		case TypeDetails:
			detailsScreenNotification(response);
		default:
			break;
		}

	}

	/**
	 * Convert Json to Object and Update UI for opening from notification
	 * 
	 * @param content
	 */
	private void detailsScreenNotification(String content) {
		// Expects a "ballot" object with status, message and a "ballots" array, plus an optional
		// "ads" object. Ads are handled whatever the ballot outcome, and any exception, including
		// one from the parser or loadUI, ends in a try-again toast.
		try {
				boolean status = false;
				String message = "";

				JSONObject object = new JSONObject(content);

				if (object.has("ballot")) {
					JSONObject ballotObj = object.getJSONObject("ballot");
					
					if (ballotObj.has("status")) {
						status = ballotObj.getBoolean("status");
					}
					if (ballotObj.has("message")) {
						message = ballotObj.getString("message");
					}
					if (status) {
						if (ballotObj.has("ballots")) {
							JSONArray array = ballotObj
									.getJSONArray("ballots");
							if(array.length() > 0){
								int ballotSize = array.length();
								// Each element is parsed into ballotsDTO in turn, so the last one
								// wins. With two ballots in the array, the second is shown.
								for (int i = 0; i < ballotSize; i++) {
									ViewPagerTagCustomObject customObject = new ViewPagerTagCustomObject();
									customObject.setModuleJsonObject(array.getJSONObject(i));
									customObject.setModuleName(headerFromPushNotification);
									ballotsDTO = BallotJsonParser.getInstance().getBallotObject(BallotDetailsActivity.this, customObject);
								}
								loadUI(ballotsDTO);
							} else {
								CustomToast.customToast(this, getResources().getString(R.string.try_again));
							}
							
						}
					} else {
						// A false status shows the server's message. A true status without a
						// "ballots" key shows nothing.
						CustomToast.customToast(this, message);
					}
				} else {
					CustomToast.customToast(this,
							getResources().getString(R.string.try_again));

				}

				if (object.has("ads")) {
					adsDTO = AdsJsonParser.getInstance().getBlogAds(this,
							object.getJSONObject("ads"),
							getString(R.string.ads_ballots_details_screen));

					AdsModule.getInstance().setAdsToDisplay(this, adsDTO,
							adBlock);

				} else {
					adBlock.setVisibility(View.GONE);
				}
			
		} catch (Exception e) {
			Logger.getLogger(BallotDetailsActivity.class.getName()).log(
					Level.SEVERE, null, e);
			CustomToast.customToast(this, getResources().getString(R.string.try_again));
		}
	}
	
	
	
	/**
	 * Parsing JSON and filling ListView
	 * 
	 * @param responseString
	 */

	private void prepareCandidatesList(String responseString) {
		// The list is read from candidates[0].candidatelist.Ballot.Candidate. Only the first
		// element of "candidates" is used, and an empty array throws, which is caught and logged,
		// leaving the list unchanged.
		boolean status = false;
		try {
			String message = "";
			JSONObject jsonObject = new JSONObject(responseString);

			if (jsonObject.has("status")) {
				status = jsonObject.getBoolean("status");
			}

			if (jsonObject.has("message")) {
				message = jsonObject.getString("message");
			}

			// The vote flag is updated before the adapter is built, so the adapter uses the value
			// from the server.
			if (jsonObject.has("voteenabled")) {
				ballotsDTO.setVoteEnabled(jsonObject.getBoolean("voteenabled"));
			}

			ArrayList<CandidatesDTO> candidatesList = new ArrayList<CandidatesDTO>();

			if (status) {
				if (jsonObject.has("candidates")) {
					JSONArray array = jsonObject.getJSONArray("candidates");

					JSONObject candidatesParent = array.getJSONObject(0);

					if (candidatesParent.has("candidatelist")) {
						JSONObject candidatesListJsonObj = candidatesParent
								.getJSONObject("candidatelist");

						if (candidatesListJsonObj.has("Ballot")) {
							JSONObject ballotObj = candidatesListJsonObj
									.getJSONObject("Ballot");

							if (ballotObj.has("Candidate")) {
								JSONArray candidatesJsonArray = ballotObj
										.getJSONArray("Candidate");

								int candidatesSize = candidatesJsonArray
										.length();

								for (int i = 0; i < candidatesSize; i++) {
									// Defaults to "0" when the candidate has no "index". The same
									// id is stored on each of its media entries.
									String candidateID = "0";

									JSONObject candidateObj = candidatesJsonArray
											.getJSONObject(i);

									CandidatesDTO candidatesDTO = new CandidatesDTO();
									
									candidatesDTO.setHeaderTitle(ballotsDTO.getHeaderTitle());

									if (candidateObj.has("index")) {
										candidateID = candidateObj
												.getString("index");
										candidatesDTO
												.setCandidateId(candidateID);
									}

									if (candidateObj.has("CandidateName")) {
										candidatesDTO
												.setCandidateName(candidateObj
														.getString("CandidateName"));
									}

									if (candidateObj
											.has("CandidateDescription")) {
										candidatesDTO
												.setCandidateDescription(candidateObj
														.getString("CandidateDescription"));
									}

									if (candidateObj.has("CandidateImage")) {
										// The comma-separated value is split and entry 0 is
										// skipped. For "p,q,r" the media are q and r and the
										// thumbnail is q. A value with no comma gives no media and
										// no thumbnail.
										String[] mediaArray = (candidateObj
												.getString("CandidateImage"))
												.split(",");

										int mediaSize = mediaArray.length;
										ArrayList<MediaDTO> mediaList = new ArrayList<MediaDTO>();

										for (int j = 1; j < mediaSize; j++) {
											MediaDTO mediaDTO = new MediaDTO();
											mediaDTO.setId(candidateID);
											mediaDTO.setImage(mediaArray[j]);

											mediaList.add(mediaDTO);
										}

										candidatesDTO.setMediaList(mediaList);
										if (mediaList.size() > 0)
											candidatesDTO.setThumbnail(mediaList
													.get(0).getImage());
									}

									candidatesList.add(candidatesDTO);
								}
							}
						}
					}
				}
			} else {
				CustomToast.customToast(this, message);
			}

			// The adapter is replaced even when status is false, so a failed reply clears the
			// previous rows.
			CandidatesListAdapter candidatesListAdapter = new CandidatesListAdapter(
					this, ballotsDTO.isVoteEnabled(),
					R.layout.candidates_list_item, candidatesList);
			candidatesListView.setAdapter(candidatesListAdapter);

			// Sets the list's height to the total height of its rows.
			CommonMethods.setListViewHeightBasedOnChildren(candidatesListView);

		} catch (JSONException e) {
			Logger.getLogger(BallotDetailsActivity.class.getName()).log(
					Level.SEVERE, null, e);
		}

	}

	/**
	 * Parsing JSON and Prepare Register tab UI
	 * 
	 * @param responseString
	 */
	private void prepareRegisterTab(String responseString) {
		// Only keys present in the reply overwrite fields. Missing ones keep their earlier text.
		boolean status = false;
		String message = "";

		try {
			JSONObject jsonObject = new JSONObject(responseString);

			if (jsonObject.has("status")) {
				status = jsonObject.getBoolean("status");
			}

			if (jsonObject.has("message")) {
				message = jsonObject.getString("message");
			}

			if (status) {
				if (jsonObject.has("firstname"))
					firstNameET.setText(jsonObject.getString("firstname"));

				if (jsonObject.has("lastname"))
					lastNameET.setText(jsonObject.getString("lastname"));

				if (jsonObject.has("gender"))
					genderNameTV.setText(getGender(jsonObject.getString("gender")));

				if (jsonObject.has("email"))
					emailET.setText(jsonObject.getString("email"));

				if (jsonObject.has("yearofbirth"))
					yearOfBirthTV.setText(""+jsonObject.getInt("yearofbirth"));

				if (jsonObject.has("zip"))
					zipcodeTV.setText(jsonObject.getString("zip"));
				
				if (jsonObject.has("isregistered")) {
					// A registered user gets locked fields and no submit button. The registered
					// message is shown only when the reply includes it.
					if(jsonObject.getBoolean("isregistered")){

						disableRegisterFields();
						submitBtn.setVisibility(View.GONE);

						if (jsonObject.has("registeredmessage")) {
							alreadyRegisteredTV.setText(jsonObject
									.getString("registeredmessage"));

							alreadyRegisteredTV.setVisibility(View.VISIBLE);
						}
					}
				}

				if (jsonObject.has("isvisible")) {
				}

			} else {
				CustomToast.customToast(this, message);
			}
		} catch (JSONException e) {
			Logger.getLogger(BallotDetailsActivity.class.getName()).log(
					Level.SEVERE, null, e);
		}

	}
	
	/**
	 * "M" in either case gives Male. Every other code, including an empty one, gives Female.
	 */
	private String getGender(String genderCode){
		String gender;
		if(genderCode.equalsIgnoreCase("M")){
			gender = "Male";
		}
		else{
			gender = "Female";
		}
		return gender;
	}

	/**
	 * on Submit Success Call Back
	 * 
	 * @param responseString
	 */
	private void onSubmitCallBack(String responseString) {
		// requestType stays TypeSubmit afterwards, so the register tab will not refetch over the
		// result.
		boolean status = false;
		String message = "";
		try {
			JSONObject jsonObject = new JSONObject(responseString);

			if (jsonObject.has("status")) {
				status = jsonObject.getBoolean("status");
			}

			if (jsonObject.has("message")) {
				message = jsonObject.getString("message");
			}

			// On success the fields are locked, the submit button is hidden and the server's
			// message is shown in the already-registered label. On failure the message is only
			// toasted.
			if (status) {
				disableRegisterFields();

				submitBtn.setVisibility(View.GONE);

				alreadyRegisteredTV.setText(message);

				alreadyRegisteredTV.setVisibility(View.VISIBLE);

			} else {
				CustomToast.customToast(this, message);
			}

		} catch (JSONException e) {
			Logger.getLogger(BallotDetailsActivity.class.getName()).log(
					Level.SEVERE, null, e);
		} catch (Exception e) {
			Logger.getLogger(BallotDetailsActivity.class.getName()).log(
					Level.SEVERE, null, e);
		}
	}

	/**
	 * Update Vote Status
	 * 
	 * @param responseString
	 */

	private void updateVoteStatus(String responseString) {
		// Status is read as a string and must equal "True" exactly. Any other value, or a missing
		// status, just toasts the message.
		String status = "";
		String message = "";
		try {
			JSONObject jsonObject = new JSONObject(responseString);

			if (jsonObject.has("status")) {
				status = jsonObject.getString("status");

			}

			if (jsonObject.has("message")) {
				message = jsonObject.getString("message");

			}

			if (status.equals("True")) {
				// Resets requestType, then reloads the candidates list so it shows the recorded
				// vote.
				requestType = RequestType.TypeNone;
				CustomToast.customToast(this, message);
				onCandidatesListClicked();
			} else {
				CustomToast.customToast(this, message);
			}

		} catch (JSONException e) {
			Logger.getLogger(BallotDetailsActivity.class.getName()).log(
					Level.SEVERE, null, e);
		} catch (Exception e) {
			Logger.getLogger(BallotDetailsActivity.class.getName()).log(
					Level.SEVERE, null, e);
		}
	}

	@Override
	public void onBackPressed() {
		// Opened by id, the screen closes and starts the dashboard with NEW_TASK and CLEAR_TOP,
		// which clears any activities stacked above an existing dashboard. Otherwise the caller
		// receives result code 1234.
		if (isNormalBackPressed) {
			finish();
			Intent intent = new Intent(this, DashboardActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

		} else {
			setResult(1234);
			super.onBackPressed();
		}
	}

	/**
	 * Onresume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the toast so the success message appears only once per share.
		if (appLifeCycleStorage.isFbShareSuccess()) {
			appLifeCycleStorage.setFbShareSuccess(false);
			CustomToast.customToast(this,
					getString(R.string.successfully_shared_with_facebook));
		}
	}

	/**
	 * On stop
	 */
	@Override
	public void onStop() {
		super.onStop();

	}

	/**
	 * On Start
	 */
	@Override
	public void onStart() {
		super.onStart();

	}

}
