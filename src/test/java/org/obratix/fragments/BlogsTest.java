/*
 * Exercises the blogs menu entry and the blog details screen against the server's seeded blogs.
 * rows reads titles from the list adapter. openRow opens the list, clicks a row and builds the
 * details from the intent that was recorded. The push module helper makes the intent used to open
 * details by id. The list test moves from a live server to a stopped one and then to offline, each
 * time expecting the same cached rows but a different toast.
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
import org.obratix.dto.BlogsDTO;
import org.obratix.nysconservativeparty.BlogDetailsActivity;
import org.obratix.nysconservativeparty.CustomWebViewActivity;
import org.obratix.nysconservativeparty.DashboardActivity;
import org.obratix.nysconservativeparty.R;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Blogs: the list from the server and from its cache, and the details from a row or by id. */
public class BlogsTest extends AppTest {

    /**
     * Reads titles from the adapter's items, not from drawn rows, so it works whatever part of the
     * list is on screen.
     */
    private static List<String> rows(Activity activity) {
        return items(activity, R.id.blog_List, BlogsDTO::getBlogTitle);
    }


    private BlogDetailsActivity openRow(int row) {
        DashboardActivity dashboard = openMenu("blogs");
        ((ListView) dashboard.findViewById(R.id.blog_List)).performItemClick(null, row, row);
        return start(BlogDetailsActivity.class, nextStarted(dashboard));
    }

    @Test
    public void listIsCachedAndShownOfflineOrAfterAnError() throws Exception {
        registerUser("12345");
        // Three seeded blogs are compared in order, so a reordering or a doubled row fails the
        // check.
        List<String> expected = List.of("Why Local Elections Matter", "Notes from the Road", "Committee Update");
        DashboardActivity dashboard = openMenu("blogs");
        assertEquals("Blogs", text(dashboard, R.id.blogHeader));
        assertEquals(expected, rows(dashboard));
        // The list's view is made again, as on a return from the back stack: the rows are not doubled.
        remakeShownView(dashboard);
        assertEquals(expected, rows(dashboard));

        // With the server stopped the request fails. The rows still come from the cache filled by
        // the first opening, and the toast asks the user to try again.
        server.stop();
        assertEquals(expected, rows(openMenu("blogs")));
        assertEquals(str(R.string.try_again), lastToast());

        // Offline, the cache answers and the toast reports the missing network instead.
        offline();
        assertEquals(expected, rows(openMenu("blogs")));
        assertEquals(str(R.string.network_unavailable), lastToast());
    }

    @Test
    public void detailsShowTheBlogAndItsLinkOpensTheWebView() throws Exception {
        registerUser("12345");
        BlogDetailsActivity details = openRow(0);
        // Opened from the list, the header shows the menu's own title. Opened by id below, it
        // shows the title passed with the id.
        assertEquals("Blogs", text(details, R.id.blog_title));
        assertEquals("Why Local Elections Matter", text(details, R.id.blogDetailsTitle));
        assertEquals("Author: Jane Doe", text(details, R.id.blogAuther));
        assertEquals("Posted on: 04-02-2026", text(details, R.id.blogPostedDate));
        // Line breaks in the description are kept in the shown text.
        assertEquals("Turnout in local races decides more than you think.\nRead on.", text(details, R.id.blogDescription));
        // Pages and indicator dots are counted together: two images give two of each.
        assertEquals(2, ((ViewPager) details.findViewById(R.id.blogPager)).getAdapter().getCount());
        assertEquals(2, ((LinearLayout) details.findViewById(R.id.indicator_layout_blog)).getChildCount());

        click(details.findViewById(R.id.blog_link));
        Intent web = nextStarted(details);
        assertEquals(CustomWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The link extra is the blog's image link exactly as the server gave it.
        assertEquals("http://127.0.0.1:18765/images/red.png", web.getStringExtra(str(R.string.key_ad_link_data)));

        // A blog without a link shows no link.
        assertEquals(View.GONE, openRow(1).findViewById(R.id.blog_link).getVisibility());

        // A secure link in the text opens as it is written.
        server.data.seed.getJSONArray("blogs").getJSONObject(1).put("description", "See https://www.example.org/road");
        assertEquals("https://www.example.org/road",
                ((TextView) openRow(1).findViewById(R.id.blogDescription)).getUrls()[0].getURL());
    }

    @Test
    public void byIdShowsTheBlogOrTheServersMessage() throws Exception {
        registerUser("12345");
        NotificationModule push = new NotificationModule();
        // getSelectedModuleIntent makes the intent a notification would open, carrying the blog id
        // and the header title.
        BlogDetailsActivity details = start(BlogDetailsActivity.class, push.getSelectedModuleIntent(app, "blogs", "2", "Articles"));
        assertEquals("Articles", text(details, R.id.blog_title));
        assertEquals("Notes from the Road", text(details, R.id.blogDetailsTitle));
        assertEquals("Author: John Roe", text(details, R.id.blogAuther));

        // An unknown id hides the content layout and shows the server's message as a toast.
        details = start(BlogDetailsActivity.class, push.getSelectedModuleIntent(app, "blogs", "99", "Articles"));
        assertEquals("Blog not found", lastToast());
        assertEquals(View.GONE, details.findViewById(R.id.child_layout).getVisibility());

        // A true status with no blog in it is answered as an unknown id is.
        answerWithAnEmptyList("blogs", "blog", "blogs", "Blog withdrawn");
        details = start(BlogDetailsActivity.class, push.getSelectedModuleIntent(app, "blogs", "2", "Articles"));
        assertEquals("Blog withdrawn", lastToast());
        assertEquals(View.GONE, details.findViewById(R.id.child_layout).getVisibility());
    }
}
