/*
 * Shows a user's graded quiz, either from a JSON payload handed over in the launching intent or by
 * fetching it with a quiz id, stored credentials and groups. Both routes end in loadContent: a
 * fetched reply reaches it through OnJsonResponse. loadContent copies the score and status fields
 * into instance fields, turns each question entry into a QuizResultsDTO through SaulsParser, and
 * passes the list to loadUI. loadUI reads those fields, so they must be set first, then inflates
 * one block per question, marking each answer by whether the user picked it and whether it is
 * correct. Back goes to the dashboard when the screen was opened from a notification.
 */
package org.obratix.nysconservativeparty;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.commonutils.ViewPagerTagCustomObject;
import org.obratix.dto.AdsDTO;
import org.obratix.dto.QuizAnswersDTO;
import org.obratix.dto.QuizResultsDTO;
import org.obratix.jsonparser.SaulsParser;
import org.obratix.layouts.AdBlock;
import org.obratix.layouts.Header;

public class SaulsGetQuizResultsActivity extends BaseActivity implements
		JsonListener, View.OnClickListener {

	/**
	 * Read from the launching extras; while true, the back key goes to DashboardActivity instead
	 * of the previous screen.
	 */
	private boolean isFromNotification;

	/**
	 * Ad shown in the footer; replaced after each parsed response and passed to the ad-click
	 * handler, so it is null until a response arrives.
	 */
	private AdsDTO adsDTO = null;

	/**
	 * Filled by loadContent and read by loadUI; a key missing from the response leaves the field
	 * as it was (0 or null).
	 */
	private int correctAnswers;
	private int totalQuestions;
	private String currentUserStatus;
	private String quizStatusColor;
	private String quizResultsTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quizresults);
		headerDisplay((Header) findViewById(R.id.header));
		boarderDisplay(findViewById(R.id.border_view));
		adsDisplay(this, (AdBlock) findViewById(R.id.footer));
		screenNamesAnalytics(getString(R.string.saulsgetquizresultsactivity));

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {

			if (bundle.containsKey(getString(R.string.notification_sauls)))
				isFromNotification = bundle
						.getBoolean(getString(R.string.notification_sauls));

			// The JSON extra takes priority: when it and a quiz id are both present, the payload
			// is rendered and no request is made. With neither extra, nothing loads.
			if (bundle.containsKey(getString(R.string.json_data))) {
				loadContent(bundle.getString(getString(R.string.json_data)));

			} else if (bundle.containsKey(getString(R.string.quiz_id))) {
				String quizId = bundle.getString(getString(R.string.quiz_id));
				callService(quizId);
			}
		}

	}

	/**
	 * Null, empty and the literal "null" ids get a retry toast instead of a request. The URL is
	 * base + results path + "/" + user id + "/" + auth id + "/" + quiz id + groups key + groups,
	 * and each unset preference becomes "". Passing this activity as listener routes the reply to
	 * OnJsonResponse.
	 */
	public void callService(String quizId) {

		if (quizId != null && !quizId.equals("") && !quizId.equals("null")) {
			// Adding values to the URL
			String url = getString(R.string.base_url)
					+ getString(R.string.saulsquizresults_url)
					+ "/"
					+ PreferenceConnector.readString(this,
							getString(R.string.id), "")
					+ "/"
					+ PreferenceConnector.readString(this,
							getString(R.string.auth_id), "") + "/" + quizId
					+ getString(R.string.groups_key)
					+ PreferenceConnector.readString(this,
							getString(R.string.groups), "");
			hitCallService(url, this);
		} else {
			CustomToast.customToast(this, getString(R.string.try_again));
		}

	}

	@Override
	public void OnJsonResponse(String response) {
		loadContent(response);

	}

	/**
	 * A reply without "questionsanswers" gets the retry toast. "status" defaults to false, so a
	 * reply lacking it shows the message toast, which is empty when "message" is also absent.
	 */
	private void loadContent(String object) {
		try {
			JSONObject jsonObject = new JSONObject(object);

			if (jsonObject.has("questionsanswers")) {
				boolean status = false;
				String message = "";
				if (jsonObject.has("status")) {
					status = jsonObject.getBoolean("status");
				}
				if (jsonObject.has("message")) {
					message = jsonObject.getString("message");
				}
				if (jsonObject.has("correctquestions")) {
					correctAnswers = jsonObject.getInt("correctquestions");
				}
				if (jsonObject.has("totalquestions")) {
					totalQuestions = jsonObject.getInt("totalquestions");
				}
				if (jsonObject.has("currentuserstatus")) {
					currentUserStatus = jsonObject.getString("currentuserstatus");
				}
				if (jsonObject.has("quizstatuscolor")) {
					quizStatusColor = jsonObject.getString("quizstatuscolor");
				}
				if (jsonObject.has("title")) {
					quizResultsTitle = jsonObject.getString("title");
				}

				if (status) {
					ArrayList<QuizResultsDTO> quizResultsArrayList = new ArrayList<QuizResultsDTO>();

					if (jsonObject.has("questionsanswers")) {
						JSONArray array = jsonObject
								.getJSONArray("questionsanswers");
						if (array != null) {
							int length = array.length();
							for (int i = 0; i < length; i++) {
								// Each question object is wrapped because
								// SaulsParser.getQuizAnswers takes a ViewPagerTagCustomObject, not
								// a bare JSONObject.
								ViewPagerTagCustomObject customObject = new ViewPagerTagCustomObject();
								customObject.setModuleJsonObject(array
										.getJSONObject(i));

								QuizResultsDTO quizResultsDTO = SaulsParser
										.getInstance().getQuizAnswers(this,
												customObject);
								quizResultsArrayList.add(quizResultsDTO);
							}
						}
					}

					// An empty array never calls loadUI, so the score and status stay hidden.
					if (quizResultsArrayList != null
							&& quizResultsArrayList.size() > 0) {
						loadUI(quizResultsArrayList);
					}

				} else {
					CustomToast.customToast(this, message);
				}

			} else {
				CustomToast.customToast(this, getResources().getString(R.string.try_again));
			}
			// Runs after both the success and the failure branch; a JSONException thrown earlier
			// skips it.
			adsDTO = dynamicAdsDisplay(jsonObject,
					getString(R.string.ads_tumble_log), adsDTO);

		} catch (JSONException e) {
			// Malformed JSON or a field of the wrong type is only logged, and the screen keeps
			// whatever it showed before.
			Logger.getLogger(SaulsGetQuizResultsActivity.class.getName()).log(
					Level.SEVERE, null, e);
		}

	}

	/**
	 * Numbering follows list position, not the count of drawn blocks: if question 2 has a type
	 * other than the three handled strings, it is skipped and the visible blocks read "1." and
	 * "3.".
	 */
	private void loadUI(ArrayList<QuizResultsDTO> resultsList) {

		ScrollView scrollQuizResults = (ScrollView) findViewById(R.id.scroll_quiz_esults);
		TextView saulsStatus = (TextView) findViewById(R.id.sauls_status);
		TextView yourScore = (TextView) findViewById(R.id.your_score);
		TextView headerTV = (TextView) findViewById(R.id.quiz_results_title);

		scrollQuizResults.setVisibility(View.VISIBLE);
		RelativeLayout statusLayout = (RelativeLayout) findViewById(R.id.status_layout);
		// The status banner appears only for non-empty status text. Its background is set only
		// when a color string is also present, and Color.parseColor reads it, e.g. "#FF0000".
		if (currentUserStatus != null && currentUserStatus.length() > 0) {
			statusLayout.setVisibility(View.VISIBLE);
			saulsStatus.setText(currentUserStatus);
			if (quizStatusColor != null && quizStatusColor.length() > 0
					) {
				saulsStatus.setBackgroundColor(Color.parseColor(quizStatusColor));
			}
		}
		headerTV.setText(quizResultsTitle);

		// The percentage is truncated, not rounded: 2 of 3 gives 66.66, which shows as "66%
		// (2/3)".
		double result = 100.0 * correctAnswers / totalQuestions;
		yourScore.setText(Html.fromHtml("<b>" + getString(R.string.your_score)
				+ " </b> " + (int) result + "% (" + correctAnswers
				+ "/" + totalQuestions + ")"));

		if (resultsList != null && resultsList.size() > 0) {
			LinearLayout surveysParentLL = (LinearLayout) findViewById(R.id.surveys_parent_ll);
			LayoutInflater inflater = getLayoutInflater();
			int questionsLength = resultsList.size();
			// Used to convert 10 dips to pixels.
			float scale = getResources().getDisplayMetrics().density;
			for (int i = 0; i < questionsLength; i++) {

				QuizResultsDTO questionDTO = resultsList.get(i);
				if (questionDTO.getQuestiontype().equals(
						"MULTIPLE_CHOICE_SINGLE")) {

					View view = inflater.inflate(
							R.layout.surveys_single_layout, null);

					TextView questionTV = (TextView) view
							.findViewById(R.id.surveys_question_tv);

					questionTV.setText((i + 1) + ". "
							+ questionDTO.getQuestionText());

					RadioGroup answersRG = (RadioGroup) view
							.findViewById(R.id.surveys_answers_rg);
					ArrayList<QuizAnswersDTO> answersList = questionDTO
							.getQuizAnswersList();
					for (QuizAnswersDTO answerDTO : answersList) {

						RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						// Adding 0.5 before the int cast rounds to the nearest pixel: at density
						// 2.625, 10 dp is 26.25 and becomes 26; at density 1.5 it becomes 15.
						params.setMargins(0, 0, 0, (int) (10 * scale + 0.5f));

						RadioButton optionRB = new RadioButton(this);
						optionRB.setPadding(
								optionRB.getPaddingLeft()
										+ (int) (10 * scale + 0.5f),
								optionRB.getPaddingTop(),
								optionRB.getPaddingRight(),
								optionRB.getPaddingBottom());
						optionRB.setText(answerDTO.getAnswerTitle());

						optionRB.setLayoutParams(params);
						// No option is ever checked, so only the drawable carries the result:
						// greenroundcheck for picked and correct, radioblue for picked but wrong,
						// greenroundunchcek for a correct answer the user missed, and radiowhite
						// otherwise.
						if (answerDTO.isSelectd()) {
							if (answerDTO.isCorrectAnswer()) {
								optionRB.setButtonDrawable(R.drawable.greenroundcheck);
							} else {
								optionRB.setButtonDrawable(R.drawable.radioblue);
							}
						} else {
							if (answerDTO.isCorrectAnswer()) {
								optionRB.setButtonDrawable(R.drawable.greenroundunchcek);
							} else {
								optionRB.setButtonDrawable(R.drawable.radiowhite);
							}
						}
						answersRG.addView(optionRB);
					}

					surveysParentLL.addView(view);

				} else if (questionDTO.getQuestiontype().equals(
						"MULTIPLE_CHOICE_MULTI")) {
					View view = inflater
							.inflate(R.layout.surveys_multi_layout, null);

					TextView questionTV = (TextView) view
							.findViewById(R.id.surveys_question_tv);
					questionTV.setText((i + 1) + ". "
							+ questionDTO.getQuestionText());

					LinearLayout checkBoxLL = (LinearLayout) view
							.findViewById(R.id.surveys_ll);

					// Tags link the question label to its checkbox container, and each checkbox to
					// its answer id as an Integer.
					questionTV.setTag(checkBoxLL);
					ArrayList<QuizAnswersDTO> answersList = questionDTO
							.getQuizAnswersList();
					for (QuizAnswersDTO answerDTO : answersList) {

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, 0, 0, (int) (10 * scale + 0.5f));

						CheckBox checkBox = new CheckBox(this);
						checkBox.setText(answerDTO.getAnswerTitle());

						checkBox.setPadding(
								checkBox.getPaddingLeft()
										+ (int) (10 * scale + 0.5f),
								checkBox.getPaddingTop(),
								checkBox.getPaddingRight(),
								checkBox.getPaddingBottom());

						// The same four-way choice as for single answers, using multichecked,
						// checked, multiunchecked and unchecked.
						if (answerDTO.isSelectd()) {
							if (answerDTO.isCorrectAnswer()) {
								checkBox.setButtonDrawable(R.drawable.multichecked);
							} else {
								checkBox.setButtonDrawable(R.drawable.checked);
							}
						} else {
							if (answerDTO.isCorrectAnswer()) {
								checkBox.setButtonDrawable(R.drawable.multiunchecked);
							} else {
								checkBox.setButtonDrawable(R.drawable.unchecked);
							}
						}

						checkBox.setTag(Integer.valueOf(answerDTO.getAnswerId()));
						checkBox.setLayoutParams(params);

						checkBoxLL.addView(checkBox);
					}
					surveysParentLL.addView(view);
				} else if (questionDTO.getQuestiontype().equals("COMMENT")) {

					// These blocks are added without margin params, so extra bottom padding gives
					// them the same 10 dp gap as the answer rows.
					View view = inflater
							.inflate(R.layout.surveys_text_layout, null);

					// for spacing between two views
					view.setPadding(view.getPaddingLeft(),
							view.getPaddingTop(), view.getPaddingRight(),
							view.getPaddingBottom()
									+ (int) (10 * scale + 0.5f));

					TextView questionTV = (TextView) view
							.findViewById(R.id.surveys_question_tv);
					// Label clicks reach onClick, whose default case ignores them.
					questionTV.setOnClickListener(this);
					questionTV.setText((i + 1) + ". "
							+ questionDTO.getQuestionText());
					EditText descriptionTxt = (EditText) view
							.findViewById(R.id.surveys_editText);

					// On move events the touch blocks the enclosing ScrollView from taking over,
					// so the text field handles the drag itself. On ACTION_DOWN and ACTION_UP that
					// block is released again. Returning false lets the EditText still process
					// every event normally.
					descriptionTxt
							.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									if (v.getId() == R.id.surveys_editText) {
										v.getParent()
												.requestDisallowInterceptTouchEvent(
														true);
										switch (event.getAction()
												& MotionEvent.ACTION_MASK) {
										case MotionEvent.ACTION_DOWN:
											v.getParent()
													.requestDisallowInterceptTouchEvent(
															false);
											break;
										case MotionEvent.ACTION_UP:
											v.getParent()
													.requestDisallowInterceptTouchEvent(
															false);
											break;
										}

									}
									return false;
								}
							});

					// Tags link the label to its EditText and the EditText to its question DTO.
					questionTV.setTag(descriptionTxt);
					descriptionTxt.setTag(questionDTO);

					surveysParentLL.addView(view);

				}
			}

		}

	}

	// handles the click on ads
	@Override
	public void onClick(View v) {

		int id = v.getId();

		// Only the footer id is handled, and the ad opens only while a network is available.
		switch (id) {

		case R.id.footer:

			if (CommonMethods.isNetworkAvailable(this)) {
				CommonMethods.onAdClicked(this, adsDTO);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The flag is cleared before the dashboard starts. CLEAR_TOP makes an existing dashboard
		// come to the front by removing the activities above it, and NEW_TASK lets it start from a
		// task that came from a notification.
		if (isFromNotification) {
			finish();
			isFromNotification = false;
			Intent intent = new Intent(this, DashboardActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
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
