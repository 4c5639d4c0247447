/*
 * Exercises news reached from the side menu: one strip per category with its items, a View all
 * link into the category list, and the details screen. The details screen shows an author line, a
 * linkified description, a source link, a media pager, dots and a video player. Strips are
 * filtered by the user's groups and stored, so later opens made offline, during downtime, when
 * refused or with the server down show the stored strips, lists and details. The strips, rows and
 * text helpers turn screens into plain strings so whole screens are compared at once. openList and
 * openFirstDetails follow a click to the activity it started.
 */
package org.obratix.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.obratix.AppTest;
import org.obratix.commonutils.AppLifeCycleStorage;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.dto.NewsData;
import org.obratix.nysconservativeparty.CustomWebViewActivity;
import org.obratix.nysconservativeparty.DashboardActivity;
import org.obratix.nysconservativeparty.NewsDetailsActivity;
import org.obratix.nysconservativeparty.NewsListActivity;
import org.obratix.nysconservativeparty.R;
import org.obratix.nysconservativeparty.YoutubeActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The news strips, the category list and the details from a list, online and from the cache. */
public class NewsTest extends AppTest {

    /** Opens news from the side menu, as a user does; the strips' parent is returned. */
    private LinearLayout openNews() {
        // The strips' parent view belongs to the dashboard, so its context is the dashboard
        // activity.
        return openMenu("news").findViewById(R.id.parent);
    }

