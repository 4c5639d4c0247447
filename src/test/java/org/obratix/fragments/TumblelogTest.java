/*
 * Checks the tumblelog grid in DashboardActivity, reached either from the side menu or from the
 * intent NotificationModule builds for a push. Tile titles are read through items with
 * TumbleDTO::getTitle, and taps land on views the adapter builds fresh. Offline, the menu path
 * must toast the network message and leave the grid with no adapter.
 */
package org.obratix.fragments;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.obratix.AppTest;
import org.obratix.commonutils.NotificationModule;
import org.obratix.dto.TumbleDTO;
import org.obratix.nysconservativeparty.DashboardActivity;
import org.obratix.nysconservativeparty.ImageDisplayActivity;
import org.obratix.nysconservativeparty.R;
import org.obratix.nysconservativeparty.YoutubeActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The tumblelog grid, from the menu or a push, and what its tiles open. */
public class TumblelogTest extends AppTest {

    private static List<String> tiles(DashboardActivity dashboard) {
        // Titles of the grid's items in adapter order.
        return items(dashboard, R.id.tumbleList, TumbleDTO::getTitle);
    }

    private static Intent tap(DashboardActivity dashboard, int tile) {
        // Builds a new row with getView and no recycled view, then clicks its image. This reaches
        // only click handlers set inside getView. The result is the intent the dashboard started
        // next.
        GridView grid = dashboard.findViewById(R.id.tumbleList);
        click(grid.getAdapter().getView(tile, null, grid).findViewById(R.id.tumbleImage));
        return nextStarted(dashboard);
    }

    @Test
    public void gridOpensImagesAndVideos() throws Exception {
        registerUser("12345");
        DashboardActivity dashboard = openMenu("tumblelogs");
        assertEquals("Photo Wall", ((TextView) dashboard.findViewById(R.id.tumbleHeader)).getText().toString());
        // Order matters: tile 0 is tested as an image and tile 1 as a video below.
        assertEquals(List.of("Rally photo", "Convention speech", "Volunteers at work", "Group 2 meeting"), tiles(dashboard));

        Intent image = tap(dashboard, 0);
        assertEquals(ImageDisplayActivity.class.getName(), image.getComponent().getClassName());
        // The image tile passes the full image URL in the image_url_key extra.
        assertEquals("http://127.0.0.1:18765/images/red.png", image.getStringExtra(str(R.string.image_url_key)));
        Intent video = tap(dashboard, 1);
        assertEquals(YoutubeActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("aqz-KE-bpKQ", video.getStringExtra(str(R.string.video_url_key)));

        offline();
        dashboard = openMenu("tumblelogs");
        assertEquals(str(R.string.network_unavailable), lastToast());
        // A null adapter means the grid was never filled from the failed request.
        assertNull(((GridView) dashboard.findViewById(R.id.tumbleList)).getAdapter());
    }

    @Test
    public void pushOpensTheGridUnderItsName() throws Exception {
        registerUser("12345");
        DashboardActivity dashboard = start(DashboardActivity.class,
                new NotificationModule().getSelectedModuleIntent(app, "tumblelogs", "", "Gallery"));
        assertEquals("Gallery", ((TextView) dashboard.findViewById(R.id.tumbleHeader)).getText().toString());
        assertEquals(4, tiles(dashboard).size());
    }
}
