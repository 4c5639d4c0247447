/*
 * Drives the events list and details screens through the dashboard against the test server. It
 * checks what they show online, what they show from the cache, and what the details screen opens.
 * Each test registers a user first, then opens the events menu, which fetches the list and stores
 * it. Later opens in the same test, made offline, under a downtime flag, with another organization
 * id or with the server stopped, must show that stored list. Rows are read by event title, and a
 * row click is checked through the next started intent.
 */
package org.obratix.fragments;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.obratix.AppTest;
import org.obratix.commonutils.AppLifeCycleStorage;
import org.obratix.commonutils.NotificationModule;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.dto.EventsDTO;
import org.obratix.nysconservativeparty.CustomWebViewActivity;
import org.obratix.nysconservativeparty.DashboardActivity;
import org.obratix.nysconservativeparty.EventsDetailsActivity;
import org.obratix.nysconservativeparty.R;
import org.robolectric.shadows.ShadowToast;

import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Events: the list from the server and from its cache, and the details from a row or by id. */
public class EventsTest extends AppTest {

    /**
     * Maps each row of the events list to its event title through the shared items helper, so a
     * whole list can be compared with List.of in one assertion.
     */
    private static List<String> rows(DashboardActivity dashboard) {
        return items(dashboard, R.id.eventsList, EventsDTO::getEventsTitle);
    }


