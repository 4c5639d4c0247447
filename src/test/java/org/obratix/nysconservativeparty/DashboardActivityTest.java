/*
 * Drives DashboardActivity under Robolectric against the test server, checking the side menu, the
 * back key, rotation, the header colours and the app-version check. Each test registers a user or
 * goes offline, then starts the activity and stores it in the dashboard field that every helper
 * reads, so that field must be set before any helper runs. tapRow and drawerOpen carry the menu
 * path: the header button opens the drawer, a row is tapped, the looper is idled, and the row's
 * CategoriesData tag gives the key that SCREENS maps to the fragment expected in R.id.container.
 * Results are read from that fragment, from toasts, from dialogs and from the users the server has
 * stored.
 */
package org.obratix.nysconservativeparty;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.obratix.AppTest;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.dto.CategoriesData;
import org.obratix.fragments.AboutUsFragment;
import org.obratix.fragments.AccountDetailsFragment;
import org.obratix.fragments.BallotsFragment;
import org.obratix.fragments.BlogsFragment;
import org.obratix.fragments.ChairmanMessageFragment;
import org.obratix.fragments.ConventionsFragment;
import org.obratix.fragments.DashboardFragment;
import org.obratix.fragments.DonationsFragment;
import org.obratix.fragments.EventsFragment;
import org.obratix.fragments.GeneralFragment;
import org.obratix.fragments.HomeFragment;
import org.obratix.fragments.NewsFragment;
import org.obratix.fragments.PollsFragment;
import org.obratix.fragments.SaulsFragment;
import org.obratix.fragments.SettingsFragment;
import org.obratix.fragments.ShareAppFragment;
import org.obratix.fragments.SurveysFragment;
import org.obratix.fragments.TumblelogFragment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static java.util.Map.entry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard's frame: side menu, back key, colours and the version check, against the stand-in. */
public class DashboardActivityTest extends AppTest {

    /**
     * Maps a menu key to the fragment class its row must show. A row whose key is not listed must
     * instead toast under_development and leave HomeFragment in place. Map.ofEntries throws on a
     * repeated key when the class loads, so each key is listed once.
     */
    private static final Map<String, Class<?>> SCREENS = Map.ofEntries(entry("home", HomeFragment.class),
            entry("dashboard", DashboardFragment.class), entry("news", NewsFragment.class),
            entry("events", EventsFragment.class), entry("polls", PollsFragment.class),
            entry("surveys", SurveysFragment.class), entry("blogs", BlogsFragment.class),
            entry("conventions", ConventionsFragment.class), entry("ballots", BallotsFragment.class),
            entry("saulsquizzes", SaulsFragment.class), entry("tumblelogs", TumblelogFragment.class),
            entry("aboutus", AboutUsFragment.class), entry("chairmanmessage", ChairmanMessageFragment.class),
            entry("donations", DonationsFragment.class), entry("sendinvitation", ShareAppFragment.class),
            entry("accountdetails", AccountDetailsFragment.class), entry("settings", SettingsFragment.class),
            entry("custommodule", GeneralFragment.class));

    /**
     * Reassigned by each test before any helper runs; rotateOnNews replaces it with the recreated
     * instance so later lookups reach the live activity.
     */
    private DashboardActivity dashboard;

    /**
     * Gives null when no fragment sits in the container, and callers that call getClass() on the
     * result would then throw.
     */
    private Fragment shown() {
        return dashboard.getFragmentManager().findFragmentById(R.id.container);
    }

    /** Whether the drawer is open once its slide has run (the host draws no frames, so it is stepped here). */
    private boolean drawerOpen() {
        DrawerLayout drawer = dashboard.findViewById(R.id.drawer_layout);
        // Thirty steps of 20 ms advance the main looper by 600 ms in all, and computeScroll after
        // each step moves the slide forward, so the answer reflects where the drawer settles
        // rather than the start of its animation.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(Gravity.RIGHT);
    }

    /** Opens the drawer with the header's button and taps the row; answers the row's key name. */
    private String tapRow(int position) {
        // Asserting the drawer open before the tap and shut after it proves that a tap on a row
        // also closes the drawer.
        click(dashboard.header.menuButton);
        assertTrue(drawerOpen());
        ListView menu = dashboard.findViewById(R.id.list_slidermenu);
        // The row is built directly from the adapter, so it exists even though no layout pass has
        // placed it in the list; performItemClick then calls the list's item listener with that
        // view and position.
        View row = menu.getAdapter().getView(position, null, menu);
        menu.performItemClick(row, position, position);
        idle();
        assertFalse(drawerOpen());
        // The key comes from the tag the adapter set on the row's text view, so it names the same
        // category the listener acted on.
        return ((CategoriesData) row.findViewById(R.id.menu_text).getTag()).getKeyName();
    }

