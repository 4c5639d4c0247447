/*
 * Tests NewsDetailsActivity when it is opened by a news id, along with NewsPrizeDrawActivity and
 * the full-screen ImageDisplayActivity reached from the photo wall. A push intent is built with
 * NotificationModule; the quiz-search intent carries news_id and sauls_search_bundle. Checks cover
 * the fetched text, toasts, hidden layouts and the intent each screen starts next. How a screen
 * was opened decides what back does: a push goes back to the dashboard, while the search entry
 * simply finishes.
 */
package org.obratix.nysconservativeparty;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.obratix.AppTest;
import org.obratix.commonutils.NotificationModule;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news details opened by id (push, quiz search), the prize draw page and the full-screen image. */
public class NewsDetailsTest extends AppTest {

    /**
     * Registers a user, then starts the screen with the intent NotificationModule builds for
     * module "news", the given id and the title "News".
     */
    private NewsDetailsActivity openPush(String newsId) throws Exception {
        registerUser("12345");
        return start(NewsDetailsActivity.class,
                new NotificationModule().getSelectedModuleIntent(app, "news", newsId, "News"));
    }

    @Test
    public void pushOpensTheItemFetchedByIdAndBackGoesToTheDashboard() throws Exception {
        NewsDetailsActivity details = openPush("3");
        assertEquals("National News", ((TextView) details.findViewById(R.id.news_title)).getText().toString());
        assertEquals("Budget vote delayed", ((TextView) details.findViewById(R.id.newsDetailstitle)).getText().toString());
        assertEquals("Daily Wire Service", ((TextView) details.findViewById(R.id.news_author)).getText().toString());
        // The pager holds a single page for item 3.
        assertEquals(1, ((ViewPager) details.findViewById(R.id.newsPager)).getAdapter().getCount());

        details.onBackPressed();
        assertTrue(details.isFinishing());
        Intent next = nextStarted(details);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // The dashboard intent must carry FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void unknownIdOfflineAndTheQuizSearchEntry() throws Exception {
        // Id 99 is not among the server's news, so the screen toasts and hides its content layout.
        NewsDetailsActivity details = openPush("99");
        assertEquals("News not found", lastToast());
        assertEquals(View.GONE, details.findViewById(R.id.child_layout).getVisibility());

        // Clearing the active network makes the screen see no connection. The registration from
        // the first part still holds, so only the network differs.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        details = start(NewsDetailsActivity.class, new NotificationModule().getSelectedModuleIntent(app, "news", "1", "News"));
        assertEquals(str(R.string.network_unavailable), lastToast());
        assertEquals(View.GONE, details.findViewById(R.id.child_layout).getVisibility());

        // The quiz's news search: back returns to the search screen.
        Intent search = new Intent(app, NewsDetailsActivity.class).putExtra(str(R.string.news_id), "1")
                .putExtra(str(R.string.sauls_search_bundle), false);
        details = start(NewsDetailsActivity.class, search);
        details.onBackPressed();
        assertTrue(details.isFinishing());
        // Opened from the search, back only finishes the screen, and no new intent is started.
        assertNull(nextStarted(details));
    }

    @Test
    public void prizeDrawPageOpens() {
        NewsPrizeDrawActivity page = start(NewsPrizeDrawActivity.class);
        ArrayList<View> shown = new ArrayList<View>();
        // Exactly one view in the whole window carries the page's title text.
        page.getWindow().getDecorView().findViewsWithText(shown, "Prize draw", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.navigationBtn).getVisibility());
    }

    @Test
    public void photoWallImageOpensFullScreen() throws Exception {
        registerUser("12345");
        DashboardActivity dashboard = openMenu("tumblelogs");
        GridView grid = dashboard.findViewById(R.id.tumbleList);
        // The first grid cell is built from the adapter; clicking its image starts the full-screen
        // viewer with that image's URL.
        click(grid.getAdapter().getView(0, null, grid).findViewById(R.id.tumbleImage));
        Intent intent = nextStarted(dashboard);
        assertEquals("http://127.0.0.1:18765/images/red.png", intent.getStringExtra(str(R.string.image_url_key)));
        ImageDisplayActivity image = start(ImageDisplayActivity.class, intent);
        // The window flags must include FLAG_FULLSCREEN.
        assertTrue((image.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ImageView view = image.findViewById(R.id.displayView);
        // Up to 100 waits of 50 ms, about 5 s in real time, allow a load that idling alone does
        // not finish; the loop stops as soon as the progress bar leaves VISIBLE.
        for (int i = 0; i < 100 && image.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            idle();
        }
        // A resource id of -1 means the drawable was not created from a resource, so the view
        // shows the fetched image rather than a bundled one.
        assertEquals(-1, shadowOf(view.getDrawable()).getCreatedFromResId());
        // A tap on the image dialog finishes the viewer.
        click(image.findViewById(R.id.imageDialog));
        assertTrue(image.isFinishing());
    }
}
