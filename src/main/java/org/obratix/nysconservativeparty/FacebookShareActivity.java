/*
 * Opens Facebook's feed dialog in a WebView, filled in with the post title and description that
 * the calling screen stored in the application object. When the WebView is sent to a URL
 * containing "post_id", the activity sets the application's share-success flag and closes;
 * EventsDetailsActivity reads that flag in onResume. If no Facebook app id is configured, it shows
 * a toast and finishes at once.
 */
package org.obratix.nysconservativeparty;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.obratix.commonutils.AppLifeCycleStorage;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;

/**
 * This Activity displays the facebook share view when user shares any story to facebook
 */
public class FacebookShareActivity extends BaseActivity {
    private AppLifeCycleStorage appLifeCycleStorage;
    private WebView facebookShareView;
    /**
     * Makes sure the success flag is set and finish is called only once, even if several redirects
     * contain post_id.
     */
    boolean status=false;
    private Dialog dialog=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_share);
        appLifeCycleStorage=(AppLifeCycleStorage)getApplicationContext();
        facebookShareView=(WebView)findViewById(R.id.webViewFB);
        facebookShareView.getSettings().setJavaScriptEnabled(true);
        // Turns off caching so that each share loads a fresh dialog.
        facebookShareView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        facebookShareView.setWebViewClient(new MyWebViewClient());
        dialog= CommonMethods.getProgressDialog(this,getString(R.string.loading_text));
        // Both tests reject only an empty app id; a non-empty id is required to build the dialog
        // URL.
        if(!getString(R.string.facebook_app_id).equals("") && getString(R.string.facebook_app_id).length() != 0) {
            // Title and description are URI-encoded so that spaces or ampersands do not break the
            // query string.
            String shareURL="https://www.facebook.com/dialog/feed?app_id="+getString(R.string.facebook_app_id)+"&display=popup&picture="+getString(R.string.facebook_url)+"&redirect_uri=https://www.facebook.com/&name="+Uri.encode(appLifeCycleStorage.getPostTitle())+"&description="+Uri.encode(appLifeCycleStorage.getPostDesc());
            facebookShareView.loadUrl(shareURL);
        } else {
            dialog.dismiss();
            CustomToast.customToast(this,getString(R.string.facebook_null_id));
            finish();
        }
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL containing post_id is taken as proof that the post was published; the flag
            // checks prevent a second success.
            if((url.contains("post_id")) && !status && !appLifeCycleStorage.isFbShareSuccess()) {
                status=true;
                appLifeCycleStorage.setFbShareSuccess(true);
                finish();
            }
            // Returning false lets the WebView load every URL itself, including the redirect that
            // triggered success.
            return false;
        }
        public void onPageFinished(WebView view, String url) {
            // The progress dialog is dismissed after each page finishes loading.
            dialog.dismiss();
        }
    }
}
