/*
 * Holds remote display settings in public string fields that Gson fills by matching JSON keys, and
 * shares them app-wide through one static instance that the updater replaces after each fetch.
 * Colour strings become ints through parseColour.
 */
package com.pelvivel.bigbrother.remoteConfig;

import android.graphics.Color;

public class BBConfigInfo {

    /**
     * Null until setInstance is first called.
     */
    private static BBConfigInfo sInstance;

    public String mobile_dark_background_color;
    public String mobile_light_background_color;
    public String mobile_selected_color;
    public String mobile_unselected_color;
    public String mobile_nav_bar_text_color;
    public String mobile_header_url;
    public String monterosa_polling_staging_url;
    public String monterosa_polling_status_url;
    public String monterosa_polling_url;
    public String mobile_sponsor_url;
    public String mobile_sponsor_link;
    public String mobile_shop_link;
    public String lightFontColor;
    public String darkFontColor;

    public static BBConfigInfo getInstance() {
        return sInstance;
    }

    public static void setInstance(BBConfigInfo instance) {
        sInstance = instance;
    }

    /**
     * Returns 0, a fully transparent colour, whenever parseColor rejects the string. For example,
     * "#FFFFFF" gives 0xFFFFFFFF, while a malformed string such as "white!" gives 0.
     */
    public static int parseColour(String colorString) {
        int rlt = 0;
        try {
            rlt = Color.parseColor(colorString);
        } catch (Exception e) {
        }
        return rlt;
    }
}
