/*
 * Holds the process-wide application object. onCreate publishes it as a static instance, builds
 * the shared image cache, sets up analytics and starts OneSignal push handling. The received
 * handler only logs. The opened handler wraps the payload's open, newsurl or moreurl value in a
 * DEEP_LINK_RECEIVED intent and sends it by local broadcast three seconds later, and Main's
 * receiver turns that intent into navigation. Other classes reach the cache through
 * getInstance().getImageCache(), so they rely on onCreate having run first.
 */
package com.pelvivel.bigbrother;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.pelvivel.bigbrother.image.UrlCacheImage;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BBApplication extends Application {

	public static final String TAG = BBApplication.class.getSimpleName();
	/**
	 * Set in onCreate; getInstance returns null before the framework has created the application.
	 */
	private static BBApplication sInstance;

	private UrlCacheImage imageCache;

	public static BBApplication getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		// Runs before OneSignal is started, so the image cache and comScore setup already exist
		// when the notification handlers are installed.
		initialiseInstance();

		// Enable verbose OneSignal logging to debug issues if needed.
		OneSignal.setLogLevel(OneSignal.LOG_LEVEL.DEBUG, OneSignal.LOG_LEVEL.WARN);

		Log.i("OneSignalExample", "inited OneSignal");

		// OneSignal Initialization
		OneSignal.startInit(this)
				.autoPromptLocation(false)
				.setNotificationReceivedHandler(new notificationReceivedHandler())
				.setNotificationOpenedHandler(new notificationOpenedHandler())
				.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
				.unsubscribeWhenNotificationsAreDisabled(true)
				.init();
	}

	@Override
	public void onTerminate() {
		if (imageCache != null) imageCache = null;

		super.onTerminate();
	}

	private void initialiseInstance() {
		// One cache for the whole process; Main loads its header and sponsor images through it.
		imageCache = new UrlCacheImage();
		BBTracking.setup(getApplicationContext());
	}

	public UrlCacheImage getImageCache() {
		return this.imageCache;
	}

	private class notificationReceivedHandler implements OneSignal.NotificationReceivedHandler {

		@Override
		public void notificationReceived(OSNotification notification) {
			JSONObject data = notification.payload.additionalData;
			String notificationID = notification.payload.notificationID;
			String title = notification.payload.title;
			String body = notification.payload.body;
			String smallIcon = notification.payload.smallIcon;
			String largeIcon = notification.payload.largeIcon;
			String bigPicture = notification.payload.bigPicture;
			String smallIconAccentColor = notification.payload.smallIconAccentColor;
			String sound = notification.payload.sound;
			String ledColor = notification.payload.ledColor;
			int lockScreenVisibility = notification.payload.lockScreenVisibility;
			String groupKey = notification.payload.groupKey;
			String groupMessage = notification.payload.groupMessage;
			String fromProjectNumber = notification.payload.fromProjectNumber;
			String rawPayload = notification.payload.rawPayload;

			String customKey = null;

			Log.i("OneSignalExample", "NotificationID received: " + notificationID);

			if (data != null) {
				// optString with a null fallback yields null when the key is absent, so the log
				// below is written only for payloads that carry customkey.
				customKey = data.optString("customkey", null);
				if (customKey != null)
					Log.i("OneSignalExample", "customkey set with value: " + customKey);
			}
		}
	}

	private class notificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
		/**
		 * Forwards the deep-link data of an opened notification to Main as a broadcast after a short delay.
		 *
		 * @param openResult The data from OneSignal about the notification that was opened.
		 */
		@Override
		public void notificationOpened(OSNotificationOpenResult openResult) {
			OSNotificationAction.ActionType actionType = openResult.action.type;
			JSONObject data = openResult.notification.payload.additionalData;
			String open = null;
			String newsUrl = null;
			String moreUrl = null;

			// Without additional data no intent is built and nothing is broadcast; only the
			// action-button logging below still runs.
			if (data != null) {
				Intent intent = new Intent("com.pelvivel.bigbrother.DEEP_LINK_RECEIVED");
				open = data.optString("open", null);
				newsUrl = data.optString("newsurl", null);
				moreUrl = data.optString("moreurl", null);
				// Only one extra is copied, in priority order open, then newsurl, then moreurl. A
				// payload with several keys forwards just the first one present, and a payload
				// with none still sends an intent with no extras, which Main only logs.
				if (open != null) {
					Log.i("OneSignalExample", "valueOpen set with value: " + open);
					intent.putExtra("open", open);
				} else if (newsUrl != null) {
					Log.i("OneSignalExample", "valueNewsUrl to webview with URL value: " + newsUrl);
					intent.putExtra("newsurl", newsUrl);
				} else if (moreUrl != null) {
					Log.i("OneSignalExample", "valueMoreUrl to webview with URL value: " + moreUrl);
					intent.putExtra("moreurl", moreUrl);
				}

				// Main registers its DEEP_LINK_RECEIVED receiver only between onResume and
				// onPause, and a local broadcast reaches only receivers registered when it is
				// sent. The 3000 ms delay therefore gives the activity opened by the tap time to
				// resume. The task runs on the Timer's own thread.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						LocalBroadcastManager.getInstance(BBApplication.this).sendBroadcast(intent);
					}
				}, 3000);
			}
			// ActionTaken means one of the notification's buttons was tapped rather than its body;
			// the button id is only logged.
			if (actionType == OSNotificationAction.ActionType.ActionTaken) {
				Log.i("OneSignalExample", "Button pressed with id: " + openResult.action.actionID);

				if (openResult.action.actionID.equals("id1")) {
					Log.i("OneSignalExample", "button id called: " + openResult.action.actionID);
				} else
					Log.i("OneSignalExample", "button id called: " + openResult.action.actionID);
			}
		}
	}
}
