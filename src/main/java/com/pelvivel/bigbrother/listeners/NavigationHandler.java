package com.pelvivel.bigbrother.listeners;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.pelvivel.bigbrother.BBTracking;
import com.pelvivel.bigbrother.Configuration;
import com.pelvivel.bigbrother.R;
import com.pelvivel.bigbrother.adapters.MainPagingAdapter;
import com.pelvivel.bigbrother.remoteConfig.BBConfigInfo;

/**
 * Listens for when the user taps a menu button. Navigates the user to the correct ViewPager
 * and updates the appearance of the buttons.
 */
public class NavigationHandler extends BroadcastReceiver implements View.OnClickListener, ViewPager.OnPageChangeListener {

	final static String TAG = "NavigationHandler";

	final Activity activity;
	
	/**
	 * ViewPager that we manipulate when a user taps a button.
	 */
	final ViewPager pager;
	
	private Configuration prefs;
	
	final FragmentManager fragmentManager;
	
	public static final String INTENT_UPDATE_BACK = "update-back-button";
	public static final String INTENT_UPDATE_BACK_URL = "update-back-button-url";
	public static final String INTENT_UPDATE_BACK_VIEW_ID = "update-back-button-view-id";

	// Cached buttons used for each landing page - they are manipulated on pager navigation.
	private View newsButton = null;
	private View twitterButton = null;
	private View pollsButton = null;
	private View shopButton = null;
	private View moreButton = null;
	
	/**
	 * Must run after the activity layout holding the button icons is set, or findViewById returns
	 * null. News starts selected because the pager starts on page 0.
	 */
	public NavigationHandler(ViewPager pager, Activity activity, FragmentManager fragmentManager) {
		super();

		this.pager = pager;
		this.activity = activity;

		this.pager.setOnPageChangeListener(this);
		this.prefs = new Configuration(activity);
		
		this.fragmentManager = fragmentManager;

		this.newsButton = activity.findViewById(R.id.news_button_icon);
		this.newsButton.setSelected(true);

		this.twitterButton = activity.findViewById(R.id.twitter_button_icon);
		this.pollsButton = activity.findViewById(R.id.poll_button_icon);
		this.shopButton = activity.findViewById(R.id.shop_button_icon);
		this.moreButton = activity.findViewById(R.id.more_button_icon);
		
	}


	
	@Override
	public void onClick(View v) {
		Log.d(TAG, "onClick(" + v.getId() + ")");
		
		// No button maps to the voting page. These pages must match selectButton.
		switch (v.getId()) {
			case R.id.more_button:
				pager.setCurrentItem(MainPagingAdapter.MORE_FRAGMENT);
				break;
			case R.id.news_button:
				pager.setCurrentItem(MainPagingAdapter.NEWS_FRAGMENT);
				break;
			case R.id.poll_button:
				BBTracking.trackClick("poll");
				pager.setCurrentItem(MainPagingAdapter.POLLS_FRAGMENT);
				break;
			case R.id.shop_button:
				// Besides switching page, shop also opens the remote config shop link in another
				// activity.
				pager.setCurrentItem(MainPagingAdapter.SHOP_FRAGMENT);

				// Fire intent to open the shop link
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(BBConfigInfo.getInstance().mobile_shop_link));
				activity.startActivity(intent);
				
				break;
			case R.id.twitter_button:
				pager.setCurrentItem(MainPagingAdapter.TWITTER_FRAGMENT);
				break;
		}
		
		pager.invalidate();

	}
	
	private String getNsSiteValue() {
		Resources res = pager.getResources();
		String nsSiteKey = res.getString(R.string.ns_site_prod_value);
		// Any base URL other than the production one (compared case-insensitively) uses the test
		// site value.
		if (!res.getString(R.string.base_url).equalsIgnoreCase(prefs.getBaseUrl())) {
			nsSiteKey = res.getString(R.string.ns_site_test_value);
		}
		
		return nsSiteKey;
	}
	
	private void resetButtons() {
		newsButton.setSelected(false);
		twitterButton.setSelected(false);
		pollsButton.setSelected(false);
		shopButton.setSelected(false);
		moreButton.setSelected(false);
	}

	// -------------------------------------------------------------------
	// BroadcastReceiver
	// -------------------------------------------------------------------
	@Override
	public void onReceive(Context context, Intent intent) {
	
	}

	// -------------------------------------------------------------------
	// OnPageChangeListener
	// -------------------------------------------------------------------
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageScrollStateChanged(int position) {
		Log.d(TAG, "onPageScrollStateChanged(" + position + ")");			
		// Highlighting follows scroll state changes rather than onPageSelected, and reads the
		// pager's current item each time.
		selectButton();
		
	}

	@Override
	public void onPageSelected(int pos) {
		
	}
	
	/*
	 * Selects the button matching the pager page currently shown.
	 */
	private void selectButton() {
		resetButtons();
		
		// On the voting page, or any unlisted index, every button stays unselected.
		switch(pager.getCurrentItem()) {
			case MainPagingAdapter.NEWS_FRAGMENT:
				newsButton.setSelected(true);
				break;
			case MainPagingAdapter.TWITTER_FRAGMENT:
				twitterButton.setSelected(true);
				break;
				
			case MainPagingAdapter.POLLS_FRAGMENT:
				pollsButton.setSelected(true);
				break;
			case MainPagingAdapter.SHOP_FRAGMENT:
				shopButton.setSelected(true);
				break;
			case MainPagingAdapter.MORE_FRAGMENT:
				moreButton.setSelected(true);
				break;
		}
	}

	/**
	 * Sends a back navigation to the WebView of the current page.
	 * We're referencing the WebView here by ID, so it could get complicated if we were to ever alter the ID.
	 */
	void handleBackButton() {
		// The web views are found by id inside the pager, so the ids must stay in step with the
		// page layouts.
		switch(pager.getCurrentItem()) {
			case MainPagingAdapter.NEWS_FRAGMENT:
				WebView newsWebView = getNewsWebView();
				newsWebView.goBack();
				break;
				
			case MainPagingAdapter.TWITTER_FRAGMENT:
				WebView twitterWebView = getTwitterWebView();
				twitterWebView.goBack();
				break;
				
			case MainPagingAdapter.SHOP_FRAGMENT:
				
				break;
		}
	}
	
	public boolean isOnWebView() {
		// Only the news page counts as a web view here.
		switch(pager.getCurrentItem()) {
			case MainPagingAdapter.NEWS_FRAGMENT:
				return true;	
		}
		
		return false;
	}
	
	public boolean handleWebViewBack() {
		WebView webView = null;
		
		switch(pager.getCurrentItem()) {
			case MainPagingAdapter.NEWS_FRAGMENT:
				webView = getNewsWebView();
				break;				
		}
		
		// Returns false off the news page or when there is no history, leaving the back press to the
		// caller.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		
		return false;
	}
	
	private WebView getVotingWebview() {
		WebView webView = (WebView) pager.findViewById(R.id.voting_web_engine);

		return webView;
	}
	
	private WebView getNewsWebView() {
		WebView webView = (WebView) pager.findViewById(R.id.news_web_engine);

		return webView;
	}
	
	private WebView getTwitterWebView() {
		WebView twitterWebView = (WebView) pager.findViewById(R.id.twitter_web_engine);

		return twitterWebView;
	}
}
