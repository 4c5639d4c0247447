/*
 * Shows a survey's results as one bar chart per question and lets the user share them or read
 * free-text answers. The results JSON either arrives in the launching intent or is fetched over
 * HTTP; loadUI parses it into question and answer DTOs, and openChart builds the views through
 * displayBarChart. Network replies all come back through OnJsonResponse, which uses the shared
 * type field to decide whether the reply is a full results payload or the list of comment answers
 * for one question. Back navigation depends on whether the screen was opened from a notification.
 */
package org.obratix.nysconservativeparty;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.ValueDependentColor;
import com.jjoe64.graphview.Viewport;
import com.jjoe64.graphview.series.BarGraphSeries;
import com.jjoe64.graphview.series.DataPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.obratix.commonutils.AdsModule;
import org.obratix.commonutils.AppLifeCycleStorage;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.commonutils.ShareAction;
import org.obratix.dto.AdsDTO;
import org.obratix.dto.SurveysAnswerDTO;
import org.obratix.dto.SurveysQuestionDTO;
import org.obratix.dto.SurveysResultsDTO;
import org.obratix.jsonparser.AdsJsonParser;
import org.obratix.layouts.AdBlock;
import org.obratix.layouts.Header;
import org.obratix.threads.HttpConnectThread;

public class SurveysResultsActivity extends BaseActivity implements View.OnClickListener, JsonListener {

    /**
     * Tells OnJsonResponse how to read the next reply: TYPE_GET_REQUEST hands it to loadUI, and
     * TYPE_VIEW_ALL parses it as comment descriptions for the dialog.
     */
    enum RequestType {TYPE_VIEW_ALL, TYPE_GET_REQUEST}

    /**
     * Container for every per-question chart item; openChart assigns it.
     */
    private LinearLayout graphParentLL;

    /**
     * Filled by loadUI and passed whole to openChart; each question carries its own answers and
     * the survey-wide respondent count.
     */
    private ArrayList<SurveysQuestionDTO> questionList = new ArrayList<SurveysQuestionDTO>();
    /**
     * color1, color2 and color3 are parallel red, green and blue channels with 40 entries each;
     * answer position i uses the color built from index i of all three, in both the legend and the
     * bars.
     */
    private int color1[] = {0x45, 0xe6, 0x82, 0xe9, 0x07, 0xbf, 0x83, 0x06, 0x9c, 0x60, 0xb2, 0xae, 0xee, 0xff, 0x5d, 0x8d, 0x61, 0xd5, 0xff, 0xaa, 0xe0, 0x62, 0x30, 0x53, 0x00, 0x40, 0x00, 0x64, 0x00, 0x26, 0x45, 0xe6, 0x82, 0xe9, 0x07, 0xbf, 0x83, 0x06, 0x9c, 0x60};
    private int color2[] = {0x98, 0xb7, 0xaa, 0x88, 0x81, 0x42, 0x47, 0x80, 0x58, 0x7d, 0xff, 0xea, 0xff, 0x6e, 0x40, 0x6e, 0x61, 0x00, 0x52, 0x00, 0x40, 0x00, 0x4f, 0x6d, 0x91, 0xc4, 0xbf, 0xff, 0xc8, 0x32, 0x98, 0xb7, 0xaa, 0x88, 0x81, 0x42, 0x47, 0x80, 0x58, 0x7d};
    private int color3[] = {0xd6, 0x23, 0x0b, 0x4b, 0x81, 0x42, 0x83, 0xbf, 0x0e, 0x8b, 0x59, 0x00, 0x41, 0x40, 0x37, 0x63, 0x61, 0x00, 0x52, 0xff, 0xfb, 0xea, 0xfe, 0xfe, 0xea, 0xff, 0xa5, 0xda, 0x53, 0x38, 0xd6, 0x23, 0x0b, 0x4b, 0x81, 0x42, 0x83, 0xbf, 0x0e, 0x8b};

