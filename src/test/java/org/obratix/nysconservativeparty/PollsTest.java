/*
 * Exercises the poll list fragment, PollsDetailActivity and PollsGraphsActivity against the
 * server's stored polls and votes. vote posts a ballot directly to the polls URL, skipping the UI,
 * and votes reads back what the server stored. This lets tests set up earlier answers from another
 * user and confirm that the screen's own submit stored exactly one entry. Screens are opened from
 * the list, from a push, or from a ticker DTO, and then charts turns the results screen into one
 * line of text per question for comparison.
 */
package org.obratix.nysconservativeparty;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.BarGraphSeries;
import com.jjoe64.graphview.series.DataPoint;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.obratix.AppTest;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.dto.PollsDTO;

import java.util.Iterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Polls: the list, a poll and its vote, and the results charts, against the stand-in server. */
@SuppressWarnings("unchecked")
public class PollsTest extends AppTest {

    /**
     * The auth id that registration saved in preferences, or "" when none is saved.
     */
    private String auth() {
        return PreferenceConnector.readString(app, str(R.string.auth_id), "");
    }

    /**
     * The server's pollvotes store is keyed by poll id and then by user. A poll with no votes
     * yields an empty object, so has and length still work on it.
     */
    private JSONObject votes(String pollId) throws Exception {
        JSONObject votes = server.data.store("pollvotes").optJSONObject(pollId);
        return votes == null ? new JSONObject() : votes;
    }

    /** Votes as the poll screen posts it: one answer id per question. */
    private void vote(String user, String pollId, int... questionAnswer) throws Exception {
        JSONArray results = new JSONArray();
        // Arguments come in question/answer pairs: vote(u, "1", 1, 11, 2, 21) posts {questionid 1,
        // answerid 11} and {questionid 2, answerid 21}. An odd count throws on questionAnswer[i +
        // 1].
        for (int i = 0; i < questionAnswer.length; i += 2) {
            results.put(new JSONObject().put("questionid", questionAnswer[i]).put("answerid", questionAnswer[i + 1]));
        }
        CommonMethods.sendJsonTOServer(str(R.string.base_url) + str(R.string.polls_url), new JSONObject()
                .put("pollid", pollId).put("userid", user).put("groupid", "1,2").put("results", results));
    }

    /** The screen as a push opens it. */
    private PollsDetailActivity pushed(String pollId) {
        // A push opens the screen with only polls_id and module_rename.
        return start(PollsDetailActivity.class, new Intent(app, PollsDetailActivity.class)
                .putExtra(str(R.string.polls_id), pollId).putExtra(str(R.string.module_rename), "Polls"));
    }

    /**
     * Takes a question row by its index, then a radio button within that row by its index, and
     * clicks it.
     */
    private static void check(ViewGroup questions, int question, int answer) {
        RadioGroup group = questions.getChildAt(question).findViewById(R.id.answers_rg);
        click(group.getChildAt(answer));
    }

    @Test
    public void listShowsTheGroupsPollsAndOpensResultsOnlyForAnAnsweredVisiblePoll() throws Exception {
        registerUser("12345");
        // Limiting the user to group "1" on the server leaves two polls in the list.
        server.data.users.get(auth()).put("groups", "1");
        // Poll 1 is answered in full before the list opens, so row 0 counts as answered.
        vote(auth(), "1", 1, 11, 2, 21);
        DashboardActivity dashboard = openMenu("polls");

        assertEquals("Polls", ((TextView) dashboard.findViewById(R.id.polls_Header)).getText().toString());
        ListView list = dashboard.findViewById(R.id.pollsList);
        assertEquals(2, list.getAdapter().getCount());
        View answered = list.getAdapter().getView(0, null, list);
        assertEquals("Party Priorities", ((TextView) answered.findViewById(R.id.pollTitle)).getText().toString());
        // An answered row is LTGRAY and an unanswered one WHITE.
        assertEquals(Color.LTGRAY, ((ColorDrawable) answered.getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) list.getAdapter().getView(1, null, list).getBackground()).getColor());

