/*
 * Wraps a private SharedPreferences file named BBPrefs for two settings: the server base URL and a
 * staging-poll flag. Keys come from string resources, so writers and readers share the same names.
 * Reads fall back to the base_url resource and to false when nothing is stored, and writes use
 * apply, which commits asynchronously.
 */
package com.pelvivel.bigbrother;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Configuration {

    Activity activity;
    SharedPreferences prefs;

    public Configuration(Activity activity) {
        this.activity = activity;

        prefs = activity.getSharedPreferences("BBPrefs", Context.MODE_PRIVATE);
    }

    public void storeBaseUrl(String baseUrl) {
        String prefsKey = activity.getString(R.string.config_baseurl_key);
        prefs.edit().putString(prefsKey, baseUrl).apply();
    }

    public String getBaseUrl() {
        String prefsKey = activity.getString(R.string.config_baseurl_key);
        String defaultBaseUrl = activity.getString(R.string.base_url);

        return prefs.getString(prefsKey, defaultBaseUrl);
    }

    public void storeStagingPollSettings(Boolean usePreview) {
        String prefsKey = activity.getString(R.string.config_staging_poll_key);
        prefs.edit().putBoolean(prefsKey, usePreview).apply();
    }

    public boolean getStagingPollSettings() {
        String prefsKey = activity.getString(R.string.config_staging_poll_key);
        return prefs.getBoolean(prefsKey, false);
    }

}
