/*
 * Shows the housemates page in a web view: getUrl formats the housemates string resource with the
 * base URL from prefs, and the layout, progress bar and web engine ids tell the inherited
 * WebviewFragment which views to inflate and drive.
 */
package com.pelvivel.bigbrother.fragments;

import com.pelvivel.bigbrother.R;

public class HousematesWebviewFragment extends WebviewFragment {
    public static final String TAG = "HousematesWebviewFragment";

    @Override
    protected String getUrl() {
        String url = String.format(
                getString(R.string.more_housemates_url),
                prefs.getBaseUrl()
        );

        return url;
    }

    @Override
    protected int getLayoutFragmentId() {
        return R.layout.housemates_webview_fragment;
    }

    @Override
    protected int getProgressBarId() {
        return R.id.housemates_progressbar;
    }

    @Override
    protected int getWebEngineId() {
        return R.id.housemates_web_engine;
    }
}