    /** The index of the active dot. */
    private static int activeDot(LinearLayout dots) {
        // Scans the dots left to right and answers the first whose image came from the active dot
        // drawable.
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Robolectric records the resource id a drawable was loaded from, which tells the
            // active dot apart without comparing images.
            if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.dot_active) {
                return i;
            }
        }
        // Returns -1 when no dot is active, which fails any index assertion made with it.
        return -1;
    }

    @Test
    public void listIsCachedAndShownOfflineAndARowOpensTheDetails() throws Exception {
        // The server has moved the member to group 1 alone: the group 2 event is not listed.
        server.data.users.get(registerUser("12345").getString("Authid")).put("groups", "1");
        // Only the group 1 events remain after the filter, so two titles are expected, in this
        // order.
        DashboardActivity dashboard = openMenu("events");
        assertEquals("Events", text(dashboard, R.id.eventHeader));
        assertEquals(List.of("Spring Fundraiser Dinner", "Town Hall Meeting"), rows(dashboard));
        // The list's view is made again, as on a return from the back stack: the rows are not doubled.
        remakeShownView(dashboard);
        assertEquals(List.of("Spring Fundraiser Dinner", "Town Hall Meeting"), rows(dashboard));
        ListView list = dashboard.findViewById(R.id.eventsList);
        // Clicks the second row with a real row view, so the listener gets both that view and
        // position 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent details = nextStarted(dashboard);
        assertEquals(EventsDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The whole event travels as a Serializable extra under the event_data key, not as an id.
        assertEquals("Town Hall Meeting", ((EventsDTO) details.getSerializableExtra(str(R.string.event_data))).getEventsTitle());

        // From here on the network reports itself down, so this open must show the list stored by
        // the first open and toast network_unavailable.
        offline();
        dashboard = openMenu("events");
        assertEquals(str(R.string.network_unavailable), lastToast());
        assertEquals(List.of("Spring Fundraiser Dinner", "Town Hall Meeting"), rows(dashboard));
        ((ListView) dashboard.findViewById(R.id.eventsList)).performItemClick(null, 0, 0);
        // The stored first event keeps its media list: three entries come back from the cache.
        assertEquals(3, ((EventsDTO) nextStarted(dashboard).getSerializableExtra(str(R.string.event_data))).getMediaList().size());
    }

    @Test
    public void downtimeAnErrorOrARefusalShowTheCache() throws Exception {
        registerUser("12345");
        // This user has no group filter, so all three events are listed, and this open writes the
        // cache that the later opens compare with.
        List<String> all = rows(openMenu("events"));
        assertEquals(3, all.size());

        // The application object holds the downtime flag.
        AppLifeCycleStorage storage = (AppLifeCycleStorage) app;
        // With the flag set to the downtime text, the list comes from the cache with the same
        // toast as offline.
        storage.setDowntimeFlag(str(R.string.application_downtime));
        assertEquals(all, rows(openMenu("events")));
        assertEquals(str(R.string.network_unavailable), lastToast());
        // Cleared so that the next cases reach the server again.
        storage.setDowntimeFlag(null);

        // Another organization id makes the server refuse the request; the cache is still shown.
        PreferenceConnector.writeString(app, str(R.string.id), "other-org");
        // The toast count is taken before the open, so the next assertion proves the refusal
        // raised no toast at all.
        int toasts = ShadowToast.shownToastCount();
        assertEquals(all, rows(openMenu("events")));
        assertEquals(toasts, ShadowToast.shownToastCount());

        // With the server stopped, the request fails outright: the cache is shown again, but the
        // toast is try_again, unlike the offline case.
        server.stop();
        assertEquals(all, rows(openMenu("events")));
        assertEquals(str(R.string.try_again), lastToast());
    }

    @Test
    public void detailsShowTheEventAndOpenTheMapAndTheCalendar() throws Exception {
        registerUser("12345");
        DashboardActivity dashboard = openMenu("events");
        ((ListView) dashboard.findViewById(R.id.eventsList)).performItemClick(null, 0, 0);
        // The details screen is started with the exact intent that the row click produced.
        EventsDetailsActivity details = start(EventsDetailsActivity.class, nextStarted(dashboard));
        assertEquals("Events", text(details, R.id.header_title));
        assertEquals("Spring Fundraiser Dinner", text(details, R.id.eventsDetailstitle));
        // The description keeps its line break and its plain http link as written.
        assertEquals("An evening with the county committees.\nTickets and details: http://127.0.0.1:18765/images/red.png",
                text(details, R.id.eventsDetailsText));
        // The start time is shown in 12-hour form with AM or PM.
        assertEquals("07:00 PM", text(details, R.id.startTime));
        assertEquals("$50", text(details, R.id.price));
        // The notes field is prefixed with "Notes: " before the event's note.
        assertEquals("Notes: Business attire.", text(details, R.id.events_note));
        // One video and two images past the thumbnail: three pages, three dots.
        ViewPager pager = details.findViewById(R.id.eventsPager);
        LinearLayout dots = details.findViewById(R.id.indicator_layout_events);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // The first page is active when the screen opens.
        assertEquals(0, activeDot(dots));
        // Moving the pager from code also moves the active dot, so the dots follow page changes,
        // not only touches.
        pager.setCurrentItem(2);
        assertEquals(2, activeDot(dots));

        click(details.findViewById(R.id.location));
        Intent map = nextStarted(details);
        assertEquals(CustomWebViewActivity.class.getName(), map.getComponent().getClassName());
        // The map link is the maps_base_url string followed by the raw address, passed under
        // key_ad_link_data to the in-app web view.
        assertEquals(str(R.string.maps_base_url) + "12 Main Street, Albany, NY", map.getStringExtra(str(R.string.key_ad_link_data)));

        click(details.findViewById(R.id.add_to_calendar_tv));
        Intent calendar = nextStarted(details);
        // The calendar is opened with ACTION_EDIT and carries beginTime, endTime and title extras.
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        // GregorianCalendar counts months from zero and uses the default time zone; the expected
        // start and end are 19:00 and 22:00 on the same day, three hours apart.
        assertEquals(new GregorianCalendar(2026, 4, 14, 19, 0).getTimeInMillis(), calendar.getLongExtra("beginTime", 0));
        assertEquals(new GregorianCalendar(2026, 4, 14, 22, 0).getTimeInMillis(), calendar.getLongExtra("endTime", 0));
        assertEquals("Spring Fundraiser Dinner", calendar.getStringExtra("title"));

        // A secure link in the text opens as it is written.
        server.data.seed.getJSONArray("events").getJSONObject(1).put("description", "Questions: https://www.example.org/ask");
        // The menu is opened again so the edited seed is fetched; the row clicked next is the
        // event whose description was replaced.
        dashboard = openMenu("events");
        ((ListView) dashboard.findViewById(R.id.eventsList)).performItemClick(null, 1, 1);
        // getUrls returns the text's link spans; the first must equal the https address exactly,
        // with nothing added.
        assertEquals("https://www.example.org/ask", ((TextView) start(EventsDetailsActivity.class, nextStarted(dashboard))
                .findViewById(R.id.eventsDetailsText)).getUrls()[0].getURL());
    }

    @Test
    public void byIdShowsTheEventUnknownOrOfflineShowsNothing() throws Exception {
        registerUser("12345");
        // Builds the intent a push notification would open, here for the events module, id 2 and a
        // header label.
        NotificationModule push = new NotificationModule();
        EventsDetailsActivity details = start(EventsDetailsActivity.class, push.getSelectedModuleIntent(app, "events", "2", "Happenings"));
        // The header shows the label from the intent instead of the default Events title.
        assertEquals("Happenings", text(details, R.id.header_title));
        assertEquals("Town Hall Meeting", text(details, R.id.eventsDetailstitle));
        // Event 2 shows Free as its price and has no notes, so its notes view is gone.
        assertEquals("Free", text(details, R.id.price));
        assertEquals(View.GONE, details.findViewById(R.id.events_note).getVisibility());
        // Back from a screen opened by id starts the dashboard.
        details.onBackPressed();
        assertEquals(DashboardActivity.class.getName(), nextStarted(details).getComponent().getClassName());

        // For unknown id 99, the server's message is toasted and the content layout is hidden.
        details = start(EventsDetailsActivity.class, push.getSelectedModuleIntent(app, "events", "99", "Happenings"));
        assertEquals("Event not found", lastToast());
        assertEquals(View.GONE, details.findViewById(R.id.child_layout).getVisibility());

        // A true status with no event in it is answered as an unknown id is.
        answerWithAnEmptyList("events", "event", "events", "Event cancelled");
        // A successful status with an empty list toasts the server's own message, here "Event
        // cancelled".
        details = start(EventsDetailsActivity.class, push.getSelectedModuleIntent(app, "events", "2", "Happenings"));
        assertEquals("Event cancelled", lastToast());
        assertEquals(View.GONE, details.findViewById(R.id.child_layout).getVisibility());

        // Offline, the by-id screen shows nothing and toasts network_unavailable, unlike the list
        // screens, which fall back to their cache.
        offline();
        details = start(EventsDetailsActivity.class, push.getSelectedModuleIntent(app, "events", "2", "Happenings"));
        assertEquals(str(R.string.network_unavailable), lastToast());
        assertEquals(View.GONE, details.findViewById(R.id.child_layout).getVisibility());
    }
}
