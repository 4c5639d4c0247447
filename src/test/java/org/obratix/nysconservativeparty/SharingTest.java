/*
 * Checks sharing from event and candidate detail screens, and the push notification receiver.
 * event() registers a user and builds an event details screen for id 1 through an
 * ActivityController, so tests can pause, resume or hand results to it. Each share test taps an
 * icon and reads the outcome from the next started intent, a toast or the server's tweets store.
 * Between taps it changes the environment: installed packages, accounts, network and server
 * refusals. push() hands a message intent straight to GCMBroadcastReceiver and returns the first
 * notification posted, or null.
 */
package org.obratix.nysconservativeparty;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.obratix.AppTest;
import org.obratix.stub.TwitterApi;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing from a detail screen (Facebook, Twitter, Gmail, SMS) and push notifications. */
public class SharingTest extends AppTest {

    /**
     * Registers first, builds the screen with events_id 1 through setup(), then idles so pending
     * main-looper work finishes before tests touch its views.
     */
    private ActivityController<EventsDetailsActivity> event() throws Exception {
        registerUser("12345");
        ActivityController<EventsDetailsActivity> controller = Robolectric.buildActivity(EventsDetailsActivity.class,
                new Intent(app, EventsDetailsActivity.class).putExtra("events_id", "1")).setup();
        idle();
        return controller;
    }

    @Test
    public void facebookShareClosesOnThePostAndTheScreenSaysSo() throws Exception {
        ActivityController<EventsDetailsActivity> controller = event();
        Activity screen = controller.get();
        click(screen.findViewById(R.id.facebook_icon));
        Intent next = nextStarted(screen);
        FacebookShareActivity facebook = start(FacebookShareActivity.class, next);
        WebView web = facebook.findViewById(R.id.webViewFB);
        // The URL loaded into the web view carries the event title as a percent-encoded name
        // parameter.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("name=Spring%20Fundraiser%20Dinner"));
        // Passing a URL that contains post_id to the web view client is what finishes the share
        // screen. The success toast appears only after the details screen is paused and resumed,
        // so the details screen reports the share on resume.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.facebook.com/?post_id=1_2");
        assertTrue(facebook.isFinishing());
        controller.pause().resume();
        idle();
        assertEquals(str(R.string.successfully_shared_with_facebook), lastToast());
    }

