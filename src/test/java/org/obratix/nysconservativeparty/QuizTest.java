/*
 * Tests the quiz screens: the list in the dashboard, taking and grading a quiz, results by quiz
 * id, previous results, the leaderboard, the monthly prize, the about page and the news search.
 * Scores and answers come from the server's quizresults store and from the quiz seed, which some
 * tests edit first. submitFirstQuiz answers quiz 1 and returns the results screen built from the
 * intent that the quiz started. Ticking box 0 alone scores 1 of 2, while ticking boxes 0 and 1
 * gets both questions right, as the stored correct count of 2 shows. Screens are reached from the
 * list, the home ticker, a GCM push or a direct intent.
 */
package org.obratix.nysconservativeparty;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.obratix.AppTest;
import org.obratix.commonutils.PreferenceConnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quiz screens: list, take and submit, results, previous results, leaderboard, prize, about, search. */
public class QuizTest extends AppTest {


    /**
     * The quiz reply the server is seeded with; tests read status texts from it and change
     * lastmonthwinners.
     */
    private JSONObject seed() throws Exception {
        return server.data.seed.getJSONObject("quiz");
    }

    /** The button of the quiz list's row i. */
    private static TextView rowButton(Activity dashboard, int i) {
        // The list is a LinearLayout of inflated rows rather than an adapter view, so rows are
        // read as children.
        LinearLayout rows = dashboard.findViewById(R.id.sauls_list_view);
        return rows.getChildAt(i).findViewById(R.id.sauls_results);
    }

    private SaulsTakeQuizActivity takeQuiz(String quizId) {
        return start(SaulsTakeQuizActivity.class,
                new Intent(app, SaulsTakeQuizActivity.class).putExtra(str(R.string.quiz_id), quizId));
    }

    /** The question view i of a quiz or results screen. */
    private static View question(Activity activity, int i) {
        return ((ViewGroup) activity.findViewById(R.id.surveys_parent_ll)).getChildAt(i);
    }

    /** Answers the first quiz: a right single answer, and the multi question by ticking the given boxes. */
    private SaulsGetQuizResultsActivity submitFirstQuiz(SaulsTakeQuizActivity quiz, int... boxes) {
        // Radio 0 of question 1 is the right answer. In question 2 both box 0 and box 1 must be
        // ticked; box 0 alone leaves it wrong.
        RadioGroup single = question(quiz, 0).findViewById(R.id.surveys_answers_rg);
        click(single.getChildAt(0));
        LinearLayout multi = question(quiz, 1).findViewById(R.id.surveys_ll);
        for (int box : boxes) {
            click(multi.getChildAt(box));
        }
        click(quiz.findViewById(R.id.submit_button));
        // The results screen is started from the quiz's own intent, so it receives whatever extras
        // the quiz passed along.
        Intent next = nextStarted(quiz);
        assertEquals(SaulsGetQuizResultsActivity.class.getName(), next.getComponent().getClassName());
        return start(SaulsGetQuizResultsActivity.class, next);
    }

