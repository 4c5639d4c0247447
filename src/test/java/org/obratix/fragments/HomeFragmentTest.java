/*
 * Starts the dashboard's home screen against the test server. It checks the three hero tiles, the
 * ticker strips keyed by module name, and where each tap leads. It also checks the page dots, pull
 * to refresh, the configuration dialog and the fallback to the stored home. The dashboard field
 * holds the activity from the last home() call, and text, strips, tapStrip and tap read from it,
 * so home() must run first. Items this user already answered on the server open their results
 * screens instead of their detail screens.
 */
package org.obratix.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.obratix.AppTest;
import org.obratix.commonutils.AppLifeCycleStorage;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.dto.EventsDTO;
import org.obratix.dto.NewsData;
import org.obratix.dto.PollsDTO;
import org.obratix.nysconservativeparty.BallotDetailsActivity;
import org.obratix.nysconservativeparty.BlogDetailsActivity;
import org.obratix.nysconservativeparty.ConventionDetailsActivity;
import org.obratix.nysconservativeparty.DashboardActivity;
import org.obratix.nysconservativeparty.EventsDetailsActivity;
import org.obratix.nysconservativeparty.GeneralDetailsActivity;
import org.obratix.nysconservativeparty.NewsDetailsActivity;
import org.obratix.nysconservativeparty.PollsDetailActivity;
import org.obratix.nysconservativeparty.PollsGraphsActivity;
import org.obratix.nysconservativeparty.R;
import org.obratix.nysconservativeparty.SaulsGetQuizResultsActivity;
import org.obratix.nysconservativeparty.SaulsTakeQuizActivity;
import org.obratix.nysconservativeparty.SurveysDetailsActivity;
import org.obratix.nysconservativeparty.SurveysResultsActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: hero shots, ticker strips, refresh, the upgrade dialog and the cached home. */
public class HomeFragmentTest extends AppTest {

    /**
     * Replaced on each home() call; every helper below reads the current one.
     */
    private DashboardActivity dashboard;

    private void home() {
        dashboard = start(DashboardActivity.class);
    }

