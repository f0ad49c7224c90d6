/*
 * Hosts the app's paged main screen and routes navigation into it. onCreate wires a ViewPager to
 * MainPagingAdapter and lets NavigationHandler act as page listener, click listener for the
 * navigation buttons and local receiver for back-URL updates. onResume refreshes the remote
 * config, repaints the header and sponsor images and registers the two deep-link receivers;
 * onPause drops them again, so deep links arrive only while the screen is in front. A deep link is
 * turned into simulated taps on the navigation buttons or the More list, and a housemate link also
 * triggers a second, delayed broadcast that loads the housemate page.
 */
package com.pelvivel.bigbrother;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelvivel.bigbrother.adapters.MainPagingAdapter;
import com.pelvivel.bigbrother.image.UrlCacheImage;
import com.pelvivel.bigbrother.listeners.NavigationHandler;
import com.pelvivel.bigbrother.remoteConfig.BBConfigInfo;
import com.pelvivel.bigbrother.remoteConfig.BBRemoteConfigUpdater;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class Main extends FragmentActivity {
	final String TAG = "BigBrotherMain";

	private ViewPager viewPager;
	private MainPagingAdapter mainPagerAdapter;
	private NavigationHandler navigationHandler;
	private Configuration prefs;
	private BroadcastReceiver connectivityReceiver;
	private Handler handler = new Handler();

	/**
	 * Both receivers are created once in onCreate and registered together; myReceiverIsRegistered
	 * keeps onResume and onPause from registering or unregistering them twice.
	 */
	ReceiveMessages myReceiver = null;
	ReceiveMessagesHousemate myReceiverHousemate = null;
	Boolean myReceiverIsRegistered = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Construct the main content of the application
		setContentView(R.layout.activity_main);

		FragmentManager fragmentManager = getSupportFragmentManager();

		mainPagerAdapter = new MainPagingAdapter(fragmentManager);

		viewPager = (ViewPager) findViewById(R.id.view_pager);

		navigationHandler = new NavigationHandler(viewPager, this, fragmentManager);

		prefs = new Configuration(this);

		viewPager.setAdapter(mainPagerAdapter);
		// Keeps up to five pages on either side alive, so the web views and list inside other
		// pages stay in the view hierarchy where the deep-link code looks them up with
		// findViewById.
		viewPager.setOffscreenPageLimit(5);

		viewPager.setOnPageChangeListener(navigationHandler);
		viewPager.invalidate();

		// Paired with the unregister in onDestroy; NavigationHandler receives the back-URL updates
		// that broadcastUrlChange sends.
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(navigationHandler,
				new IntentFilter(NavigationHandler.INTENT_UPDATE_BACK));

		setupNavigationButtons();
		secretMenu();

		myReceiver = new ReceiveMessages();
		myReceiverHousemate = new ReceiveMessagesHousemate();

		update();
	}

	/**
	 * Called from onCreate and from the config-update callback in onResume, so the images follow
	 * whatever BBConfigInfo holds at that moment.
	 */
	public void update() {
		loadNavigationImage();
	}

	private void loadNavigationImage() {
		String link = BBConfigInfo.getInstance().mobile_sponsor_link;
		String imageUrl = BBConfigInfo.getInstance().mobile_sponsor_url;
		ImageView navigationImage = (ImageView) findViewById(R.id.navigationImage);
		String headerUrl = BBConfigInfo.getInstance().mobile_header_url;
		// An empty header URL skips the download and leaves the view showing whatever image it
		// already had.
		if (headerUrl.length() > 0) {
			BBApplication.getInstance().getImageCache()
					.downloadImageSource(navigationImage, headerUrl, new UrlCacheImage.CacheCallback() {
						@Override
						public void doCallback() {
							// Nothing need doing here.
						}
					});

		}

		ImageButton sponsorLink = (ImageButton) findViewById(R.id.sponsorButton);
		// The sponsor button shows only when a sponsor image URL exists; INVISIBLE hides it but
		// keeps its space in the layout.
		if (imageUrl.length() > 0) {
			BBApplication.getInstance().getImageCache()
					.downloadImageSource(sponsorLink, imageUrl, new UrlCacheImage.CacheCallback() {
						@Override
						public void doCallback() {
							// Nothing need doing here.
						}
					});
			sponsorLink.setVisibility(View.VISIBLE);
		} else {
			sponsorLink.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Counts taps on the eye button toward opening the password dialog; the count lasts as long as
	 * the activity.
	 */
	private int menuClicks = 0;

	private void secretMenu() {
		findViewById(R.id.eyebutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				menuClicks++;
				// The count must exceed 10, so the dialog opens on the eleventh tap; the count
				// then restarts at zero, so another eleven taps are needed.
				if (menuClicks > 10) {
					displayDialog();
					menuClicks = 0;
				}
			}
		});
	}

	private void sponsorClick() {
		if (BBConfigInfo.getInstance().mobile_sponsor_link.length() > 0) {
			String url = BBConfigInfo.getInstance().mobile_sponsor_link;
			if (!url.startsWith("http://") && !url.startsWith("https://"))
				url = "http://" + url;
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(browserIntent);
		}
	}

	private void displayDialog() {
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// The input type marks the text as a password, while HideReturnsTransformationMethod shows
		// the characters instead of masking them.
		input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.config_title))
				.setMessage(getString(R.string.config_message))
				.setView(input)
				.setPositiveButton(getString(R.string.config_ok_button),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								final String rawInput = input.getText().toString();
								// The typed text is hashed with SHA-1 and hex-encoded, then
								// compared with the config_secret resource, so that resource holds
								// a digest rather than the text itself. Only an exact match opens
								// ConfigurationMenu; a mismatch just closes the dialog.
								final String hex = new String(
										Hex.encodeHex(DigestUtils
												.sha(rawInput)));
								if (hex.equals(getString(R.string.config_secret))) {

									Intent configurationMenu = new Intent(Main.this, ConfigurationMenu.class);
									startActivity(configurationMenu);
								}
							}
						})
				.setNegativeButton(getString(R.string.config_cancel_button), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Do nothing.
					}
				}).show();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		if (navigationHandler != null) {
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(navigationHandler);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (connectivityReceiver != null) {
			registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
		checkForCrashes();
		checkForUpdates();

		// Splash created this singleton and pointed it at the config endpoint. When the update
		// completes, the callback repaints the images and broadcasts config_updated to local
		// listeners.
		BBRemoteConfigUpdater.getInstance().executeConfigUpdate(new Runnable() {
			@Override
			public void run() {
				update();
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
						new Intent("config_updated"));
			}
		});

		// DEEP_LINK_RECEIVED comes from BBApplication's notification handler, and
		// DEEP_LINK_TO_HOUSEMATE comes from ReceiveMessages itself.
		if (!myReceiverIsRegistered) {
			LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(myReceiver,
					new IntentFilter("com.pelvivel.bigbrother.DEEP_LINK_RECEIVED"));
			LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(myReceiverHousemate,
					new IntentFilter("com.pelvivel.bigbrother.DEEP_LINK_TO_HOUSEMATE"));
			myReceiverIsRegistered = true;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		if (connectivityReceiver != null) {
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(connectivityReceiver);
		}

		if (myReceiverIsRegistered) {
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(myReceiver);
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(myReceiverHousemate);
			myReceiverIsRegistered = false;
		}

	}

	private void setupNavigationButtons() {
		// NavigationHandler receives every navigation click, so ReceiveMessages can switch pages
		// by calling callOnClick on these buttons.
		findViewById(R.id.news_button).setOnClickListener(navigationHandler);
		findViewById(R.id.twitter_button).setOnClickListener(navigationHandler);
		findViewById(R.id.poll_button).setOnClickListener(navigationHandler);
		findViewById(R.id.shop_button).setOnClickListener(navigationHandler);
		findViewById(R.id.more_button).setOnClickListener(navigationHandler);
		findViewById(R.id.sponsorButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sponsorClick();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// A back press goes to the current web view first; the activity's default back runs only
		// when NavigationHandler reports that it did not handle the press.
		if (navigationHandler.isOnWebView()) {
			if (navigationHandler.handleWebViewBack()) {
				return;
			}
		}
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void checkForCrashes() {
		CrashManager.register(this, "YOUR_HOCKEYAPP_APP_ID");
	}

	private void checkForUpdates() {
		UpdateManager.register(this, "YOUR_HOCKEYAPP_APP_ID");
	}

	/**
	 * Tells NavigationHandler, through the INTENT_UPDATE_BACK receiver registered in onCreate,
	 * which URL a web view was sent to and the id of that view.
	 */
	void broadcastUrlChange(String url, int viewId) {
		Intent intent = new Intent(NavigationHandler.INTENT_UPDATE_BACK);
		intent.putExtra(NavigationHandler.INTENT_UPDATE_BACK_URL, url);
		intent.putExtra(NavigationHandler.INTENT_UPDATE_BACK_VIEW_ID, viewId);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}

	/**
	 * Second step of a housemate deep link. It loads the moreurl extra into the housemates web
	 * view and reports the new URL, relying on ReceiveMessages having opened the housemates page a
	 * second earlier.
	 */
	public class ReceiveMessagesHousemate extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String valueMoreUrl = intent.getStringExtra("moreurl");
			WebView view = (WebView) findViewById(R.id.housemates_web_engine);
			view.loadUrl(valueMoreUrl);
			broadcastUrlChange(valueMoreUrl, view.getId());
		}
	}

	/**
	 * Turns a DEEP_LINK_RECEIVED intent into navigation, checking the extras in the same order
	 * BBApplication fills them: open, then newsurl, then moreurl. An intent with none of them is
	 * only logged.
	 */
	public class ReceiveMessages extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, final Intent intent) {

			String valueOpen = intent.getStringExtra("open");
			String valueNewsUrl = intent.getStringExtra("newsurl");
			String valueMoreUrl = intent.getStringExtra("moreurl");

			Log.i("OneSignalExample", "received " + valueOpen);
			// Extract data included in the Intent
			if (valueOpen != null) {
				Log.i("OneSignalExample", "valueOpen received with value: " + valueOpen);
				// Only twitter and poll are handled; any other open value does nothing beyond the
				// log.
				if (valueOpen.equals("twitter")) {
					findViewById(R.id.twitter_button).callOnClick();
				} else if (valueOpen.equals("poll")) {
					findViewById(R.id.poll_button).callOnClick();
				}
			} else if (valueNewsUrl != null) {
				Log.i("OneSignalExample", "valueNewsUrl received to webview with URL value: " + valueNewsUrl);
				// The news page is selected first, and then its web view loads the URL directly.
				findViewById(R.id.news_button).callOnClick();
				WebView view = (WebView) findViewById(R.id.news_web_engine);
				view.loadUrl(valueNewsUrl);
				broadcastUrlChange(valueNewsUrl, view.getId());
			} else if (valueMoreUrl != null) {
				Log.i("OneSignalExample", "valueMoreUrl received to webview with URL value: " + valueMoreUrl);
				findViewById(R.id.more_button).callOnClick();

				ListView list = (ListView) findViewById(R.id.more_listview);
				URL valueMoreUrlObject = null;
				try {
					valueMoreUrlObject = new URL(valueMoreUrl);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					return;
				}
				Log.i("OneSignalExample", "valueMoreUrlObject = " + valueMoreUrlObject);
				// Worked example: the path /housemate/name splits into an empty string, housemate
				// and name, so urlParts[1] is the first path segment. An empty path gives one
				// element, and a path of just / gives none.
				final String[] urlParts = (valueMoreUrlObject.getPath()).split("/");
				// A URL with no path has no first segment to open.
				if (urlParts.length < 2) {
					return;
				}

				Log.i("OneSignalExample", "valueMoreUrlObject.getPath() = " + valueMoreUrlObject.getPath());
				Log.i("OneSignalExample", "urlParts = " + urlParts);
				Log.i("OneSignalExample", "urlParts[1] = " + urlParts[1]);
				// Row 1 of the More list opens episodes and row 0 opens housemates.
				// performItemClick uses those rows' current child views and ids, so the rows must
				// already be laid out when the link arrives.
				if (urlParts[1].equals("episodes")) {
					list.performItemClick(list.getChildAt(1), 1, list.getChildAt(1).getId());
				} else if (urlParts[1].equals("housemates")) {
					list.performItemClick(list.getChildAt(0), 0, list.getChildAt(0).getId());
				} else if (urlParts[1].equals("housemate")) {
					list.performItemClick(list.getChildAt(0), 0, list.getChildAt(0).getId());
					// Give the housemates page time to open before loading the housemate URL into it
					Timer timer = new Timer();
					// After 1000 ms the task, running on the Timer's thread, only sends a local
					// broadcast; LocalBroadcastManager delivers it on the main thread, where
					// ReceiveMessagesHousemate does the web view work.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Intent deepLinkIntent = new Intent("com.pelvivel.bigbrother.DEEP_LINK_TO_HOUSEMATE");
							deepLinkIntent.putExtra("moreurl", valueMoreUrl);
							LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(deepLinkIntent);
						}
					}, 1000);
				}
			}
		}
	}
}
