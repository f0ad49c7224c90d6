package com.comscore.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for the comScore analytics SDK, which is not served in this API. It has only the
 * members the app calls, and logs what each is given under the tag "comScore".
 */
public class comScore {

    public static final String TAG = "comScore";

    public static void setAppContext(Context context) {
        Log.i(TAG, "setAppContext " + context.getPackageName());
    }

    public static void setEnabled(boolean enabled) {
        Log.i(TAG, "setEnabled " + enabled);
    }

    public static void setDebug(boolean debug) {
        Log.i(TAG, "setDebug " + debug);
    }

    public static void setLabels(HashMap<String, String> labels) {
        Log.i(TAG, "setLabels " + labels);
    }

    public static void view(HashMap<String, String> labels) {
        Log.i(TAG, "view " + labels);
    }

    public static void hidden(HashMap<String, String> labels) {
        Log.i(TAG, "hidden " + labels);
    }

    public static void onEnterForeground() {
        Log.i(TAG, "onEnterForeground");
    }

    public static void onExitForeground() {
        Log.i(TAG, "onExitForeground");
    }
}
