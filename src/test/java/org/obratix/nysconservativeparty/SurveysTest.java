/*
 * Exercises the surveys list, the survey form, its submit and the results screen against the
 * server from AppTest. Answers are stored per survey in the server's surveyanswers store, keyed by
 * user id. answers() reads that store, and answer() posts a fixed answer set for survey 1 through
 * the same CommonMethods call the app uses. pushed() opens a survey by id the way a notification
 * does, while question, pick and write reach the form's question rows by position to tap choices
 * or type text. Tests compare stored answer ids, toasts, row colors and chart text.
 */
package org.obratix.nysconservativeparty;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.obratix.AppTest;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.dto.SurveysDTO;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Surveys: the list, a survey and its submit, and the results, against the stand-in server. */
public class SurveysTest extends AppTest {

    private String auth() {
        return PreferenceConnector.readString(app, str(R.string.auth_id), "");
    }

    /**
     * A survey nobody has answered has no entry, so an empty object is returned and has() and
     * length() still work on it.
     */
    private JSONObject answers(String surveyId) {
        JSONObject answers = server.data.store("surveyanswers").optJSONObject(surveyId);
        return answers == null ? new JSONObject() : answers;
    }

    /** Answers survey 1 as its screen posts it. */
    private void answer(String user, int single, int multi, String comment) throws Exception {
        // One entry per question of survey 1. The single and multiple choice questions each send
        // one answer id, and the comment sends its text in description with answer id 1.
        JSONArray results = new JSONArray()
                .put(new JSONObject().put("questionid", 1).put("type", "MULTIPLE_CHOICE_SINGLE").put("description", "")
                        .put("answerid", new JSONArray().put(single)))
                .put(new JSONObject().put("questionid", 2).put("type", "MULTIPLE_CHOICE_MULTI").put("description", "")
                        .put("answerid", new JSONArray().put(multi)))
                .put(new JSONObject().put("questionid", 3).put("type", "COMMENT").put("description", comment)
                        .put("answerid", new JSONArray().put(1)));
        // Posts to base_url plus surveys_url with group ids 1,2.
        CommonMethods.sendJsonTOServer(str(R.string.base_url) + str(R.string.surveys_url), new JSONObject()
                .put("surveyid", "1").put("userid", user).put("groupid", "1,2").put("results", results));
    }

    /** The screen as a push opens it. */
    private SurveysDetailsActivity pushed(String surveyId) {
        return start(SurveysDetailsActivity.class, new Intent(app, SurveysDetailsActivity.class)
                .putExtra(str(R.string.surveys_id), surveyId).putExtra(str(R.string.module_rename), "Surveys"));
    }

    /**
     * Questions are the children of surveys_parent_ll in form order, so index 0 is the first
     * question shown.
     */
    private static View question(SurveysDetailsActivity survey, int index) {
        return ((ViewGroup) survey.findViewById(R.id.surveys_parent_ll)).getChildAt(index);
    }

    /** Taps the answers (radio buttons or check boxes) of a question. */
    private static void pick(SurveysDetailsActivity survey, int index, int... answers) {
        View question = question(survey, index);
        ViewGroup group = question.findViewById(R.id.surveys_answers_rg);
        // Single-choice questions hold radio buttons in surveys_answers_rg. Multi-choice ones hold
        // check boxes in surveys_ll, which is used when the radio group is absent.
        group = group != null ? group : question.findViewById(R.id.surveys_ll);
        for (int answer : answers) {
            // Each number is a child position, so pick(survey, 1, 0, 2) taps the first and third
            // check boxes of the second question.
            click(group.getChildAt(answer));
        }
    }

    private static void write(SurveysDetailsActivity survey, int index, String text) {
        ((EditText) question(survey, index).findViewById(R.id.surveys_editText)).setText(text);
    }

