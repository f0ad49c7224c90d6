/*
 * Shows the Twitter page in a web view: getUrl formats the twitter string resource with the base
 * URL from prefs, and the id methods give the inherited WebviewFragment its layout, progress bar
 * and web engine.
 */
package com.pelvivel.bigbrother.fragments;

import com.pelvivel.bigbrother.R;

public class TwitterWebviewFragment extends WebviewFragment {

    @Override
    protected String getUrl() {
        String url = String.format(
                getString(R.string.twitter_url),
                prefs.getBaseUrl()
        );

        return url;
    }

    @Override
    protected int getLayoutFragmentId() {
        return R.layout.twitter_webview_fragment;
    }

    @Override
    protected int getProgressBarId() {
        return R.id.twitterProgressBar;
    }

    @Override
    protected int getWebEngineId() {
        return R.id.twitter_web_engine;
    }


}
