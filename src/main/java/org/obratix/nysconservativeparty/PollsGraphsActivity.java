/*
 * Shows poll results as one bar chart per question, each with a colored legend, plus share icons
 * for the results. onCreate reads the intent extras and either requests the results by poll id
 * through HttpConnectThread, whose reply arrives in OnJsonResponse, or takes a results JSON string
 * straight from the extras. Both paths end in loadUI, which parses the JSON into QuestionDTO and
 * AnswerDTO objects and hands them to openChart. openChart inflates a card per question and gets
 * its chart from displayBarChart. The same index into the three color arrays colors both a legend
 * swatch and its bar. The share handlers read the title and headerTitle fields that loadUI and
 * onCreate fill in.
 */
package org.obratix.nysconservativeparty;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import org.obratix.dto.AnswerDTO;
import org.obratix.dto.QuestionDTO;
import org.obratix.jsonparser.AdsJsonParser;
import org.obratix.layouts.AdBlock;
import org.obratix.layouts.Header;
import org.obratix.threads.HttpConnectThread;

/**
 * This Class is used for polls results chart display
 */
public class PollsGraphsActivity extends BaseActivity implements View.OnClickListener,
        JsonListener {
    /**
     * Questions parsed by loadUI, in response order; openChart numbers its cards by position in
     * this list.
     */
    private ArrayList<QuestionDTO> questionList = new ArrayList<>();
    /**
     * Container that receives one inflated graph card per question; looked up in openChart.
     */
    private LinearLayout graphParentLL;
    /**
     * Red components of the answer palette, read in step with color2 and color3 at the same index.
     * Each of the three arrays holds 40 values, so distinct slots exist for up to 40 answers, and
     * entries 30 to 39 repeat entries 0 to 9.
     */
    private int color1[] = {69, 230, 130, 233, 7, 191, 131, 6, 156, 96, 178, 174, 238, 255, 93,
            141, 97, 213, 255, 170, 224, 98, 48, 83, 0, 64, 0, 100, 0, 38, 69, 230, 130, 233, 7, 191,
            131, 6, 156, 96};
    /**
     * Green components, paired by index with color1 and color3.
     */
    private int color2[] = {152, 183, 170, 136, 129, 66, 71, 128, 88, 125, 255, 234, 255, 110, 64,
            110, 97, 0, 82, 0, 64, 0, 79, 109, 145, 196, 191, 255, 200, 50, 152, 183, 170, 136, 129,
            66, 71, 128, 88, 125};
    /**
     * Blue components, paired by index with color1 and color2.
     */
    private int color3[] = {214, 35, 11, 75, 129, 66, 131, 191, 14, 139, 89, 0, 65, 64, 55, 99, 97,
            0, 82, 255, 251, 234, 254, 254, 234, 255, 165, 218, 83, 56, 214, 35, 11, 75, 129, 66,
            131, 191, 14, 139};
    /**
     * Collects every legend swatch view created in openChart, across all questions.
     */
    private List<View> lengendViews = new ArrayList<>();
    /**
     * Ad data from the results response; stays null until loadUI finds an "ads" object, and is
     * passed on when the footer is clicked.
     */
    private AdsDTO adsDTO = null;
    /**
     * Set when the screen was opened from a notification extra; onBackPressed then returns to the
     * dashboard instead of to the caller.
     */
    private boolean isNormalBackPressed = false;
    /**
     * Poll title from the response's "title" field, used in the Facebook, Twitter and email
     * shares.
     */
    private String title = "";
    /**
     * Header text from the results_header extra; shown as "<header> Results" and prefixed to the
     * share message.
     */
    private String headerTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_polls_graphs);
        headerDisplay((Header) findViewById(R.id.header));
        boarderDisplay(findViewById(R.id.border_view));
        adsDisplay(this, (AdBlock) findViewById(R.id.footer));
        screenNamesAnalytics(getString(R.string.pollsgraphsactivity));
        appLifeCycleStorage = (AppLifeCycleStorage) getApplicationContext();

        // The extras are checked in a fixed order and only the first key present is used. A poll
        // id or a notification id triggers a network request, while results data or
        // submit-notification data is rendered directly. Without extras nothing is loaded.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(getString(R.string.key_poll_id))) {
                CallService(bundle.getString(getResources().getString(R.string.key_poll_id)));
            } else if (bundle.containsKey(getString(R.string.polls_results_data))) {
                loadUI(bundle.getString(getString(R.string.polls_results_data)));
            } else if (bundle.containsKey(getString(R.string.polls_notification_data))) {
                isNormalBackPressed = true;
                CallService(bundle
                        .getString(getResources().getString(R.string.polls_notification_data)));
            } else if (bundle.containsKey(getString(R.string.polls_submit_notification_data))) {
                isNormalBackPressed = true;
                loadUI(bundle.getString(getString(R.string.polls_submit_notification_data)));
            }
            // Checked independently of the branches above, so any launch path can set the
            // on-screen title and the text used for sharing.
            if (bundle.getString(getString(R.string.results_header)) != null) {
                headerTitle = bundle.getString(getString(R.string.results_header));
                ((TextView) findViewById(R.id.polls_result_title)).setText(headerTitle + " Results");
            }
        }
        findViewById(R.id.facebook_icon).setOnClickListener(this);
        findViewById(R.id.twitter_icon).setOnClickListener(this);
        findViewById(R.id.sms_icon).setOnClickListener(this);
        findViewById(R.id.email_icon).setOnClickListener(this);
        // Calling the ShareAction onCreate method
        ShareAction.getInstance().onCreate(this, savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from other activities go to ShareAction first, so share flows started from this
        // screen can complete.
        ShareAction.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag lives in the shared application storage; clearing it here makes the success
        // toast appear only once per successful Facebook share.
        if (appLifeCycleStorage.isFbShareSuccess()) {
            appLifeCycleStorage.setFbShareSuccess(false);
            CustomToast.customToast(this, getString(R.string.successfully_shared_with_facebook));
        }
    }

    /**
     * onStart method for Activity
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * onStop method for Activity
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Method for Calling Service
     */
    private void CallService(String pollId) {
        // Without a network, only a toast is shown and no results are loaded.
        if (CommonMethods.isNetworkAvailable(this)) {
            // request the poll results
            httpConnectThread = new HttpConnectThread(this, null, this);
            // The URL is the base URL, then the results path, then "/", user id, "/", auth id,
            // "/", poll id, then the groups key and the stored groups. Any preference that is not
            // stored reads as an empty string, which leaves an empty path segment.
            httpConnectThread.execute(new String[]{getString(R.string.base_url)
                    + getString(R.string.polls_result_url) + "/"
                    + PreferenceConnector.readString(this, getString(R.string.id), "") + "/"
                    + PreferenceConnector.readString(this, getString(R.string.auth_id), "") + "/"
                    + pollId
                    + getString(R.string.groups_key)
                    + PreferenceConnector.readString(this, getString(R.string.groups), "")});
        } else {
            CustomToast.customToast(this, getString(R.string.network_unavailable));
        }
    }

    /**
     * Parses a results response and renders it. Charts are built only when "status" is true and
     * "results" exists; otherwise the response's message is shown as a toast. Ads are handled in
     * both cases.
     */
    private void loadUI(String response) {
        TableRow socialTR = (TableRow) findViewById(R.id.social_media_tr);
        // The share row becomes visible before parsing, whatever the response status turns out to
        // be.
        socialTR.setVisibility(View.VISIBLE);

        int numberOfPolls = 0;
        boolean status = false;
        try {
            String message = "";
            JSONObject object = new JSONObject(response);
            if (object.has("status")) {
                status = object.getBoolean("status");
            }

            if (object.has("message")) {
                message = object.getString("message");
            }

            if (status) {
                if (object.has("numberofpolls")) {
                    // The count arrives as a string. It is the total copied into every question
                    // below and used as the denominator of each answer's percentage.
                    numberOfPolls = Integer.parseInt(object.getString("numberofpolls"));
                }

                if (object.has("title")) {
                    title = object.getString("title");
                }

                if (object.has("results")) {
                    JSONArray resultArray = object.getJSONArray("results");
                    // Each element of "results" becomes one question. A question without "result"
                    // keeps an empty answer list and later gets a chart with no bars.
                    for (int j = 0, resultLength = resultArray.length(); j < resultLength; j++) {
                        QuestionDTO questionDTO = new QuestionDTO();
                        questionDTO.setNumberOfPolls(numberOfPolls);
                        ArrayList<AnswerDTO> answersList = new ArrayList<>();
                        JSONObject pollObj = resultArray.getJSONObject(j);
                        if (pollObj.has("questionid")) {
                            questionDTO.setQuestionIndex(pollObj.getString("questionid"));
                        }
                        if (pollObj.has("title")) {
                            questionDTO.setQuestionTitle(pollObj.getString("title"));
                        }
                        if (pollObj.has("result")) {
                            JSONArray pollArray = pollObj.getJSONArray("result");
                            for (int k = 0, pollLength = pollArray.length(); k < pollLength; k++) {
                                JSONObject ansObj = pollArray.getJSONObject(k);
                                AnswerDTO answerDTO = new AnswerDTO();
                                if (ansObj.has("id")) {
                                    answerDTO.setAnswerIndex(ansObj.getString("id"));
                                }
                                if (ansObj.has("polls")) {
                                    answerDTO.setOptionPolls(Integer.parseInt(ansObj.getString("polls")));
                                }
                                if (ansObj.has("answertitle")) {
                                    answerDTO.setAnswerTitle(ansObj.getString("answertitle"));
                                }
                                answersList.add(answerDTO);
                            }
                        }
                        questionDTO.setAnswersList(answersList);
                        questionList.add(questionDTO);
                    }

                    openChart(questionList);
                }
            } else {
                CustomToast.customToast(this, message);
            }

            // Ads are parsed even when the status is false. A response without "ads" hides the
            // footer ad block.
            if (object.has("ads")) {
                adsDTO = AdsJsonParser.getInstance().getBlogAds(this,
                        object.getJSONObject("ads"),
                        getString(R.string.ads_poll_results_screen));
                AdsModule.getInstance().setAdsToDisplay(this, adsDTO, adBlock);
            } else {
                adBlock.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            Logger.getLogger(PollsGraphsActivity.class.getName()).log(Level.SEVERE, null, e);
        }
    }

    /**
     * To load Graph
     *
     * @param questionList questionList
     */
    private void openChart(ArrayList<QuestionDTO> questionList) {
        try {
            graphParentLL = (LinearLayout) findViewById(R.id.chart);
            LayoutInflater inflater = getLayoutInflater();

            // one graph with legend per question
            for (int j = 0, questionListSize = questionList.size(); j < questionListSize; j++) {
                QuestionDTO questionDTO = questionList.get(j);
                ArrayList<AnswerDTO> answersList = questionDTO.getAnswersList();
                int count = answersList.size();
                DataPoint[] dataPoints = new DataPoint[count];
                // Defaults for counts that reach the default branch. Bars sit at xcount, xcount +
                // xdiff, and so on, while xmaxvalue 0 lets displayBarChart fall back to a width of
                // 20.
                double xcount = 1, xdiff = 2;
                int xmaxvalue = 0;
                int spacing = 40;

                // Fixes bar positions by answer count so the bars spread across the 0 to 20
                // viewport. For example, 2 answers sit at 5 and 15, 3 at 3, 9 and 15, 4 at 3, 7,
                // 11 and 15, and 10 at 1, 3, and so on up to 19.
                switch (count) {
                    case 2:
                        xcount = 5;
                        xdiff = 10;
                        spacing = 80;
                        break;
                    case 3:
                        xcount = 3;
                        xdiff = 6;
                        spacing = 70;
                        break;
                    case 4:
                        xcount = 3;
                        xdiff = 4;
                        spacing = 60;
                        break;
                    case 5:
                        xcount = 2;
                        xdiff = 4;
                        spacing = 50;
                        break;
                    case 6:
                        xcount = 2;
                        xdiff = 3;
                        spacing = 40;
                        break;
                    case 7:
                    case 8:
                        xcount = 2;
                        xdiff = 2;
                        spacing = 50;
                        break;
                    case 9:
                        xcount = 2;
                        xdiff = 2;
                        spacing = 60;
                        break;
                    case 10:
                        xcount = 1;
                        xdiff = 2;
                        spacing = 60;
                        break;
                    case 11:
                        xcount = 1;
                        xdiff = 1.75;
                        spacing = 70;
                        break;
                    case 12:
                    case 13:
                        xcount = 1;
                        xdiff = 1.5;
                        spacing = 70;
                        break;
                    case 14:
                    case 15:
                        xcount = 1;
                        xdiff = 1.25;
                        spacing = 70;
                        break;
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                        xcount = 1;
                        xdiff = 1;
                        spacing = 70;
                        break;
                    default: {
                        // From 20 answers up, bars sit one unit apart from 1. The viewport widens
                        // to 26 for up to 25 answers and to 31 for up to 30; e.g. 30 answers fill
                        // 1 to 30. Counts of 0, 1 or more than 30 take the last branch. With more
                        // than 30 answers, bars past 31 lie outside the initial view, which
                        // displayBarChart makes scrollable.
                        if (count >= 20 && count <= 25) {
                            xmaxvalue = 26;
                            xcount = 1;
                            xdiff = 1;
                            spacing = 60;
                        } else if (count >= 26 && count <= 30) {
                            xmaxvalue = 31;
                            xcount = 1;
                            xdiff = 1;
                            spacing = 60;
                        } else {
                            xmaxvalue = 31;
                            xcount = 1;
                            xdiff = 1;
                            spacing = 50;
                        }
                    }
                }

                View view = inflater.inflate(R.layout.graph_item, null);

                TextView questionTV = (TextView) view.findViewById(R.id.question_title);
                // The integer addition runs before string concatenation, so numbering starts at 1:
                // the first question reads "1. <title>".
                questionTV.setText(j + 1 + ". " + questionDTO.getQuestionTitle());
                LinearLayout legendLayout = (LinearLayout) view.findViewById(R.id.legend);
                LayoutInflater legendInflater = getLayoutInflater();
                // k always equals i, so legend swatch i and bar i take the same palette slot.
                for (int i = 0, k = 0; i < count; i++, k++) {
                    AnswerDTO answerDTO = answersList.get(i);
                    // Share of this answer in the question's total, as a percentage. For example,
                    // 30 of 120 polls gives 25.0, and no polls give 0. The float casts keep integer
                    // division from truncating it to 0.
                    float xPlotPercentage = questionDTO.getNumberOfPolls() == 0 ? 0 : ((float) answerDTO.getOptionPolls()
                            / (float) questionDTO.getNumberOfPolls()) * 100;
                    dataPoints[i] = new DataPoint(xcount, xPlotPercentage);
                    // Example: 3 answers start at 3 with a step of 6, giving bars at 3, 9 and 15.
                    xcount = xcount + xdiff;  // x position of the next bar in chart

                    View legendView = legendInflater.inflate(R.layout.legend_item, null);
                    View legendItem = legendView.findViewById(R.id.legend_item);
                    lengendViews.add(legendItem);
                    // Shares palette index k with the bar coloring in displayBarChart, so each
                    // swatch matches its bar.
                    legendItem.setBackgroundColor(Color.rgb(color1[k], color2[k], color3[k]));
                    TextView answerTitle = (TextView) legendView.findViewById(R.id.answers);
                    answerTitle.setText(answerDTO.getAnswerTitle());
                    legendLayout.addView(legendView);
                }

                LinearLayout graphLayout = (LinearLayout) view.findViewById(R.id.graph);
                // The chart gets the spacing and x-axis width chosen above; the answer count is
                // passed so bar colors cycle per question.
                graphLayout.addView(displayBarChart(dataPoints, spacing, count, xmaxvalue));
                graphParentLL.addView(view);
            }
        } catch (Exception e) {
            Logger.getLogger(PollsGraphsActivity.class.getName()).log(Level.SEVERE, null, e);
        }
    }

    /**
     * Display Bar Graph
     *
     * @param dataPoints dataPoints
     */
    private GraphView displayBarChart(DataPoint[] dataPoints, int spacing, final int answerSize, int maxX) {
        /**
         * Graph
         */
        GraphView graphView = new GraphView(this);
        try {
            // set layout parameters to graph
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) CommonMethods.convertPixelsToDp(CommonMethods.returnDashboardChildWidth(this), this));
            graphView.setLayoutParams(params);
            /**
             * Bar series from the poll results
             */
            BarGraphSeries<DataPoint> series = new BarGraphSeries<>(dataPoints);
            // Colors are handed out by call order, not by data value. The counter i starts at -1,
            // so the first bar gets palette slot 0, the second slot 1, and so on. On the call
            // after the last answer, the counter goes back to 0, so another pass over the bars
            // gets the same colors in the same order.
            series.setValueDependentColor(new ValueDependentColor<DataPoint>() {
                int i = -1, j = 0;

                @Override
                public int get(DataPoint data) {
                    i++;
                    // With 3 answers, calls return slots 0, 1 and 2, and the fourth call resets i
                    // to 0 and returns slot 0. When i passes the 40-entry palette, it also resets
                    // to 0.
                    if (i < answerSize && i <= color1.length - 1) {
                        return Color.rgb(color1[i], color2[i], color3[i]);
                    } else {
                        if (i == answerSize || i > color1.length - 1) {
                            i = 0;
                        }
                        return Color.rgb(color1[i], color2[i], color3[i]);
                    }
                }
            });

            // The spacing value picked per answer count in openChart sets the gap between bars.
            series.setSpacing(spacing);
            Viewport viewPort = graphView.getViewport();

            viewPort.setMinX(0);
            // Counts up to 19 pass 0 and get a width of 20, where their chosen positions fit.
            // Larger counts pass 26 or 31.
            if (maxX < 20) {
                viewPort.setMaxX(20);
            } else {
                viewPort.setMaxX(maxX);
            }
            viewPort.setMinY(0);
            viewPort.setMaxY(100);

            viewPort.setScalable(false);
            // Scrolling without scaling lets the viewer pan sideways when bars extend past maxX,
            // keeping the fixed bounds set above.
            viewPort.setScrollable(true);
            viewPort.setXAxisBoundsManual(true);
            viewPort.setYAxisBoundsManual(true);
            GridLabelRenderer gridLabelRenderer = graphView.getGridLabelRenderer();
            gridLabelRenderer.setHighlightZeroLines(false);
            gridLabelRenderer.setVerticalAxisTitleColor(Color.BLACK);
            // X positions are layout slots rather than data, so their labels are hidden. Six
            // vertical labels over 0 to 100 fall at steps of 20.
            gridLabelRenderer.setHorizontalLabelsVisible(false);
            gridLabelRenderer.setNumVerticalLabels(6);
            /**
             * Adding series to Graph
             */
            graphView.addSeries(series);
        } catch (ArithmeticException e) {
            Logger.getLogger(PollsGraphsActivity.class.getName()).log(Level.SEVERE, null, e);
        }
        return graphView;
    }

    /**
     * onclick of the ad footer and the share icons
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The ad is opened only when a network is available. adsDTO is still null if no
            // results response with ads has been parsed.
            case R.id.footer:
                if (CommonMethods.isNetworkAvailable(this)) {
                    CommonMethods.onAdClicked(this, adsDTO);
                }
                break;
            // if facebook icon clicks
            case R.id.facebook_icon:
                if (CommonMethods.isNetworkAvailable(this)) {
                    // The title and description go through the shared application storage, where
                    // FacebookShareActivity can read them.
                    Intent intent = new Intent(this, FacebookShareActivity.class);
                    appLifeCycleStorage.setPostTitle(title);
                    appLifeCycleStorage.setPostDesc(headerTitle + RESULTS_SOCIAL_SHARE_MESSAGE);
                    startActivity(intent);
                } else {
                    CustomToast.customToast(this, getResources().getString(R.string.network_unavailable));
                }
                break;
            // if twitter icon clicks
            case R.id.twitter_icon:
                if (CommonMethods.isNetworkAvailable(this)) {
                    // The poll title is trimmed by twitterTrim, then joined with fixed text, the
                    // organisation name and the app URL.
                    String twitterDescription = CommonMethods.twitterTrim(title)
                            + " results is published on "
                            + getString(R.string.organisation_name)
                            + " app. Relevant URL for app is "
                            + getString(R.string.app_url);
                    ShareAction.getInstance().shareWithTwitter(twitterDescription, "");
                } else {
                    CustomToast.customToast(this, getResources().getString(R.string.network_unavailable));
                }
                break;
            // if email icon clicks
            case R.id.email_icon:
                if (CommonMethods.isNetworkAvailable(this)) {
                    ShareAction.getInstance().shareViaGmail(title + " results", headerTitle + RESULTS_SOCIAL_SHARE_MESSAGE, "");
                } else {
                    CustomToast.customToast(this, getResources().getString(R.string.network_unavailable));
                }
                break;
            // if sms icon clicks
            case R.id.sms_icon:
                // Unlike the other share options, SMS sharing does not check for a network.
                ShareAction.getInstance().shareViaSMS(headerTitle + RESULTS_SOCIAL_SHARE_MESSAGE);
                break;
            default:
                break;
        }
    }

    @Override
    public void OnJsonResponse(String response) {
        // A null reply is ignored, so the screen stays empty and shows no message.
        if (response != null) {
            loadUI(response);
        }
    }

    @Override
    public void onBackPressed() {
        // For notification launches, this screen is finished and the dashboard is started with
        // CLEAR_TOP and NEW_TASK. Otherwise, result code 1234 is set before the normal back
        // handling, so the calling screen receives it.
        if (isNormalBackPressed) {
            finish();
            Intent intent = new Intent(this, DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            setResult(1234);
            super.onBackPressed();
        }
    }
}