    /** Each strip as "category: title, title...". */
    private static List<String> strips(LinearLayout parent) {
        List<String> strips = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View strip = parent.getChildAt(i);
            // Each line is the category name and a colon, then one space before each item title;
            // an item with an empty title leaves two spaces in a row.
            StringBuilder text = new StringBuilder(((TextView) strip.findViewById(R.id.newsType)).getText() + ":");
            ViewGroup items = strip.findViewById(R.id.scrollParent);
            for (int j = 0; j < items.getChildCount(); j++) {
                text.append(" ").append(((TextView) items.getChildAt(j).findViewById(R.id.leftTV)).getText());
            }
            strips.add(text.toString());
        }
        return strips;
    }

    private NewsListActivity openList(LinearLayout parent, int strip) {
        // Clicks View all on the given strip and starts the list screen with the intent it
        // produced.
        click(parent.getChildAt(strip).findViewById(R.id.view_all));
        return start(NewsListActivity.class, nextStarted((Activity) parent.getContext()));
    }

    private static List<String> rows(NewsListActivity list) {
        // The list row shows the item title in its newsDescription view, which is read here in
        // adapter order.
        ListView rows = list.findViewById(R.id.newsList);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            titles.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.newsDescription)).getText().toString());
        }
        return titles;
    }

    @Test
    public void stripsPerCategoryOpenTheListAndTheDetails() throws Exception {
        // This user is moved to group 1 only, so the State News strip has no items and is not
        // shown.
        server.data.users.get(registerUser("12345").getString("Authid")).put("groups", "1");
        LinearLayout parent = openNews();
        // State News has only a group 2 item: no strip.
        assertEquals(List.of("Org News: Spring meeting announced Volunteers wanted",
                "National News: Budget vote delayed"), strips(parent));
        DashboardActivity dashboard = (DashboardActivity) parent.getContext();

        // View all on the second strip opens the list for National News.
        click(parent.getChildAt(1).findViewById(R.id.view_all));
        Intent list = nextStarted(dashboard);
        assertEquals(NewsListActivity.class.getName(), list.getComponent().getClassName());
        // The category travels by name under key_news_type.
        assertEquals("National News", list.getStringExtra(str(R.string.key_news_type)));

        // Taps the image of the second item in the first strip.
        click(((ViewGroup) parent.getChildAt(0).findViewById(R.id.scrollParent)).getChildAt(1).findViewById(R.id.leftImg));
        Intent details = nextStarted(dashboard);
        assertEquals(NewsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Volunteers wanted", ((NewsData) details.getSerializableExtra(str(R.string.key_news_dto))).getNewsTitle());
        // The details screen also receives the category name, which it shows as its title.
        assertEquals("Org News", details.getStringExtra(str(R.string.category_name)));
    }

    @Test
    public void listShowsTheCachedCategoryAndARowOpensTheDetails() throws Exception {
        registerUser("12345");
        NewsListActivity list = openList(openNews(), 0);
        assertEquals("Org News", ((TextView) list.findViewById(R.id.newsHeader_title)).getText().toString());
        assertEquals(List.of("Spring meeting announced", "Volunteers wanted"), rows(list));

        ListView rows = list.findViewById(R.id.newsList);
        // Clicks the second row with a real row view, as a user tap does.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Intent details = nextStarted(list);
        assertEquals(NewsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Volunteers wanted", ((NewsData) details.getSerializableExtra(str(R.string.key_news_dto))).getNewsTitle());
        assertEquals("Org News", details.getStringExtra(str(R.string.category_name)));
    }

    @Test
    public void anItemWithoutATitleStillShowsInTheStripTheListAndTheDetails() throws Exception {
        registerUser("12345");
        // The first item loses its title field on the server.
        server.data.seed.getJSONObject("news").getJSONArray("items").getJSONObject(0).remove("title");
        LinearLayout parent = openNews();
        // The title-less item still takes its place, leaving an empty title between the two
        // spaces.
        assertEquals("Org News:  Volunteers wanted", strips(parent).get(0));
        // The list shows an empty row text instead of dropping the item.
        assertEquals(List.of("", "Volunteers wanted"), rows(openList(parent, 0)));
        // The details of the title-less item still show its author line.
        assertEquals("Jane Doe, Member Bulletin", text(openFirstDetails(parent), R.id.news_author));
    }

    private NewsDetailsActivity openFirstDetails(LinearLayout parent) {
        // Opens the details of the first item in the first strip.
        click(((ViewGroup) parent.getChildAt(0).findViewById(R.id.scrollParent)).getChildAt(0).findViewById(R.id.leftImg));
        return start(NewsDetailsActivity.class, nextStarted((Activity) parent.getContext()));
    }

    private static String text(NewsDetailsActivity details, int id) {
        TextView view = details.findViewById(id);
        // A hidden view answers null instead of its stale text, so an absent field can be told
        // apart from an empty one.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void detailsFromAListShowTheItemItsLinksAndMedia() throws Exception {
        registerUser("12345");
        NewsDetailsActivity details = openFirstDetails(openNews());
        assertEquals("Org News", text(details, R.id.news_title));
        assertEquals("Spring meeting announced", text(details, R.id.newsDetailstitle));
        // The date_prefix string and the date are joined by one space.
        assertEquals(str(R.string.date_prefix) + " 04-02-2025", text(details, R.id.date_tv));
        assertEquals("Jane Doe, Member Bulletin", text(details, R.id.news_author));
        TextView description = details.findViewById(R.id.newsDetailsText);
        assertEquals("Members meet at the county hall on May 4.\nBring a friend. Map: www.example.org/hall",
                description.getText().toString());
        // The description's link spans are read; a bare www address gets an http scheme added.
        URLSpan[] links = ((Spanned) description.getText()).getSpans(0, description.length(), URLSpan.class);
        assertEquals("http://www.example.org/hall", links[0].getURL());

        // The source link is shown decoded; a tap on it opens the in-app web view and nothing else.
        TextView source = details.findViewById(R.id.news_source_link);
        assertEquals("https://example.org/news/1", source.getText().toString());
        // A DOWN and an UP 50 ms apart, at x 20 and mid-height, make a real touch on the link text
        // instead of a performClick.
        long now = SystemClock.uptimeMillis();
        source.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, source.getHeight() / 2f, 0));
        source.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, source.getHeight() / 2f, 0));
        idle();
        Intent web = nextStarted(details);
        assertEquals(new ComponentName(app, CustomWebViewActivity.class), web.getComponent());
        assertEquals("https://example.org/news/1", web.getStringExtra(str(R.string.key_ad_link_data)));
        // The tap started one activity and no other.
        assertNull(nextStarted(details));

        // A video and the two images after the thumbnail, one dot a page.
        ViewPager pager = details.findViewById(R.id.newsPager);
        // Three media pages and three dots.
        assertEquals(3, pager.getAdapter().getCount());
        LinearLayout dots = details.findViewById(R.id.indicator_layout);
        assertEquals(3, dots.getChildCount());
        // Jumps to page 2 without a smooth scroll; idle() lets the dots update.
        pager.setCurrentItem(2, false);
        idle();
        assertEquals(R.drawable.dot_active, shadowOf(((ImageView) dots.getChildAt(2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.dot_inactive, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        pager.setCurrentItem(0, false);
        idle();
        // Taps the image of the page whose play button is visible, which is the video page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.play_button).getVisibility() == View.VISIBLE) {
                click(pager.getChildAt(i).findViewById(R.id.details_image));
            }
        }
        Intent video = nextStarted(details);
        assertEquals(YoutubeActivity.class.getName(), video.getComponent().getClassName());
        // The player receives the video id under video_url_key.
        assertEquals("aqz-KE-bpKQ", video.getStringExtra(str(R.string.video_url_key)));
    }

    @Test
    public void offlineTheStripsListsAndDetailsComeFromWhatWasStored() throws Exception {
        registerUser("12345");
        // The first open stores the strips; the next, made offline, must show the same ones.
        List<String> online = strips(openNews());
        offline();
        LinearLayout parent = openNews();
        assertEquals(str(R.string.network_unavailable), lastToast());
        assertEquals(online, strips(parent));
        // The second strip's list, opened offline, comes from the store with its one row.
        assertEquals(List.of("Budget vote delayed"), rows(openList(parent, 1)));
        NewsDetailsActivity details = openFirstDetails(parent);
        assertEquals("Spring meeting announced", text(details, R.id.newsDetailstitle));
        // The stored item keeps its media: three pages.
        assertEquals(3, ((ViewPager) details.findViewById(R.id.newsPager)).getAdapter().getCount());
    }

    @Test
    public void downtimeARefusedReplyAndAServerDownFallBackToTheCache() throws Exception {
        registerUser("12345");
        // This open writes the cache that each fallback below must match.
        List<String> stored = strips(openNews());
        // The server's news changes after the cache was written: what is shown below is the cache.
        server.data.seed.getJSONObject("news").getJSONArray("items").remove(0);

        // Downtime in the home configuration makes the news open use the stored strips, with the
        // network_unavailable toast.
        JSONObject configuration = server.data.seed.getJSONObject("home").getJSONObject("configuration");
        configuration.put("enable", true).put("purpose", "Downtime");
        assertEquals(stored, strips(openNews()));
        assertEquals(str(R.string.network_unavailable), lastToast());
        // Downtime ends: the app restarts (the flag is kept until then) and caches the next home reply.
        configuration.put("enable", false);
        ((AppLifeCycleStorage) app).setDowntimeFlag(null);
        start(DashboardActivity.class);

        // Organization id 999 is refused, and the stored strips are shown.
        PreferenceConnector.writeString(app, str(R.string.id), "999");
        assertEquals(stored, strips(openNews()));

        // With the server stopped, the stored strips are shown and the toast is try_again.
        server.stop();
        assertEquals(stored, strips(openNews()));
        assertEquals(str(R.string.try_again), lastToast());
    }
}
