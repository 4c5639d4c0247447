/*
 * Drives the organisation pages opened from the side menu and checks them against the seed data in
 * server.data.seed. Each test registers a user, opens a page with openMenu, reads its views and
 * taps its links, then compares the intents that follow with fields of the matching seed column.
 * The about-us and chairman tests then go offline() and reopen the page, so the earlier reply must
 * still fill it. Two chairman tests change the seed column object itself before the page opens.
 * The invitations test checks the ad footer and each share tile.
 */
package org.obratix.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.obratix.AppTest;
import org.obratix.commonutils.AppLifeCycleStorage;
import org.obratix.nysconservativeparty.CustomWebViewActivity;
import org.obratix.nysconservativeparty.FacebookShareActivity;
import org.obratix.nysconservativeparty.R;
import org.obratix.nysconservativeparty.SocialMediaWebActivity;
import org.obratix.nysconservativeparty.YoutubeActivity;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About us, the chairman's message and the invitations, opened from the side menu. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrgPagesTest extends AppTest {


    /**
     * True only when the view's own visibility is VISIBLE. Unlike isShown, it ignores the parents,
     * so a visible row inside a hidden block still counts. An id missing from the layout throws
     * NullPointerException.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Gmail installed with a Google account, which the mail shares need. */
    private void gmail(Activity activity) {
        // Installs a package named by gmail_package into the shadow package manager and adds an
        // account of type com.google, before any mail tile is tapped.
        PackageInfo info = new PackageInfo();
        info.packageName = str(R.string.gmail_package);
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(AccountManager.get(activity)).addAccount(new Account("member@gmail.com", "com.google"));
    }

    /**
     * Returns the seed's own JSONObject for this column, so put and remove on the result change
     * the seed itself. optJSONObject gives null for a missing key, and a later getString would
     * then throw NullPointerException.
     */
    private JSONObject column(String name) {
        return server.data.seed.optJSONObject("columns").optJSONObject(name);
    }

    @Test
    public void aboutUsShowsTheOrgAndItsContactsAndTheStoredReplyOffline() throws Exception {
        registerUser("12345");
        JSONObject about = column("aboutus");
        Activity activity = openMenu("aboutus");
        assertEquals(about.getString("departmentname"), text(activity, R.id.about_us_title));
        // The seed text uses CRLF line breaks, and the view is expected to hold LF only, so the
        // expected value is rewritten before comparing.
        assertEquals(about.getString("description").replace("\r\n", "\n"), text(activity, R.id.about_us_text));
        // The && chain stops at the first hidden row, so a failure does not say which of the five
        // rows was hidden.
        assertTrue(shown(activity, R.id.contact_information) && shown(activity, R.id.mobile_tr) && shown(activity, R.id.land_line_tr)
                && shown(activity, R.id.email_tr) && shown(activity, R.id.location_tr));
        // two videos, then the images after the first
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.about_us_pager)).getAdapter().getCount());
        // One indicator dot per pager page, so both counts must match: four pages, four dots.
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.indicator_layout)).getChildCount());

        click(activity.findViewById(R.id.contact_number));
        Intent call = nextStarted(activity);
        // The mobile number must dial directly with ACTION_CALL, with the data "tel:" followed by
        // the seed's phonenumber unchanged.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + about.getString("phonenumber"), call.getDataString());
        click(activity.findViewById(R.id.landline_number));
        assertEquals("tel:" + about.getString("landline"), nextStarted(activity).getDataString());
        // Must run before the email tap, because the mail intent is expected to name the Gmail
        // package.
        gmail(activity);
        click(activity.findViewById(R.id.email_id));
        Intent mail = nextStarted(activity);
        assertEquals(str(R.string.gmail_package), mail.getPackage());
        assertEquals(about.getString("emailid"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(activity.findViewById(R.id.location));
        Intent map = nextStarted(activity);
        assertEquals(CustomWebViewActivity.class.getName(), map.getComponent().getClassName());
        // The map link is maps_base_url with the raw address appended, handed to
        // CustomWebViewActivity in the key_ad_link_data extra.
        assertEquals(str(R.string.maps_base_url) + about.getString("address"), map.getStringExtra(str(R.string.key_ad_link_data)));

        // After going offline, the reopened page must still show the title and the email row.
        offline();
        activity = openMenu("aboutus");
        assertEquals(about.getString("departmentname"), text(activity, R.id.about_us_title));
        assertTrue(shown(activity, R.id.email_tr));
    }

    @Test
    public void chairmansMessageShowsSectionsVideosAndHandleAndTheStoredReplyOffline() throws Exception {
        registerUser("12345");
        JSONObject chairman = column("chairmanmessage");
        Activity activity = openMenu("chairmanmessage");
        assertEquals(chairman.getString("messagepagetitle"), text(activity, R.id.page_title));
        assertEquals(chairman.getString("sectiontwocontent"), text(activity, R.id.section_two_content));
        assertTrue(shown(activity, R.id.social_media_tr) && shown(activity, R.id.chairman_iv));

        // a long section is cut to three lines until read more is tapped
        String full = chairman.getString("sectiononecontent");
        // The label follows the state: a tap expands the text and shows read_less, and a second
        // tap restores read_more and the ellipsis.
        assertTrue(text(activity, R.id.section_one_content).endsWith("...") && shown(activity, R.id.read_more_tv_one));
        click(activity.findViewById(R.id.read_more_tv_one));
        assertEquals(full, text(activity, R.id.section_one_content));
        assertEquals(str(R.string.read_less), text(activity, R.id.read_more_tv_one));
        click(activity.findViewById(R.id.read_more_tv_one));
        assertEquals(str(R.string.read_more), text(activity, R.id.read_more_tv_one));
        assertTrue(text(activity, R.id.section_one_content).endsWith("..."));

        ViewPager videos = activity.findViewById(R.id.chairman_pager);
        // Two video pages. The first page's image must start YoutubeActivity with that video's id
        // in the video_url_key extra.
        assertEquals(2, videos.getAdapter().getCount());
        click(videos.getChildAt(0).findViewById(R.id.details_image));
        Intent play = nextStarted(activity);
        assertEquals(YoutubeActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("YE7VzlLtp-4", play.getStringExtra(str(R.string.video_url_key)));

        // The label carries an "@" before the handle, but the started link is twitter_url followed
        // by the bare handle.
        assertEquals("Follow @" + chairman.getString("twitterhandle"), text(activity, R.id.twitter_url));
        click(activity.findViewById(R.id.twitter_url));
        assertEquals(str(R.string.twitter_url) + chairman.getString("twitterhandle"), nextStarted(activity).getDataString());

        offline();
        activity = openMenu("chairmanmessage");
        assertEquals(chairman.getString("messagepagetitle"), text(activity, R.id.page_title));
    }

    @Test
    public void chairmansPictureShowsWithoutVideos() throws Exception {
        registerUser("12345");
        // With the video links gone from the seed, the page must hide video_rl and show the
        // chairman's picture instead.
        column("chairmanmessage").remove("youtubevideolinks");
        Activity activity = openMenu("chairmanmessage");
        // Polls at most 100 times, 50 ms apart (about five seconds), calling idle() between waits.
        // It stops as soon as the progress bar is hidden. A timeout is not failed here; the
        // assertions below fail instead.
        for (int i = 0; i < 100 && shown(activity, R.id.progressBar); i++) {
            Thread.sleep(50);
            idle();
        }
        // isShown, not shown(), so the picture and every parent above it must be visible.
        assertTrue(activity.findViewById(R.id.chairman_iv).isShown());
        // the loaded picture has replaced the layout's placeholder
        assertNotEquals(R.drawable.placeholder, shadowOf(((ImageView) activity.findViewById(R.id.chairman_iv)).getDrawable()).getCreatedFromResId());
        assertFalse(shown(activity, R.id.video_rl));
    }

    @Test
    public void aMessageNotForMobileShowsTheNoProfileText() throws Exception {
        registerUser("12345");
        // put returns the same object, so chairman is the changed seed column. The flag is set as
        // the string "False", not a boolean.
        JSONObject chairman = column("chairmanmessage").put("showchairmanmessageonmobile", "False");
        Activity activity = openMenu("chairmanmessage");
        assertEquals(chairman.getString("messagewhenthereisnoprofileset"), lastToast());
        // Fails if either the social media row or the video block is visible.
        assertFalse(shown(activity, R.id.social_media_tr) || shown(activity, R.id.video_rl));
    }

    @Test
    public void invitationsShowTheirAdAndEachTileStartsItsShare() throws Exception {
        registerUser("12345");
        Activity activity = openMenu("sendinvitation");
        // The footer ad's tap must dial the phonenumber of the ads_share_app_screen ad.
        assertTrue(shown(activity, R.id.footer));
        click(activity.findViewById(R.id.footer));
        assertEquals("tel:" + server.data.ads().getJSONObject("ads_share_app_screen").getString("phonenumber"),
                nextStarted(activity).getDataString());

        click(activity.findViewById(R.id.facebook_rl));
        assertEquals(FacebookShareActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // Besides starting FacebookShareActivity, the tile must set the application's post title
        // to organisation_name followed by " App".
        assertEquals(str(R.string.organisation_name) + " App", ((AppLifeCycleStorage) app).getPostTitle());
        click(activity.findViewById(R.id.twitter_rl));
        assertEquals(SocialMediaWebActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        gmail(activity);
        click(activity.findViewById(R.id.email_rl));
        Intent mail = nextStarted(activity);
        // The mail tile's subject is the app_name string.
        assertEquals(str(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        click(activity.findViewById(R.id.message_rl));
        Intent sms = nextStarted(activity);
        // The message tile sends with ACTION_SEND, and its text must end with the app_url string.
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        assertTrue(sms.getStringExtra(Intent.EXTRA_TEXT).endsWith(str(R.string.app_url)));
    }
}
