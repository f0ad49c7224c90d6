package com.onesignal;

import org.json.JSONObject;

/**
 * Stand-in for OneSignal's notification payload with the fields the app reads; OneSignal.deliver
 * fills the id, title, body, additional data and raw payload.
 */
public class OSNotificationPayload {
    public String notificationID;
    public String title;
    public String body;
    public JSONObject additionalData;
    public String smallIcon;
    public String largeIcon;
    public String bigPicture;
    public String smallIconAccentColor;
    public String sound;
    public String ledColor;
    public int lockScreenVisibility;
    public String groupKey;
    public String groupMessage;
    public String fromProjectNumber;
    public String rawPayload;
}
