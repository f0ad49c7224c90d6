package com.onesignal;

/**
 * Stand-in for OneSignal's open result, handed to the opened handler by OneSignal.deliver.
 */
public class OSNotificationOpenResult {
    public OSNotification notification;
    public OSNotificationAction action = new OSNotificationAction();
}
