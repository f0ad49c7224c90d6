/*
 * Shows the news page in a web view: getUrl formats the news string resource with the base URL
 * from prefs, and the remaining methods give the inherited WebviewFragment its layout, progress
 * bar and web engine ids.
 */
package com.pelvivel.bigbrother.fragments;

import com.pelvivel.bigbrother.R;

public class NewsWebviewFragment extends WebviewFragment {

    @Override
    protected String getUrl() {
        String url = String.format(
                getString(R.string.news_url),
                prefs.getBaseUrl()
        );

        return url;
    }

    @Override
    protected int getLayoutFragmentId() {
        return R.layout.news_webview_fragment;
    }

    @Override
    protected int getProgressBarId() {
        return R.id.news_progressbar;
    }

    @Override
    protected int getWebEngineId() {
        return R.id.news_web_engine;
    }
}
