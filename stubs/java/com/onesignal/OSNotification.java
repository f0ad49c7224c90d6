package com.onesignal;

/**
 * Stand-in for OneSignal's notification, filled by OneSignal.deliver.
 */
public class OSNotification {
    public OSNotificationPayload payload = new OSNotificationPayload();
}
