/*
 * Covers the conventions menu entry: the list and its cache, the details screen opened from a row
 * or from a notification intent, and the ballots list that the details hand over to the dashboard.
 * rows turns each adapter item into its title plus its ballot count, so a single comparison checks
 * both. openRow opens the list, clicks by position and builds the details from the recorded
 * intent. The details test edits the seed before opening, then follows the map, calendar and
 * ballots actions in turn, each captured as the next started intent.
 */
package org.obratix.fragments;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.obratix.AppTest;
import org.obratix.commonutils.NotificationModule;
import org.obratix.dto.BallotsDTO;
import org.obratix.dto.ConventionDTO;
import org.obratix.nysconservativeparty.ConventionDetailsActivity;
import org.obratix.nysconservativeparty.CustomWebViewActivity;
import org.obratix.nysconservativeparty.DashboardActivity;
import org.obratix.nysconservativeparty.R;

import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Conventions: the list from the server and from its cache, the details, and their ballots. */
public class ConventionsTest extends AppTest {

    /** Each row as "title ballots". */
    private static List<String> rows(Activity activity) {
        // The ballot count follows a space, as in "County Convention 1" for a convention with one
        // ballot.
        return items(activity, R.id.conventionList,
                (ConventionDTO row) -> row.getConventionTitle() + " " + row.getConventionBallots());
    }


    private ConventionDetailsActivity openRow(int row) {
        DashboardActivity dashboard = openMenu("conventions");
        ((ListView) dashboard.findViewById(R.id.conventionList)).performItemClick(null, row, row);
        return start(ConventionDetailsActivity.class, nextStarted(dashboard));
    }

    @Test
    public void listIsCachedAndShownOfflineOrAfterAnError() throws Exception {
        registerUser("12345");
        // The trailing numbers are ballot counts 2, 1 and 0. The last row, with no ballots, is the
        // one opened by id further down.
        List<String> expected = List.of("State Convention 2026 2", "County Convention 1", "Delegates' Caucus 0");
        DashboardActivity dashboard = openMenu("conventions");
        assertEquals("Conventions", text(dashboard, R.id.conventionHeader));
        assertEquals(expected, rows(dashboard));
        // The list's view is made again, as on a return from the back stack: the rows are not doubled.
        remakeShownView(dashboard);
        assertEquals(expected, rows(dashboard));

        // Same cache path as the blog list: a stopped server gives the cached rows with the
        // try-again toast, and offline gives them with the network message.
        server.stop();
        assertEquals(expected, rows(openMenu("conventions")));
        assertEquals(str(R.string.try_again), lastToast());

        offline();
        assertEquals(expected, rows(openMenu("conventions")));
        assertEquals(str(R.string.network_unavailable), lastToast());
    }

    @Test
    public void detailsShowTheConventionAndOpenTheMapTheCalendarAndItsBallots() throws Exception {
        registerUser("12345");
        // A \r\n line break and an https link are written into the seed before opening, so the
        // details must show the edited text with a working link.
        server.data.seed.getJSONArray("conventions").getJSONObject(0)
                .put("description", "Delegates choose the statewide slate.\r\nAgenda: https://www.example.org/agenda");
        ConventionDetailsActivity details = openRow(0);
        // A secure link in the text opens as it is written.
        assertEquals("https://www.example.org/agenda",
                ((TextView) details.findViewById(R.id.conventionsDetailsText)).getUrls()[0].getURL());
        assertEquals("Conventions", text(details, R.id.convention_title));
        assertEquals("State Convention 2026", text(details, R.id.conventionsTitle));
        // This field shows only the end date; the start is checked through the calendar intent.
        assertEquals("07-11-2026", text(details, R.id.endDate));
        // The price gets a dollar sign in front; the caucus opened by id shows Free instead.
        assertEquals("$25", text(details, R.id.price));
        assertEquals("Notes: Bring your delegate card.", text(details, R.id.convention_note));
        // Three images give three pages and three indicator dots.
        assertEquals(3, ((ViewPager) details.findViewById(R.id.conventionsPager)).getAdapter().getCount());
        assertEquals(3, ((LinearLayout) details.findViewById(R.id.indicator_layout_conventions)).getChildCount());

        click(details.findViewById(R.id.location));
        Intent map = nextStarted(details);
        assertEquals(CustomWebViewActivity.class.getName(), map.getComponent().getClassName());
        // The location becomes a maps link in the same way as address ads: the plain address is
        // appended to the base string.
        assertEquals(str(R.string.maps_base_url) + "Convention Center, Albany, NY", map.getStringExtra(str(R.string.key_ad_link_data)));
        click(details.findViewById(R.id.add_to_calendar_tv));
        Intent calendar = nextStarted(details);
        // GregorianCalendar counts months from zero, so 6 is the seventh month. Both sides use the
        // default time zone, so the millisecond values must match exactly.
        assertEquals(new GregorianCalendar(2026, 6, 10, 9, 0).getTimeInMillis(), calendar.getLongExtra("beginTime", 0));
        assertEquals(new GregorianCalendar(2026, 6, 11, 17, 0).getTimeInMillis(), calendar.getLongExtra("endTime", 0));

        TextView ballots = details.findViewById(R.id.view_ballots_btn);
        // The button label wraps the convention's title between "View" and "Ballots".
        assertEquals("View State Convention Ballots", ballots.getText().toString());
        click(ballots);
        // The ballots button finishes the details and starts the dashboard with the ballots,
        // instead of opening them on top.
        assertTrue(details.isFinishing());
        DashboardActivity dashboard = start(DashboardActivity.class, nextStarted(details));
        assertEquals("State Convention Ballots", text(dashboard, R.id.ballotsHeader));
        // Only this convention's two ballots are listed, in this order.
        assertEquals(List.of("State Committee Chair", "Caucus Secretary"),
                items(dashboard, R.id.ballottsList, BallotsDTO::getBallotTitle));
    }

    @Test
    public void byIdShowsTheConventionAndNoBallotsButtonWithoutBallots() throws Exception {
        registerUser("12345");
        NotificationModule push = new NotificationModule();
        ConventionDetailsActivity details = start(ConventionDetailsActivity.class,
                push.getSelectedModuleIntent(app, "conventions", "3", "Gatherings"));
        assertEquals("Gatherings", text(details, R.id.convention_title));
        assertEquals("Delegates' Caucus", text(details, R.id.conventionsTitle));
        assertEquals("Free", text(details, R.id.price));
        assertEquals(View.GONE, details.findViewById(R.id.view_ballots_btn).getVisibility());

        // An unknown id hides the content and shows the server's not-found message as a toast.
        details = start(ConventionDetailsActivity.class, push.getSelectedModuleIntent(app, "conventions", "99", "Gatherings"));
        assertEquals("Convention not found", lastToast());
        assertEquals(View.GONE, details.findViewById(R.id.child_layout).getVisibility());

        // A true status with no convention in it is answered as an unknown id is.
        answerWithAnEmptyList("conventions", "convention", "conventions", "Convention cancelled");
        details = start(ConventionDetailsActivity.class, push.getSelectedModuleIntent(app, "conventions", "3", "Gatherings"));
        assertEquals("Convention cancelled", lastToast());
        assertEquals(View.GONE, details.findViewById(R.id.child_layout).getVisibility());
    }
}
