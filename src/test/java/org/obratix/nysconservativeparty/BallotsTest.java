/*
 * Walks the ballot screens: the list in DashboardActivity, BallotDetailsActivity with its
 * candidates, registration and details tabs, CandidateDetailsActivity and BallotResultsActivity.
 * Each hop starts the next activity from the intent the previous screen started. Returns are
 * played with receiveResult followed by idle(). Votes and registrations are read from
 * server.data.store, keyed by ballot id and then by Authid, so each test checks both the screen
 * and what was stored. Every openBallot call opens the menu again and builds a new dashboard.
 */
package org.obratix.nysconservativeparty;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.obratix.AppTest;
import org.obratix.commonutils.CommonMethods;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ballots: the list, a ballot's tabs, ballot registration, voting and results, against the stand-in. */
public class BallotsTest extends AppTest {

    /**
     * Reads text from any view, so adapter rows can be read as well as activities.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // A fresh row from the adapter, not attached to the list. Clicks on it reach only handlers
        // set in getView.
        return list.getAdapter().getView(position, null, list);
    }

    private static String titles(ListView list) {
        // Joins row titles with a trailing ';' after each, so ballots "A" and "B" give "A;B;".
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.append(text(row(list, i), R.id.ballots_title)).append(';');
        }
        return titles.toString();
    }

    /** The details screen of the list's ballot at this position. */
    private BallotDetailsActivity openBallot(int position) {
        DashboardActivity dashboard = openMenu("ballots");
        ListView list = dashboard.findViewById(R.id.ballottsList);
        // Passes the position as both the position and the row id.
        list.performItemClick(row(list, position), position, position);
        return start(BallotDetailsActivity.class, nextStarted(dashboard));
    }

    private static ListView candidates(BallotDetailsActivity details) {
        // Taps the candidates tab before returning its list, so each call taps the tab again.
        click(details.findViewById(R.id.candidatesListBtn));
        return details.findViewById(R.id.candidatesList_LV);
    }

    private static View voteButton(ListView candidates, int position) {
        return row(candidates, position).findViewById(R.id.votenow_btn);
    }

    private CandidateDetailsActivity openCandidate(BallotDetailsActivity details, int position) {
        ListView candidates = candidates(details);
        candidates.performItemClick(row(candidates, position), position, position);
        return start(CandidateDetailsActivity.class, nextStarted(details));
    }

    private JSONObject votes(String ballotId) {
        // optJSONObject gives null when nothing is stored for that ballot, and callers then fail
        // with NullPointerException.
        return server.data.store("ballotvotes").optJSONObject(ballotId);
    }

    @Test
    public void menuListsTheBallotsAndOpensOne() throws Exception {
        registerUser("12345");
        DashboardActivity dashboard = openMenu("ballots");
        assertEquals("Ballots", text(dashboard, R.id.ballotsHeader));
        ListView list = dashboard.findViewById(R.id.ballottsList);
        assertEquals("State Committee Chair;County Delegate;Caucus Secretary;", titles(list));
        assertEquals("State Convention 2026", text(row(list, 0), R.id.convention_name_tv));

        list.performItemClick(row(list, 1), 1, 1);
        BallotDetailsActivity details = start(BallotDetailsActivity.class, nextStarted(dashboard));
        assertEquals("Ballots", text(details, R.id.ballot_title));
        assertEquals("County Delegate", text(details, R.id.ballotTitle));
        assertEquals("County Committee", text(details, R.id.org_name_tv));
        assertEquals("County Building, Troy, NY", text(details, R.id.location_tv));
        // The district row is hidden for this ballot.
        assertEquals(View.GONE, details.findViewById(R.id.district_tr).getVisibility());
    }

