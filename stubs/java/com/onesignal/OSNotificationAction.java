package com.onesignal;

/**
 * Stand-in for OneSignal's notification action: how an opened notification was opened.
 */
public class OSNotificationAction {
    public enum ActionType { Opened, ActionTaken }

    public ActionType type;
    public String actionID;
}
