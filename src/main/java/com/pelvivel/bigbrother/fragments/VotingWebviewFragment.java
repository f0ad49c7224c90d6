/*
 * Shows the voting page in a web view, with its URL made by formatting the voting string resource
 * with the base URL from prefs; the layout, progress bar and web engine ids direct the inherited
 * WebviewFragment.
 */
package com.pelvivel.bigbrother.fragments;

import com.pelvivel.bigbrother.R;

public class VotingWebviewFragment extends WebviewFragment {
    public static final String TAG = "VotingWebviewFragment";

    @Override
    protected String getUrl() {
        String url = String.format(
                getString(R.string.voting_url),
                prefs.getBaseUrl()
        );

        return url;
    }

    @Override
    protected int getLayoutFragmentId() {
        return R.layout.voting_webview_fragment;
    }

    @Override
    protected int getProgressBarId() {
        return R.id.voting_progressbar;
    }

    @Override
    protected int getWebEngineId() {
        return R.id.voting_web_engine;
    }
}