    @Test
    public void aConventionsListStaysItsOwnAfterABallotIsClosed() throws Exception {
        registerUser("12345");
        // What the convention's ballots button sends.
        DashboardActivity dashboard = start(DashboardActivity.class, new Intent(app, DashboardActivity.class)
                .putExtra("conventionId", "1").putExtra("ballotName", "State Convention Ballots"));
        ListView list = dashboard.findViewById(R.id.ballottsList);
        // The conventionId extra narrows the list to two of the three ballots.
        assertEquals("State Committee Chair;Caucus Secretary;", titles(list));
        list.performItemClick(row(list, 0), 0, 0);
        Intent ballot = nextStarted(dashboard);
        // Returning from the opened ballot makes the dashboard reload its list, which must still
        // hold only this convention's ballots.
        shadowOf(dashboard).receiveResult(ballot, 1234, null);
        idle();
        assertEquals("State Committee Chair;Caucus Secretary;", titles(list));

        // A reload whose reply has no ballot object keeps the rows shown, and they still open.
        server.route("ballots", r -> new JSONObject().put("status", false));
        shadowOf(dashboard).receiveResult(ballot, 1234, null);
        idle();
        // The failed reload toasts try_again and keeps the old rows, so row 1 still opens its own
        // ballot.
        assertEquals(str(R.string.try_again), lastToast());
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals("Caucus Secretary", text(start(BallotDetailsActivity.class, nextStarted(dashboard)), R.id.ballotTitle));
    }