        // The answered poll, whose results are visible, opens the results; the unanswered poll
        // opens the form.
        list.performItemClick(answered, 0, 0);
        Intent results = nextStarted(dashboard);
        assertEquals(PollsGraphsActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("1", results.getStringExtra(str(R.string.key_poll_id)));
        // A null view is passed, and the row is chosen by position alone.
        list.performItemClick(null, 1, 1);
        Intent poll = nextStarted(dashboard);
        assertEquals(PollsDetailActivity.class.getName(), poll.getComponent().getClassName());

        // Back from the poll after voting: the list is fetched again and marks it.
        vote(auth(), "2", 3, 31);
        // Delivering a result with request code 1234 and no data stands for the return from the
        // poll screen. The list is fetched again and row 1 turns grey.
        shadowOf(dashboard).receiveResult(poll, 1234, null);
        idle();
        assertEquals(Color.LTGRAY, ((ColorDrawable) list.getAdapter().getView(1, null, list).getBackground()).getColor());

        // A reload whose reply has no poll object keeps the rows shown, and they still open.
        server.route("polls", r -> new JSONObject().put("status", false));
        shadowOf(dashboard).receiveResult(poll, 1234, null);
        idle();
        assertEquals(str(R.string.try_again), lastToast());
        // The rows kept from before still open, and row 0 still gives poll id "1".
        list.performItemClick(null, 0, 0);
        assertEquals("1", nextStarted(dashboard).getStringExtra(str(R.string.key_poll_id)));
    }

    @Test
    public void aFullVoteIsStoredOnceAndOpensTheResults() throws Exception {
        registerUser("12345");
        DashboardActivity dashboard = openMenu("polls");
        ListView list = dashboard.findViewById(R.id.pollsList);
        list.performItemClick(null, 0, 0);
        PollsDetailActivity poll = start(PollsDetailActivity.class, nextStarted(dashboard));
        assertEquals("Party Priorities", ((TextView) poll.findViewById(R.id.polls_title)).getText().toString());
        LinearLayout questions = poll.findViewById(R.id.polls_parent_ll);
        assertEquals(2, questions.getChildCount());
        assertEquals("1. Which issue matters most to you?",
                ((TextView) questions.getChildAt(0).findViewById(R.id.polls_question_tv)).getText().toString());

        // Only question 1 is answered, so submit toasts and nothing is stored.
        check(questions, 0, 1);
        click(poll.findViewById(R.id.submit_button));
        assertEquals(str(R.string.please_answer_for_all_questions), lastToast());
        assertFalse(votes("1").has(auth()));

        check(questions, 1, 0);
        click(poll.findViewById(R.id.submit_button));
        // Radio 1 of question 1 is stored as answer 12, and radio 0 of question 2 as 21. The whole
        // JSON string is compared, so key order and values must match exactly.
        assertEquals(new JSONArray("[{\"questionid\":1,\"answerid\":12},{\"questionid\":2,\"answerid\":21}]").toString(),
                votes("1").getJSONObject(auth()).getJSONArray("results").toString());
        Intent results = nextStarted(poll);
        assertEquals(PollsGraphsActivity.class.getName(), results.getComponent().getClassName());
        // The results travel in the intent; numberofpolls is 1 because only this user has voted.
        assertTrue(results.getStringExtra(str(R.string.polls_results_data)).contains("\"numberofpolls\":1"));
        assertTrue(poll.isFinishing());

        // The same user again, from the list as it was before the vote.
        list.performItemClick(null, 0, 0);
        PollsDetailActivity again = start(PollsDetailActivity.class, nextStarted(dashboard));
        check(again.findViewById(R.id.polls_parent_ll), 0, 0);
        check(again.findViewById(R.id.polls_parent_ll), 1, 1);
        click(again.findViewById(R.id.submit_button));
        assertEquals("You have already answered this poll.", lastToast());
        assertEquals(1, votes("1").length());
    }

    /** Each chart's legend titles with their bar heights, one line a question; a comment question by its title alone. */
    static String charts(LinearLayout charts) {
        StringBuilder out = new StringBuilder();
        for (int q = 0; q < charts.getChildCount(); q++) {
            View item = charts.getChildAt(q);
            out.append(((TextView) item.findViewById(R.id.question_title)).getText());
            LinearLayout legend = item.findViewById(R.id.legend);
            // A comment question has an empty legend, so bars stays null and the loop below never
            // touches it. Bars are read over x from 0 to 20 and matched to legend rows in order;
            // for example, a 50 % bar is written "Taxes=50".
            Iterator<DataPoint> bars = legend.getChildCount() == 0 ? null : ((BarGraphSeries<DataPoint>) ((GraphView)
                    ((ViewGroup) item.findViewById(R.id.graph)).getChildAt(0)).getSeries().get(0)).getValues(0, 20);
            for (int a = 0; a < legend.getChildCount(); a++) {
                out.append(" ").append(((TextView) legend.getChildAt(a).findViewById(R.id.answers)).getText())
                        .append("=").append(Math.round(bars.next().getY()));
            }
            out.append("\n");
        }
        return out.toString();
    }

