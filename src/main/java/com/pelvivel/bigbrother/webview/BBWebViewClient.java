/*
 * Tracks page loads for a WebView and decides where links open. At the start and finish of each
 * page load, it sends a local broadcast carrying the URL and the WebView's id. When loading
 * finishes, it hides the progress bar. URLs starting with the configured base URL load in place,
 * while all others are handed to outside apps. For the demand5_url_start prefix, a store URL is
 * tried if no app opens the link.
 */
package com.pelvivel.bigbrother.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelvivel.bigbrother.Configuration;
import com.pelvivel.bigbrother.R;
import com.pelvivel.bigbrother.listeners.NavigationHandler;

public class BBWebViewClient extends WebViewClient {
	private final static String TAG = "BBWebViewClient";
	ProgressBar progressBar;
    Configuration prefs;
    LocalBroadcastManager broadcastManager;
	
	public BBWebViewClient(LocalBroadcastManager bm, ProgressBar progressBar, Activity context) {
		this.broadcastManager = bm;
        this.progressBar = progressBar;

	    // The configuration supplies the base URL, which is read on every link check.
	    prefs = new Configuration(context);
	}
	
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Broadcasting at both start and finish means a receiver gets the URL twice for each load.
        sendBroadcast(url, view.getId());
    }

    @Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
        sendBroadcast(url, view.getId());
		progressBar.setVisibility(View.GONE);
	}
    
    /**
     * The intent uses the INTENT_UPDATE_BACK action, with the URL and view id as extras. Going
     * through LocalBroadcastManager keeps the broadcast within the app's process.
     */
    void sendBroadcast(String url, int viewId) {
        Intent intent = new Intent(NavigationHandler.INTENT_UPDATE_BACK);
        intent.putExtra(NavigationHandler.INTENT_UPDATE_BACK_URL, url);
        intent.putExtra(NavigationHandler.INTENT_UPDATE_BACK_VIEW_ID, viewId);
        broadcastManager.sendBroadcast(intent);
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        
        String baseUrl = prefs.getBaseUrl();
        Context context = view.getContext();
        Resources resources = context.getResources();
        
        // This is a plain prefix match, checked first. A URL starting with the base URL returns
        // false so the WebView loads it, and it never reaches the external branches.
        if (url.startsWith(baseUrl)) {
            return false;
        }
        
        // Links with this prefix go to whatever app handles them. If no activity accepts the link,
        // the demand5_marketUrl resource is opened instead.
        if (url.startsWith(resources.getString(R.string.demand5_url_start))) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                String d5MarketUrl = resources.getString(R.string.demand5_marketUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(d5MarketUrl));
                // If nothing handles the store URL either, nothing opens.
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException notFound) {
                }
            }
            
            // Returning true stops the WebView from loading the link even when no activity could
            // be started.
            return true;
        }
        else {
            // Every other URL is handed to the system; with no app to handle it, nothing opens.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
            // Any URL outside the base URL and the demand5 prefix is never loaded by the WebView.
            return true;
        }
        
    }
}
