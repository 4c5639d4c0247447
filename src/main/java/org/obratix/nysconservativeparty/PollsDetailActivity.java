/*
 * Shows one poll's detail screen and sends the user's answers. There are three ways in, chosen by
 * the intent extras. A module passes a poll id, a ticker passes a PollsDTO whose id is then
 * fetched, and otherwise a complete PollsDTO is rendered at once. loadUI builds the media pager
 * with its dot indicators, the text fields and, if the user has not yet voted, one RadioGroup per
 * question, which onSubmit later reads. The boolean fields are shared state: they tell
 * OnJsonResponse whether a response is poll details or a submission result, and they decide where
 * back navigation and the results screen lead.
 */
package org.obratix.nysconservativeparty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.text.util.LinkifyCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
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
import org.obratix.dto.AnswerDTO;
import org.obratix.dto.MediaDTO;
import org.obratix.dto.PollsDTO;
import org.obratix.dto.QuestionDTO;
import org.obratix.jsonparser.AdsJsonParser;
import org.obratix.jsonparser.PollJsonParser;
import org.obratix.layouts.AdBlock;
import org.obratix.layouts.Header;
import org.obratix.threads.HttpConnectThread;

public class PollsDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
		JsonListener {

	/**
	 * Holds one dot ImageView per media page; it is filled only when there is more than one page,
	 * and onPageSelected reads it only under that same check.
	 */
	private LinearLayout indicatorLayout;
	/**
	 * Set by loadUI from the media list size; values of 0 or 1 mean no indicator dots are built.
	 */
	private int noOfPages = 0;
	/**
	 * The poll on screen. In the module and ticker paths it stays null until the details response
	 * is parsed, and submit does nothing while it is null.
	 */
	private PollsDTO pollsDTO = null;
	private TextView hide_tv;
	/**
	 * One RadioGroup per question, in question order, each tagged with its QuestionDTO; it stays
	 * empty when loadUI finds the poll already answered.
	 */
	private ArrayList<RadioGroup> radioGroupList = new ArrayList<RadioGroup>();
	private Button submitButton;
	private AdsDTO adsDTO = null;
	/**
	 * True only on the module path (polls_id extra); back then reopens the dashboard instead of
	 * returning a result.
	 */
	private boolean isNormalBackPressed = false;
	/**
	 * True while the next response should be parsed as poll details; every submit branch clears it
	 * so the submission reply takes the other branch of OnJsonResponse.
	 */
	private boolean isDetailsWebservice = false;
	/**
	 * Marks the ticker path and selects which extra key carries the poll id to
	 * PollsGraphsActivity.
	 */
	private boolean isHomeWebservice = false;
	/**
	 * Set only when submitting on the module path; it picks the extra key used to hand the
	 * submission response to the results screen.
	 */
	private boolean isPollSubmission = false;
	/**
	 * Title from the module or ticker extras, passed to the parser as the module name for the
	 * fetched poll.
	 */
	private String headerTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_polls_detail);
		headerDisplay((Header) findViewById(R.id.header));
		boarderDisplay(findViewById(R.id.border_view));
		adsDisplay(this, (AdBlock) findViewById(R.id.footer));
		screenNamesAnalytics(getString(R.string.pollsdetailactivity));
		appLifeCycleStorage = (AppLifeCycleStorage) getApplicationContext();
		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setOnClickListener(this);
		hide_tv = (TextView) findViewById(R.id.hide_text_view);
		// for social icon sharing
		findViewById(R.id.facebook_icon).setOnClickListener(this);
		findViewById(R.id.twitter_icon).setOnClickListener(this);
		findViewById(R.id.email_icon).setOnClickListener(this);
		findViewById(R.id.sms_icon).setOnClickListener(this);
		ShareAction.getInstance().onCreate(this, savedInstanceState);
		final Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The image loader is initialised before any path runs so the DetailsAdapter built in
			// loadUI can load media.
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
			// Module path: only an id is available, so the details are fetched and the UI is built
			// when the response arrives.
			if (bundle.containsKey(getString(R.string.polls_id))) {
				isNormalBackPressed = true;
				isDetailsWebservice = true;
				callService(bundle.getString(getString(R.string.polls_id)));
				// navigation from module
				if (bundle.getString(getString(R.string.module_rename)) != null) {
					headerTitle = bundle.getString(getString(R.string.module_rename));
				}
			} else if (bundle.containsKey(getString(R.string.poll_ticker_id))) {
				isDetailsWebservice = true;
				isHomeWebservice = true;
				// navigation from ticker
				PollsDTO pollsDTO = (PollsDTO) bundle.getSerializable(getString(R.string.poll_ticker_id));
				callService(pollsDTO.getPollId());
				if (pollsDTO.getHeaderTitle() != null) {
					headerTitle = pollsDTO.getHeaderTitle();
				}
			} else {
				// Direct path: the full poll is already in the extras, so it is rendered with no
				// request, and ads come from the cached JSON in AppLifeCycleStorage.
				this.pollsDTO = (PollsDTO) bundle.getSerializable(getString(R.string.polls_data));
				loadUI(this.pollsDTO);
				// isPolled is a string compared to "true"; an answered poll hides submit and shows
				// the poll's visible message.
				if (this.pollsDTO.getIsPolled().equals("true")) {
					submitButton.setVisibility(View.GONE);
					hide_tv.setVisibility(View.VISIBLE);
					hide_tv.setText(this.pollsDTO.getVisibleMessage());
				}

				JSONObject adsJsonObject = appLifeCycleStorage.getAdsJsonObject();
				if (adsJsonObject != null) {
					adsDTO = AdsJsonParser.getInstance().getBlogAds(this, adsJsonObject,
							getString(R.string.ads_poll_details_screen));
					AdsModule.getInstance().setAdsToDisplay(this, adsDTO, adBlock);
				} else {
					adBlock.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Service Call for getting Polls Details
	 * 
	 * @param pollId
	 */
	private void callService(String pollId) {
		// checking for network
		if (CommonMethods.isNetworkAvailable(this)) {
			// A null id, an empty id, or the literal text "null" all count as missing and only
			// show a retry toast.
			if (pollId == null || pollId.equals("") || pollId.equals("null")) {
				CustomToast.customToast(this, getString(R.string.try_again));
			} else {
				// Builds base + polls path + "/" + stored id + "/" + auth id + "/" + pollId +
				// groups key + groups. Any preference that is not stored becomes an empty segment,
				// for example ".../"+""+"/"+""+"/42...".
				String url = getString(R.string.base_url) + getString(R.string.polls_url) + "/"
						+ PreferenceConnector.readString(this, getString(R.string.id), "") + "/"
						+ PreferenceConnector.readString(this, getString(R.string.auth_id), "") + "/" + pollId
						+ getString(R.string.groups_key)
						+ PreferenceConnector.readString(this, getString(R.string.groups), "");
				// Unlike onSubmit, this passes null where onSubmit passes the request JSON; the
				// reply is handled in OnJsonResponse while isDetailsWebservice is true.
				httpConnectThread = new HttpConnectThread(this, null, this);
				httpConnectThread.execute(url);
				CommonMethods.logInfo("URL:::::" + url);
			}
		} else {
			// network not available
			CustomToast.customToast(this, getString(R.string.network_unavailable));
		}
	}

	/**
	 * Load UI
	 * 
	 * @param pollsDTO
	 */
	private void loadUI(PollsDTO pollsDTO) {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.child_layout);
		TableRow socialTR = (TableRow) findViewById(R.id.social_media_tr);
		linearLayout.setVisibility(View.VISIBLE);
		socialTR.setVisibility(View.VISIBLE);
		ViewPager viewPager = (ViewPager) findViewById(R.id.polls_Pager);
		ArrayList<MediaDTO> mediaList = pollsDTO.getMediaList();
		noOfPages = mediaList.size();
		DetailsAdapter detailsAdapter = new DetailsAdapter(mediaList, this, CommonMethods.returnDisplayOptions());
		viewPager.setAdapter(detailsAdapter);
		viewPager.setOnPageChangeListener(this);
		TextView headerTV = (TextView) findViewById(R.id.poll_title);
		headerTV.setText(pollsDTO.getHeaderTitle());
		TextView titleText = (TextView) findViewById(R.id.polls_title);
		titleText.setText(pollsDTO.getPollTitle());

		TextView descText = (TextView) findViewById(R.id.polls_description);

		// Html.fromHtml treats raw CRLF as plain whitespace, so line breaks are turned into <br />
		// to survive rendering.
		descText.setText(Html.fromHtml(pollsDTO.getPollDescription().replaceAll("\r\n", "<br />")));

		Pattern pattern = Pattern.compile("\\b(?:https?://|www\\.)\\S+\\b");
		LinkifyCompat.addLinks(descText, pattern, "http://", new String[]{"https://"}, null, null);
		TextView startDateText = (TextView) findViewById(R.id.startDate);
		startDateText.setText(pollsDTO.getPollStartDate());
		TextView endDateText = (TextView) findViewById(R.id.endDate);
		endDateText.setText(pollsDTO.getPollEndDate());
		TextView startTimeText = (TextView) findViewById(R.id.startTime);
		startTimeText.setText(pollsDTO.getPollStartTime());
		TextView endTimeText = (TextView) findViewById(R.id.endTime);
		endTimeText.setText(pollsDTO.getPollEndTime());
		// hiding the add to calendar option
		findViewById(R.id.add_to_calendar_tv).setVisibility(View.GONE);

		ImageView newlistprizedrawimage = (ImageView) findViewById(R.id.newlistprizedrawimage);
		if (pollsDTO.getPollIsPrizeDraw() == 1) {
			newlistprizedrawimage.setVisibility(View.GONE);
			newlistprizedrawimage.setOnClickListener(this);
		} else {
			newlistprizedrawimage.setVisibility(View.GONE);
		}

		// checking if already polled once
		if (pollsDTO.getIsPolled().equals("false")) {

			LinearLayout pollsParentLL = (LinearLayout) findViewById(R.id.polls_parent_ll);
			ArrayList<QuestionDTO> questionsList = pollsDTO.getQuestionsList();
			LayoutInflater inflater = getLayoutInflater();
			for (int i = 0, qnslen = questionsList.size(); i < qnslen; i++) {
				QuestionDTO questionDTO = questionsList.get(i);
				View view = inflater.inflate(R.layout.polls_qns_layout, null);
				TextView questionTV = (TextView) view.findViewById(R.id.polls_question_tv);
				RadioGroup answersRG = (RadioGroup) view.findViewById(R.id.answers_rg);
				// The tag lets onSubmit map a checked group back to its question id.
				answersRG.setTag(questionDTO);
				// Numbering is 1-based: the first question shows as "1. " plus its title.
				questionTV.setText((i + 1) + ". " + questionDTO.getQuestionTitle());
				ArrayList<AnswerDTO> answersList = questionDTO.getAnswersList();
				for (AnswerDTO answerDTO : answersList) {
					// Converts 10dp to pixels with rounding: density 2.0 gives 20.5, cast to 20
					// px; density 1.5 gives 15.5, cast to 15 px.
					final float scale = getResources().getDisplayMetrics().density;
					RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
							RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 0, 0, (int) (10 * scale + 0.5f));
					RadioButton optionRB = new RadioButton(this);
					optionRB.setPadding(optionRB.getPaddingLeft() + (int) (10 * scale + 0.5f),
							optionRB.getPaddingTop(), optionRB.getPaddingRight(), optionRB.getPaddingBottom());
					optionRB.setButtonDrawable(R.drawable.radiobutton_selector);
					optionRB.setText(answerDTO.getAnswerTitle());
					optionRB.setLayoutParams(params);
					// Buttons are added in answersList order, which onSubmit relies on when it
					// maps a button's child index back to an answer.
					answersRG.addView(optionRB);
				}
				radioGroupList.add(answersRG);
				pollsParentLL.addView(view);
			}

		}

		// Dots appear only for two or more pages; the first is marked active to match the pager's
		// starting page 0.
		if (noOfPages > 1) {
			indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout_polls);
			indicatorLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < noOfPages; i++) {
				ImageView iv = new ImageView(this);
				iv.setImageResource(R.drawable.dot_inactive);
				indicatorLayout.addView(iv);
			}
			ImageView iv = (ImageView) indicatorLayout.getChildAt(0);
			iv.setImageResource(R.drawable.dot_active);
		}
	}

	/**
	 * passing activity results on to the share handling
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result to ShareAction first so the share flow sees responses to the
		// activities it started.
		ShareAction.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the toast so a successful share is announced only once.
		if (appLifeCycleStorage.isFbShareSuccess()) {
			// showing toast
			appLifeCycleStorage.setFbShareSuccess(false);
			CustomToast.customToast(this, getString(R.string.successfully_shared_with_facebook));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Repaints every dot, activating only the selected one: with 3 pages and position 2, the
		// dots become inactive, inactive, active.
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

	@Override
	public void onClick(View view) {
		// Sharing cases read pollsDTO; the Facebook, Twitter and email cases check the network
		// first, while SMS does not.
		switch (view.getId()) {
		case R.id.footer:
			if (CommonMethods.isNetworkAvailable(this)) {
				CommonMethods.onAdClicked(this, adsDTO);
			}
			break;
		case R.id.facebook_icon:
			if (CommonMethods.isNetworkAvailable(this)) {
				Intent intent = new Intent(this, FacebookShareActivity.class);
				appLifeCycleStorage.setPostTitle(pollsDTO.getPollTitle());
				appLifeCycleStorage.setPostDesc(pollsDTO.getHeaderTitle() + SOCIAL_SHARE_MESSAGE);
				startActivity(intent);
			} else {
				CustomToast.customToast(this, getResources().getString(R.string.network_unavailable));
			}
			break;
		case R.id.twitter_icon:
			if (CommonMethods.isNetworkAvailable(this)) {
				// The tweet text is the trimmed poll title, the header title, a fixed sentence
				// with the organisation name, and the app URL.
				String twitterDescription = CommonMethods.twitterTrim(pollsDTO.getPollTitle()) + " "
						+ pollsDTO.getHeaderTitle() + " is published on " + getString(R.string.organisation_name)
						+ " app. Relevant URL for app is " + getString(R.string.app_url);
				ShareAction.getInstance().shareWithTwitter(twitterDescription, "");
			} else {
				CustomToast.customToast(this, getResources().getString(R.string.network_unavailable));
			}
			break;
		case R.id.email_icon:
			if (CommonMethods.isNetworkAvailable(this)) {
				ShareAction.getInstance().shareViaGmail(pollsDTO.getPollTitle(),
						pollsDTO.getHeaderTitle() + SOCIAL_SHARE_MESSAGE, "");
			} else {
				CustomToast.customToast(this, getResources().getString(R.string.network_unavailable));
			}
			break;
		case R.id.sms_icon:
			ShareAction.getInstance().shareViaSMS(pollsDTO.getHeaderTitle() + SOCIAL_SHARE_MESSAGE);
			break;
		// loadUI hides this view, so this case runs only if the view is made visible again.
		case R.id.add_to_calendar_tv:
			Calendar beginCalendar = CommonMethods.getEventCalendar(pollsDTO.getPollStartDate(),
					pollsDTO.getPollStartTime());
			Calendar endCalendar = CommonMethods.getEventCalendar(pollsDTO.getPollEndDate(), pollsDTO.getPollEndTime());
			CommonMethods.addToCalendar(this, beginCalendar, endCalendar, pollsDTO.getPollTitle());
			break;
		case R.id.newlistprizedrawimage:
			Intent i = new Intent(PollsDetailActivity.this, NewsPrizeDrawActivity.class);
			startActivity(i);
			break;
		case R.id.submit_button:
			if (pollsDTO != null) {
				// All three branches clear isDetailsWebservice before submitting; only the module
				// branch also sets isPollSubmission, which later selects the results extra key.
				if (isDetailsWebservice && isNormalBackPressed) {
					// navigation from module
					isDetailsWebservice = false;
					isPollSubmission = true;
					onSubmit();
				} else if (isDetailsWebservice && isHomeWebservice) {
					// navigation from ticker
					isDetailsWebservice = false;
					onSubmit();
				} else {
					isDetailsWebservice = false;
					onSubmit();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * submit poll results
	 */
	private void onSubmit() {
		// Validation comes first: any group whose checked id is -1, meaning nothing is chosen,
		// blocks sending and shows a toast.
		boolean checkStatus = true;
		RadioGroup rg;
		for (Iterator<RadioGroup> iterator = radioGroupList.iterator(); iterator.hasNext();) {
			rg = iterator.next();
			if (rg.getCheckedRadioButtonId() == -1) {
				checkStatus = false;
				break;
			}
		}
		if (checkStatus) {
			// submitting to server
			JSONObject requestJson = new JSONObject();
			try {
				requestJson.put("pollid", pollsDTO.getPollId());
				requestJson.put("userid", PreferenceConnector.readString(this, getString(R.string.auth_id), ""));
				requestJson.put("groupid", PreferenceConnector.readString(this, getString(R.string.groups), ""));
				JSONArray resultsArray = new JSONArray();
				for (Iterator<RadioGroup> iterator = radioGroupList.iterator(); iterator.hasNext();) {
					rg = iterator.next();
					// The checked button's child index is its position in answersList, because the
					// buttons were added in that order. A third button gives index 2, and
					// answersList.get(2) supplies the answer id.
					int index = rg.indexOfChild(findViewById(rg.getCheckedRadioButtonId()));
					JSONObject qnsAnsComb = new JSONObject();
					try {
						QuestionDTO dto = (QuestionDTO) rg.getTag();
						qnsAnsComb.put("questionid", Integer.parseInt(dto.getQuestionIndex()));
						qnsAnsComb.put("answerid", getCheckedAnswerIndex(dto, index));
						resultsArray.put(qnsAnsComb);
					} catch (JSONException e) {
						// If one pair fails, only that pair is logged and left out; the other
						// questions are still added.
						Logger.getLogger(PollsDetailActivity.class.getName()).log(Level.SEVERE, null, e);
					}
				}
				requestJson.put("results", resultsArray);
			} catch (JSONException e) {
				Logger.getLogger(PollsDetailActivity.class.getName()).log(Level.SEVERE, null, e);
			}
			// This constructor takes the request JSON. The target URL is only the base plus the
			// polls path, with none of the id segments that the details request uses.
			httpConnectThread = new HttpConnectThread(this, requestJson);
			httpConnectThread.execute(getString(R.string.base_url) + getString(R.string.polls_url));
		} else {
			CustomToast.customToast(this, getString(R.string.please_answer_for_all_questions));
		}
	}

	/**
	 * get the answer id
	 * 
	 * @param dto
	 * @param position
	 * @return answer id
	 */
	private int getCheckedAnswerIndex(QuestionDTO dto, int position) {
		// Converts a button position into the server's answer id by parsing the string index
		// stored on that AnswerDTO.
		return Integer.parseInt(dto.getAnswersList().get(position).getAnswerIndex());
	}

	@Override
	public void OnJsonResponse(String response) {
		// Details response shape: {"poll":{"status","message","polls":[...]}, "ads":{...}}. A
		// false or missing status shows the server message.
		if (isDetailsWebservice) {
			boolean status = false;
			String message = "";
			try {
				JSONObject object = new JSONObject(response);
				if (object.has("poll")) {
					JSONObject pollsObj = object.getJSONObject("poll");
					if (pollsObj.has("status")) {
						status = pollsObj.getBoolean("status");
					}
					if (pollsObj.has("message")) {
						message = pollsObj.getString("message");
					}
					if (status) {
						if (pollsObj.has("polls")) {
							JSONArray array = pollsObj.getJSONArray("polls");
							if (array.length() > 0) {
								int length = array.length();
								// Each element replaces pollsDTO, so when the array holds several
								// polls the last one is kept.
								for (int i = 0; i < length; i++) {
									ViewPagerTagCustomObject customObject = new ViewPagerTagCustomObject();
									customObject.setModuleJsonObject(array.getJSONObject(i));
									customObject.setModuleName(headerTitle);
									pollsDTO = PollJsonParser.getInstance().getPollsObject(this, customObject);
								}
								// Already answered with visible results: go straight to the graphs
								// screen. The ticker and module paths use different extra keys for
								// the poll id.
								if (pollsDTO.getIsPolled().equals("true")) {
									if (pollsDTO.isResultVisible()) {
										// already polled
										Intent intent = new Intent(this, PollsGraphsActivity.class);
										if (isHomeWebservice) {
											// navigation from ticker
											intent.putExtra(getResources().getString(R.string.key_poll_id),
													pollsDTO.getPollId());
										} else {
											// navigation from module
											intent.putExtra(
													getResources().getString(R.string.polls_notification_data),
													pollsDTO.getPollId());
										}
										intent.putExtra(getString(R.string.results_header), pollsDTO.getHeaderTitle());
										finish();
										startActivity(intent);
									} else {
										// Already answered but results hidden: show the poll
										// read-only with its visible message in place of submit.
										loadUI(pollsDTO);
										submitButton.setVisibility(View.GONE);
										hide_tv.setVisibility(View.VISIBLE);
										hide_tv.setText(pollsDTO.getVisibleMessage());
									}
								} else {
									loadUI(pollsDTO);
								}
							} else {
								CustomToast.customToast(this, getResources().getString(R.string.try_again));
							}
						}
					} else {
						CustomToast.customToast(this, message);
					}

				} else {
					CustomToast.customToast(this, getResources().getString(R.string.try_again));
				}
				// Ads are read from the same response whatever the poll status was; if there is no
				// ads object, the footer is hidden.
				if (object.has("ads")) {
					adsDTO = AdsJsonParser.getInstance().getBlogAds(this, object.getJSONObject("ads"),
							getString(R.string.ads_poll_details_screen));
					AdsModule.getInstance().setAdsToDisplay(this, adsDTO, adBlock);
				} else {
					adBlock.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				Logger.getLogger(PollsDetailActivity.class.getName()).log(Level.SEVERE, null, e);
			}
		} else {
			// Submission response shape: top-level status, message, isresultvisible and
			// visiblemessage. Keys that are missing keep these defaults, so status stays false.
			boolean status = false;
			String message = "";
			boolean visibleStatus = false;
			String visibleMessage = "";
			try {
				JSONObject object = new JSONObject(response);
				if (object.has("status")) {
					status = object.getBoolean("status");
				}
				if (object.has("message")) {
					message = object.getString("message");
				}
				if (object.has("isresultvisible")) {
					visibleStatus = object.getBoolean("isresultvisible");
				}
				if (object.has("visiblemessage")) {
					visibleMessage = object.getString("visiblemessage");
				}
				if (status) {
					if (visibleStatus) {
						Intent intent = new Intent(this, PollsGraphsActivity.class);
						// The raw response text is passed on to PollsGraphsActivity, and the extra
						// key depends on whether the vote came from the module path.
						if (!isPollSubmission) {
							intent.putExtra(getResources().getString(R.string.polls_results_data), response);
						} else {
							intent.putExtra(getResources().getString(R.string.polls_submit_notification_data), response);
						}
						intent.putExtra(getString(R.string.results_header), pollsDTO.getHeaderTitle());
						startActivity(intent);
						finish();
						CustomToast.customToast(this, message);
					} else {
						// Results are not visible yet: the activity stays open, submit is hidden
						// and the server's visible message is shown.
						submitButton.setVisibility(View.GONE);
						hide_tv.setVisibility(View.VISIBLE);
						hide_tv.setText(visibleMessage);
					}
				} else {
					// A failed submission only shows the server message, and the answers stay on
					// screen for another try.
					CustomToast.customToast(this, message);
				}
			} catch (JSONException e) {
				Logger.getLogger(PollsDetailActivity.class.getName()).log(Level.SEVERE, null, e);
			}
		}
	}

	/**
	 * handling back pressed
	 */
	@Override
	public void onBackPressed() {
		// On the module path, back finishes this screen and brings the dashboard to the top with
		// CLEAR_TOP. Other paths return result code 1234 to the caller.
		if (isNormalBackPressed) {
			finish();
			Intent intent = new Intent(this, DashboardActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			setResult(1234);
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
