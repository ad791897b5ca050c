/*
 * Shows the fetched promotion page in a full-screen WebView and calls the stored close callback
 * once, when the activity really finishes.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class PromotionActivity extends Activity {

    public interface PromotionClosedCallback {
        void OnCallback();
    }

    static PromotionClosedCallback closedCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // The page comes from the intent extra, so it survives recreation; relative URLs resolve
        // against crossPromoServer.
        webView.loadDataWithBaseURL(Utils.crossPromoServer, getIntent().getStringExtra("page"), "text/html", "UTF-8", null);
        setContentView(webView);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A configuration change destroys the activity too, but only a close finishes it.
        if (isFinishing() && closedCallback != null) {
            closedCallback.OnCallback();
            // Cleared so that the callback fires at most once for each loadAndShow.
            closedCallback = null;
        }
    }
}
