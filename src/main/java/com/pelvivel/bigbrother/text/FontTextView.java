/*
 * A TextView that loads the OpenSans regular font from the app's assets when it is built with
 * attributes, and keeps the default typeface if the asset cannot be loaded.
 */
package com.pelvivel.bigbrother.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class FontTextView extends TextView {
    public static final String TAG = "FontTextView";

    private final String typeface = "fonts/OpenSans-Regular.ttf";

    /**
     * Does not apply the custom font, so views created in code with only a Context keep the
     * default typeface.
     */
    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {
        try {
            // A new Typeface is created from the asset for every view instance; a missing or
            // unreadable asset lands in the catch.
            setTypeface(Typeface.createFromAsset(ctx.getAssets(), typeface));
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
        }
    }
}
