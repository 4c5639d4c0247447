/*
 * Shares text and images through SMS, Gmail and Twitter from a single process-wide instance bound
 * to one Activity. Callers get the instance with getInstance and call onCreate before any share
 * method, since every method uses the stored Activity and the Twitter strings loaded there. The
 * host Activity must also forward onActivityResult here. On the Twitter path, shareWithTwitter
 * posts at once when the stored login flag is set; otherwise loginToTwitter opens a sign-in web
 * page, and onActivityResult trades the returned verifier for an access token, stores it through
 * saveTwitterInfo and posts the kept text. UpdateTwitterStatus does the posting on a background
 * thread, building its client from the stored token.
 */
package org.obratix.commonutils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.text.Html;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.obratix.nysconservativeparty.R;
import org.obratix.nysconservativeparty.SocialMediaWebActivity;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class ShareAction {

    /**
     * onActivityResult acts only on results that carry this request code; results with any other
     * code are ignored.
     */
    public static final int WEBVIEW_REQUEST_CODE = 100;

    /**
     * Set by onCreate and used for strings, toasts, preferences and starting activities; until
     * then it is null, and any share method would throw a NullPointerException.
     */
    private Activity cntx = null;
    /**
     * Created on the first getInstance call and kept for the process, so later calls use the
     * Activity passed to the most recent onCreate.
     */
    private static ShareAction shareActionObj = null;

    private String consumerKey = null;
    private String consumerSecret = null;
    private String callbackUrl = null;
    /**
     * Holds a resource string that serves as the key of the verifier extra in the sign-in result,
     * not the verifier itself.
     */
    private String oAuthVerifier = null;

    private boolean isLoggedIn;
    /**
     * Static so the client and request token made in loginToTwitter are still there when
     * onActivityResult exchanges the verifier with that same client.
     */
    private static RequestToken requestToken;
    private static Twitter twitter;
    private String url;
    private String thumbnail;
    private String title;
    private String description;

    private ShareAction() {
    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static ShareAction getInstance() {
        if (shareActionObj == null) {
            shareActionObj = new ShareAction();
        }
        return shareActionObj;
    }

    /**
     * onCreate method for initialization
     *
     * @param act
     *            Activity
     * @param savedInstanceState
     *            Bundle
     */
    public void onCreate(Activity act, Bundle savedInstanceState) {
        this.cntx = act;
        initTwitterConfigs();
        // permitAll turns off StrictMode checks for the calling thread, which lets the Gmail image
        // download and the request-token fetch in loginToTwitter do network I/O on the thread that
        // calls them.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }

    /**
     * onActivity result callback method
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed sign-in leaves the stored login flag false, so the next
        // shareWithTwitter starts the sign-in again.
        if (requestCode == WEBVIEW_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The result Intent must carry extras; the verifier is read under the key loaded into
            // oAuthVerifier.
            String verifier = data.getExtras().getString(oAuthVerifier);
            try {
                // Any exception from the exchange, from saving, or from starting the post is
                // caught below and shows the failure toast.
                AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
                // saveTwitterInfo stores the token and secret in preferences, which is where
                // UpdateTwitterStatus reads them; the task builds its own client rather than
                // reusing this one.
                saveTwitterInfo(accessToken);
                // The thumbnail and title fields were stored by shareWithTwitter before the login
                // redirect, so the interrupted post resumes once the token is saved, its markup
                // stripped as on the direct path.
                new UpdateTwitterStatus(thumbnail, String.valueOf(Html.fromHtml(title))).execute();

            } catch (Exception e) {
                Logger.getLogger(ShareAction.class.getName()).log(Level.SEVERE, null, e);
                CustomToast.customToast(cntx, cntx.getString(R.string.posted_twitter_failed));
            }
        }
    }

    /**
     * Share details via SMS
     */
    public void shareViaSMS(String message) {
        // Only null is refused; an empty string is still handed to the messaging app.
        if (message != null) {
            Intent sendIntent;
            // Getting the default sms app on device for kitkat and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(cntx);
                sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // fromHtml turns markup into styled text and String.valueOf keeps only its
                // characters, so "<b>Vote</b>" is sent as "Vote".
                sendIntent.putExtra(Intent.EXTRA_TEXT, String.valueOf(Html.fromHtml(message)));
                // Can be null in case that there is no default, then the user would be
                // able to choose any app that supports this intent.
                if (defaultSmsPackageName != null) {
                    sendIntent.setPackage(defaultSmsPackageName);
                }
            } else { // For early versions
                // Before KitKat, an sms: URI with the body in the "sms_body" extra opens the
                // messaging app with the text filled in.
                sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse("sms:"));
                sendIntent.putExtra("sms_body", String.valueOf(Html.fromHtml(message)));
            }
            cntx.startActivity(sendIntent);
        } else {
            CustomToast.customToast(cntx, "NO data to share");
        }
    }

    /**
     * gMailAccountAvailability method for getting the available number of google accounts
     * 
     * @return integer
     */
    public int gMailAccountAvailability() {
        // Counts only accounts of type com.google; for example, one Google account and one other
        // account give 1. Each matching account adds one, so the list serves only for its size.
        Account[] accounts = AccountManager.get(cntx).getAccounts();
        List<String> availables = new ArrayList<String>();
        for (Account account : accounts) {
            if (account.type.equals("com.google")) {
                availables.add(account.type);
            }
        }
        return availables.size();
    }

    /**
     * Share with Gmail Application
     */
    public void shareViaGmail(String subject, String body, String imagePath) {
        // The share needs the Gmail package to be installed and at least one Google account; each
        // missing condition shows its own toast instead.
        if (CommonMethods.isPackageInstalled(cntx.getString(R.string.gmail_package), cntx)) {
            int countSize = gMailAccountAvailability();

            if (countSize > 0) {
                Intent intent = new Intent();
                intent.setType("text/plain");
                // A null or empty path skips the attachment, and the mail goes out as plain text.
                if (imagePath != null && !imagePath.equals("")) {
                    URL imageUrl = null;
                    try {
                        // A malformed URL is logged and leaves imageUrl null, which skips the
                        // download and the attachment.
                        imageUrl = new URL(imagePath);
                    } catch (MalformedURLException e) {
                        Logger.getLogger(ShareAction.class.getName()).log(Level.SEVERE, null, e);
                    }
                    InputStream input = null;
                    if (imageUrl != null) {
                        try {
                            // The download runs on the calling thread, relying on the thread
                            // policy set in onCreate.
                            HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
                            connection.setDoInput(true);
                            connection.connect();
                            input = connection.getInputStream();
                        } catch (IOException e) {
                            Logger.getLogger(ShareAction.class.getName()).log(Level.SEVERE, null, e);
                        }
                    }
                    // Content that does not decode to an image is left out of the mail.
                    Bitmap immutableBpm = input != null ? BitmapFactory.decodeStream(input) : null;
                    if (immutableBpm != null) {
                        // Canvas needs a mutable bitmap, and decodeStream returns an immutable
                        // one, so an ARGB_8888 copy is drawn on.
                        Bitmap mutableBitmap = immutableBpm.copy(Bitmap.Config.ARGB_8888, true);
                        View v = new View(cntx);
                        v.draw(new Canvas(mutableBitmap));
                        Uri attachFile = Uri.parse(MediaStore.Images.Media
                                .insertImage(cntx.getContentResolver(), mutableBitmap, "Nur", null));
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, attachFile);
                    }
                }
                // A null subject or body becomes an empty string, so both extras are always set.
                String subjectData = "", bodyData = "";
                if (subject != null) {
                    subjectData = String.valueOf(Html.fromHtml(subject));
                }
                if (body != null) {
                    bodyData = String.valueOf(Html.fromHtml(body));
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, subjectData);
                intent.putExtra(Intent.EXTRA_TEXT, bodyData);
                intent.setPackage(cntx.getString(R.string.gmail_package));
                cntx.startActivity(intent);
            } else {
                CustomToast.customToast(cntx, cntx.getString(R.string.gmail_account_logout));
            }
        } else {
            CustomToast.customToast(cntx, cntx.getString(R.string.gmail_not_installed));
        }
    }

    /**
     * Share with Gmail Application
     */
    public void shareViaGmailABoutUS(String email) {
        // Applies the same install and account checks as shareViaGmail but fills in only the
        // recipient address.
        if (CommonMethods.isPackageInstalled(cntx.getString(R.string.gmail_package), cntx)) {
            int countSize = gMailAccountAvailability();

            if (countSize > 0) {
                Intent intent = new Intent();
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
                intent.setPackage(cntx.getString(R.string.gmail_package));
                cntx.startActivity(intent);
            } else {
                CustomToast.customToast(cntx, cntx.getString(R.string.gmail_account_logout));
            }
        } else {
            CustomToast.customToast(cntx, cntx.getString(R.string.gmail_not_installed));
        }
    }

    /**
     * initialize twitter configuration parameters
     */
    private void initTwitterConfigs() {

        // The callback URL is used by loginToTwitter, the verifier key by onActivityResult, and
        // the consumer key and secret by UpdateTwitterStatus.
        consumerKey = cntx.getString(R.string.twitter_consumer_key);
        consumerSecret = cntx.getString(R.string.twitter_secret_key);
        callbackUrl = cntx.getString(R.string.twitter_callback);
        oAuthVerifier = cntx.getString(R.string.twitter_oauth_verifier);
    }

    /**
     * Posts the status, if the user is already logged in to the application
     * Otherwise Do Authentication Process
     */
    public void shareWithTwitter(String shareText, String thumbnailUrl) {
        // The fields hold this share's text and image, null included, for the post that follows
        // a sign-in.
        title = shareText;
        thumbnail = thumbnailUrl;
        // Read from preferences on each call with false as default; only saveTwitterInfo sets it
        // to true.
        isLoggedIn = PreferenceConnector.readBoolean(cntx, cntx.getString(R.string.pref_key_twitter_login),
                false);
        if (!isLoggedIn) {
            // Nothing is posted now; the kept title and thumbnail are posted after
            // onActivityResult completes sign-in.
            loginToTwitter();
        } else {
            // A null text has nothing to post.
            String status = shareText != null ? shareText : "";
            if (status.equals("")) {
                CustomToast.customToast(cntx, "Please enter something to share");
            } else {
                // Call update status function
                if (shareText.length() >= 140) {
                    shareText = shareText.substring(0, 139);
                }

                new UpdateTwitterStatus(thumbnailUrl, String.valueOf(Html.fromHtml(shareText))).execute();
            }
        }

    }

    /**
     * Function to login twitter
     */
    private void loginToTwitter() {
        // Each login makes a fresh client that has only the consumer key and secret; it becomes
        // the static client onActivityResult uses.
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(cntx.getString(R.string.twitter_consumer_key));
        builder.setOAuthConsumerSecret(cntx.getString(R.string.twitter_secret_key));
        twitter = new TwitterFactory(builder.build()).getInstance();

        try {
            // Fetches the request token over the network on the calling thread; the callback URL
            // is where the service sends the browser after sign-in.
            requestToken = twitter.getOAuthRequestToken(callbackUrl);
            Intent intent = new Intent(cntx, SocialMediaWebActivity.class);
            intent.putExtra(SocialMediaWebActivity.EXTRA_URL, requestToken.getAuthenticationURL());
            // The web activity loads the authentication page and returns through onActivityResult
            // under WEBVIEW_REQUEST_CODE.
            cntx.startActivityForResult(intent, WEBVIEW_REQUEST_CODE);

        } catch (TwitterException e) {
            Logger.getLogger(ShareAction.class.getName()).log(Level.SEVERE, null, e);
            CustomToast.customToast(cntx, cntx.getString(R.string.posted_twitter_failed));
        } catch (Exception e) {
            Logger.getLogger(ShareAction.class.getName()).log(Level.SEVERE, null, e);
            CustomToast.customToast(cntx, cntx.getString(R.string.posted_twitter_failed));
        }
    }

    /**
     * Saving user information, after user is authenticated for the first time.
     * You don't need to show user to login, until user has a valid access toen
     */
    private void saveTwitterInfo(AccessToken accessToken) {

        // The user ID from the token is used to fetch the profile, whose display name is stored.
        long userID = accessToken.getUserId();
        User user;
        try {
            user = twitter.showUser(userID);
            String username = user.getName();

            // The preferences are written only after showUser succeeds; if it throws, nothing is
            // saved and the login flag stays false. Token and secret are written before the flag.
            PreferenceConnector.writeString(cntx, cntx.getString(R.string.pref_key_oauth_token),
                    accessToken.getToken());
            PreferenceConnector.writeString(cntx, cntx.getString(R.string.pref_key_oauth_secret),
                    accessToken.getTokenSecret());
            PreferenceConnector.writeBoolean(cntx, cntx.getString(R.string.pref_key_twitter_login), true);
            PreferenceConnector.writeString(cntx, cntx.getString(R.string.pref_key_username), username);
        } catch (TwitterException e) {
            Logger.getLogger(ShareAction.class.getName()).log(Level.SEVERE, null, e);
        }

    }

    /**
     * AsyncTask for twitter update status
     */
    class UpdateTwitterStatus extends AsyncTask<String, String, String> {

        private String title;
        private String thumbImage = url;
        private ProgressDialog progressDialog;

        /**
         * As an inner class, each task reads the Activity and the consumer key and secret from the
         * enclosing instance. The title must be non-null, because doInBackground calls length on
         * it.
         */
        UpdateTwitterStatus(String thumbImage, String title) {

            this.thumbImage = thumbImage;
            this.title = title;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created on the UI thread, cannot be cancelled by the user, and is
            // dismissed only in onPostExecute.
            progressDialog = new ProgressDialog(cntx);
            progressDialog.setMessage("Posting to twitter...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // Rebuilds the client from the consumer key and the token stored in preferences;
                // missing preferences yield empty strings.
                ConfigurationBuilder builder = new ConfigurationBuilder();
                builder.setOAuthConsumerKey(consumerKey);
                builder.setOAuthConsumerSecret(consumerSecret);

                // Access Token
                String access_token = PreferenceConnector.readString(cntx,
                        cntx.getString(R.string.pref_key_oauth_token), "");
                // Access Token Secret
                String access_token_secret = PreferenceConnector.readString(cntx,
                        cntx.getString(R.string.pref_key_oauth_secret), "");

                AccessToken accessToken = new AccessToken(access_token, access_token_secret);
                Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);

                // This cut applies after markup was stripped; a 150-character stripped text is
                // posted as its first 139 characters.
                if (title.length() >= 140) {
                    title = title.substring(0, 139);
                }

                StatusUpdate statusUpdate = new StatusUpdate(title);
                // The image is the one this task was given.
                if (thumbImage != null && !thumbImage.equals("")) {
                    try {
                        URL url = new URL(thumbImage);
                        // The opened stream is attached under a fixed file name; a bad URL or
                        // failed download is logged, and the status is posted without media.
                        InputStream is = url.openStream();
                        statusUpdate.setMedia("right.jpg", is);
                    } catch (MalformedURLException e) {
                        Logger.getLogger(ShareAction.class.getName()).log(Level.SEVERE, null, e);
                    } catch (IOException e) {
                        Logger.getLogger(ShareAction.class.getName()).log(Level.SEVERE, null, e);
                    }
                }
                // The network call runs on the background thread; success returns "success", and a
                // TwitterException returns null so onPostExecute shows the failure toast.
                twitter4j.Status response = twitter.updateStatus(statusUpdate);
                Log.d("Status", response.getText());
                return "success";
            } catch (TwitterException e) {
                CommonMethods.logInfo("Error code::::" + e.getStatusCode());
                CommonMethods.logInfo("Error Message ::" + e.getMessage());
                Logger.getLogger(ShareAction.class.getName()).log(Level.SEVERE, null, e);
            }
            return null;
        }

        /**
         * After completing background task dismiss the progress dialog and show
         * the result
         **/
        @Override
        protected void onPostExecute(String result) {
            // The result's text does not matter here; only null versus non-null chooses which
            // message is shown.
            progressDialog.dismiss();
            if (result != null) {
                CustomToast.customToast(cntx, cntx.getString(R.string.posted_twitter_successfully));
            } else {
                CustomToast.customToast(cntx, cntx.getString(R.string.posted_twitter_failed));
            }
        }

    }
}