    @Test
    public void listShowsTheGroupsSurveysAndOpensResultsOnlyForAnAnsweredVisibleSurvey() throws Exception {
        registerUser("12345");
        // The user is put in group 1 only, and the list then shows two surveys.
        server.data.users.get(auth()).put("groups", "1");
        // Survey 1 is answered before the list loads, so its row is grey and opens the results.
        // The unanswered row stays white and opens the form.
        answer(auth(), 11, 21, "Fine");
        DashboardActivity dashboard = openMenu("surveys");

        assertEquals("Surveys", ((TextView) dashboard.findViewById(R.id.surveys_header)).getText().toString());
        ListView list = dashboard.findViewById(R.id.surveyList);
        assertEquals(2, list.getAdapter().getCount());
        View answered = list.getAdapter().getView(0, null, list);
        assertEquals("Member Survey", ((TextView) answered.findViewById(R.id.surveyTitle)).getText().toString());
        assertEquals(Color.LTGRAY, ((ColorDrawable) answered.getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) list.getAdapter().getView(1, null, list).getBackground()).getColor());

        list.performItemClick(answered, 0, 0);
        Intent results = nextStarted(dashboard);
        assertEquals(SurveysResultsActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("1", results.getStringExtra(str(R.string.key_surveys_id)));
        list.performItemClick(null, 1, 1);
        Intent survey = nextStarted(dashboard);
        assertEquals(SurveysDetailsActivity.class.getName(), survey.getComponent().getClassName());

        // Back from the survey after answering it: the list is fetched again and marks it.
        CommonMethods.sendJsonTOServer(str(R.string.base_url) + str(R.string.surveys_url), new JSONObject()
                .put("surveyid", "2").put("userid", auth()).put("results", new JSONArray()));
        // Returning from the survey screen makes the dashboard fetch the list again, and survey 2,
        // answered in the meantime, turns grey.
        shadowOf(dashboard).receiveResult(survey, 1234, null);
        idle();
        assertEquals(Color.LTGRAY, ((ColorDrawable) list.getAdapter().getView(1, null, list).getBackground()).getColor());

        // A reload whose reply has no survey object keeps the rows shown, and they still open.
        server.route("surveys", r -> new JSONObject().put("status", false));
        shadowOf(dashboard).receiveResult(survey, 1234, null);
        idle();
        assertEquals(str(R.string.try_again), lastToast());
        list.performItemClick(null, 1, 1);
        assertEquals("2", ((SurveysDTO) nextStarted(dashboard).getSerializableExtra(str(R.string.survey_data))).getSurveyId());
    }

    @Test
    public void aFullSubmitIsStoredOnceAndOpensTheResults() throws Exception {
        registerUser("12345");
        DashboardActivity dashboard = openMenu("surveys");
        ListView list = dashboard.findViewById(R.id.surveyList);
        list.performItemClick(null, 0, 0);
        SurveysDetailsActivity survey = start(SurveysDetailsActivity.class, nextStarted(dashboard));
        assertEquals("Member Survey", ((TextView) survey.findViewById(R.id.surveys_title)).getText().toString());
        // The form has three question rows: a single choice with three radio buttons, a multiple
        // choice with check boxes, and a comment box.
        RadioGroup single = question(survey, 0).findViewById(R.id.surveys_answers_rg);
        assertEquals(3, single.getChildCount());
        LinearLayout multi = question(survey, 1).findViewById(R.id.surveys_ll);
        assertEquals("Fundraisers", ((CheckBox) multi.getChildAt(1)).getText().toString());
        assertTrue(question(survey, 2).findViewById(R.id.surveys_editText) instanceof EditText);

        pick(survey, 0, 2);
        pick(survey, 1, 0, 2);
        // A comment made only of spaces counts as unanswered, so the submit stores nothing.
        write(survey, 2, "   ");
        click(survey.findViewById(R.id.submit_button));
        assertEquals(str(R.string.please_answer_for_all_questions), lastToast());
        assertFalse(answers("1").has(auth()));

        write(survey, 2, "More town halls");
        click(survey.findViewById(R.id.submit_button));
        JSONArray stored = answers("1").getJSONObject(auth()).getJSONArray("results");
        // Picked positions map to answer ids: position 2 of the first question is 13, and
        // positions 0 and 2 of the second are 21 and 23.
        assertEquals("[13]", stored.getJSONObject(0).getJSONArray("answerid").toString());
        assertEquals("[21,23]", stored.getJSONObject(1).getJSONArray("answerid").toString());
        assertEquals("More town halls", stored.getJSONObject(2).getString("description"));
        Intent results = nextStarted(survey);
        assertEquals(SurveysResultsActivity.class.getName(), results.getComponent().getClassName());
        // The submit's reply is passed to the results screen as text counting one survey, and the
        // form finishes.
        assertTrue(results.getStringExtra(str(R.string.survey_results_data)).contains("\"numberofsurveys\":1"));
        assertTrue(survey.isFinishing());

        // The same user again, from the list as it was before the submit.
        list.performItemClick(null, 0, 0);
        SurveysDetailsActivity again = start(SurveysDetailsActivity.class, nextStarted(dashboard));
        pick(again, 0, 0);
        pick(again, 1, 1);
        write(again, 2, "Again");
        click(again.findViewById(R.id.submit_button));
        assertEquals("You have already answered this survey.", lastToast());
        assertEquals(1, answers("1").length());
    }

