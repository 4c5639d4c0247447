/*
 * Covers the custom-module screens. Each category, reached by its name in the side menu, has its
 * own list, stored under that category, so an offline open shows only that category's rows. Its
 * details screen shows the title, the description, the media pages and the dots. A second test
 * opens an item by id through the notification intent and checks the header label, the link
 * handling, an empty media pager and the server's not-found message.
 */
package org.obratix.fragments;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.obratix.AppTest;
import org.obratix.commonutils.NotificationModule;
import org.obratix.dto.GeneralDTO;
import org.obratix.nysconservativeparty.DashboardActivity;
import org.obratix.nysconservativeparty.GeneralDetailsActivity;
import org.obratix.nysconservativeparty.R;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Custom modules: each category's list from the server and from its cache, and the details. */
public class GeneralTest extends AppTest {

    /** Opens the dashboard and taps the menu row of the given name. */
    private DashboardActivity openCategory(String name) {
        // Starts a fresh dashboard and answers it whether or not a menu row matched.
        DashboardActivity dashboard = start(DashboardActivity.class);
        ListView menu = dashboard.findViewById(R.id.list_slidermenu);
        // Builds every menu row and compares its text; the loop does not stop at a match, so a
        // name listed twice is clicked twice.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            if (((TextView) row.findViewById(R.id.menu_text)).getText().toString().equals(name)) {
                // The matching row is clicked with its own row view and position, then idle() runs
                // before the next row is checked.
                menu.performItemClick(row, i, i);
                idle();
            }
        }
        return dashboard;
    }

    /**
     * Maps each row of the custom list to its title through the shared items helper.
     */
    private static List<String> rows(Activity activity) {
        return items(activity, R.id.general_list, GeneralDTO::getTitle);
    }


    @Test
    public void eachCategoryIsListedAndCachedApartAndARowOpensTheDetails() throws Exception {
        registerUser("12345");
        DashboardActivity dashboard = openCategory("Our Party");
        assertEquals("Our Party", text(dashboard, R.id.general_header));
        // Our Party lists its two items in this order.
        assertEquals(List.of("Our Platform", "Members' Handbook"), rows(dashboard));
        // The list's view is made again, as on a return from the back stack: the rows are not doubled.
        remakeShownView(dashboard);
        assertEquals(List.of("Our Platform", "Members' Handbook"), rows(dashboard));
        // A second category lists only its own item, so the two lists are kept apart.
        assertEquals(List.of("Party History"), rows(openCategory("History")));

        // Offline, Our Party comes back from its own cache with both rows, not with the History
        // category opened last.
        offline();
        dashboard = openCategory("Our Party");
        assertEquals(str(R.string.network_unavailable), lastToast());
        assertEquals(List.of("Our Platform", "Members' Handbook"), rows(dashboard));

        ((ListView) dashboard.findViewById(R.id.general_list)).performItemClick(null, 0, 0);
        GeneralDetailsActivity details = start(GeneralDetailsActivity.class, nextStarted(dashboard));
        // The details header takes the category name from the list it was opened from.
        assertEquals("Our Party", text(details, R.id.header_title));
        assertEquals("Our Platform", text(details, R.id.general_details_title));
        assertEquals("The principles we stand for.\nLower taxes, safer streets.", text(details, R.id.general_description));
        // Two media pages with two dots; the dots layout reuses the events indicator id.
        assertEquals(2, ((ViewPager) details.findViewById(R.id.generalPager)).getAdapter().getCount());
        assertEquals(2, ((LinearLayout) details.findViewById(R.id.indicator_layout_events)).getChildCount());
    }

    @Test
    public void byIdShowsTheItemOrTheServersMessage() throws Exception {
        registerUser("12345");
        // Puts an https link in the description of the first seed item under key 11 before the
        // open by id.
        server.data.seed.getJSONObject("custom").getJSONArray("11").getJSONObject(0)
                .put("description", "Founded by volunteers: https://www.example.org/history");
        NotificationModule push = new NotificationModule();
        // Opens item 3 as a custommodule notification would; it is the item whose description was
        // edited.
        GeneralDetailsActivity details = start(GeneralDetailsActivity.class, push.getSelectedModuleIntent(app, "custommodule", "3", "Our Story"));
        assertEquals("Our Story", text(details, R.id.header_title));
        assertEquals("Party History", text(details, R.id.general_details_title));
        // A secure link in the text opens as it is written.
        assertEquals("https://www.example.org/history",
                ((TextView) details.findViewById(R.id.general_description)).getUrls()[0].getURL());
        // This item has no media, so the pager has no pages.
        assertEquals(0, ((ViewPager) details.findViewById(R.id.generalPager)).getAdapter().getCount());

        // For unknown id 99, the toast reads "Item not found" and the content layout is hidden.
        details = start(GeneralDetailsActivity.class, push.getSelectedModuleIntent(app, "custommodule", "99", "Our Story"));
        assertEquals("Item not found", lastToast());
        assertEquals(View.GONE, details.findViewById(R.id.child_layout).getVisibility());
    }
}
