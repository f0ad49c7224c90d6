package com.onesignal;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the OneSignal push SDK, whose push service and Google Play services cannot run
 * here. It has only the members the app uses, plus deliver, which plays the push service: it turns
 * a notification's JSON into the notification objects and calls the handlers registered through
 * startInit()...init().
 */
public class OneSignal {

    public static final String TAG = "OneSignal";

    public enum LOG_LEVEL { WARN, DEBUG }

    public enum OSInFocusDisplayOption { Notification }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    private static NotificationReceivedHandler receivedHandler;
    private static NotificationOpenedHandler openedHandler;

    public static void setLogLevel(LOG_LEVEL logLevel, LOG_LEVEL visualLevel) {
        Log.i(TAG, "setLogLevel " + logLevel + " " + visualLevel);
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /**
     * Delivers a notification given as JSON with "id", "title", "body" and "additionalData". When
     * it was opened, actionID names the action button tapped, or is null for a tap on the
     * notification itself.
     */
    public static void deliver(String json, boolean opened, String actionID) throws JSONException {
        JSONObject object = new JSONObject(json);
        OSNotification notification = new OSNotification();
        notification.payload.notificationID = object.optString("id", null);
        notification.payload.title = object.optString("title", null);
        notification.payload.body = object.optString("body", null);
        notification.payload.additionalData = object.optJSONObject("additionalData");
        notification.payload.rawPayload = json;
        if (receivedHandler != null) {
            receivedHandler.notificationReceived(notification);
        }
        if (opened && openedHandler != null) {
            OSNotificationOpenResult result = new OSNotificationOpenResult();
            result.notification = notification;
            result.action.actionID = actionID;
            result.action.type = actionID == null
                    ? OSNotificationAction.ActionType.Opened : OSNotificationAction.ActionType.ActionTaken;
            openedHandler.notificationOpened(result);
        }
    }

    public static class Builder {
        private NotificationReceivedHandler receivedHandler;
        private NotificationOpenedHandler openedHandler;

        public Builder autoPromptLocation(boolean enable) {
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public void init() {
            OneSignal.receivedHandler = receivedHandler;
            OneSignal.openedHandler = openedHandler;
        }
    }
}
