/*
 * Tests the dashboard fragment's pending polls and surveys. openPending registers a user, marks
 * poll 1 as answered in the server's pollvotes store, and opens the dashboard entry; later steps
 * read lists and visibility from that activity. Opening an item is checked through the recorded
 * intent and the poll or survey serialized in it. A result delivered for that intent makes the
 * fragment fetch its lists again.
 */
package org.obratix.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.obratix.AppTest;
import org.obratix.dto.PollsDTO;
import org.obratix.dto.SurveysDTO;
import org.obratix.nysconservativeparty.DashboardActivity;
import org.obratix.nysconservativeparty.PollsDetailActivity;
import org.obratix.nysconservativeparty.R;
import org.obratix.nysconservativeparty.SurveysDetailsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard menu entry: the user's pending polls and surveys. */
public class DashboardFragmentTest extends AppTest {

    /**
     * Set by openPending. Every helper below reads views from it, so openPending must run first.
     */
    private DashboardActivity dashboard;
    private String authId;

    /** Registers a user who answered poll 1, and opens the dashboard entry of the menu. */
    private void openPending() throws Exception {
        authId = registerUser("12345").getString("Authid");
        answer("pollvotes", "1");
        dashboard = openMenu("dashboard");
        // Confirms the container holds the dashboard fragment, so the lists found below belong to
        // it.
        assertEquals(DashboardFragment.class, dashboard.getFragmentManager().findFragmentById(R.id.container).getClass());
    }

    private void answer(String store, String id) throws Exception {
        // An answer is an entry keyed by the item id, holding an object keyed by the user's auth
        // id. An empty object is enough for the item to count as answered.
        server.data.store(store).put(id, new JSONObject().put(authId, new JSONObject()));
    }

    private ListView list(int id) {
        return dashboard.findViewById(id);
    }

    private boolean shown(int id) {
        return dashboard.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void pendingListsOpenAndCloseAndARowOpensItsItem() throws Exception {
        openPending();
        assertTrue(shown(R.id.pending_ll));
        assertEquals("Pending Polls", ((TextView) dashboard.findViewById(R.id.pending_polls)).getText().toString());
        assertEquals("Pending Surveys", ((TextView) dashboard.findViewById(R.id.pending_surveys)).getText().toString());
        // Groups 1,2: polls 2 and 3 (poll 1 is answered), surveys 1 to 3.
        assertEquals(2, list(R.id.poll_List).getAdapter().getCount());
        assertEquals(3, list(R.id.survey_List).getAdapter().getCount());

        // The headers toggle their lists: tapping one shows its list and hides the other, and
        // tapping the open one again closes it.
        click(dashboard.findViewById(R.id.pending_polls));
        assertTrue(shown(R.id.poll_List));
        click(dashboard.findViewById(R.id.pending_surveys));
        assertTrue(shown(R.id.survey_List));
        assertTrue(!shown(R.id.poll_List));
        click(dashboard.findViewById(R.id.pending_surveys));
        assertTrue(!shown(R.id.survey_List));

        ListView polls = list(R.id.poll_List);
        // The adapter makes the row view because performItemClick passes that view on to the click
        // listener.
        polls.performItemClick(polls.getAdapter().getView(0, null, polls), 0, 0);
        Intent poll = nextStarted(dashboard);
        assertEquals(PollsDetailActivity.class.getName(), poll.getComponent().getClassName());
        // Row 0 is poll 2, the first pending poll, because poll 1 was answered.
        assertEquals("2", ((PollsDTO) poll.getSerializableExtra(str(R.string.polls_data))).getPollId());
        ListView surveys = list(R.id.survey_List);
        // Row 2 is the third survey, id 3.
        surveys.performItemClick(surveys.getAdapter().getView(2, null, surveys), 2, 2);
        Intent survey = nextStarted(dashboard);
        assertEquals(SurveysDetailsActivity.class.getName(), survey.getComponent().getClassName());
        assertEquals("3", ((SurveysDTO) survey.getSerializableExtra(str(R.string.survey_data))).getSurveyId());
    }

    @Test
    public void returningFromAnItemFetchesTheListsAgain() throws Exception {
        openPending();
        ListView polls = list(R.id.poll_List);
        polls.performItemClick(polls.getAdapter().getView(0, null, polls), 0, 0);
        Intent poll = nextStarted(dashboard);
        // Polls 2 and 3 are answered on the server while the poll screen is open, so no pending
        // poll remains.
        answer("pollvotes", "2");
        answer("pollvotes", "3");
        // Delivering a result for the poll intent makes the fragment fetch again; idle lets that
        // request finish.
        shadowOf(dashboard).receiveResult(poll, Activity.RESULT_OK, null);
        idle();
        assertEquals(0, list(R.id.poll_List).getAdapter().getCount());
        click(dashboard.findViewById(R.id.pending_polls));
        // With an empty list, the header tap shows a toast instead of opening the list.
        assertEquals(str(R.string.no_pending_polls_text), lastToast());
        assertTrue(!shown(R.id.poll_List));
    }
}