    @Test
    public void aPushOpensTheBallotById() throws Exception {
        registerUser("12345");
        // A push for module ballots with id 2. The notification's saved content intent is then
        // started as if the user had tapped it.
        new GCMBroadcastReceiver().onReceive(app, new Intent().putExtra("module", "ballots").putExtra("id", "2")
                .putExtra("modulerename", "Votes").putExtra("message", "A new ballot"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent opened = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        BallotDetailsActivity details = start(BallotDetailsActivity.class, opened);
        // The screen title comes from the push's modulerename, "Votes".
        assertEquals("Votes", text(details, R.id.ballot_title));
        assertEquals("County Delegate", text(details, R.id.ballotTitle));
        details.onBackPressed();
        // Back from a ballot opened by push must start DashboardActivity.
        assertEquals(DashboardActivity.class.getName(), nextStarted(details).getComponent().getClassName());

        // putExtra changes opened itself, so every later start below also carries ballot id "99".
        details = start(BallotDetailsActivity.class, opened.putExtra(str(R.string.ballot_id), "99"));
        assertEquals("No ballots available.", lastToast());
        assertEquals(View.GONE, details.findViewById(R.id.child_layout).getVisibility());

        // A reply with no ballot in it, and no network: the screen says so and takes a touch.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        answerWithAnEmptyList("ballots", "ballot", "ballots", "");
        details = start(BallotDetailsActivity.class, opened);
        assertEquals(str(R.string.try_again), lastToast());
        assertEquals(View.GONE, details.findViewById(R.id.child_layout).getVisibility());
        details.onTouchEvent(touch);
        offline();
        details = start(BallotDetailsActivity.class, opened);
        assertEquals(str(R.string.network_unavailable), lastToast());
        details.onTouchEvent(touch);
    }

    @Test
    public void votesFromTheCandidatesList() throws Exception {
        String user = registerUser("12345").getString("Authid");
        BallotDetailsActivity details = openBallot(0);
        ListView candidates = candidates(details);
        assertEquals("Alex Morgan", text(row(candidates, 0), R.id.candidate_name_tv));
        // Before any vote, each candidate row offers a vote button.
        assertEquals(View.VISIBLE, voteButton(candidates, 1).getVisibility());

        click(voteButton(candidates, 1));
        assertEquals("Thank you, your vote has been recorded.", lastToast());
        // Exactly one toast in total, so the vote shows no second message.
        assertEquals(1, ShadowToast.shownToastCount());
        // The ballot's store maps Authid to the chosen candidate's value; row 1 gives "102".
        assertEquals("102", votes("1").getString(user));
        // One vote hides the buttons on every row of that ballot, not only the chosen one.
        assertEquals(View.GONE, voteButton(candidates, 0).getVisibility());
        assertEquals(View.GONE, voteButton(candidates, 1).getVisibility());
    }

    @Test
    public void votesFromCandidateDetails() throws Exception {
        String user = registerUser("12345").getString("Authid");
        BallotDetailsActivity details = openBallot(0);
        CandidateDetailsActivity candidate = openCandidate(details, 0);
        assertEquals("Alex Morgan", text(candidate, R.id.candidate_name_tv));
        assertEquals(View.VISIBLE, candidate.findViewById(R.id.social_media_tr).getVisibility());
        click(candidate.findViewById(R.id.twitter_icon));
        assertEquals(SocialMediaWebActivity.class.getName(), nextStarted(candidate).getComponent().getClassName());

        click(candidate.findViewById(R.id.votenow_btn));
        assertEquals("Thank you, your vote has been recorded.", lastToast());
        // Voting on candidate 0's own page stores "101" for this user.
        assertEquals("101", votes("1").getString(user));
        assertEquals(View.GONE, candidate.findViewById(R.id.votenow_btn).getVisibility());

        candidate.onBackPressed();
        // Plays the return to the ballot screen with the candidate screen's own result code and
        // data. After idle(), the rebuilt row must hide its vote button.
        shadowOf(details).receiveResult(new Intent(app, CandidateDetailsActivity.class),
                shadowOf(candidate).getResultCode(), shadowOf(candidate).getResultIntent());
        idle();
        assertEquals(View.GONE, voteButton((ListView) details.findViewById(R.id.candidatesList_LV), 1).getVisibility());
    }

    @Test
    public void aSecondVoteInTheSameBallotIsRefused() throws Exception {
        String user = registerUser("12345").getString("Authid");
        BallotDetailsActivity details = openBallot(0);
        CandidateDetailsActivity candidate = openCandidate(details, 0);
        // Votes from the list while the candidate page is still open, so that page still offers
        // its button.
        click(voteButton((ListView) details.findViewById(R.id.candidatesList_LV), 1));

        click(candidate.findViewById(R.id.votenow_btn));
        assertEquals("You have already voted in this ballot.", lastToast());
        // The refused vote leaves the button shown.
        assertEquals(View.VISIBLE, candidate.findViewById(R.id.votenow_btn).getVisibility());
        assertEquals("102", votes("1").getString(user));
        // Only one user's vote exists for the ballot, and it is still the first choice.
        assertEquals(1, votes("1").length());
    }

    private void fillRegistration(BallotDetailsActivity details, String first, String last, String email) {
        ((EditText) details.findViewById(R.id.first_name_et)).setText(first);
        ((EditText) details.findViewById(R.id.last_name_et)).setText(last);
        ((EditText) details.findViewById(R.id.email_et)).setText(email);
        // Only the three editable fields are set before submitting. Gender, year of birth and zip
        // code are read-only texts.
        click(details.findViewById(R.id.submit_btn));
    }

    @Test
    public void registrationShowsTheStoredDetailsAndLocksAfterSubmit() throws Exception {
        String user = registerUser("12345").getString("Authid");
        // Posts a profile update straight to the server, so the registration form can be prefilled
        // from it.
        CommonMethods.sendJsonTOServer(str(R.string.base_url) + str(R.string.profile_update_url), new JSONObject()
                .put("ItemID", user).put("OrgId", str(R.string.org_id)).put("FirstName", "Ann").put("LastName", "Lee")
                .put("Email", "ann@example"));
        BallotDetailsActivity details = openBallot(0);
        click(details.findViewById(R.id.registerBtn));
        assertEquals("Ann", text(details, R.id.first_name_et));
        assertEquals("Lee", text(details, R.id.last_name_et));
        assertEquals("Male", text(details, R.id.gender_name_tv));
        assertEquals("1980", text(details, R.id.year_of_birth_name_tv));
        // 12345 is the zip code given to registerUser.
        assertEquals("12345", text(details, R.id.zipcode_name_tv));

        fillRegistration(details, "Ann", "Lee", "ann@example.com");
        assertEquals("You are registered for this ballot.", text(details, R.id.already_registered_tv));
        assertEquals(View.GONE, details.findViewById(R.id.submit_btn).getVisibility());
        // After a successful submit the fields can no longer take focus.
        assertFalse(details.findViewById(R.id.email_et).isFocusable());
        assertEquals("ann@example.com", server.data.store("ballotregistrations").getJSONObject("1")
                .getJSONObject(user).getString("email"));

        // A fresh details screen must show the stored email and keep the form locked.
        BallotDetailsActivity again = openBallot(0);
        click(again.findViewById(R.id.registerBtn));
        assertEquals("ann@example.com", text(again, R.id.email_et));
        assertEquals(View.VISIBLE, again.findViewById(R.id.already_registered_tv).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.submit_btn).getVisibility());
        assertFalse(again.findViewById(R.id.first_name_et).isFocusable());
    }

    @Test
    public void registrationChecksTheFieldsAndSendsNothing() throws Exception {
        registerUser("12345");
        BallotDetailsActivity details = openBallot(0);
        click(details.findViewById(R.id.registerBtn));
        // In a form open for registration a tap on a field shows its cursor, even after a touch beside the fields.
        details.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        click(details.findViewById(R.id.first_name_et));
        assertTrue(((EditText) details.findViewById(R.id.first_name_et)).isCursorVisible());
        // A blank last name of one space counts as empty.
        fillRegistration(details, "Ann", " ", "ann@example.com");
        assertEquals(str(R.string.fields_cannot_be_empty), lastToast());
        // An email with no dot in its domain is rejected, and the registrations for ballot 1 stay
        // empty.
        fillRegistration(details, "Ann", "Lee", "ann@example");
        assertEquals(str(R.string.please_enter_valid_email), lastToast());
        // getJSONObject throws if the store has no "1" entry, so the store must already hold an
        // empty object for the ballot.
        assertEquals(0, server.data.store("ballotregistrations").getJSONObject("1").length());
        assertEquals(View.VISIBLE, details.findViewById(R.id.submit_btn).getVisibility());
    }

    @Test
    public void resultsShowEachCandidatesShareOfTheStoredVotes() throws Exception {
        // Two users each cast one vote: user 11111 for row 0, then user 22222 for row 1.
        registerUser("11111");
        click(voteButton(candidates(openBallot(0)), 0));
        registerUser("22222");
        BallotDetailsActivity details = openBallot(0);
        click(voteButton(candidates(details), 1));

        // The results link is tapped after opening the ballot's details tab.
        click(details.findViewById(R.id.ballotDetailsBtn));
        click(details.findViewById(R.id.ballot_result_tv));
        BallotResultsActivity results = start(BallotResultsActivity.class, nextStarted(details));
        assertEquals("Ballots Results", text(results, R.id.ballot_results_title));
        assertEquals("State Committee Chair", text(results, R.id.ballot_name_tv));
        LinearLayout rows = results.findViewById(R.id.container);
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(i == 0 ? "Alex Morgan" : "Sam Taylor", text(rows.getChildAt(i), R.id.candidate_name_tv));
            assertEquals("1 Votes", text(rows.getChildAt(i), R.id.votes_tv));
            // Each candidate has 1 of the 2 votes: 1 / 2 × 100 = 50, shown as "(50%)".
            assertEquals("(50%)", text(rows.getChildAt(i), R.id.percentage_tv));
        }

        // A ballot whose results are not visible shows its message instead.
        BallotDetailsActivity hidden = openBallot(1);
        click(hidden.findViewById(R.id.ballot_result_tv));
        assertEquals("Results will be published after the convention.", lastToast());
        // A ballot with hidden results only toasts its message and starts no activity.
        assertNull(nextStarted(hidden));
    }
}
