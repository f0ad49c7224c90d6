/*
 * WebView client that keeps every link loading inside the WebView and builds a Configuration from
 * the given activity. It can also post a URL load onto the thread that created it.
 */
package com.pelvivel.bigbrother.webview;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvivel.bigbrother.Configuration;

public class BBPollWebView extends WebViewClient{
    public static final String TAG = "BBPollWebView";
    private Configuration config =   null;
    
    public BBPollWebView(Activity context) {
        config = new Configuration(context);
    }

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so this client must be
     * built on a thread that has one (such as the UI thread). Posted loads then run on that
     * thread.
     */
    final Handler 		postHandler = new Handler();
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
    
    private void updateWebview(final WebView webView, final String url) {
        postHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load every URL itself.
        return false;
    }//shouldOverride
    
}//BBPollWebView
