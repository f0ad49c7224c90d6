/*
 * Wraps comScore analytics. setup must run once with a context before any views or clicks are
 * reported, and BBApplication calls it at startup. It enables collection with debug output and
 * sets a fixed label map, while trackView and trackClick each build a fresh map for every event.
 */
package com.pelvivel.bigbrother;

import android.content.Context;

import com.comscore.analytics.comScore;

import java.util.HashMap;

public class BBTracking {

    public static void setup(Context context) {
        comScore.setAppContext(context);
        comScore.setEnabled(true);
        comScore.setDebug(true);

        HashMap<String, String> comscoreParams = new HashMap<String, String>();
        comscoreParams.put("c5_vs_pr", "c5");
        comscoreParams.put("c5_vs_pl", "mo");
        comscoreParams.put("c5_vs_de", "an");
        comscoreParams.put("c5_vs_show", "big-brother");
        comscoreParams.put("prog_season", "bb");

        comScore.setLabels(comscoreParams);
    }

    public static void trackView(String name, String category) {
        HashMap<String,String> comscoreClickParams = new HashMap<String,String>();
        comscoreClickParams.put("name", name);
        comscoreClickParams.put("category", category);
        comScore.view(comscoreClickParams);
    }

    public static void trackClick(String action) {
        HashMap<String,String> comscoreClickParams = new HashMap<String,String>();
        // Clicks go out as hidden events whose type is always click, with the caller's string as
        // the action label.
        comscoreClickParams.put("c5_ev_ac", action);
        comscoreClickParams.put("c5_ev_mt", "click");
        comScore.hidden(comscoreClickParams);
    }
}
