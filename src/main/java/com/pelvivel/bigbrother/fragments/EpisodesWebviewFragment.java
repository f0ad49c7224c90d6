/*
 * Shows the episodes page in a web view: the URL is the episodes string resource formatted with
 * the base URL from prefs, and the three id methods tell the inherited WebviewFragment which
 * layout, progress bar and web view to use.
 */
package com.pelvivel.bigbrother.fragments;

import com.pelvivel.bigbrother.R;

public class EpisodesWebviewFragment extends WebviewFragment {
    public static final String TAG = "EpisodesWebviewFragment";

    @Override
    protected String getUrl() {
        String url = String.format(
                getString(R.string.more_episodes_url),
                prefs.getBaseUrl()
        );

        return url;
    }

    @Override
    protected int getLayoutFragmentId() {
        return R.layout.episodes_webview_fragment;
    }

    @Override
    protected int getProgressBarId() {
        return R.id.episodes_progressbar;
    }

    @Override
    protected int getWebEngineId() {
        return R.id.episodes_web_engine;
    }
}
