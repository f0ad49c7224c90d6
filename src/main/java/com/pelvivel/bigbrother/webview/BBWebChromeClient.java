/*
 * Shows page-load progress on a progress bar and swaps the page for a full-screen custom view,
 * such as a video, placed in videoContainer. When the custom view is hidden, the page comes back.
 * Callers must set the public mainView and videoContainer fields before onShowCustomView runs.
 * customView serves as the state flag that show and hide share.
 */
package com.pelvivel.bigbrother.webview;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class BBWebChromeClient extends WebChromeClient {
	static final String TAG = "BBWebChromeClient";
	private ProgressBar progressBar;
	protected View customView;
	public FrameLayout videoContainer;
	private CustomViewCallback customViewCallback;
	public View mainView;
	public BBWebChromeClient (ProgressBar progressBar) {
		this.progressBar = progressBar;		
	}
	
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);		
		// The bar is made visible on every progress update, and nothing in this class hides it
		// again.
		progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(newProgress); 
	}
	
    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The orientation-taking overload ignores requestedOrientation and delegates to the
        // two-argument version.
        onShowCustomView(view, callback);
    }
	
	public void onShowCustomView(View view, CustomViewCallback callback) {
		super.onShowCustomView(view, callback);
		
		// Only one custom view is shown at a time. A second request is dismissed at once through
		// its own callback, so the WebView is not left waiting for it.
		if (customView != null) {
            callback.onCustomViewHidden();
            return;
		}
		customView = view;
        mainView.setVisibility(View.GONE);
        videoContainer.addView(customView);
        videoContainer.setVisibility(View.VISIBLE);
        // The callback is kept so onHideCustomView can tell the WebView the view was dismissed.
        customViewCallback = callback;
    }
	
    public boolean isInCustomView() {
        return customView != null;
    }
	
	public void onHideCustomView() {
		super.onHideCustomView();
		
        // This guard makes repeated hide calls no-ops and avoids touching a null customView or
        // callback.
        if (!isInCustomView())
            return;
		                
        mainView.setVisibility(View.VISIBLE);                
        videoContainer.setVisibility(View.GONE);                
        customView.setVisibility(View.GONE);                
        videoContainer.removeView(customView);                 
        customViewCallback.onCustomViewHidden();                
        // Clearing the field makes isInCustomView false and lets the next onShowCustomView
        // succeed.
        customView = null; 
    }
}