    @Test
    public void twoUsersVotesGiveTheSharesAfterTheVoteAndFromTheList() throws Exception {
        // The first user picks answers 11 and 21, and the second picks radio 1 (answer 12) and
        // radio 0 (answer 21). Question 1 therefore splits 50/50 between Taxes and Education,
        // while both users chose Yes on question 2, giving 100.
        registerUser("11111");
        vote(auth(), "1", 1, 11, 2, 21);
        registerUser("12345");
        PollsDetailActivity poll = pushed("1");
        check(poll.findViewById(R.id.polls_parent_ll), 0, 1);
        check(poll.findViewById(R.id.polls_parent_ll), 1, 0);
        click(poll.findViewById(R.id.submit_button));
        String shares = "1. Which issue matters most to you? Taxes=50 Education=50 Public safety=0\n"
                + "2. Will you attend the state convention? Yes=100 No=0\n";

        PollsGraphsActivity handed = start(PollsGraphsActivity.class, nextStarted(poll));
        assertEquals("Polls Results", ((TextView) handed.findViewById(R.id.polls_result_title)).getText().toString());
        assertEquals(shares, charts(handed.findViewById(R.id.chart)));
        // This screen fetches the results by poll id rather than receiving them; matching text
        // shows that both paths agree.
        PollsGraphsActivity fetched = start(PollsGraphsActivity.class, new Intent(app, PollsGraphsActivity.class)
                .putExtra(str(R.string.key_poll_id), "1").putExtra(str(R.string.results_header), "Polls"));
        assertEquals(shares, charts(fetched.findViewById(R.id.chart)));
    }

    @Test
    public void tickerAndPushFetchThePollAndShowTheFormTheMessageOrTheResults() throws Exception {
        registerUser("12345");
        PollsDTO ticker = new PollsDTO();
        ticker.setPollId("2");
        ticker.setHeaderTitle("Polls");
        // The ticker DTO carries poll id "2" and the header inside poll_ticker_id.
        PollsDetailActivity poll = start(PollsDetailActivity.class,
                new Intent(app, PollsDetailActivity.class).putExtra(str(R.string.poll_ticker_id), ticker));
        assertEquals("Meeting Night", ((TextView) poll.findViewById(R.id.polls_title)).getText().toString());
        check(poll.findViewById(R.id.polls_parent_ll), 0, 1);
        click(poll.findViewById(R.id.submit_button));
        // Poll 2 keeps its results hidden, so after voting the screen shows the message, hides
        // submit and starts nothing.
        assertTrue(votes("2").has(auth()));
        String hidden = "Thank you. Results will be published when the poll closes.";
        assertEquals(hidden, ((TextView) poll.findViewById(R.id.hide_text_view)).getText().toString());
        assertEquals(View.GONE, poll.findViewById(R.id.submit_button).getVisibility());
        assertNull(nextStarted(poll));

        // Answered, results hidden: the poll without its questions, and the message.
        PollsDetailActivity answered = pushed("2");
        assertEquals(0, ((ViewGroup) answered.findViewById(R.id.polls_parent_ll)).getChildCount());
        assertEquals(hidden, ((TextView) answered.findViewById(R.id.hide_text_view)).getText().toString());

        // Answered, results visible: straight to the results, and back from them to the dashboard.
        vote(auth(), "1", 1, 11, 2, 22);
        PollsDetailActivity visible = pushed("1");
        assertTrue(visible.isFinishing());
        PollsGraphsActivity results = start(PollsGraphsActivity.class, nextStarted(visible));
        assertEquals(2, ((ViewGroup) results.findViewById(R.id.chart)).getChildCount());
        results.onBackPressed();
        assertEquals(DashboardActivity.class.getName(), nextStarted(results).getComponent().getClassName());

        // A poll outside the user's groups.
        PreferenceConnector.writeString(app, str(R.string.groups), "1");
        pushed("3");
        assertEquals("No polls available.", lastToast());

        // A reply with no poll in it.
        answerWithAnEmptyList("polls", "poll", "polls", "");
        PollsDetailActivity empty = pushed("1");
        assertEquals(str(R.string.try_again), lastToast());
        assertEquals(View.GONE, empty.findViewById(R.id.child_layout).getVisibility());
    }
}