    private static void tapLink(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Clicks the first ClickableSpan. The text must be Spanned and hold at least one span, or
        // the cast or spans[0] fails.
        ClickableSpan[] spans = ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class);
        spans[0].onClick(view);
    }

    @Test
    public void menuShowsTheQuizzesWithStatusAndLinks() throws Exception {
        registerUser("12208");
        DashboardActivity dashboard = openMenu("saulsquizzes");

        assertEquals("Quizzes", text(dashboard, R.id.sauls_header));
        assertEquals(seed().getString("statusopen"), text(dashboard, R.id.sauls_status));
        assertEquals("Welcome to the Quizzes. Take each quiz to enter the monthly prize draw.",
                text(dashboard, R.id.welcome_text));
        // Three rows appear here, against two in the test that limits the user to group "1".
        assertEquals(3, ((ViewGroup) dashboard.findViewById(R.id.sauls_list_view)).getChildCount());
        assertEquals(str(R.string.take_quiz), rowButton(dashboard, 0).getText().toString());
        // The previous-results area stays hidden until a quiz is taken.
        assertEquals(View.GONE, dashboard.findViewById(R.id.previous_results_layout).getVisibility());

        click(dashboard.findViewById(R.id.fragment_about_sauls));
        Intent about = nextStarted(dashboard);
        assertEquals(AboutSaulsActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("Quizzes", about.getStringExtra(str(R.string.quiz_title_bundle)));
        click(dashboard.findViewById(R.id.leaderboard));
        assertEquals(SaulsLeaderboardActivity.class.getName(), nextStarted(dashboard).getComponent().getClassName());
        tapLink(dashboard, R.id.welcome_text);
        assertEquals(SaulsMonthlyDetailsActivity.class.getName(), nextStarted(dashboard).getComponent().getClassName());
    }

    @Test
    public void aQuizTakenFromTheListIsGradedAndThenShowsAsTaken() throws Exception {
        registerUser("12208");
        DashboardActivity dashboard = openMenu("saulsquizzes");
        click(rowButton(dashboard, 0));
        Intent take = nextStarted(dashboard);
        assertEquals("1", take.getStringExtra(str(R.string.quiz_id)));
        SaulsTakeQuizActivity quiz = start(SaulsTakeQuizActivity.class, take);

        assertEquals("Our organisation", text(quiz, R.id.take_quiz_title));
        assertEquals("1. How many members sit on the board?",
                ((TextView) question(quiz, 0).findViewById(R.id.surveys_question_tv)).getText().toString());
        assertEquals(3, ((RadioGroup) question(quiz, 0).findViewById(R.id.surveys_answers_rg)).getChildCount());
        assertTrue(((ViewGroup) question(quiz, 1).findViewById(R.id.surveys_ll)).getChildAt(2) instanceof CheckBox);

        // Submitting with nothing answered toasts, and the quizresults store stays empty.
        click(quiz.findViewById(R.id.submit_button));
        assertEquals(str(R.string.select_one_question), lastToast());
        assertTrue(server.data.store("quizresults").length() == 0);

        // The score is 50 % (1/2): question 1 is right, and question 2 with only box 0 ticked is
        // wrong.
        SaulsGetQuizResultsActivity results = submitFirstQuiz(quiz, 0);
        assertTrue(quiz.isFinishing());
        assertEquals("Your score: 50% (1/2)", text(results, R.id.your_score));
        RadioGroup single = question(results, 0).findViewById(R.id.surveys_answers_rg);
        // The chosen right radio shows greenroundcheck. In question 2 the ticked box 0 shows
        // multichecked, box 1 (also needed but left unticked) shows multiunchecked, and box 2
        // shows unchecked.
        assertEquals(R.drawable.greenroundcheck, shadowOf((RadioButton) single.getChildAt(0)).getButtonDrawableId());
        assertEquals(R.drawable.radiowhite, shadowOf((RadioButton) single.getChildAt(1)).getButtonDrawableId());
        LinearLayout multi = question(results, 1).findViewById(R.id.surveys_ll);
        assertEquals(R.drawable.multichecked, shadowOf((CheckBox) multi.getChildAt(0)).getButtonDrawableId());
        assertEquals(R.drawable.multiunchecked, shadowOf((CheckBox) multi.getChildAt(1)).getButtonDrawableId());
        assertEquals(R.drawable.unchecked, shadowOf((CheckBox) multi.getChildAt(2)).getButtonDrawableId());

        // Even a cancelled result makes the list reload; row 0 then offers view_results and the
        // status switches to statusentered.
        shadowOf(dashboard).receiveResult(take, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(str(R.string.view_results), rowButton(dashboard, 0).getText().toString());
        assertEquals(seed().getString("statusentered"), text(dashboard, R.id.sauls_status));
        click(rowButton(dashboard, 0));
        assertEquals(SaulsGetQuizResultsActivity.class.getName(), nextStarted(dashboard).getComponent().getClassName());
        click(dashboard.findViewById(R.id.sauls_previous_results));
        // Previous results show one row holding this quiz's 50 %.
        SaulsPreviousResults previous = start(SaulsPreviousResults.class, nextStarted(dashboard));
        LinearLayout rows = previous.findViewById(R.id.parent_linear);
        assertEquals(1, rows.getChildCount());
        assertEquals("50%", ((TextView) rows.getChildAt(0).findViewById(R.id.sauls_results)).getText().toString());
    }

    @Test
    public void commentsCountWhenAnsweredAndResultsByQuizIdShowTheStoredAnswers() throws Exception {
        registerUser("12208");
        SaulsTakeQuizActivity quiz = takeQuiz("2");
        click(((RadioGroup) question(quiz, 0).findViewById(R.id.surveys_answers_rg)).getChildAt(0));
        LinearLayout multi = question(quiz, 1).findViewById(R.id.surveys_ll);
        // Quiz 2 has three questions: a radio, three boxes all ticked here, and a comment field
        // filled with "Parking".
        for (int i = 0; i < 3; i++) {
            click(multi.getChildAt(i));
        }
        ((EditText) question(quiz, 2).findViewById(R.id.surveys_editText)).setText("Parking");
        click(quiz.findViewById(R.id.submit_button));

        SaulsGetQuizResultsActivity results = start(SaulsGetQuizResultsActivity.class,
                new Intent(app, SaulsGetQuizResultsActivity.class).putExtra(str(R.string.quiz_id), "2"));
        assertEquals("This month's news", text(results, R.id.quiz_results_title));
        // Two of three right shows as 66 %, so 66.67 is truncated rather than rounded, and the
        // answered comment counts toward the score.
        assertEquals("Your score: 66% (2/3)", text(results, R.id.your_score));
        multi = question(results, 1).findViewById(R.id.surveys_ll);
        // Box 2 of quiz 2, ticked, shows the checked drawable in the results.
        assertEquals(R.drawable.checked, shadowOf((CheckBox) multi.getChildAt(2)).getButtonDrawableId());
        assertEquals("3. What should the next meeting discuss?",
                ((TextView) question(results, 2).findViewById(R.id.surveys_question_tv)).getText().toString());

        // A taken quiz opens its results; an untaken one has none.
        SaulsTakeQuizActivity again = takeQuiz("2");
        assertTrue(again.isFinishing());
        assertEquals("2", nextStarted(again).getStringExtra(str(R.string.quiz_id)));
        // This user has not taken quiz 1, so the results screen only toasts.
        start(SaulsGetQuizResultsActivity.class,
                new Intent(app, SaulsGetQuizResultsActivity.class).putExtra(str(R.string.quiz_id), "1"));
        assertEquals("You have not taken this quiz yet", lastToast());
    }

    @Test
    public void quizzesFollowTheGroupsAndErrorsShowTheirMessage() throws Exception {
        // Limiting the user to group "1" on the server leaves two quizzes in the list.
        server.data.users.get(registerUser("12208").getString("Authid")).put("groups", "1");
        DashboardActivity dashboard = openMenu("saulsquizzes");
        assertEquals(2, ((ViewGroup) dashboard.findViewById(R.id.sauls_list_view)).getChildCount());
        takeQuiz("3");
        assertEquals("Quiz not found", lastToast());
        // An empty quiz id gets the generic try_again message.
        takeQuiz("");
        assertEquals(str(R.string.try_again), lastToast());

        // One submit per quiz: a second one is refused and shows nothing.
        SaulsTakeQuizActivity second = takeQuiz("1");
        submitFirstQuiz(takeQuiz("1"), 0, 1);
        click(((RadioGroup) question(second, 0).findViewById(R.id.surveys_answers_rg)).getChildAt(1));
        click(second.findViewById(R.id.submit_button));
        assertNull(nextStarted(second));
        assertFalse(second.isFinishing());
        assertEquals(2, server.data.store("quizresults").getJSONObject(
                PreferenceConnector.readString(app, str(R.string.auth_id), "") + "/1").getInt("correct"));

        // A true status with no quiz in the list has nothing to show.
        server.route("quiz", r -> new JSONObject("{\"saulsquiz\":{\"status\":true,\"saulsquizzes\":[]}}"));
        takeQuiz("1");
        assertEquals(str(R.string.try_again), lastToast());
    }

    @Test
    public void homeTickerAndPushOpenTheQuiz() throws Exception {
        registerUser("12208");
        DashboardActivity dashboard = start(DashboardActivity.class);
        // The ticker is found by its tag from the window's root view; page 0's image opens quiz 1.
        ViewPager ticker = dashboard.findViewById(R.id.container).getRootView().findViewWithTag("saulsquizzes");
        click(ticker.getChildAt(0).findViewById(R.id.central_image));
        Intent fromTicker = nextStarted(dashboard);
        assertEquals(SaulsTakeQuizActivity.class.getName(), fromTicker.getComponent().getClassName());
        assertEquals("1", fromTicker.getStringExtra(str(R.string.quiz_id)));

        // The receiver posts a notification, and its PendingIntent's saved intent is what a tap
        // would open: quiz 2. Back from it leads to the dashboard.
        new GCMBroadcastReceiver().onReceive(app, new Intent().putExtra("module", "saulsquizzes")
                .putExtra("id", "2").putExtra("message", "A new quiz"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent push = shadowOf(notification.contentIntent).getSavedIntent();
        SaulsTakeQuizActivity quiz = start(SaulsTakeQuizActivity.class, push);
        assertEquals("This month's news", text(quiz, R.id.take_quiz_title));
        quiz.onBackPressed();
        assertTrue(quiz.isFinishing());
        assertEquals(DashboardActivity.class.getName(), nextStarted(quiz).getComponent().getClassName());
    }

    @Test
    public void leaderboardRanksStoredScoresAndShowsLastMonthsWinners() throws Exception {
        // With lastmonthwinners removed, the board shows displaymsg instead; the list is put back
        // before the rest of the test.
        Object winners = seed().remove("lastmonthwinners");
        registerUser("12208");
        assertEquals(seed().getString("displaymsg"), text(start(SaulsLeaderboardActivity.class), R.id.display_text));
        seed().put("lastmonthwinners", winners);

        // The first user scores 1 of 2, and their ZIP is then cleared.
        submitFirstQuiz(takeQuiz("1"), 0);
        String first = PreferenceConnector.readString(app, str(R.string.auth_id), "");
        // A leader and a last month's winner without an address keep their own rows.
        server.data.users.get(first).put("ZIPCode", "");
        // A winner appended with no zip code becomes the third row of last month's list.
        seed().getJSONArray("lastmonthwinners").put(new JSONObject().put("name", "Cy Brown"));
        registerUser("10001");
        // The second user, ZIP 10001, scores 2 of 2 and so ranks above the first.
        submitFirstQuiz(takeQuiz("1"), 0, 1);
        SaulsLeaderboardActivity board = start(SaulsLeaderboardActivity.class);
        assertEquals("Top 2 quiz takers this month", text(board, R.id.current_leader_title));
        LinearLayout leaders = board.findViewById(R.id.current_leader_list);
        assertEquals("Member " + PreferenceConnector.readString(app, str(R.string.auth_id), "") + ", zip code 10001",
                ((TextView) leaders.getChildAt(0).findViewById(R.id.details_tv)).getText().toString());
        // With an empty zip the row text ends after "zip code", which is why trim is applied.
        assertEquals("Member " + first + ", zip code",
                ((TextView) leaders.getChildAt(1).findViewById(R.id.details_tv)).getText().toString().trim());
        LinearLayout last = board.findViewById(R.id.lastmonth_winner_name);
        assertEquals(3, last.getChildCount());
        assertEquals("Ann Smith, zip code 12208", ((TextView) last.getChildAt(0).findViewById(R.id.details_tv)).getText().toString());
        assertEquals("Cy Brown, zip code", ((TextView) last.getChildAt(2).findViewById(R.id.details_tv)).getText().toString().trim());
    }

    @Test
    public void monthlyPrizeShowsItsTextAndPictures() throws Exception {
        registerUser("12208");
        SaulsMonthlyDetailsActivity prize = start(SaulsMonthlyDetailsActivity.class);
        assertEquals("This month's prize: a framed print of the town hall.", text(prize, R.id.description_content));
        // Two pictures give two pager pages and two indicator dots.
        assertEquals(2, ((ViewPager) prize.findViewById(R.id.newsPager)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) prize.findViewById(R.id.indicator_layout)).getChildCount());
    }

    @Test
    public void aboutShowsTheQuizTextAndItsPrizeLink() throws Exception {
        registerUser("12208");
        AboutSaulsActivity about = start(AboutSaulsActivity.class,
                new Intent(app, AboutSaulsActivity.class).putExtra(str(R.string.quiz_title_bundle), "Quizzes"));
        // The header joins "About the Quiz" with the title extra.
        assertEquals("About the Quiz Quizzes", text(about, R.id.sauls_leader_header));
        assertTrue(text(about, R.id.general_info).startsWith("Answer a short quiz on the news each month."));
        tapLink(about, R.id.general_info);
        assertEquals(SaulsMonthlyDetailsActivity.class.getName(), nextStarted(about).getComponent().getClassName());
    }

    @Test
    public void termsAndNewsSearchOpenFromTheQuiz() throws Exception {
        registerUser("12208");
        SaulsTakeQuizActivity quiz = takeQuiz("1");
        click(quiz.findViewById(R.id.terms_and_conditions));
        Intent terms = nextStarted(quiz);
        assertEquals(TermsAndConditionsActivity.class.getName(), terms.getComponent().getClassName());
        // The search is opened from question 2's search icon.
        click(question(quiz, 1).findViewById(R.id.search));
        SaulsSearchActivity search = start(SaulsSearchActivity.class, nextStarted(quiz));

        // Searching with an empty field only toasts search_toast.
        click(search.findViewById(R.id.search_button));
        assertEquals(str(R.string.search_toast), lastToast());
        ((EditText) search.findViewById(R.id.search_edit_text)).setText("COUNT");
        click(search.findViewById(R.id.search_button));
        ListView list = search.findViewById(R.id.search_news_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Road repairs funded", list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 1);
        Intent news = nextStarted(search);
        assertEquals(NewsDetailsActivity.class.getName(), news.getComponent().getClassName());
        // Row 1 opens the news details with that item's id, 4.
        assertEquals("4", news.getStringExtra(str(R.string.news_id)));

        ((EditText) search.findViewById(R.id.search_edit_text)).setText("stadium");
        click(search.findViewById(R.id.search_button));
        assertEquals("No news found", lastToast());
        // A search that finds nothing empties the list as well as toasting.
        assertEquals(0, list.getAdapter().getCount());

        // A reply that breaks off after one result lists that one; a reply without results
        // empties the list. Both ask to try again.
        ((EditText) search.findViewById(R.id.search_edit_text)).setText("COUNT");
        // Searching "COUNT" once more refills the list to two rows, so the effect of the reply
        // below can be seen.
        click(search.findViewById(R.id.search_button));
        // The second element of newsdata is the number 5 rather than an object, so only the first
        // item is listed.
        server.route("quiz", request -> new JSONObject().put("searchnews", new JSONObject().put("status", true)
                .put("newsdata", new JSONArray().put(new JSONObject().put("title", "Budget vote delayed").put("newsid", "3")).put(5))));
        click(search.findViewById(R.id.search_button));
        assertEquals(str(R.string.try_again), lastToast());
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("3", nextStarted(search).getStringExtra(str(R.string.news_id)));
        // An empty reply object leaves the list with no rows.
        server.route("quiz", request -> new JSONObject());
        click(search.findViewById(R.id.search_button));
        assertEquals(str(R.string.try_again), lastToast());
        assertEquals(0, list.getAdapter().getCount());
    }
}
