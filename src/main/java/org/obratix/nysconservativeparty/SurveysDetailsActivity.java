/*
 * Shows one survey: its media pager, title, description, dates and one answer view per question,
 * then posts the user's answers. The survey comes either ready-made in the launch extras or from a
 * details request built from a survey id. A details response and a submit response both arrive in
 * OnJsonResponse, and isDetailsWebservice decides which one is being handled; onClick clears it
 * just before onSubmit sends the answers. loadUI stores each question's input view as the tag of
 * its label in textViewsList, and onSubmit reads the answers back through those tags by question
 * position. Depending on the response, the user is sent to SurveysResultsActivity or the submit
 * button is swapped for a message.
 */
package org.obratix.nysconservativeparty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.text.util.LinkifyCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import org.obratix.dto.MediaDTO;
import org.obratix.dto.SurveysAnswerDTO;
import org.obratix.dto.SurveysDTO;
import org.obratix.dto.SurveysQuestionDTO;
import org.obratix.jsonparser.AdsJsonParser;
import org.obratix.jsonparser.SurveyJsonParser;
import org.obratix.layouts.AdBlock;
import org.obratix.layouts.Header;
import org.obratix.threads.HttpConnectThread;

/**
 * Used to display Surveys details data.
 */
public class SurveysDetailsActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, JsonListener {
	