    /**
     * Legend swatch views gathered from every question that gets a chart.
     */
    private List<View> legendViews = new ArrayList<View>();
    /**
     * Set from the "surveyid" field in loadUI and used later in the comment-answers URL built in
     * onClick.
     */
    private String surveyID = "";
    private AdsDTO adsDTO = null;
    /**
     * Survey title from loadUI, used as the title or prefix in every share action.
     */
    private String postTitle = "";
    private RequestType type = RequestType.TYPE_GET_REQUEST;
    /**
     * True only when the screen opened from one of the two notification extras; onBackPressed then
     * returns to the dashboard instead of the previous screen.
     */
    private boolean isNormalBackPressed = false;
    /**
     * Optional heading from the intent, shown with " Results" appended and reused as the start of
     * shared messages.
     */
    private String headerTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_surveys_results);
        headerDisplay((Header) findViewById(R.id.header));
        boarderDisplay(findViewById(R.id.border_view));
        adsDisplay(this, (AdBlock) findViewById(R.id.footer));

        screenNamesAnalytics(getString(R.string.surveysresultsactivity));

        appLifeCycleStorage = (AppLifeCycleStorage) getApplicationContext();

        // The extras are checked in a fixed order and only the first matching key is used: a
        // survey id or a notification id starts a fetch, while results data or submit-notification
        // data is already JSON and is parsed directly. The header title is read separately and may
        // come with any of these.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(getString(R.string.key_surveys_id))) {
                callService(bundle.getString(getResources().getString(R.string.key_surveys_id)));
            } else if (bundle.containsKey(getString(R.string.survey_results_data))) {
                loadUI(bundle.getString(getString(R.string.survey_results_data)));
            } else if (bundle.containsKey(getString(R.string.surveys_notification_data)))

            {
                isNormalBackPressed = true;
                callService(bundle.getString(getResources().getString(R.string.surveys_notification_data)));
            } else if (bundle.containsKey(getString(R.string.surveys_submit_notification_data)))

            {
                isNormalBackPressed = true;
                loadUI(bundle.getString(getString(R.string.surveys_submit_notification_data)));
            }
            if (bundle.getString(getString(R.string.results_header)) != null) {
                headerTitle = bundle.getString(getString(R.string.results_header));
                ((TextView) findViewById(R.id.survey_header_title)).setText(headerTitle + " Results");
            }
        }
        // The four share icons send their clicks to onClick, which picks the action by view id.
        findViewById(R.id.facebook_icon).setOnClickListener(this);
        findViewById(R.id.twitter_icon).setOnClickListener(this);
        findViewById(R.id.email_icon).setOnClickListener(this);
        findViewById(R.id.sms_icon).setOnClickListener(this);

        // ShareAction is set up here because onClick and onActivityResult both use its shared
        // instance.
        ShareAction.getInstance().onCreate(this, savedInstanceState);
    }


    /**
     * Builds the results URL from the base and results paths, the stored user id, the auth id, the
     * survey id, the groups key and the stored groups, in that order. Missing preferences become
     * empty segments. Offline, only a toast is shown and nothing is requested.
     */
    private void callService(String survey_id) {
        if (CommonMethods.isNetworkAvailable(this)) {
            // Set before the request so that OnJsonResponse sends the reply to loadUI.
            type = RequestType.TYPE_GET_REQUEST;
            httpConnectThread = new HttpConnectThread(this, null, this);
            httpConnectThread.execute(new String[]{getString(R.string.base_url) + getString(R.string.surveys_result_url) + "/" + PreferenceConnector.readString(this, getString(R.string.id), "") + "/" + PreferenceConnector.readString(this, getString(R.string.auth_id), "") + "/" + survey_id + getString(R.string.groups_key) + PreferenceConnector.readString(this, getString(R.string.groups), "")});
        } else {
            CustomToast.customToast(this, getString(R.string.network_unavailable));
        }

    }

    /**
     * Parses a results payload and builds the charts. The share row is made visible even when
     * status is false. A missing status counts as false, so the server message, or an empty string
     * if there is none, is shown as a toast. The ads block is handled whether or not status is
     * true.
     */
    private void loadUI(String response) {
        TableRow socialTR = (TableRow) findViewById(R.id.social_media_tr);
        socialTR.setVisibility(View.VISIBLE);

        int numberOfSurveys = 0;
        try {
            JSONObject object = new JSONObject(response);

            boolean status = false;
            String message = "";

            if (object.has("status")) {
                status = object.getBoolean("status");
            }
            if (object.has("message")) {
                message = object.getString("message");
            }
            if (status) {
                if (object.has("numberofsurveys")) {
                    // The respondent count comes as a string and is parsed to an int; every
                    // question gets this same count as the divisor for its percentages.
                    numberOfSurveys = Integer.parseInt(object.getString("numberofsurveys"));
                }

                if (object.has("surveyid")) {
                    surveyID = object.getString("surveyid");
                }

                if (object.has("title")) {
                    postTitle = object.getString("title");
                }

                if (object.has("results")) {
                    JSONArray resultArray = object.getJSONArray("results");
                    int resultLength = resultArray.length();
                    // Each entry in "results" becomes one question DTO. Its "result" array
                    // supplies the answers and their vote counts, also parsed from strings. A
                    // question with no "result" key still gets an empty answer list.
                    for (int j = 0; j < resultLength; j++) {
                        SurveysQuestionDTO questionDTO = new SurveysQuestionDTO();
                        questionDTO.setNumberOfSurveys(numberOfSurveys);

                        ArrayList<SurveysAnswerDTO> answersList = new ArrayList<SurveysAnswerDTO>();

                        JSONObject surveyObj = resultArray.getJSONObject(j);
                        if (surveyObj.has("questionid")) {
                            questionDTO.setQuestionIndex(surveyObj.getString("questionid"));
                        }
                        if (surveyObj.has("title")) {
                            questionDTO.setQuestionTitle(surveyObj.getString("title"));
                        }
                        if (surveyObj.has("questiontype")) {
                            questionDTO.setQuestionType(surveyObj.getString("questiontype"));
                        }
                        if (surveyObj.has("result")) {
                            JSONArray surveyArray = surveyObj.getJSONArray("result");
                            int surveyLength = surveyArray.length();
                            for (int k = 0; k < surveyLength; k++) {
                                JSONObject ansObj = surveyArray.getJSONObject(k);
                                SurveysAnswerDTO answerDTO = new SurveysAnswerDTO();
                                if (ansObj.has("id")) {
                                    answerDTO.setAnswerIndex(ansObj.getString("id"));
                                }

                                if (ansObj.has("surveys")) {
                                    answerDTO.setOptionSurveys(Integer.parseInt(ansObj.getString("surveys")));
                                }

                                if (ansObj.has("answertitle")) {
                                    answerDTO.setAnswerTitle(ansObj.getString("answertitle"));
                                }
                                answersList.add(answerDTO);
                            }
                        }
                        questionDTO.setAnswersList(answersList);
                        // Questions are added to the field list, which is not cleared here, and
                        // openChart then builds views for the whole list.
                        questionList.add(questionDTO);
                    }
                    openChart(questionList);
                }

            } else {
                CustomToast.customToast(this, message);
            }

            // Ads shown at the bottom come only from this payload; without an "ads" object the ad
            // block is hidden.
            if (object.has("ads")) {
                adsDTO = AdsJsonParser.getInstance().getBlogAds(this, object.getJSONObject("ads"), getString(R.string.ads_survey_results_screen));
                AdsModule.getInstance().setAdsToDisplay(this, adsDTO, adBlock);
            } else {
                adBlock.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            Logger.getLogger(SurveysResultsActivity.class.getName()).log(Level.SEVERE, null, e);
        }
    }

    /**
     * For each question, inflates a graph item titled with its 1-based number. Questions that are
     * not of type COMMENT get a colored legend and a bar chart. COMMENT questions get a "view
     * more" link instead. Any exception is logged, and items already added to graphParentLL stay
     * on screen.
     */
    private void openChart(ArrayList<SurveysQuestionDTO> questionList) {
        try {
            graphParentLL = (LinearLayout) findViewById(R.id.survey_chart);
            LayoutInflater inflater = getLayoutInflater();
            int questionListSize = questionList.size();
            for (int j = 0; j < questionListSize; j++) {
                SurveysQuestionDTO questionDTO = questionList.get(j);
                ArrayList<SurveysAnswerDTO> answersList = questionDTO.getAnswersList();

                int count = answersList.size();
                DataPoint[] dataPoints = new DataPoint[count];

                // x is where the first bar sits, xdiff is the gap between bars, and spacing goes to
                // series.setSpacing. The pairs are chosen so the bars spread across the 0 to 20
                // viewport: 3 answers start at 3 with step 6, giving 3, 9, 15; 5 answers give 2,
                // 6, 10, 14, 18.
                double x = 0;
                double xdiff;
                // Stays 0 for up to 19 answers, which makes displayBarChart use its default width
                // of 20. Larger counts widen the axis to 26 or 31.
                double xmaxvalue = 0;
                int spacing;


                // Bar start position, step and spacing depend on the number of answers
                switch (count) {
                    case 2:
                        x = 5;
                        xdiff = 10;
                        spacing = 80;
                        break;
                    case 3:
                        x = 3;
                        xdiff = 6;
                        spacing = 70;
                        break;
                    case 4:
                        x = 3;
                        xdiff = 4;
                        spacing = 60;
                        break;
                    case 5:
                        x = 2;
                        xdiff = 4;
                        spacing = 50;
                        break;
                    case 6:
                        x = 2;
                        xdiff = 3;
                        spacing = 40;
                        break;
                    case 7:
                    case 8:
                        x = 2;
                        xdiff = 2;
                        spacing = 50;
                        break;
                    case 9:
                        x = 2;
                        xdiff = 2;
                        spacing = 60;
                        break;
                    case 10:
                        x = 1;
                        xdiff = 2;
                        spacing = 60;
                        break;
                    case 11:
                        x = 1;
                        xdiff = 1.75F;
                        spacing = 70;
                        break;
                    case 12:
                    case 13:
                        x = 1;
                        xdiff = 1.5F;
                        spacing = 70;
                        break;
                    case 14:
                    case 15:
                        x = 1;
                        xdiff = 1.25F;
                        spacing = 70;
                        break;
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                        x = 1;
                        xdiff = 1;
                        spacing = 70;
                        break;
                    // Counts of 0 or 1 also reach here and fall into the last branch, so a single
                    // answer gets one bar at x = 1 on an axis running from 0 to 31. From 20 to 25
                    // answers the bars sit at 1 through 25 inside a width of 26.
                    default:
                        if (count >= 20 && count <= 25) {
                            xmaxvalue = 26;
                            x = 1;
                            xdiff = 1;
                            spacing = 60;
                        } else if (count >= 26 && count <= 30) {
                            xmaxvalue = 31;
                            x = 1;
                            xdiff = 1;
                            spacing = 60;
                        } else {
                            xmaxvalue = 31;
                            x = 1;
                            xdiff = 1;
                            spacing = 50;
                        }
                        break;
                }


                View view = inflater.inflate(R.layout.graph_item, null);
                TextView questionTV = (TextView) view.findViewById(R.id.question_title);
                questionTV.setText((j + 1) + ". " + questionDTO.getQuestionTitle());


                // Only the exact string "COMMENT" takes the free-text path; every other type is
                // charted.
                if (!questionDTO.getQuestionType().equals("COMMENT")) {

                    LinearLayout legendLayout = (LinearLayout) view.findViewById(R.id.legend);
                    LayoutInflater legendInflater = getLayoutInflater();
                    //Add legend view
                    for (int i = 0; i < count; i++) {
                        SurveysAnswerDTO answerDTO = answersList.get(i);
                        // The bar height is this answer's share of all respondents as a
                        // percentage, which matches the 0 to 100 Y axis. For example, 12 votes out
                        // of 48 surveys gives 12 / 48 × 100 = 25.
                        float y = ((float) answerDTO.getOptionSurveys() / (float) questionDTO.getNumberOfSurveys()) * 100;
                        dataPoints[i] = new DataPoint(x, y);
                        // Moves to the next bar slot; with 2 answers the bars land at 5 and 15.
                        x = x + xdiff;

                        View legendView = legendInflater.inflate(R.layout.legend_item, null);
                        View legendItem = legendView.findViewById(R.id.legend_item);
                        legendViews.add(legendItem);

                        // The swatch uses the same index as the bar, so legend row i matches bar i
                        // in color.
                        legendItem.setBackgroundColor(Color.rgb(color1[i], color2[i], color3[i]));
                        TextView answerTitle = (TextView) legendView.findViewById(R.id.answers);
                        answerTitle.setText(answerDTO.getAnswerTitle());
                        legendLayout.addView(legendView);

                    }

                    LinearLayout graphLayout = (LinearLayout) view.findViewById(R.id.graph);
                    // xmaxvalue is cast to int here, and displayBarChart raises any value below 20
                    // to 20.
                    GraphView barGraph = displayBarChart(dataPoints, spacing, count, (int) xmaxvalue);
                    graphLayout.addView(barGraph);
                } else {
                    TextView viewMoreTxt = (TextView) view.findViewById(R.id.view_more_answers);
                    viewMoreTxt.setVisibility(View.VISIBLE);
                    // Whether the link works depends on the network state when the charts are
                    // built. Offline, the link is shown but has no click listener, and a toast is
                    // shown instead.
                    if (CommonMethods.isNetworkAvailable(this)) {
                        viewMoreTxt.setOnClickListener(this);
                        // The question index stored as the tag is what onClick's default branch
                        // reads to ask for that question's comment answers.
                        viewMoreTxt.setTag(questionDTO.getQuestionIndex());
                    } else {
                        CustomToast.customToast(this, getResources().getString(R.string.network_unavailable));
                    }
                }
                graphParentLL.addView(view);
            }


        } catch (Exception e) {
            Logger.getLogger(SurveysResultsActivity.class.getName()).log(Level.SEVERE, null, e);
        }
    }

    /**
     * Builds one bar graph with a fixed viewport: X from 0 to at least 20 and Y from 0 to 100
     * percent. The answer count lets the bar colors wrap around to match the legend.
     */
    private GraphView displayBarChart(DataPoint[] dataPoints, int spacing, final int answerSize, int maxX) {

        GraphView graphView = new GraphView(this);

        try {
            // The chart fills the parent's width. Its height is CommonMethods' dashboard child
            // width passed through convertPixelsToDp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) CommonMethods.convertPixelsToDp(CommonMethods.returnDashboardChildWidth(this), this));

            graphView.setLayoutParams(params);

            BarGraphSeries<DataPoint> series = new BarGraphSeries<DataPoint>(dataPoints);

            series.setValueDependentColor(new ValueDependentColor<DataPoint>() {

                // i counts calls to get and is shared across them, so each call takes the next
                // color. When it reaches answerSize, or passes the last table index, it goes back
                // to 0. With 3 answers the calls give colors 0, 1, 2, then 0 again, so a redraw
                // gives the same colors in the same order.
                int i = -1;
                int j = 0;

                @Override
                public int get(DataPoint data) {
                    i = i + 1;
                    int color;

                    if (i < answerSize && i <= color1.length - 1) {
                        color = Color.rgb(color1[i], color2[i], color3[i]);
                    } else {
                        if (i == answerSize || i > color1.length - 1) {
                            i = 0;
                        }
                        color = Color.rgb(color1[i], color2[i], color3[i]);
                    }

                    return color;
                }
            });

            // Gap between bars as a percentage of each bar's slot, so a larger value gives thinner
            // bars. That is why the few-answer cases use values up to 80.
            series.setSpacing(spacing);

            final Viewport viewPort = graphView.getViewport();

            viewPort.setMinX(0);
            if (maxX < 20) {
                viewPort.setMaxX(20);
            } else {
                viewPort.setMaxX(maxX);
            }

            viewPort.setMinY(0);
            viewPort.setMaxY(100);

            viewPort.setScalable(false);
            viewPort.setScrollable(true);
            // Manual bounds keep the 0 to 100 and 0 to 20+ window fixed instead of letting it fit
            // the data. Scrolling is still allowed along X, but zooming is not.
            viewPort.setXAxisBoundsManual(true);
            viewPort.setYAxisBoundsManual(true);

            GridLabelRenderer gridLabelRenderer = graphView.getGridLabelRenderer();

            gridLabelRenderer.setHighlightZeroLines(false);
            gridLabelRenderer.setVerticalAxisTitleColor(Color.BLACK);
            // The X values are only layout positions, so their labels are hidden. Six vertical
            // labels across 0 to 100 give steps of 20 percent.
            gridLabelRenderer.setHorizontalLabelsVisible(false);
            gridLabelRenderer.setNumVerticalLabels(6);

            graphView.addSeries(series);
        } catch (ArithmeticException e) {
            Logger.getLogger(SurveysResultsActivity.class.getName()).log(Level.SEVERE, null, e);
        }

        return graphView;
    }

    @Override
    public void onClick(View view) {
        // Known ids go to the ad or to share actions. Any other view is treated as a "view more"
        // link from openChart and must carry a question index in its tag.
        int id = view.getId();
        switch (id) {
            case R.id.footer:
                if (CommonMethods.isNetworkAvailable(this)) {
                    // Opens the ad in adsDTO, which is filled by loadUI; nothing happens offline.
                    CommonMethods.onAdClicked(this, adsDTO);
                }
                break;
            case R.id.facebook_icon:
                if (CommonMethods.isNetworkAvailable(this)) {

                    Intent intent = new Intent(this, FacebookShareActivity.class);
                    // The Facebook share screen gets its title and description through the shared
                    // application storage, not through intent extras.
                    appLifeCycleStorage.setPostTitle(postTitle);
                    appLifeCycleStorage.setPostDesc(headerTitle + RESULTS_SOCIAL_SHARE_MESSAGE);
                    startActivity(intent);
                } else {
                    CustomToast.customToast(this, getResources().getString(R.string.network_unavailable));
                }
                break;
            case R.id.twitter_icon:
                if (CommonMethods.isNetworkAvailable(this)) {
                    // The survey title is trimmed by CommonMethods.twitterTrim, then the
                    // organisation name and app URL are added.
                    String twitterDescription = CommonMethods.twitterTrim(postTitle) + " results is published on " + getString(R.string.organisation_name) + " app. Relevant URL for app is " + getString(R.string.app_url);
                    ShareAction.getInstance().shareWithTwitter(twitterDescription, "");
                } else {
                    CustomToast.customToast(this, getResources().getString(R.string.network_unavailable));
                }
                break;
            case R.id.email_icon:
                if (CommonMethods.isNetworkAvailable(this)) {

                    ShareAction.getInstance().shareViaGmail(postTitle + " results", headerTitle + RESULTS_SOCIAL_SHARE_MESSAGE, "");
                } else {
                    CustomToast.customToast(this, getResources().getString(R.string.network_unavailable));
                }
                break;
            case R.id.sms_icon:
                // Unlike the other share options, SMS does not check for a network first.
                ShareAction.getInstance().shareViaSMS(headerTitle + RESULTS_SOCIAL_SHARE_MESSAGE);
                break;
            default:
                // Setting the type before the request makes OnJsonResponse read the reply as
                // comment descriptions. The URL adds surveyid, taken from loadUI, and questionid,
                // taken from the tag, as query parameters after the groups value.
                type = RequestType.TYPE_VIEW_ALL;
                String questionID = view.getTag().toString();
                String url = getString(R.string.base_url) + getString(R.string.surveys_descriptive_url) + "/" + PreferenceConnector.readString(this, getString(R.string.id), "") + "/" + PreferenceConnector.readString(this, getString(R.string.auth_id), "") + getString(R.string.groups_key) + PreferenceConnector.readString(this, getString(R.string.groups), "") + "&surveyid=" + surveyID + "&questionid=" + questionID;
                httpConnectThread = new HttpConnectThread(this, null);
                httpConnectThread.execute(new String[]{url});
                break;
        }
    }

    @Override
    public void OnJsonResponse(String response) {

        boolean successStatus;
        String successMessage = "";
        try {

            if (response != null) {

                switch (type) {
                    case TYPE_VIEW_ALL:
                        JSONObject object = new JSONObject(response);
                        successStatus = false;
                        if (object.has("status")) {
                            successStatus = object.getBoolean("status");
                        }
                        if (object.has("message")) {
                            successMessage = object.getString("message");
                        }
                        if (successStatus) {
                            // Each description becomes a DTO with its text and date. They are
                            // shown in a dialog only when status is true and a "descriptions"
                            // array is present; otherwise the server message is toasted.
                            if (object.has("descriptions")) {
                                JSONArray descriptionArray = object.getJSONArray("descriptions");
                                int length = descriptionArray.length();
                                ArrayList<SurveysResultsDTO> arrayList = new ArrayList<SurveysResultsDTO>();
                                for (int i = 0; i < length; i++) {
                                    SurveysResultsDTO surveysResultsDTO = new SurveysResultsDTO();
                                    JSONObject resultObj = descriptionArray.getJSONObject(i);
                                    if (resultObj.has("description")) {
                                        surveysResultsDTO.setAnswerText(resultObj.getString("description"));
                                    }

                                    if (resultObj.has("date")) {
                                        surveysResultsDTO.setAnswerDate(resultObj.getString("date"));
                                    }
                                    arrayList.add(surveysResultsDTO);
                                }

                                displaySurveyResults(this, arrayList);
                            }
                        } else {
                            CustomToast.customToast(this, successMessage);
                        }
                        break;
                    case TYPE_GET_REQUEST:
                        loadUI(response);
                        break;
                }
            } else {
                CustomToast.customToast(this, getString(R.string.try_again));
            }
        } catch (Exception e) {
            Logger.getLogger(SurveysResultsActivity.class.getName()).log(Level.SEVERE, null, e);
        }
    }

    /**
     * Shows a title-less dialog with a transparent background, listing one row of date and text
     * per comment answer in list order. The dialog is shown before it is returned, and its image
     * button or a cancel closes it.
     */
    public Dialog displaySurveyResults(Context ctx, ArrayList<SurveysResultsDTO> list) {

        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.survey_results_alert);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        LinearLayout answersParentLL = (LinearLayout) dialog.findViewById(R.id.answers_ll);

        LayoutInflater inflater = getLayoutInflater();
        int size = list.size();
        for (int i = 0; i < size; i++) {


            View view = inflater.inflate(R.layout.comments_list_item, null);
            TextView answerDate = (TextView) view.findViewById(R.id.answer_date);
            answerDate.setText(list.get(i).getAnswerDate().toString());
            TextView answerTV = (TextView) view.findViewById(R.id.answer_text);
            answerTV.setText(list.get(i).getAnswerText().toString());

            answersParentLL.addView(view);
        }

        ImageButton button = (ImageButton) dialog.findViewById(R.id.imageDialog);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }


    @Override
    public void onBackPressed() {

        // When opened from a notification, this screen finishes and starts the dashboard with
        // CLEAR_TOP in a new task, so back does not return to whatever launched the notification.
        if (isNormalBackPressed) {
            finish();
            Intent intent = new Intent(this, DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            // Otherwise the caller gets result code 1234 before the normal back handling.
            setResult(1234);
            super.onBackPressed();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results from share flows go to ShareAction first, the same instance set up in onCreate.
        ShareAction.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Facebook success flag is cleared before the toast, so the message appears once per
        // successful share when the user comes back.
        if (appLifeCycleStorage.isFbShareSuccess()) {
            appLifeCycleStorage.setFbShareSuccess(false);
            CustomToast.customToast(this, getString(R.string.successfully_shared_with_facebook));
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