    @Test
    public void twitterSignsInOnceThenPostsAtOnceOrSaysItFailed() throws Exception {
        // The seed title gets an HTML entity so the test can tell whether tweets send the decoded
        // text.
        server.data.seed.getJSONArray("events").getJSONObject(0).put("title", "Fish &amp; Chips Supper");
        Activity screen = event().get();
        click(screen.findViewById(R.id.twitter_icon));
        Intent signIn = nextStarted(screen);
        assertEquals(SocialMediaWebActivity.class.getName(), signIn.getComponent().getClassName());

        SocialMediaWebActivity web = start(SocialMediaWebActivity.class, signIn);
        // The sign-in URL is opened without following redirects, so its Location header can be
        // passed to the web view client as the next URL the page would load. The client then sets
        // RESULT_OK on the sign-in screen.
        HttpURLConnection page = (HttpURLConnection) new URL(signIn.getStringExtra(SocialMediaWebActivity.EXTRA_URL))
                .openConnection();
        page.setInstanceFollowRedirects(false);
        WebView view = web.findViewById(R.id.webview);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, page.getHeaderField("Location"));
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        // The sign-in result is delivered to the details screen by hand through its shadow, and
        // the tweet is posted only after that result arrives.
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, shadowOf(web).getResultIntent());
        idle();
        assertEquals(str(R.string.posted_twitter_successfully), lastToast());
        assertEquals(1, server.data.store("tweets").length());
        // The post after the sign-in and the next one send the title without its markup.
        assertTrue(server.data.store("tweets").toString().contains("\"Fish & Chips Supper "));

        // A second tap starts no sign-in screen and posts straight away, so the sign-in from the
        // first tap is kept.
        click(screen.findViewById(R.id.twitter_icon));
        assertNull(nextStarted(screen));
        assertEquals(2, server.data.store("tweets").length());
        assertFalse(server.data.store("tweets").toString().contains("&amp;"));

        // With posts refused, the failure toast shows and the tweet count stays at two.
        TwitterApi.refusePosts(server, true);
        click(screen.findViewById(R.id.twitter_icon));
        assertEquals(str(R.string.posted_twitter_failed), lastToast());
        assertEquals(2, server.data.store("tweets").length());
    }

    @Test
    public void gmailNeedsTheAppAndAnAccountAndSmsSharesTheText() throws Exception {
        Activity screen = event().get();
        // The email share checks in order: first that the Gmail package is installed, then that a
        // com.google account exists. Only then does it start a mail intent bound to that package,
        // with the event title as subject.
        click(screen.findViewById(R.id.email_icon));
        assertEquals(str(R.string.gmail_not_installed), lastToast());
        PackageInfo gmail = new PackageInfo();
        gmail.packageName = str(R.string.gmail_package);
        shadowOf(app.getPackageManager()).installPackage(gmail);
        click(screen.findViewById(R.id.email_icon));
        assertEquals(str(R.string.gmail_account_logout), lastToast());
        shadowOf(AccountManager.get(app)).addAccount(new Account("pat@example.org", "com.google"));
        click(screen.findViewById(R.id.email_icon));
        Intent mail = nextStarted(screen);
        assertEquals(str(R.string.gmail_package), mail.getPackage());
        assertEquals("Spring Fundraiser Dinner", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        click(screen.findViewById(R.id.sms_icon));
        Intent sms = nextStarted(screen);
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        assertTrue(sms.getStringExtra(Intent.EXTRA_TEXT).length() > 0);

        // With no active network, the Twitter tap stops at the network check and shows its toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(screen.findViewById(R.id.twitter_icon));
        assertEquals(str(R.string.network_unavailable), lastToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gmailSendsACandidateWhosePictureIsNoImageWithoutIt() throws Exception {
        // The first candidate's image field becomes a comma followed by a server address that
        // returns no image. The mail must then carry the candidate's text with no stream
        // attachment.
        server.data.seed.getJSONArray("ballots").getJSONObject(0).getJSONArray("candidates").getJSONObject(0)
                .put("CandidateImage", "," + str(R.string.base_url) + str(R.string.monthly_prize_details_url) + "/1");
        registerUser("12345");
        PackageInfo gmail = new PackageInfo();
        gmail.packageName = str(R.string.gmail_package);
        shadowOf(app.getPackageManager()).installPackage(gmail);
        shadowOf(AccountManager.get(app)).addAccount(new Account("pat@example.org", "com.google"));
        DashboardActivity dashboard = openMenu("ballots");
        ListView ballots = dashboard.findViewById(R.id.ballottsList);
        ballots.performItemClick(ballots.getAdapter().getView(0, null, ballots), 0, 0);
        BallotDetailsActivity ballot = start(BallotDetailsActivity.class, nextStarted(dashboard));
        click(ballot.findViewById(R.id.candidatesListBtn));
        ListView candidates = ballot.findViewById(R.id.candidatesList_LV);
        candidates.performItemClick(candidates.getAdapter().getView(0, null, candidates), 0, 0);
        CandidateDetailsActivity candidate = start(CandidateDetailsActivity.class, nextStarted(ballot));

        click(candidate.findViewById(R.id.email_icon));
        Intent mail = nextStarted(candidate);
        assertEquals(str(R.string.gmail_package), mail.getPackage());
        assertEquals("Twenty years of county service.", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Every notification is cancelled first, so the one returned is the one this message produced.
     * Null means the receiver posted nothing.
     */
    private Notification push(String module, String id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        new GCMBroadcastReceiver().onReceive(app, new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("module", module).putExtra("id", id).putExtra("modulerename", "Pushed")
                .putExtra("message", "New " + module));
        return shadowOf(manager).getAllNotifications().isEmpty() ? null : shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void aPushShowsANotificationThatOpensTheItemById() throws Exception {
        // Before registration, a push posts no notification.
        assertNull(push("news", "1"));
        registerUser("12345");
        String[][] targets = {{"news", NewsDetailsActivity.class.getName()},
                {"events", EventsDetailsActivity.class.getName()}, {"polls", PollsDetailActivity.class.getName()},
                {"surveys", SurveysDetailsActivity.class.getName()}, {"blogs", BlogDetailsActivity.class.getName()},
                {"conventions", ConventionDetailsActivity.class.getName()},
                {"ballots", BallotDetailsActivity.class.getName()},
                {"custommodule", GeneralDetailsActivity.class.getName()},
                {"tumblelogs", DashboardActivity.class.getName()},
                {"saulsquizzes", SaulsTakeQuizActivity.class.getName()}};
        // For each module name, the notification text is the message extra and its pending intent
        // opens the mapped screen. tumblelogs opens the dashboard itself.
        for (String[] target : targets) {
            Notification notification = push(target[0], "1");
            assertEquals("New " + target[0], shadowOf(notification).getContentText().toString());
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(target[1], open.getComponent().getClassName());
        }

        Notification news = push("news", "1");
        // Starting the saved intent shows news item 1 with its seed title.
        NewsDetailsActivity item = start(NewsDetailsActivity.class, shadowOf(news.contentIntent).getSavedIntent());
        assertEquals("Org News", ((android.widget.TextView) item.findViewById(R.id.news_title)).getText().toString());
    }
}
