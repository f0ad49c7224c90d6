/*
 * Loads the polling page in a web view that uses the news layout, progress bar and web engine ids.
 * getUrl rebuilds prefs from the activity on each call, then returns the staging polling URL from
 * the remote configuration when the staging poll setting is on, and the regular polling URL
 * otherwise.
 */
package com.pelvivel.bigbrother.fragments;

import com.pelvivel.bigbrother.Configuration;
import com.pelvivel.bigbrother.R;
import com.pelvivel.bigbrother.remoteConfig.BBConfigInfo;

public class PollsWebviewFragment extends WebviewFragment {

    @Override
    protected String getUrl() {
        prefs = new Configuration(this.getActivity());
        if(prefs.getStagingPollSettings()){
            return BBConfigInfo.getInstance().monterosa_polling_staging_url;
        }
        return BBConfigInfo.getInstance().monterosa_polling_url;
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
