/*
 * Checks the footer ad on dashboard screens against the per-ad view and click counts that the test
 * server keeps in its "adstatus" store. Each test registers a user and opens a screen; tapFooter
 * then clicks the footer and returns the intent that the tap started. link checks that this intent
 * targets the web view before reading its link. The four menu screens opened in the second test
 * account for ad ids 2 to 5, and the home screen accounts for ad 1.
 */
package org.obratix.commonutils;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.Test;
import org.obratix.AppTest;
import org.obratix.dto.AdsDTO;
import org.obratix.nysconservativeparty.AdsBannerActivity;
import org.obratix.nysconservativeparty.CustomWebViewActivity;
import org.obratix.nysconservativeparty.DashboardActivity;
import org.obratix.nysconservativeparty.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The footer ads: shown and tapped ads are counted by the stand-in, and a tap opens the ad by its type. */
public class AdsTest extends AppTest {

    private DashboardActivity dashboard;

    /**
     * Returns null when the ad has no entry yet, so calling getInt on the result throws instead of
     * reading zero.
     */
    private JSONObject counts(int adId) {
        return server.data.store("adstatus").optJSONObject(String.valueOf(adId));
    }

    /**
     * The dashboard field must already hold the screen being shown. nextStarted gives null when
     * the tap started nothing, as in the offline case.
     */
    private Intent tapFooter() {
        click(dashboard.findViewById(R.id.footer));
        return nextStarted(dashboard);
    }

    /**
     * Checks the target first, so a wrong ad type fails here instead of as a confusing null link.
     */
    private String link(Intent intent) {
        assertEquals(CustomWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(str(R.string.key_ad_link_data));
    }

    @Test
    public void homeAdPostsItsViewAndItsTapOpensTheBannerPager() throws Exception {
        registerUser("12345");
        dashboard = start(DashboardActivity.class);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.footer).getVisibility());
        // Showing the footer alone counts one view for ad 1, before any tap.
        assertEquals(1, counts(1).getInt("views"));

        Intent banner = tapFooter();
        assertEquals(1, counts(1).getInt("clicks"));
        assertEquals(AdsBannerActivity.class.getName(), banner.getComponent().getClassName());
        // The banner screen receives the whole ad object as a serializable extra, not just its id.
        assertEquals(1, ((AdsDTO) banner.getSerializableExtra(str(R.string.ad_data))).getAdId());
        AdsBannerActivity pager = start(AdsBannerActivity.class, banner);
        // Pages and indicator dots must match one to one: three of each for this ad.
        assertEquals(3, ((ViewPager) pager.findViewById(R.id.adsPager)).getAdapter().getCount());
        assertEquals(3, ((ViewGroup) pager.findViewById(R.id.indicator_layout_events)).getChildCount());
        click(pager.findViewById(R.id.imageButton));
        // The close button finishes the pager instead of starting another screen.
        assertTrue(pager.isFinishing());
    }

    @Test
    public void eachAdTypeOpensItsTarget() throws Exception {
        registerUser("12345");
        JSONObject ads = server.data.ads();
        dashboard = openMenu("dashboard");
        // A plain link ad opens its target URL unchanged.
        assertEquals(ads.getJSONObject("ads_mobile_screen").getString("targeturl"), link(tapFooter()));
        dashboard = openMenu("settings");
        // An address ad becomes a maps link by appending the raw address to the base string.
        assertEquals(str(R.string.maps_base_url) + ads.getJSONObject("ads_settings_screen").getString("address"),
                link(tapFooter()));
        dashboard = openMenu("accountdetails");
        // A PDF ad is wrapped in the document viewer's address. Uri.encode percent-encodes the PDF
        // address, so ':' becomes %3A and '/' becomes %2F.
        assertEquals("https://docs.google.com/gview?embedded=true&url="
                + Uri.encode(ads.getJSONObject("ads_profile_screen").getString("pdfurl")), link(tapFooter()));
        dashboard = openMenu("sendinvitation");
        // A phone ad places the call directly with ACTION_CALL instead of opening the dialer.
        Intent call = tapFooter();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + ads.getJSONObject("ads_share_app_screen").getString("phonenumber"), call.getDataString());
        // Each of the four screens produced exactly one view and one click, so switching screens
        // does not count an ad twice.
        for (int adId = 2; adId <= 5; adId++) {
            assertEquals(1, counts(adId).getInt("views"));
            assertEquals(1, counts(adId).getInt("clicks"));
        }

        // Offline a tap neither posts nor opens anything.
        offline();
        assertNull(tapFooter());
        // Ad 5 belongs to the screen still shown, whose footer was tapped while offline.
        assertEquals(1, counts(5).getInt("clicks"));
    }
}