    @Test
    public void newUserOpensEveryMenuEntryAndBackReturnsHome() throws Exception {
        // Opened as the registration screen opens it, with the registration's reply.
        String reply = registerUser("12345").toString();
        dashboard = start(DashboardActivity.class,
                new Intent(app, DashboardActivity.class).putExtra(str(R.string.json_data), reply));
        ListView menu = dashboard.findViewById(R.id.list_slidermenu);
        // The reply yields 20 rows, so any row added to or dropped from the registration reply
        // changes this expectation.
        assertEquals(20, menu.getAdapter().getCount());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Every pass starts on HomeFragment: the back press at the end of the previous pass
            // returns there, and the "home" row needs no back press at all.
            String key = tapRow(i);
            Fragment opened = shown();
            if (SCREENS.containsKey(key)) {
                // The key is passed as the assertion message, so a failure names the row that
                // broke.
                assertEquals(key, SCREENS.get(key), opened.getClass());
            } else {
                assertEquals(str(R.string.under_development), lastToast());
                assertEquals(HomeFragment.class, opened.getClass());
            }
            // Tapping the open row again must keep the very same instance, which assertSame
            // checks; a fresh fragment of the same class would fail.
            tapRow(i);
            assertSame("the open row again does nothing", opened, shown());
            // Home is skipped here because back from Home opens the exit dialog, which is checked
            // once after the loop.
            if (!key.equals("home")) {
                dashboard.onBackPressed();
                idle();
                assertEquals(HomeFragment.class, shown().getClass());
            }
        }
        dashboard.onBackPressed();
        // The exit confirmation is the most recent dialog; its positive button must finish the
        // activity.
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(exit).getTitle().toString().contains(str(R.string.app_name)));
        click(exit.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void aRotationKeepsTheShownScreenAndWhatBackDoes() throws Exception {
        // Opened with the registration's reply, as after registering.
        String reply = registerUser("12345").toString();
        rotateOnNews(Robolectric.buildActivity(DashboardActivity.class,
                new Intent(app, DashboardActivity.class).putExtra(str(R.string.json_data), reply)).setup(), false);
        // Offline, opened as the splash screen opens it.
        rotateOnNews(Robolectric.buildActivity(DashboardActivity.class).setup(), true);
    }

    /** Opens the news, rotates (offline or not), then checks the news is shown and back returns home. */
    private void rotateOnNews(ActivityController<DashboardActivity> controller, boolean offline) {
        // The activity is read before tapRow, because tapRow works through the dashboard field.
        dashboard = controller.get();
        assertEquals("news", tapRow(2));
        // Going offline after the news is open and before recreate means the new instance has no
        // network when it restores its screen.
        if (offline) {
            offline();
        }
        // recreate returns a new activity, so the field is replaced; the old instance would still
        // answer lookups with its stale views.
        dashboard = controller.recreate().get();
        idle();
        assertEquals(NewsFragment.class, shown().getClass());
        dashboard.onBackPressed();
        idle();
        assertEquals(HomeFragment.class, shown().getClass());
    }

    @Test
    public void aHomeReplyThatComesAfterTheAppWasLeftShowsHomeOnReturn() throws Exception {
        registerUser("12345");
        List<Runnable> requests = new ArrayList<>();
        // AsyncTask work is queued in the list rather than run, so the replies requested during
        // setup are held back.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        // The activity is paused, stopped and has its state saved before any held reply is
        // delivered.
        controller.pause().stop().saveInstanceState(new Bundle());
        // Work is switched to run immediately before the held tasks are released, so any task they
        // start also completes.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The held requests run only now, so their replies reach an activity whose state is
        // already saved.
        requests.forEach(Runnable::run);
        idle();
        dashboard = controller.restart().resume().get();
        idle();
        assertEquals(HomeFragment.class, shown().getClass());
        assertEquals("news", tapRow(2));
        assertEquals(NewsFragment.class, shown().getClass());
    }

    @Test
    public void headerAndBorderTakeTheServersColours() throws Exception {
        registerUser("12345");
        dashboard = start(DashboardActivity.class);
        // Both colours come from the server's seeded home reply.
        assertEquals(0xff1f3a68, ((ColorDrawable) dashboard.header.headerLayout.getBackground()).getColor());
        assertEquals(0xffc8102e, ((ColorDrawable) dashboard.findViewById(R.id.border_view).getBackground()).getColor());

        // Without a border colour the border takes the header's.
        server.data.seed.getJSONObject("home").remove("headerborder");
        server.data.seed.getJSONObject("home").put("color", "336699");
        // The new start sees the edited seed, because each start fetches the home reply again.
        dashboard = start(DashboardActivity.class);
        assertEquals(0xff336699, ((ColorDrawable) dashboard.header.headerLayout.getBackground()).getColor());
        assertEquals(0xff336699, ((ColorDrawable) dashboard.findViewById(R.id.border_view).getBackground()).getColor());
    }

    @Test
    public void changedAppVersionReRegistersAndPostsTheGcmId() throws Exception {
        // The reply's Authid keys the user record that the server stores.
        String authId = registerUser("12345").getString("Authid");
        start(DashboardActivity.class);
        // An unchanged stored version leaves the AppId exactly as registration set it, so nothing
        // was posted.
        assertEquals("same version: nothing posted", "gcm-12345", server.data.users.get(authId).getString("AppId"));

        // Storing 0 makes the saved version differ from the app's, so the next start registers
        // again.
        PreferenceConnector.writeInteger(app, str(R.string.key_app_version_number), 0);
        start(DashboardActivity.class);
        String newId = PreferenceConnector.readString(app, str(R.string.key_registration_id), "");
        // The new registration id, read back from preferences, must equal the AppId the server now
        // holds.
        assertTrue(newId.startsWith("APA91"));
        assertEquals(newId, server.data.users.get(authId).getString("AppId"));
        // After re-registering, the stored version is rewritten to 1.
        assertEquals(1, PreferenceConnector.readInteger(app, str(R.string.key_app_version_number), 0));
    }

    @Test
    public void emptyMenuKeepsTheDrawerShut() {
        // Offline with nothing cached: no menu, so the header's button does nothing.
        offline();
        // The start happens offline with nothing cached, so the menu stays empty and the header
        // button has no rows to open.
        dashboard = start(DashboardActivity.class);
        click(dashboard.header.menuButton);
        assertFalse(drawerOpen());
    }
}
