package org.obratix.nysconservativeparty;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Twitter sign-in page for ShareAction: loads the URL in EXTRA_URL and, when the page goes to the
 * twitter_callback URL, returns RESULT_OK with that URL's oauth_verifier under the
 * twitter_oauth_verifier extra.
 */
public class SocialMediaWebActivity extends Activity {

    public static final String EXTRA_URL = "extra_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(getString(R.string.twitter_callback))) {
                    Intent data = new Intent();
                    data.putExtra(getString(R.string.twitter_oauth_verifier),
                            Uri.parse(url).getQueryParameter("oauth_verifier"));
                    setResult(RESULT_OK, data);
                    finish();
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
