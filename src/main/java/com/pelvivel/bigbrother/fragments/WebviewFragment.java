package com.pelvivel.bigbrother.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.pelvivel.bigbrother.Configuration;
import com.pelvivel.bigbrother.R;
import com.pelvivel.bigbrother.remoteConfig.BBConfigInfo;
import com.pelvivel.bigbrother.webview.BBWebChromeClient;
import com.pelvivel.bigbrother.webview.BBWebViewClient;
import com.comscore.analytics.comScore;

/**
 * Base for the tabbed web pages. Subclasses supply the layout, web view id, progress bar id and
 * start URL. The page reloads whenever a "config_updated" local broadcast arrives.
 */
public abstract class WebviewFragment extends Fragment{

	final static String TAG = "WebviewFragment";
	
	protected Configuration prefs;
	
	protected WebView webView;
	
	protected ProgressBar progressBar;
	
	protected abstract int getLayoutFragmentId();
	
	protected abstract int getWebEngineId();
	
	protected abstract int getProgressBarId();
	
	protected abstract String getUrl();
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		prefs = new Configuration(getActivity());
		View view = inflater.inflate(getLayoutFragmentId(), container, false);
		// The progress bar has to be found before setupWebView, because both web clients and the
		// touch listener are built with it.
		progressBar = (ProgressBar) view.findViewById(getProgressBarId());

		setupWebView(view);
		
	    // Register to receive messages.
	    // We are registering an observer so that whenever the config updates, the web view
	    // is refreshed with the new colour and URL.
	    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
	        new IntentFilter("config_updated"));
		
		return view;
	}
	
	public void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in onCreateView, so the receiver stops calling update() once
		// the fragment is destroyed.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
	}
	
	
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	update();
        }
    };
    
    @Override
    public void onPause() {
    	super.onPause();
    	// comScore foreground tracking is split across onPause and onResume so each exit has a
    	// matching entry.
    	comScore.onExitForeground();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	comScore.onEnterForeground();
    }
    
    @Override
    public void unregisterForContextMenu(View view) {
    	super.unregisterForContextMenu(view);
    }
    
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	protected void setupWebView(View view) {
		// Setup runs only while webView is null, so a second call keeps the first web view and its
		// clients.
		if (webView == null) {
			webView = (WebView) view.findViewById(getWebEngineId());
			webView.setBackgroundColor(getResources().getColor(R.color.bigBrotherMainBackground));
			
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
			settings.setBuiltInZoomControls(false);
			settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			settings.setLoadWithOverviewMode(true);
			settings.setUseWideViewPort(false);
			
			// The suffix is set before loadUrl, so the first request already carries it.
			settings.setUserAgentString(modifiedUserAgent(webView));
			settings.setDomStorageEnabled(true);
			
			BBWebChromeClient webChromeClient = new BBWebChromeClient(progressBar);
			webChromeClient.mainView = getActivity().findViewById(R.id.main_view);
			webView.setWebChromeClient(webChromeClient);
			webChromeClient.videoContainer = (FrameLayout) getActivity().findViewById(R.id.videoContainer);
			BBWebViewClient webViewClient = new BBWebViewClient(LocalBroadcastManager.getInstance(getActivity().getApplicationContext()), progressBar, getActivity());
			webView.setWebViewClient(webViewClient);
			// The clients are attached first so the progress bar and client callbacks also cover
			// the first load.
			webView.loadUrl(getUrl());
			webView.setOnTouchListener(new WebViewTouchListener());
		}
	}
	
	/**
	 * Appends the app's suffix to the web view's user agent.
	 * 
	 * @return Updated User Agent String with suffix appended.
	 */
	private String modifiedUserAgent(WebView targetWebView) {
		String existingUserAgent = targetWebView.getSettings().getUserAgentString();
		existingUserAgent += getResources().getString(R.string.webview_user_agent);
		return existingUserAgent;
	}
	
	public void update() {
		// The remote config colour replaces the resource colour set in setupWebView.
		webView.setBackgroundColor(BBConfigInfo.parseColour(BBConfigInfo.getInstance().mobile_dark_background_color));
		webView.loadUrl(getUrl());
	}

	/**
	 * Pull to reload only works for a gesture that starts with the page scrolled to the top. A
	 * drag of 20–250 px shows the bar, and releasing past 250 px reloads.
	 */
	class WebViewTouchListener implements View.OnTouchListener {

		float startY = 0;
		float deltaY = 0;
		boolean startOfPage = false;
		final float DISPLAY_BAR_AT = 20;
		final float RELOAD_PAGE_AT = 250;
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// We do not want to scroll down the webview via our "pull to reload" component if the user is currently in a scrolled position. 
					// The navigation is based off of the user on the very top of the webview and "pulling down" to reload the page.
					if (webView.getScrollY() == 0) {
						startOfPage = true;
						Log.d(TAG, "start of page");
					} else {
						startOfPage = false;
						Log.d(TAG, "not start of page");
					}

					startY = event.getY();
					deltaY = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					if (!startOfPage) {
						// Nothing for us to do here, leave onTouch and let webView.onTouchEvent handle the rest.
						break;
					}
					
					deltaY = event.getY() - startY;
					
					// If we move a certain amount show the progress bar
					if (deltaY > DISPLAY_BAR_AT && deltaY < RELOAD_PAGE_AT) {
						progressBar.setVisibility(View.VISIBLE);
						
						// Now update the bar's progress value. First establish the % it's dragged. Add one if the user moves at all
						int progress = ((int) (deltaY / RELOAD_PAGE_AT * 100)) + 1;
						Log.d(TAG, "Got progress amount: " + progress);
						progressBar.setProgress(progress);
					}
					
					break;
				case MotionEvent.ACTION_UP:
					Log.d(TAG, "Got action up");
					// The drag must go strictly beyond 250. A drag of exactly 250 neither updates
					// the bar nor reloads.
					if (startOfPage && deltaY > RELOAD_PAGE_AT) {
						webView.reload();
					}
					
					// The bar is cleared on every release, whether or not a reload happened.
					progressBar.setProgress(0);
					progressBar.setVisibility(View.INVISIBLE);
					
					break;
			}
			// Returning false keeps normal web view scrolling and taps working alongside the pull
			// gesture.
			return false; // Propagate the touch events 'down-stream' (ie: to chrome and webview).
		}
	}
	

}