	private Button submitButton;
	private TextView hide_tv;
	private LinearLayout indicatorLayout;
	/**
	 * Question type strings compared with getQuestionType(); a question of any other type gets no
	 * view in loadUI and adds nothing to the submitted results.
	 */
	private final String type_singleChoice  = "MULTIPLE_CHOICE_SINGLE";
	private final String type_multipleChoice = "MULTIPLE_CHOICE_MULTI";
	private final String type_comment = "COMMENT";
	/**
	 * Set from the media list size in loadUI; indicator dots are built, and later updated in
	 * onPageScrolled, only when this is above 1.
	 */
	private int noOfPages = 0;
	/**
	 * Stays null until loadUI data arrives from the extras or a details response, so the submit
	 * click checks it before calling onSubmit.
	 */
	private SurveysDTO surveysDTO = null;
    private ArrayList<RadioGroup> radioGroupList = new ArrayList<RadioGroup>();
    /**
     * Filled by loadUI in question order; onSubmit reads entry i as the label of question i and
     * takes its answer view from the label's tag.
     */
    private ArrayList<TextView> textViewsList = new ArrayList<TextView>();
    private AdsDTO adsDTO = null;
    /**
     * True only when launched with the surveys_id extra; it selects the dashboard route in
     * onBackPressed and makes the submit click set isSurveySubmission.
     */
    private boolean isNormalBackPressed = false;
    /**
     * While true, OnJsonResponse parses a reply as survey details; onClick sets it false before
     * submitting, so the next reply is parsed as a submit result.
     */
    private boolean isDetailsWebservice = false;
    /**
     * Set only on the ticker launch path; it picks which extra key carries the survey id when an
     * already answered survey opens the results screen.
     */
    private boolean isHomeWebservice = false;
    /**
     * Chooses the extra key under which the raw submit response is passed to
     * SurveysResultsActivity.
     */
    private boolean isSurveySubmission = false;
    /**
     * Passed to the parser as the module name of each fetched survey; it stays empty unless the
     * launch extras supply a title.
     */
    private String headerTitle = "";
	
	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState
	 *            The Activity's previous state (null if this is a new instance)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_surveys_details);
		headerDisplay((Header) findViewById(R.id.header));
		boarderDisplay(findViewById(R.id.border_view));
		adsDisplay(this, (AdBlock) findViewById(R.id.footer));
		screenNamesAnalytics(getString(R.string.surveysdetailsactivity));
		// appLifeCycleStorage supplies cached ads here and the share-success flag that onResume
		// reads.
		appLifeCycleStorage = (AppLifeCycleStorage) getApplicationContext();
		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setOnClickListener(this);
		hide_tv = (TextView)findViewById(R.id.hide_text_view);
		LinearLayout surveyRL = (LinearLayout) findViewById(R.id.survey_details_layout);
		surveyRL.setOnClickListener(this);
		findViewById(R.id.facebook_icon).setOnClickListener(this);
		findViewById(R.id.twitter_icon).setOnClickListener(this);
		findViewById(R.id.email_icon).setOnClickListener(this);
		findViewById(R.id.sms_icon).setOnClickListener(this);
		// getting the Social Share object
		ShareAction.getInstance().onCreate(this, savedInstanceState);
		/* reading the launch data */
		Bundle bundle = getIntent().getExtras();
		// With no extras nothing is loaded and the screen keeps its layout defaults.
		if (bundle != null) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
			// Launch with a plain id: the survey must be fetched, and back leads to the dashboard.
			if(bundle.containsKey(getString(R.string.surveys_id))) {
				isNormalBackPressed  = true;
				isDetailsWebservice = true;
				callService(bundle.getString(getString(R.string.surveys_id)));
				if (bundle.getString(getString(R.string.module_rename)) != null){
					headerTitle = bundle.getString(getString(R.string.module_rename));
				}
			} else if(bundle.containsKey(getString(R.string.survey_ticker_id))) {
				// Ticker launch: only the id of the passed SurveysDTO is used. The local variable
				// shadows the field, so the field stays null until the details response arrives.
				isDetailsWebservice = true;
				isHomeWebservice = true;
				SurveysDTO surveysDTO = (SurveysDTO) bundle.getSerializable(getString(R.string.survey_ticker_id));
				callService(surveysDTO.getSurveyId());
				if (surveysDTO.getHeaderTitle() != null){
					headerTitle = surveysDTO.getHeaderTitle();
				}
			} else {
				// Ready-made survey: it is drawn at once and no request is made, so
				// isDetailsWebservice stays false and ads come from the cached JSON.
				surveysDTO = (SurveysDTO) bundle.getSerializable(getString(R.string.survey_data));
				loadUI(surveysDTO);
				// The answered flag is a string, so only the exact text "true" hides the submit
				// button here.
				if (surveysDTO.getIsSurveyed().equals("true")) {
					submitButton.setVisibility(View.GONE);
					hide_tv.setVisibility(View.VISIBLE);
					hide_tv.setText(surveysDTO.getVisibleMessage());
				} 
				// ads handling
				JSONObject adsJsonObject = appLifeCycleStorage
						.getAdsJsonObject();
				if (adsJsonObject != null) {
					adsDTO = AdsJsonParser.getInstance().getBlogAds(this,
							adsJsonObject, getString(R.string.ads_survey_details_screen));
					AdsModule.getInstance().setAdsToDisplay(this, adsDTO,
							adBlock);
				} else {
					adBlock.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 *	Fetches the survey details from the server.
	 */
	private void callService(String surveyId) {
		// Without a network, or with an id that is null, empty or the literal text "null", no
		// request is made and a toast is shown.
		if (CommonMethods.isNetworkAvailable(this)) {
			if (null != surveyId && !surveyId.equals("")
					&& !surveyId.equals("null")) {
				// URL is base + surveys path + "/" + stored id + "/" + auth id + "/" + survey id +
				// groups key + stored groups, each preference defaulting to an empty string.
				String url = getString(R.string.base_url) + getString(R.string.surveys_url)
						+ "/" + PreferenceConnector.readString(
								this, getString(R.string.id), "") + "/"
						+ PreferenceConnector.readString(
								this, getString(R.string.auth_id), "") + "/" + surveyId + getString(R.string.groups_key) + PreferenceConnector.readString(this, getString(R.string.groups), "");
				// The reply comes back through OnJsonResponse; this call passes null where
				// onSubmit passes its request JSON.
				httpConnectThread = new HttpConnectThread(this, null, this);
				httpConnectThread.execute(url);
			} else {
				CustomToast.customToast(this,
						getString(R.string.try_again));
			}
		} else {
			CustomToast.customToast(this,
					getString(R.string.network_unavailable));
		}
	}

    /**
     * Hides the soft keyboard if a view has focus.
     */
	private void hideKeyboard() {
		View view = this.getCurrentFocus();
		if (view != null) {
		    InputMethodManager inputManager = (InputMethodManager)
		    getSystemService(Context.INPUT_METHOD_SERVICE);
		    inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Fills the layout from one survey and builds the question inputs; it is called once per shown
	 * survey, and each call appends to the question list.
	 */
	private void loadUI(SurveysDTO surveysDTO) {
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.child_layout);
		TableRow socialTR = (TableRow)findViewById(R.id.social_media_tr);
		linearLayout.setVisibility(View.VISIBLE);
		socialTR.setVisibility(View.VISIBLE);
		
		ViewPager viewPager = (ViewPager) findViewById(R.id.survey_Pager);
		ArrayList<MediaDTO> mediaList = new ArrayList<MediaDTO>();
		mediaList = surveysDTO.getMediaList();
		noOfPages =  mediaList.size();
		// The media list is handed to the adapter without copying; an empty list gives a pager
		// with no pages and no dots.
		DetailsAdapter detailsAdapter = new DetailsAdapter(mediaList, this, CommonMethods.returnDisplayOptions());
		viewPager.setAdapter(detailsAdapter);
		viewPager.setOnPageChangeListener(this);
		ImageView newlistprizedrawimage = (ImageView) findViewById(R.id.newlistprizedrawimage);
		if( surveysDTO.getSurveyIsPrizeDraw() == 1)
		{
			newlistprizedrawimage.setVisibility(View.GONE);
			newlistprizedrawimage.setOnClickListener(this);
			
		}
		else
		{
			newlistprizedrawimage.setVisibility(View.GONE);
		}
		TextView headerTV = (TextView) findViewById(R.id.survey_title);
		headerTV.setText(surveysDTO.getHeaderTitle());
		
		TextView titleText = (TextView) findViewById(R.id.surveys_title);
		titleText.setText(surveysDTO.getSurveyTitle());
		TextView descText = (TextView) findViewById(R.id.surveys_description);
		// Line breaks arrive as CRLF, so they are turned into HTML breaks before Html.fromHtml,
		// which would otherwise fold them into spaces.
		descText.setText(Html.fromHtml(surveysDTO.getSurveyDescription().replaceAll(
						"\r\n", "<br />")));

		Pattern pattern = Pattern.compile("\\b(?:https?://|www\\.)\\S+\\b");
		LinkifyCompat.addLinks(descText, pattern, "http://", new String[]{"https://"}, null, null);

		TextView startDateText = (TextView) findViewById(R.id.startDate);
		startDateText.setText(surveysDTO.getSurveyStartDate());
		TextView endDateText = (TextView) findViewById(R.id.endDate);
		endDateText.setText(surveysDTO.getSurveyEndDate());
		TextView startTimeText = (TextView) findViewById(R.id.startTime);
		startTimeText.setText(surveysDTO.getSurveyStartTime());
		TextView endTimeText = (TextView) findViewById(R.id.endTime);
		endTimeText.setText(surveysDTO.getSurveyEndTime());
		
		findViewById(R.id.add_to_calendar_tv).setVisibility(View.GONE);
		
		// Answer inputs are built only for an unanswered survey; otherwise textViewsList stays
		// empty and the submit button is hidden by the caller.
		if (surveysDTO.getIsSurveyed().equals("false")) {
			LinearLayout surveysParentLL = (LinearLayout) findViewById(R.id.surveys_parent_ll);
			ArrayList<SurveysQuestionDTO> questionsList = surveysDTO
					.getQuestionsList();
			LayoutInflater inflater = getLayoutInflater();
			int questionsLength = questionsList.size();
			// scale is the density factor; 10f * scale + 0.5f rounds 10 dp to pixels, e.g. 20.5
			// gives 20 px at scale 2.0 and 15.5 gives 15 px at 1.5.
			float scale = getResources().getDisplayMetrics().density;
			// Each question adds exactly one entry to textViewsList, in question order: its label, or
			// null for a type with no input. onSubmit depends on that alignment.
			for (int i = 0; i < questionsLength; i++) {
				SurveysQuestionDTO questionDTO = questionsList.get(i);
				if (questionDTO.getQuestionType().equals(type_singleChoice)) {
					View view = inflater.inflate(R.layout.surveys_single_layout, null);
					TextView questionTV = (TextView) view.findViewById(R.id.surveys_question_tv);
					questionTV.setText((i + 1) + ". " + questionDTO.getQuestionTitle());
					RadioGroup answersRG = (RadioGroup) view.findViewById(R.id.surveys_answers_rg);
					// The label's tag holds the RadioGroup, which onSubmit reads back; the radio
					// buttons are added in answer list order, so a child's index equals its
					// answer's position in the list.
					answersRG.setTag(questionDTO);
					questionTV.setTag(answersRG);
					textViewsList.add(questionTV);
					ArrayList<SurveysAnswerDTO> answersList = questionDTO.getAnswersList();
					for(SurveysAnswerDTO answerDTO : answersList) {
						RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, 0, 0, (int) (10f * scale + 0.5f));
						RadioButton optionRB = new RadioButton(this);
						optionRB.setPadding(optionRB.getPaddingLeft()+(int) (10f * scale + 0.5f), optionRB.getPaddingTop(), optionRB.getPaddingRight(), optionRB.getPaddingBottom());
						optionRB.setButtonDrawable(R.drawable.radiobutton_selector);
						optionRB.setText(answerDTO.getAnswerTitle());
						optionRB.setLayoutParams(params);
                        answersRG.addView(optionRB);
					}
					radioGroupList.add(answersRG);
					surveysParentLL.addView(view);
				}
				else if (questionDTO.getQuestionType().equals(type_multipleChoice)) {
					View view = inflater.inflate(R.layout.surveys_multi_layout, null);
					TextView questionTV = (TextView) view.findViewById(R.id.surveys_question_tv);
					questionTV.setText((i + 1) + ". " + questionDTO.getQuestionTitle());
					LinearLayout checkBoxLL = (LinearLayout) view.findViewById(R.id.surveys_ll);
					questionTV.setTag(checkBoxLL);
					textViewsList.add(questionTV);
					ArrayList<SurveysAnswerDTO> answersList = questionDTO.getAnswersList();
					for(SurveysAnswerDTO answerDTO : answersList) {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);   
                        params.setMargins(0, 0, 0, (int) (10f * scale + 0.5f));
						CheckBox checkBox = new CheckBox(this);
						checkBox.setText(answerDTO.getAnswerTitle());
						checkBox.setPadding(checkBox.getPaddingLeft()+(int) (10f * scale + 0.5f), checkBox.getPaddingTop(), checkBox.getPaddingRight(), checkBox.getPaddingBottom());
						checkBox.setButtonDrawable(R.drawable.checkbox_selector);
						// The checkbox keeps its answer index string as its tag, and onSubmit
						// parses it back to an int for the answer ids.
						checkBox.setTag(answerDTO.getAnswerIndex());
						checkBox.setLayoutParams(params);
						checkBoxLL.addView(checkBox);
					}
					surveysParentLL.addView(view);
				}
				else if (questionDTO.getQuestionType().equals(type_comment)) {
					View view = inflater.inflate(R.layout.surveys_text_layout, null);
					view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()+(int) (10f * scale + 0.5f));
					TextView questionTV = (TextView) view.findViewById(R.id.surveys_question_tv);
					// Tapping a comment question's label hides the keyboard through onClick.
					questionTV.setOnClickListener(this);
					questionTV.setText((i + 1) + ". " + questionDTO.getQuestionTitle());
					EditText descriptionTxt = (EditText) view.findViewById(R.id.surveys_editText);
					/*
					 * Keeps the parent from intercepting touch events while the edit text is being dragged.
					 */
					descriptionTxt.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (v.getId() == R.id.surveys_editText) {
								// Parent interception is disallowed by default and re-allowed on
								// ACTION_DOWN and ACTION_UP, so it is blocked only for move and
								// other events in between.
								v.getParent().requestDisallowInterceptTouchEvent(true);
								switch (event.getAction() & MotionEvent.ACTION_MASK) {
					                case MotionEvent.ACTION_DOWN:
					                	v.getParent().requestDisallowInterceptTouchEvent(false);
					                    break;
					                case MotionEvent.ACTION_UP:
					                	v.getParent().requestDisallowInterceptTouchEvent(false);
					                    break;
					            }
					        }
					        // Returning false leaves the event to the EditText, so typing and
					        // cursor placement still work.
					        return false;
						}
					});
					// The label's tag holds the EditText, and onSubmit reads the comment text
					// through it.
					questionTV.setTag(descriptionTxt);
					textViewsList.add(questionTV);
					descriptionTxt.setTag(questionDTO);
					questionDTO.getAnswersList();
					surveysParentLL.addView(view);
				}
				else {
					// The null entry keeps later questions at their own index in textViewsList.
					textViewsList.add(null);
				}
			}
		}
		/* if there is more than one media page append dots */
		if (noOfPages > 1) {
			// One inactive dot is added per page and the first is then made active, matching page
			// 0 shown at start.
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
	
	@Override
	public void OnJsonResponse(String response) {
		// The same callback serves both requests, and this flag set by onClick tells which reply
		// this is.
		if (isDetailsWebservice) {
			boolean status = false;
			String message = "";
			try {
				JSONObject object = new JSONObject(response);
				// Survey data is read only when the inner status is true; a false status shows the
				// server's message, and a missing survey object shows the try-again text.
				if (object.has("survey")) {
					JSONObject surveysObj = object.getJSONObject("survey");
					/* This object holds the status and message from the backend */
					if (surveysObj.has("status")) {
						status = surveysObj.getBoolean("status");
					}
					if (surveysObj.has("message")) {
						message = surveysObj.getString("message");
					}
					if (status) {
						if (surveysObj.has("surveys")) {
							JSONArray array = surveysObj.getJSONArray("surveys");
							if (array.length() > 0) {
								int length = array.length();
								// Each array element is parsed into surveysDTO in turn, so only
								// the last one is shown.
								for (int i = 0; i < length; i++) {
									ViewPagerTagCustomObject customObject = new ViewPagerTagCustomObject();
									customObject.setModuleJsonObject(array.getJSONObject(i));
									customObject.setModuleName(headerTitle);
									surveysDTO = SurveyJsonParser.getInstance().getSurveysObject(this, customObject);
								}
								// Already answered: if results are visible the screen closes and
								// the results screen opens; otherwise the survey is shown
								// read-only with the server's visible message.
								if (surveysDTO.getIsSurveyed().equals("true")) {
									if (surveysDTO.isResultVisible()) {
										Intent intent = new Intent(this, SurveysResultsActivity.class);
										// The ticker launch passes the id under the surveys id
										// key; the other path passes it under the notification
										// data key.
										if (isHomeWebservice) {
											intent.putExtra(getResources().getString(R.string.key_surveys_id), surveysDTO.getSurveyId());
										} else {
											intent.putExtra(getResources().getString(R.string.surveys_notification_data), surveysDTO.getSurveyId());
										}
										intent.putExtra(getString(R.string.results_header), surveysDTO.getHeaderTitle());
										finish();
										startActivity(intent);
									} else {
										loadUI(surveysDTO);
										submitButton.setVisibility(View.GONE);
										hide_tv.setVisibility(View.VISIBLE);
										hide_tv.setText(surveysDTO.getVisibleMessage());
									}
								} else {
									loadUI(surveysDTO);
								}
							} else {
								CustomToast.customToast(this,
										getResources().getString(R.string.try_again));
							}
						}
					} else {
						CustomToast.customToast(this, message);
					}
				} else {
					CustomToast.customToast(this,
							getResources().getString(R.string.try_again));
				}
				// Ads are handled for any parsed response, even when the survey part failed; with
				// no ads object the ad block is hidden.
				if (object.has("ads")) {
					adsDTO = AdsJsonParser.getInstance().getBlogAds(this,
							object.getJSONObject("ads"), getString(R.string.ads_survey_details_screen));
					AdsModule.getInstance().setAdsToDisplay(this, adsDTO,
							adBlock);
				} else {
					adBlock.setVisibility(View.GONE);
				}
			} catch (JSONException ex) {
				Logger.getLogger(SurveysDetailsActivity.class.getName()).log(
						Level.SEVERE, null, ex);
			}
		} else {
			// Submit reply: a false or missing status shows the server message and keeps the form
			// open for another try.
			String successMessage = "";
			try {
				JSONObject object = new JSONObject(response);
				boolean successStatus = false;
				boolean visibilityStatus = false;
				String visibilityMessage = "";
				/* This object holds the status and message from the backend */
				if (object.has("status")) {
					successStatus = object.getBoolean("status");
				}
				if (object.has("message")) {
					successMessage = object.getString("message");
				}
				if (object.has("isresultvisible")) {
					visibilityStatus = object.getBoolean("isresultvisible");
				}
				if (object.has("visiblemessage")) {
					visibilityMessage = object.getString("visiblemessage");
				}
				if (!successStatus) {
					CustomToast.customToast(this, successMessage);
				} else {
					// With results visible the whole response is handed to the results screen and
					// this one finishes; otherwise the submit button gives way to the visible
					// message.
					if (visibilityStatus) {
						Intent intent = new Intent(this, SurveysResultsActivity.class);
						if (!isSurveySubmission) {
							intent.putExtra(getResources().getString(R.string.survey_results_data), response);
						} else {
							intent.putExtra(getResources().getString(R.string.surveys_submit_notification_data), response);
						}
						intent.putExtra(getString(R.string.results_header), surveysDTO.getHeaderTitle());
						startActivity(intent);
						// The toast follows finish() and uses the application context flow of
						// CustomToast, so the success message still appears after this screen
						// closes.
						finish();
						CustomToast.customToast(this, successMessage);
					} else {
						submitButton.setVisibility(View.GONE);
						hide_tv.setVisibility(View.VISIBLE);
						hide_tv.setText(visibilityMessage);
					}
				}
			}catch(JSONException ex){
				Logger.getLogger(SurveysDetailsActivity.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Share callbacks reach ShareAction before the base class handles the result.
		ShareAction.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared at once, so the Facebook success toast shows only once per share.
		if (appLifeCycleStorage.isFbShareSuccess()) {
			appLifeCycleStorage.setFbShareSuccess(false);
			CustomToast.customToast(this,
					getString(R.string.successfully_shared_with_facebook));
		}
	}
	
	/**
	 * Handles clicks on ads, share icons, the submit button and question texts.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		// Ad clicks do nothing when offline, and no toast is shown here.
		case R.id.footer:
			if (CommonMethods.isNetworkAvailable(this)) {
				CommonMethods.onAdClicked(this, adsDTO);
			} 
			break;
			case R.id.facebook_icon:
				if (CommonMethods.isNetworkAvailable(this)) {
					Intent intent = new Intent(this, FacebookShareActivity.class);
					appLifeCycleStorage.setPostTitle(surveysDTO.getSurveyTitle());
					appLifeCycleStorage.setPostDesc(surveysDTO.getHeaderTitle() + SOCIAL_SHARE_MESSAGE);
					startActivity(intent);
				} else {
					CustomToast.customToast(this, getResources().getString(R.string.network_unavailable));
				}
				break;
			case R.id.twitter_icon:
				if (CommonMethods.isNetworkAvailable(this)) {
				// The survey title passes through CommonMethods.twitterTrim before the header
				// title, organisation name and app URL are appended.
				String twitterDescription = CommonMethods
						.twitterTrim(surveysDTO.getSurveyTitle())
						+ " " + surveysDTO.getHeaderTitle() + " is published on "
						+ getString(R.string.organisation_name)
						+ " app. Relevant URL for app is "
						+ getString(R.string.app_url);
					ShareAction.getInstance().shareWithTwitter(
							twitterDescription, "");
				} else {
					CustomToast.customToast(this, getResources().getString(R.string.network_unavailable));
				}
				break;
			case R.id.email_icon:
				if (CommonMethods.isNetworkAvailable(this)) {
					ShareAction.getInstance().shareViaGmail(surveysDTO.getSurveyTitle(),
							surveysDTO.getHeaderTitle() + SOCIAL_SHARE_MESSAGE, "");
				} else {
					CustomToast.customToast(this, getResources().getString(R.string.network_unavailable));
				}
				break;
			case R.id.sms_icon:
				ShareAction.getInstance().shareViaSMS(surveysDTO.getHeaderTitle() + SOCIAL_SHARE_MESSAGE);
				break;
		case R.id.add_to_calendar_tv:
			Calendar beginCalendar = CommonMethods.getEventCalendar(surveysDTO.getSurveyStartDate(), surveysDTO.getSurveyStartTime());
			Calendar endCalendar = CommonMethods.getEventCalendar(surveysDTO.getSurveyEndDate(), surveysDTO.getSurveyEndTime());
			CommonMethods.addToCalendar(this, beginCalendar, endCalendar, surveysDTO.getSurveyTitle());
			break;
		case R.id.newlistprizedrawimage:
			Intent i = new Intent(this, NewsPrizeDrawActivity.class);
			startActivity(i);
			break;
		case R.id.submit_button:
			if (surveysDTO != null) {
				// Each branch clears isDetailsWebservice before onSubmit so the reply is read as a
				// submit result; only the surveys_id launch also marks it as a submission.
				if(isDetailsWebservice && isNormalBackPressed) {
					isDetailsWebservice = false;
					isSurveySubmission = true;
					onSubmit();
				} else if (isDetailsWebservice && isHomeWebservice) {
					isDetailsWebservice = false;
					onSubmit();
				} else {
					isDetailsWebservice = false;
					onSubmit();
				}
			} 
			break;
		case R.id.survey_details_layout:
			hideKeyboard();
			break;
		case R.id.surveys_question_tv:
			hideKeyboard();
			break;
		}
		
	}
	
	/**
	 * Builds the request from the answers in question order and stops at the first unanswered
	 * single, multiple or comment question; then nothing is sent and a toast asks for all answers.
	 */
	private void onSubmit() {
		boolean isValid = true;
		JSONObject requestJson = null;
		try {
			requestJson = new JSONObject();
			int size = surveysDTO.getQuestionsList().size();
			requestJson.put("surveyid", surveysDTO.getSurveyId());
			requestJson.put("userid", PreferenceConnector.readString(this, getString(R.string.auth_id), ""));
			requestJson.put("groupid", PreferenceConnector.readString(this, getString(R.string.groups), ""));
			JSONArray resultsArray = new JSONArray();
			for (int i = 0; i < size; i++) {
				SurveysQuestionDTO dto = surveysDTO.getQuestionsList().get(i);
				JSONObject qnsAnsComb = new JSONObject();
				// questionIndex must be numeric text, since it is parsed to an int for questionid.
				qnsAnsComb.put("questionid", Integer.parseInt(dto.getQuestionIndex()));
				qnsAnsComb.put("type", dto.getQuestionType());
				if (dto.getQuestionType().equals(type_singleChoice)) {
					// Entry i of textViewsList must be the label of question i; its tag is cast to
					// the input type that loadUI stored for that question type.
					RadioGroup rg = (RadioGroup) textViewsList.get(i).getTag();
					int checkedID = rg.getCheckedRadioButtonId();
					if (checkedID != -1) {
						qnsAnsComb.put("description", "");
						JSONArray answersArray = new JSONArray();
						// The checked button's child index in the group maps to the same position
						// in the answer list, e.g. the third button gives index 2 and the answer
						// index of answersList.get(2).
						int index = rg.indexOfChild(findViewById(rg.getCheckedRadioButtonId()));
						answersArray.put(getCheckedAnswerIndex(dto, index));
						qnsAnsComb.put("answerid", answersArray);
						resultsArray.put(qnsAnsComb);
					} else {
						isValid = false;
						break;
					}
				} else if (dto.getQuestionType().equals(type_multipleChoice)) {
					boolean isChecked = false;
					LinearLayout checkboxContainer = (LinearLayout) textViewsList.get(i).getTag();
					int childCount = checkboxContainer.getChildCount();
					JSONArray answersArray = new JSONArray();
					for (int j = 0; j < childCount; j++) {
						CheckBox checkBox = (CheckBox) checkboxContainer.getChildAt(j);
						if (checkBox.isChecked()) {
							isChecked = true;
							// The tag holds the answer index string set in loadUI, so checking the
							// first and third boxes of answers 5, 6 and 7 sends [5, 7].
							answersArray.put(Integer.parseInt(checkBox.getTag().toString()));
						}
					}
					if (isChecked) {
						qnsAnsComb.put("description", "");
						qnsAnsComb.put("answerid", answersArray);
						resultsArray.put(qnsAnsComb);
					} else {
						isValid = false;
						break;
					}
				} else if (dto.getQuestionType().equals(type_comment)) {
					EditText comment = (EditText) textViewsList.get(i).getTag();
					// Whitespace-only comments count as unanswered; a valid comment is sent
					// untrimmed with a fixed answer id of 1.
					if (!comment.getText().toString().trim().equals("")) {
						JSONArray answersArray = new JSONArray();
						qnsAnsComb.put("description", comment.getText().toString());
						answersArray.put(1);
						qnsAnsComb.put("answerid", answersArray);
						resultsArray.put(qnsAnsComb);
					} else {
						isValid = false;
						break;
					}
				}
			}
			requestJson.put("results", resultsArray);
		} catch (JSONException ex) {
			Logger.getLogger(SurveysDetailsActivity.class.getName()).log(
					Level.SEVERE, null, ex);
		}
		// A JSONException in the block above is only logged, and whatever was built is still sent
		// if isValid stayed true.
		if (isValid) {
			// The reply returns through OnJsonResponse, with isDetailsWebservice already false.
			httpConnectThread = new HttpConnectThread(this, requestJson);
			httpConnectThread.execute(getString(R.string.base_url) + getString(R.string.surveys_url));
		} else {
			CustomToast.customToast(
							this,
							getString(R.string.please_answer_for_all_questions));
		}

	}
	
	@Override
	public void onPageSelected(int position) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	/**
	 * Highlights the indicator dot of the current page.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// indicatorLayout is assigned only when there are more than one page, so the same check
		// keeps this loop from reaching it when null.
		if (noOfPages > 1) {
			for (int j = 0; j < noOfPages; j++) {
				ImageView iv = (ImageView) indicatorLayout.getChildAt(j);
				// Only the dot at the current position is active, e.g. with 3 pages and position 1
				// the dots read inactive, active, inactive.
				if (j == position) {
					iv.setImageResource(R.drawable.dot_active);
				} else {
					iv.setImageResource(R.drawable.dot_inactive);
				}
			}
		}
		
	}

	/**
	 * The answer at this list position must exist and hold numeric text, since it is parsed to the
	 * int sent as answerid.
	 */
	private int getCheckedAnswerIndex(SurveysQuestionDTO dto, int position) {
		return Integer.parseInt(dto.getAnswersList().get(position).getAnswerIndex());
	}
	
	/**
	 * Called when the activity has detected the user's press of the back key. 
	 * When opened directly with a survey id, goes to the dashboard;
	 * otherwise returns with result code 1234.
	 */
	@Override
	public void onBackPressed() {
		if (isNormalBackPressed) {
			finish();
			Intent intent = new Intent(this, DashboardActivity.class);
			// CLEAR_TOP removes screens above an existing dashboard in the stack, so back does not
			// return here.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			// The caller reads result code 1234 when this screen was opened from a list with the
			// survey passed in directly.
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
