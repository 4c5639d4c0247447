/*
 * Loads a quiz from the server, shows its questions, and posts the user's answers back. onCreate
 * reads the quiz id from the intent extras, and callService builds the load url from stored user
 * data. OnJsonResponse parses the reply and either builds the question views through loadUI or
 * opens the results screen. loadUI records one question TextView per question in textViewsList,
 * each tagged with the view that holds its answers. onSubmit walks the parsed questions in the
 * same order and reads the answers back through those tags; the submit reply returns to
 * OnJsonResponse, which passes it on to the results screen.
 */
package org.obratix.nysconservativeparty;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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
import org.obratix.dto.SaulsTakeQuizDTO;
import org.obratix.dto.SurveysAnswerDTO;
import org.obratix.dto.SurveysQuestionDTO;
import org.obratix.jsonparser.SaulsParser;
import org.obratix.layouts.AdBlock;
import org.obratix.layouts.Header;
import org.obratix.threads.HttpConnectThread;

/**
 * This class is used for taking sauls quiz.
 */
public class SaulsTakeQuizActivity extends BaseActivity implements JsonListener, View.OnClickListener {
    //Variables
    private final String TYPE_SINGLE_CHOICE = "MULTIPLE_CHOICE_SINGLE";
    /**
     * These type strings are compared with getQuestionType() in both loadUI and onSubmit; a
     * question of any other type gets no view and sends no answer.
     */
    private final String TYPE_MULTIPLE_CHOICE = "MULTIPLE_CHOICE_MULTI";
    private final String TYPE_COMMENT = "COMMENT";
    private AdsDTO adsDTO = null;
    /**
     * Holds one question TextView per rendered question, in question order. Each one's tag is the
     * RadioGroup, checkbox container or EditText that holds that question's answer. onSubmit reads
     * entry i for question i, so the list lines up with the questions list only while every
     * question has one of the three known types.
     */
    private ArrayList<TextView> textViewsList = new ArrayList<TextView>();
    /**
     * currentUserStatus and quizStatusColor are filled from the load reply before loadUI runs.
     * quizId is reused in the submit request and passed on to the results screen.
     */
    private String quizId, currentUserStatus, quizStatusColor;
    /**
     * Set only when the launching intent carries the notification extra. It decides where back
     * goes and is passed on to the results screen.
     */
    private boolean isFromNotification;
    /**
     * Stays null until a load reply with status true and at least one parsed entry arrives; the
     * submit button does nothing while it is null.
     */
    private SaulsTakeQuizDTO saulsTakeQuizDTO = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takequiz);

        //Method to get and set Header
        headerDisplay((Header) findViewById(R.id.header));

        //Method to show or hide border
        boarderDisplay(findViewById(R.id.border_view));

        //Method to get and set the Ad block
        adsDisplay(this, (AdBlock) findViewById(R.id.footer));

        //Set Screen name of the activity
        screenNamesAnalytics(getString(R.string.saulstakequizactivity));


        //get the extras
        Bundle bundle = getIntent().getExtras();
        // With no extras, nothing is requested and no quiz is ever loaded.
        if (bundle != null) {
            if (bundle.containsKey(getString(R.string.notification_sauls))) {
                isFromNotification = bundle.getBoolean(getString(R.string.notification_sauls));
            }
            quizId = bundle.getString(getString(R.string.quiz_id));
            callService(quizId);
        }
    }

    /**
     * Method to call sauls quiz web service
     *
     * @param quizId The Id of the quiz
     */
    public void callService(String quizId) {

        // Rejects a missing id, an empty one, and the literal text "null" before any request is
        // made.
        if (quizId == null || quizId.equals("") || quizId.equals("null")) {
            CustomToast.customToast(this, getString(R.string.try_again));
            return;
        }

        // The url is the base url and quiz path, then the stored id, auth id and quiz id separated
        // by slashes, followed by the groups key and the stored groups value. A missing preference
        // becomes an empty segment.
        String url = getString(R.string.base_url) + getString(R.string.sauls_quiz_url) + getString(R.string.slash_url) +
                PreferenceConnector.readString(this, getString(R.string.id), "") +
                getString(R.string.slash_url) + PreferenceConnector.readString(this, getString(R.string.auth_id), "") +
                getString(R.string.slash_url) + quizId + getString(R.string.groups_key) +
                PreferenceConnector.readString(this, getString(R.string.groups), "");

        //Method to call the url for service call
        hitCallService(url, this);
    }

    /**
     * Interface method to get the JSON response as String
     */
    @Override
    public void OnJsonResponse(String response) {
        // Two reply shapes reach here: a load reply under the saulsquiz key and a submit reply
        // carrying questionsanswers; anything else shows try again. A JSONException, including one
        // from a reply that is not JSON, is only logged, so no toast is shown and the ad is not
        // updated.
        try {
            JSONObject jsonObject = new JSONObject(response);
            //Once response received parse the response

            if (jsonObject.has("saulsquiz")) {
                JSONObject takeQuizObj = jsonObject.getJSONObject("saulsquiz");
                // status defaults to false, so a reply without a status field is treated as a
                // failure and shows its message instead.
                boolean status = false;
                String message = "";
                if (takeQuizObj.has("status")) {
                    status = takeQuizObj.getBoolean("status");
                }
                if (takeQuizObj.has("message")) {
                    message = takeQuizObj.getString("message");
                }
                if (takeQuizObj.has("currentuserstatus")) {
                    // Trimming makes a whitespace-only status count as empty, which hides the
                    // status strip in loadUI.
                    currentUserStatus = takeQuizObj.getString("currentuserstatus").trim();
                }
                if (takeQuizObj.has("quizstatuscolor")) {
                    quizStatusColor = takeQuizObj.getString("quizstatuscolor");
                }

                if (status) {
                    // A true status with no saulsquizzes array leaves the screen unchanged and
                    // shows no toast.
                    if (takeQuizObj.has("saulsquizzes")) {
                        JSONArray array = takeQuizObj.getJSONArray("saulsquizzes");

                        if (array != null) {
                            int length = array.length();
                            // Each entry is parsed into a DTO and assigned to the same field, so
                            // when several entries come back only the last one is kept.
                            for (int i = 0; i < length; i++) {
                                ViewPagerTagCustomObject customObject = new ViewPagerTagCustomObject();
                                customObject.setModuleJsonObject(array.getJSONObject(i));
                                saulsTakeQuizDTO = SaulsParser.getInstance().getSalusTakeQuiz(SaulsTakeQuizActivity.this, customObject);
                            }
                        }

                        // An empty list shows the try-again toast. With no quiz to take, go
                        // straight to the results screen with the same quiz id and notification
                        // flag, and finish so back does not return to an empty screen.
                        if (saulsTakeQuizDTO == null) {
                            CustomToast.customToast(this, getString(R.string.try_again));
                        } else if (saulsTakeQuizDTO.isHasQuiz()) {
                            loadUI(saulsTakeQuizDTO);
                        } else {
                            Intent intent = new Intent(this, SaulsGetQuizResultsActivity.class);
                            intent.putExtra(getString(R.string.quiz_id), quizId);
                            intent.putExtra(getString(R.string.notification_sauls), isFromNotification);
                            startActivity(intent);
                            finish();

                        }
                    }
                } else {
                    CustomToast.customToast(this, message);
                }

            } else if (jsonObject.has("questionsanswers")) {
                // Only a submit reply with status true moves on. It sets the navigation control
                // preference and hands the whole reply to the results screen as a string, without
                // the quiz id. A false or missing status leaves the user here with no message.
                if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                    PreferenceConnector.writeBoolean(this, getString(R.string.navigation_control), true);
                    Intent intent = new Intent(this, SaulsGetQuizResultsActivity.class);
                    intent.putExtra(getString(R.string.notification_sauls), isFromNotification);
                    intent.putExtra(getString(R.string.json_data), jsonObject.toString());
                    startActivity(intent);
                    finish();
                }
            } else {
                CustomToast.customToast(this, getResources().getString(R.string.try_again));
            }

            // Runs for both reply shapes and replaces adsDTO with whatever dynamicAdsDisplay
            // returns for this reply; the footer click later uses it.
            adsDTO = dynamicAdsDisplay(jsonObject, getString(R.string.ads_tumble_log), adsDTO);

        } catch (JSONException e) {
            Logger.getLogger(SaulsTakeQuizActivity.class.getName()).log(Level.SEVERE, null, e);
        }
    }

    /**
     * This is method Loads Take quiz UI
     *
     * @param saulsTakeQuizDTO the quiz to display
     */
    private void loadUI(SaulsTakeQuizDTO saulsTakeQuizDTO) {

        // The scroll view and child layout are made visible here, so the quiz content appears only
        // once a quiz has loaded.
        ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_sauls_takequiz);
        scrollView.setVisibility(View.VISIBLE);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.child_layout);
        linearLayout.setVisibility(View.VISIBLE);

        RelativeLayout statusLayout = (RelativeLayout) findViewById(R.id.status_layout);

        TextView descText = (TextView) findViewById(R.id.take_quiz_description);
        TextView headerTV = (TextView) findViewById(R.id.take_quiz_title);

        TextView startDateText = (TextView) findViewById(R.id.startDate);
        TextView endDateText = (TextView) findViewById(R.id.endDate);
        TextView startTimeText = (TextView) findViewById(R.id.startTime);
        TextView endTimeText = (TextView) findViewById(R.id.endTime);
        TextView saulsStatus = (TextView) findViewById(R.id.sauls_status);


        TextView termsConditions = (TextView) findViewById(R.id.terms_and_conditions);

        Button submitButton = (Button) findViewById(R.id.submit_button);

        // The description is rendered as HTML and given LinkMovementMethod so that links inside it
        // respond to taps.
        CommonMethods.setTextViewHTML(this, descText, saulsTakeQuizDTO.getDescription());
        descText.setMovementMethod(LinkMovementMethod.getInstance());
        headerTV.setText(saulsTakeQuizDTO.getTitle());

        startDateText.setText(saulsTakeQuizDTO.getStartDate());
        endDateText.setText(saulsTakeQuizDTO.getEndDate());
        startTimeText.setText(saulsTakeQuizDTO.getStartTime());
        endTimeText.setText(saulsTakeQuizDTO.getEndTime());
        // The status strip shows only for a non-empty status. The color string goes through
        // Color.parseColor, which accepts forms such as #RRGGBB and throws
        // IllegalArgumentException on text it cannot parse.
        if (currentUserStatus != null && currentUserStatus.length() > 0) {
            statusLayout.setVisibility(View.VISIBLE);
            saulsStatus.setText(currentUserStatus);
            if (quizStatusColor != null && quizStatusColor.length() > 0) {
                saulsStatus.setBackgroundColor(Color.parseColor(quizStatusColor));
            }
        }


        termsConditions.setOnClickListener(this);

        submitButton.setOnClickListener(this);

        if (saulsTakeQuizDTO.isHasQuiz()) {
            LinearLayout surveysParentLL = (LinearLayout) findViewById(R.id.surveys_parent_ll);
            ArrayList<SurveysQuestionDTO> questionsList = saulsTakeQuizDTO.getQuestionsList();
            LayoutInflater inflater = getLayoutInflater();

            int questionsLength = questionsList.size();
            // density converts dp to pixels. For example, 10 * scale + 0.5f truncated gives 20 px
            // at density 2.0 (20.5) and 15 px at 1.5 (15.5). The result sets each option's bottom
            // margin and extra left padding.
            float scale = getResources().getDisplayMetrics().density;

            for (int i = 0; i < questionsLength; i++) {
                SurveysQuestionDTO questionDTO = questionsList.get(i);

                if (questionDTO.getQuestionType().equals(TYPE_SINGLE_CHOICE)) {
                    View view = inflater.inflate(R.layout.sauls_single_layout, null);

                    TextView questionTV = (TextView) view.findViewById(R.id.surveys_question_tv);
                    // The number shown comes from the position in the full list, so a question of
                    // an unknown type still uses up a number.
                    questionTV.setText((i + 1) + "." + " " + questionDTO.getQuestionTitle());

                    RadioGroup answersRG = (RadioGroup) view.findViewById(R.id.surveys_answers_rg);

                    ImageView imageView = (ImageView) view.findViewById(R.id.search);
                    imageView.setOnClickListener(this);

                    // The group's tag is the question, and the question text's tag is the group;
                    // onSubmit reaches the group through textViewsList.
                    answersRG.setTag(questionDTO);
                    questionTV.setTag(answersRG);

                    textViewsList.add(questionTV);

                    ArrayList<SurveysAnswerDTO> answersList = questionDTO.getAnswersList();

                    // Radio buttons are added in answersList order, which lets
                    // getCheckedAnswerIndex map a button's child index back to the same answer
                    // entry.
                    for (SurveysAnswerDTO answerDTO : answersList) {
                        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, 0, (int) (10 * scale + 0.5f));
                        RadioButton optionRB = new RadioButton(this);
                        optionRB.setPadding(optionRB.getPaddingLeft() + (int) (10 * scale + 0.5f),
                                optionRB.getPaddingTop(), optionRB.getPaddingRight(),
                                optionRB.getPaddingBottom());
                        optionRB.setButtonDrawable(R.drawable.radiobutton_selector);
                        optionRB.setText(answerDTO.getAnswerTitle());
                        optionRB.setLayoutParams(params);
                        answersRG.addView(optionRB);
                    }
                    surveysParentLL.addView(view);
                } else if (questionDTO.getQuestionType().equals(TYPE_MULTIPLE_CHOICE)) {
                    View view = inflater.inflate(R.layout.sauls_multi_layout, null);
                    TextView questionTV = (TextView) view.findViewById(R.id.surveys_question_tv);
                    questionTV.setText((i + 1) + "." + " " + questionDTO.getQuestionTitle());
                    LinearLayout checkBoxLL = (LinearLayout) view.findViewById(R.id.surveys_ll);

                    ImageView imageView = (ImageView) view.findViewById(R.id.search);
                    imageView.setOnClickListener(this);

                    questionTV.setTag(checkBoxLL);
                    textViewsList.add(questionTV);

                    ArrayList<SurveysAnswerDTO> answersList = questionDTO.getAnswersList();

                    for (SurveysAnswerDTO answerDTO : answersList) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, 0, (int) (10 * scale + 0.5f));
                        CheckBox checkBox = new CheckBox(this);
                        checkBox.setText(answerDTO.getAnswerTitle());
                        checkBox.setPadding(checkBox.getPaddingLeft() + (int) (10 * scale + 0.5f),
                                checkBox.getPaddingTop(), checkBox.getPaddingRight(),
                                checkBox.getPaddingBottom());
                        checkBox.setButtonDrawable(R.drawable.checkbox_selector);
                        // Each checkbox carries its answer index as its tag, and onSubmit parses
                        // that tag as an int, so the index must be numeric text.
                        checkBox.setTag(answerDTO.getAnswerIndex());
                        checkBox.setLayoutParams(params);
                        checkBoxLL.addView(checkBox);
                    }
                    surveysParentLL.addView(view);
                } else if (questionDTO.getQuestionType().equals(TYPE_COMMENT)) {
                    // Comment questions reuse the multiple-choice layout and take their answer
                    // from its EditText; no checkboxes are added to its container.
                    View view = inflater.inflate(R.layout.sauls_multi_layout, null);
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom() + (int) (10 * scale + 0.5f));
                    TextView questionTV = (TextView) view.findViewById(R.id.surveys_question_tv);
                    questionTV.setOnClickListener(this);

                    questionTV.setText((i + 1) + "." + " " + questionDTO.getQuestionTitle());

                    EditText descriptionTxt = (EditText) view.findViewById(R.id.surveys_editText);
                    ImageView imageView = (ImageView) view.findViewById(R.id.search);
                    imageView.setOnClickListener(this);

                    // While the finger moves inside the text field, its ancestors are asked not to
                    // intercept, so the field can scroll its own text instead of the ScrollView.
                    // Down and up release that request. Returning false lets the EditText still
                    // handle the touch as usual.
                    descriptionTxt.setOnTouchListener(new View.OnTouchListener() {

                        public boolean onTouch(View v, MotionEvent event) {
                            if (v.getId() == R.id.surveys_editText) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                    case MotionEvent.ACTION_DOWN:
                                    case MotionEvent.ACTION_UP:
                                        v.getParent().requestDisallowInterceptTouchEvent(false);
                                        break;
                                }
                            }
                            return false;
                        }
                    });

                    // The EditText becomes the question text's tag, which is how onSubmit finds
                    // the typed comment.
                    questionTV.setTag(descriptionTxt);
                    textViewsList.add(questionTV);

                    descriptionTxt.setTag(questionDTO);

                    surveysParentLL.addView(view);
                }
            }
        }
    }

    /**
     * Builds a request from the quiz id, the stored auth id as user id, the groups string, and a
     * results array with one entry per answered question; unanswered questions are left out. Ids
     * and answer indexes go through Integer.parseInt, which throws NumberFormatException on
     * non-numeric text. If nothing is answered, no request is sent and the select-one toast is
     * shown.
     */
    private void onSubmit() {
        JSONArray resultsArray = null;
        JSONObject requestJson = null;
        try {
            requestJson = new JSONObject();
            int size = saulsTakeQuizDTO.getQuestionsList().size();

            requestJson.put("quizid", Integer.parseInt(quizId));
            requestJson.put("userid", Integer.parseInt(PreferenceConnector.readString(this, getString(R.string.auth_id), "")));
            requestJson.put("groupid", PreferenceConnector.readString(this, getString(R.string.groups), ""));

            resultsArray = new JSONArray();

            boolean isChecked;
            for (int i = 0; i < size; i++) {
                SurveysQuestionDTO dto = saulsTakeQuizDTO.getQuestionsList().get(i);
                JSONObject qnsAnsComb = new JSONObject();
                // Each result holds questionid, type and an answerid array. For example, a single
                // choice whose picked answer has index "7" yields answerid [7].
                qnsAnsComb.put("questionid", Integer.parseInt(dto.getQuestionIndex()));
                qnsAnsComb.put("type", dto.getQuestionType());

                if (dto.getQuestionType().equals(TYPE_SINGLE_CHOICE)) {
                    RadioGroup rg = (RadioGroup) textViewsList.get(i).getTag();
                    int checkedID = rg.getCheckedRadioButtonId();
                    // -1 means no button is checked, and the question is then skipped.
                    if (checkedID != -1) {
                        JSONArray answersArray = new JSONArray();
                        // The checked button's position in the group picks the answer. For
                        // example, the third button gives index 2 and therefore the third entry of
                        // answersList.
                        int index = rg.indexOfChild(findViewById(rg.getCheckedRadioButtonId()));
                        answersArray.put(getCheckedAnswerIndex(dto, index));
                        qnsAnsComb.put("answerid", answersArray);
                        resultsArray.put(qnsAnsComb);
                    }
                } else if (dto.getQuestionType().equals(TYPE_MULTIPLE_CHOICE)) {
                    // Reset for each question so that a checked box in an earlier question does
                    // not mark this one as answered.
                    isChecked = false;
                    LinearLayout checkboxContainer = (LinearLayout) textViewsList.get(i).getTag();
                    int childCount = checkboxContainer.getChildCount();
                    JSONArray answersArray = new JSONArray();
                    for (int j = 0; j < childCount; j++) {
                        CheckBox checkBox = (CheckBox) checkboxContainer.getChildAt(j);
                        if (checkBox.isChecked()) {
                            isChecked = true;
                            answersArray.put(Integer.parseInt(checkBox.getTag().toString()));
                        }
                    }
                    if (isChecked) {

                        qnsAnsComb.put("answerid", answersArray);
                        resultsArray.put(qnsAnsComb);
                    }
                } else if (dto.getQuestionType().equals(TYPE_COMMENT)) {
                    EditText answerText = (EditText) textViewsList.get(i).getTag();
                    // A comment counts as answered only when its trimmed text is non-empty. The
                    // answer id sent is always 1, and the typed text is not placed in the request.
                    if (!answerText.getText().toString().trim().equals("")) {
                        JSONArray answersArray = new JSONArray();
                        answersArray.put(1);
                        qnsAnsComb.put("answerid", answersArray);
                        resultsArray.put(qnsAnsComb);
                    }
                }
            }
            requestJson.put("results", resultsArray);
        } catch (JSONException e) {
            Logger.getLogger(SaulsTakeQuizActivity.class.getName()).log(Level.SEVERE, null, e);
        }
        if (resultsArray.length() != 0) {
            // Sent to the quiz url without the id segments that the load request uses.
            httpConnectThread = new HttpConnectThread(this, requestJson);
            httpConnectThread.execute(getString(R.string.base_url) + getString(R.string.sauls_quiz_url));
        } else {
            CustomToast.customToast(this, getString(R.string.select_one_question));
        }

    }

    /**
     * This method gets called when a view has been clicked.
     *
     * @param v the view that was clicked.
     */
    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            // An ad click goes through only when the network is available; otherwise it is ignored
            // without a message.
            case R.id.footer:
                if (CommonMethods.isNetworkAvailable(this)) {
                    CommonMethods.onAdClicked(this, adsDTO);
                }
                break;
            case R.id.submit_button:
                // Submitting needs a loaded quiz; before that, the tap does nothing.
                if (saulsTakeQuizDTO != null) {
                    if (CommonMethods.isNetworkAvailable(this)) {
                        onSubmit();
                    } else {
                        CustomToast.customToast(this, getString(R.string.network_unavailable));
                    }
                }
                break;
            case R.id.terms_and_conditions:
                i = new Intent(this, TermsAndConditionsActivity.class);
                startActivity(i);
                break;
            // Every question's search icon shares this id and opens the same search screen, with
            // no question data passed along.
            case R.id.search:
                i = new Intent(this, SaulsSearchActivity.class);
                startActivity(i);
                break;
        }
    }

    /**
     * Getting the current  checked choice
     *
     * @param questionDTO the question holding the answers
     * @param position    position of the checked answer
     * @return the answer index of the checked choice
     */
    private int getCheckedAnswerIndex(SurveysQuestionDTO questionDTO, int position) {
        // position comes from the radio button order, which loadUI built to match answersList
        // order.
        SurveysAnswerDTO answerDTO = questionDTO.getAnswersList().get(position);
        return Integer.parseInt(answerDTO.getAnswerIndex());
    }


    @Override
    public void onBackPressed() {

        // When the screen was opened from a notification, back closes it and opens the dashboard
        // with NEW_TASK and CLEAR_TOP, which clears any screens above an existing dashboard.
        if (isFromNotification) {
            finish();
            isFromNotification = false;
            Intent intent = new Intent(this, DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