    @Test
    public void resultsShowTheSharesAndTheCommentsAfterASubmitAndById() throws Exception {
        // Two users answer survey 1, so shares are percentages of two. The first chose 11 and 21.
        // The second picks position 1 (id 12) and positions 0 and 1 (ids 21 and 22). That gives 50
        // and 50 on the first question, and 100, 50 and 0 on the second.
        registerUser("11111");
        answer(auth(), 11, 21, "More town halls");
        registerUser("12345");
        SurveysDetailsActivity survey = pushed("1");
        pick(survey, 0, 1);
        pick(survey, 1, 0, 1);
        write(survey, 2, "Send the agenda earlier");
        click(survey.findViewById(R.id.submit_button));
        String shares = "1. How did you hear about us? Friends or family=50 News=50 Social media=0\n"
                + "2. Which events would you attend? Town halls=100 Fundraisers=50 Volunteer days=0\n"
                + "3. What should we do better?\n";

        // The results screen shows the same chart whether it receives the submit's reply in its
        // intent or fetches survey 1 by id.
        SurveysResultsActivity handed = start(SurveysResultsActivity.class, nextStarted(survey));
        assertEquals("Surveys Results", ((TextView) handed.findViewById(R.id.survey_header_title)).getText().toString());
        assertEquals(shares, PollsTest.charts(handed.findViewById(R.id.survey_chart)));
        SurveysResultsActivity fetched = start(SurveysResultsActivity.class, new Intent(app, SurveysResultsActivity.class)
                .putExtra(str(R.string.key_surveys_id), "1").putExtra(str(R.string.results_header), "Surveys"));
        assertEquals(shares, PollsTest.charts(fetched.findViewById(R.id.survey_chart)));

        // The written answers, from the screen that the submit's reply opened.
        click(((ViewGroup) handed.findViewById(R.id.survey_chart)).getChildAt(2).findViewById(R.id.view_more_answers));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        LinearLayout comments = dialog.findViewById(R.id.answers_ll);
        // A sorted set compares the rows regardless of their order in the dialog.
        Set<String> rows = new TreeSet<>();
        for (int i = 0; i < comments.getChildCount(); i++) {
            rows.add(((TextView) comments.getChildAt(i).findViewById(R.id.answer_date)).getText() + " "
                    + ((TextView) comments.getChildAt(i).findViewById(R.id.answer_text)).getText());
        }
        // Dates are shown as month-day-year, and both comments were stored today.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("MM-dd-yyyy"));
        assertEquals(new TreeSet<>(Arrays.asList(today + " More town halls", today + " Send the agenda earlier")), rows);
    }