    private String text(int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    /** The ticker strips by their module key, in screen order. */
    private Map<String, ViewPager> strips() {
        // A LinkedHashMap keeps the screen order for iteration; the key comparison in the test
        // uses set equality, which does not check order.
        Map<String, ViewPager> strips = new LinkedHashMap<>();
        ViewGroup parent = dashboard.findViewById(R.id.parent);
        // Child 0 of the parent is the hero block, so the strips start at 1; each strip's first
        // child is its pager, tagged with its module key.
        for (int i = 1; i < parent.getChildCount(); i++) {
            ViewPager pager = (ViewPager) ((ViewGroup) parent.getChildAt(i)).getChildAt(0);
            strips.put(pager.getTag().toString(), pager);
        }
        return strips;
    }

    /** Taps the image of the strip's current page and answers the screen it opened. */
    private Intent tapStrip(ViewPager pager) {
        // Takes the current page as the pager child at the current index, clicks its central image
        // and answers the intent that click started.
        View page = pager.getChildAt(pager.getCurrentItem());
        click(page.findViewById(R.id.central_image));
        return nextStarted(dashboard);
    }

    private Intent tap(int id) {
        click(dashboard.findViewById(id));
        return nextStarted(dashboard);
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void heroShotsAndTickerStripsOpenTheirDetailScreens() throws Exception {
        registerUser("12345");
        home();
        // The left ticker shows the first news item and opens its details with the item as a
        // Serializable extra.
        assertEquals("Spring meeting announced", text(R.id.ticker_left_text));
        Intent news = tap(R.id.ticker_left);
        assertEquals(NewsDetailsActivity.class.getName(), screen(news));
        assertEquals("Spring meeting announced", ((NewsData) news.getSerializableExtra(str(R.string.key_news_dto))).getNewsTitle());
        // The top right ticker is an event, passed under the event_data key.
        Intent event = tap(R.id.ticker_right_top);
        assertEquals(text(R.id.ticker_right_top_text), ((EventsDTO) event.getSerializableExtra(str(R.string.event_data))).getEventsTitle());
        // The bottom right ticker is a poll, passed under the poll_ticker_id key.
        Intent poll = tap(R.id.ticker_right_bottom);
        assertEquals(text(R.id.ticker_right_bottom_text), ((PollsDTO) poll.getSerializableExtra(str(R.string.poll_ticker_id))).getPollTitle());
        // A hero's corner is the hero too: no prize badge shows there.
        View heroes = ((ViewGroup) dashboard.findViewById(R.id.parent)).getChildAt(0);
        // A drag that starts and ends at the same point acts as a tap, here 2 px left of the
        // centre and 2 px from the top of the hero block; it must open the news details.
        drag(heroes, heroes.getWidth() / 2 - 2, 2, heroes.getWidth() / 2 - 2, 2);
        assertEquals(NewsDetailsActivity.class.getName(), screen(nextStarted(dashboard)));

        // Maps each module key to the screen its strip must open for an item not yet answered.
        Map<String, Class<?>> expected = new LinkedHashMap<>();
        expected.put("orgnews", NewsDetailsActivity.class);
        expected.put("events", EventsDetailsActivity.class);
        expected.put("polls", PollsDetailActivity.class);
        expected.put("surveys", SurveysDetailsActivity.class);
        expected.put("blogs", BlogDetailsActivity.class);
        expected.put("conventions", ConventionDetailsActivity.class);
        expected.put("ballots", BallotDetailsActivity.class);
        expected.put("custommodule", GeneralDetailsActivity.class);
        expected.put("saulsquizzes", SaulsTakeQuizActivity.class);
        Map<String, ViewPager> strips = strips();
        // Each module must have exactly one strip: nine keys, compared as sets.
        assertEquals(expected.keySet(), strips.keySet());
        for (Map.Entry<String, ViewPager> strip : strips.entrySet()) {
            // The module key is the assertion message, so a failure names the strip that opened
            // the wrong screen.
            assertEquals(strip.getKey(), expected.get(strip.getKey()).getName(), screen(tapStrip(strip.getValue())));
        }
    }

    @Test
    public void answeredItemsOpenTheirResults() throws Exception {
        String authId = registerUser("12345").getString("Authid");
        // Seeds the server with this user's vote on poll 1, answers on survey 1 and a quiz result
        // keyed by user id and quiz 1, before the home loads.
        server.data.store("pollvotes").put("1", new JSONObject().put(authId, new JSONObject()));
        server.data.store("surveyanswers").put("1", new JSONObject().put(authId, new JSONObject()));
        server.data.store("quizresults").put(authId + "/1", new JSONObject());
        home();
        // With poll 1 answered, the poll ticker opens the graphs instead of the poll.
        assertEquals(PollsGraphsActivity.class.getName(), screen(tap(R.id.ticker_right_bottom)));
        Map<String, ViewPager> strips = strips();
        assertEquals(PollsGraphsActivity.class.getName(), screen(tapStrip(strips.get("polls"))));
        assertEquals(SurveysResultsActivity.class.getName(), screen(tapStrip(strips.get("surveys"))));
        assertEquals(SaulsGetQuizResultsActivity.class.getName(), screen(tapStrip(strips.get("saulsquizzes"))));
        // Poll 2 hides its results: answered, it opens the poll itself.
        server.data.store("pollvotes").put("2", new JSONObject().put(authId, new JSONObject()));
        // The second page of the polls strip is poll 2.
        strips.get("polls").setCurrentItem(1);
        assertEquals(PollsDetailActivity.class.getName(), screen(tapStrip(strips.get("polls"))));
    }

    @Test
    public void aTickerOfFalseStillShowsTheAds() throws Exception {
        // The registration reply with ticker set to false is reused as the reply to every home
        // request.
        JSONObject reply = registerUser("12345").put("ticker", false);
        server.route("home", request -> reply);
        home();
        // No toast means a false ticker is not treated as an error, and ad 1 still counts one
        // view.
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(1, server.data.store("adstatus").getJSONObject("1").getInt("views"));
    }

    /** A finger dragged over the view in small steps. */
    private static void drag(View view, int fromX, int fromY, int toX, int toY) {
        // All events share one down time: eleven events 20 ms apart, DOWN at step 0, MOVE at steps
        // 1 to 9 and UP at step 10.
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each point is interpolated linearly; for example, from x 600 to 100, step 5 gives
            // 600 + (-500 × 5 / 10) = 350.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, action,
                    fromX + (toX - fromX) * step / 10f, fromY + (toY - fromY) * step / 10f, 0));
        }
        // Lets the work posted by the gesture run before the caller asserts.
        idle();
    }

    private static boolean active(ViewGroup dots, int index) {
        return shadowOf(((ImageView) dots.getChildAt(index)).getDrawable()).getCreatedFromResId() == R.drawable.dot_active;
    }

    @Test
    public void dotsFollowTheSwipedStrip() throws Exception {
        registerUser("12345");
        home();
        ViewPager events = strips().get("events");
        // A strip's dots are the second child of its container, after the pager.
        ViewGroup eventDots = (ViewGroup) ((ViewGroup) events.getParent()).getChildAt(1);
        ViewGroup pollDots = (ViewGroup) ((ViewGroup) strips().get("polls").getParent()).getChildAt(1);
        // Dragging 500 px leftward turns the strip to its next page.
        drag(events, 600, 10, 100, 10);
        assertEquals(1, events.getCurrentItem());
        assertTrue(active(eventDots, 1));
        assertFalse(active(eventDots, 0));
        // A swipe on one strip must not move another strip's dots.
        assertTrue("another strip's dots stay", active(pollDots, 0));
    }

    @Test
    public void pullToRefreshFetchesTheHomeAgain() throws Exception {
        registerUser("12345");
        home();
        // The seed changes after the first load, so only a new fetch can show the new title.
        server.data.seed.getJSONObject("news").getJSONArray("items").getJSONObject(0).put("title", "Meeting moved");
        // Dragging the scroll view 500 px down is the pull that starts the refresh.
        drag(dashboard.findViewById(R.id.pull_refresh_scrollview), 100, 100, 100, 600);
        assertEquals("Meeting moved", text(R.id.ticker_left_text));
    }

    @Test
    public void enabledConfigurationShowsTheUpgradeOrDowntimeDialog() throws Exception {
        registerUser("12345");
        // Enabling the configuration without a purpose change shows the upgrade dialog with the
        // server's message.
        JSONObject config = server.data.seed.getJSONObject("home").getJSONObject("configuration").put("enable", true);
        home();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(config.getString("Message"), ((TextView) dialog.findViewById(R.id.upgrade_text)).getText().toString());
        // While the upgrade dialog is up, the home content is not built: the parent has no
        // children.
        assertEquals(0, ((ViewGroup) dashboard.findViewById(R.id.parent)).getChildCount());
        click(dialog.findViewById(R.id.upgrade_btn));
        // Upgrade opens the store page for the app's own package through a market: URI.
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted(dashboard).getDataString());
        click(dialog.findViewById(R.id.cancel_btn));
        // Cancel closes the app by finishing the dashboard.
        assertTrue(dashboard.isFinishing());

        // With the Downtime purpose, the home is still built and the application's downtime flag
        // is set to the downtime string.
        config.put("purpose", "Downtime");
        home();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(((ViewGroup) dashboard.findViewById(R.id.parent)).getChildCount() > 0);
        assertEquals(str(R.string.application_downtime), ((AppLifeCycleStorage) app).getDowntimeFlag());
        click(dialog.findViewById(R.id.upgrade_btn));
        assertFalse(dialog.isShowing());
        // The dialog's button only closes it; no activity is started.
        assertNull(nextStarted(dashboard));
    }

    @Test
    public void offlineOrAFailedReplyShowsTheCachedHome() throws Exception {
        registerUser("12345");
        home();
        // The title changes after the home is stored, so the changed title showing below would
        // mean the stored home was not used.
        server.data.seed.getJSONObject("news").getJSONArray("items").getJSONObject(0).put("title", "Meeting moved");

        // Organization id 999 gets a false status, and the stored home is shown.
        PreferenceConnector.writeString(app, str(R.string.id), "999");
        home();
        assertEquals("status false", "Spring meeting announced", text(R.id.ticker_left_text));

        // With no reply at all, the stored home is shown again.
        server.stop();
        home();
        assertEquals("no reply", "Spring meeting announced", text(R.id.ticker_left_text));

        offline();
        home();
        assertEquals(str(R.string.network_unavailable), lastToast());
        assertEquals("offline", "Spring meeting announced", text(R.id.ticker_left_text));
        // All nine strips come back from the cache too, not just the tickers.
        assertEquals(9, strips().size());
    }
}