    @Test
    public void tickerAndPushFetchTheSurveyAndShowTheFormTheMessageOrTheResults() throws Exception {
        registerUser("12345");
        SurveysDTO ticker = new SurveysDTO();
        ticker.setSurveyId("2");
        ticker.setHeaderTitle("Surveys");
        // The ticker extra is a SurveysDTO carrying only the id and header, so the screen has to
        // fetch survey 2 itself.
        SurveysDetailsActivity survey = start(SurveysDetailsActivity.class,
                new Intent(app, SurveysDetailsActivity.class).putExtra(str(R.string.survey_ticker_id), ticker));
        assertEquals("Newsletter Survey", ((TextView) survey.findViewById(R.id.surveys_title)).getText().toString());
        pick(survey, 0, 1);
        click(survey.findViewById(R.id.submit_button));
        // Position 1 of survey 2's first question is stored as answer id 42.
        assertEquals("[42]", answers("2").getJSONObject(auth()).getJSONArray("results").getJSONObject(0)
                .getJSONArray("answerid").toString());
        // Survey 2 hides its results. After the submit, the form shows this message, hides the
        // submit button and starts no results screen.
        String hidden = "Thank you. Results will be published when the survey closes.";
        assertEquals(hidden, ((TextView) survey.findViewById(R.id.hide_text_view)).getText().toString());
        assertEquals(View.GONE, survey.findViewById(R.id.submit_button).getVisibility());
        assertNull(nextStarted(survey));

        // Answered, results hidden: the survey without its questions, and the message.
        SurveysDetailsActivity answered = pushed("2");
        assertEquals(0, ((ViewGroup) answered.findViewById(R.id.surveys_parent_ll)).getChildCount());
        assertEquals(hidden, ((TextView) answered.findViewById(R.id.hide_text_view)).getText().toString());

        // Answered, results visible: straight to the results, and back from them to the dashboard.
        answer(auth(), 12, 22, "Fine");
        SurveysDetailsActivity visible = pushed("1");
        assertTrue(visible.isFinishing());
        SurveysResultsActivity results = start(SurveysResultsActivity.class, nextStarted(visible));
        assertEquals(3, ((ViewGroup) results.findViewById(R.id.survey_chart)).getChildCount());
        results.onBackPressed();
        assertEquals(DashboardActivity.class.getName(), nextStarted(results).getComponent().getClassName());

        // A survey outside the user's groups.
        PreferenceConnector.writeString(app, str(R.string.groups), "1");
        pushed("3");
        assertEquals("No surveys available.", lastToast());

        // A reply with no survey in it.
        answerWithAnEmptyList("surveys", "survey", "surveys", "");
        SurveysDetailsActivity empty = pushed("1");
        assertEquals(str(R.string.try_again), lastToast());
        assertEquals(View.GONE, empty.findViewById(R.id.child_layout).getVisibility());
    }

    @Test
    public void aQuestionOfAnotherTypeGetsNoInputAndTheOthersAreSent() throws Exception {
        registerUser("12345");
        JSONObject memberSurvey = server.data.seed.getJSONArray("surveys").getJSONObject(0);
        // A RATING question is placed before survey 1's questions. The form builds no row for it,
        // so the three known questions keep indexes 0 to 2, and only those three answers are sent.
        JSONArray questions = new JSONArray().put(new JSONObject().put("questionid", 9).put("title", "Rate us")
                .put("questiontype", "RATING").put("answers", new JSONArray()));
        for (int i = 0; i < memberSurvey.getJSONArray("questions").length(); i++) {
            questions.put(memberSurvey.getJSONArray("questions").get(i));
        }
        memberSurvey.put("questions", questions);
        SurveysDetailsActivity survey = pushed("1");
        assertEquals(3, ((ViewGroup) survey.findViewById(R.id.surveys_parent_ll)).getChildCount());
        pick(survey, 0, 2);
        pick(survey, 1, 0);
        write(survey, 2, "More town halls");
        click(survey.findViewById(R.id.submit_button));
        JSONArray stored = answers("1").getJSONObject(auth()).getJSONArray("results");
        assertEquals(3, stored.length());
        assertEquals("[13]", stored.getJSONObject(0).getJSONArray("answerid").toString());
        assertEquals("[21]", stored.getJSONObject(1).getJSONArray("answerid").toString());
        assertEquals("More town halls", stored.getJSONObject(2).getString("description"));
    }
}
