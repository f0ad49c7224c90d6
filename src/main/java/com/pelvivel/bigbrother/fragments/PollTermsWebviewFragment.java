/*
 * Shows the poll terms page in a web view, with its URL made by formatting the poll terms string
 * resource with the base URL from prefs; the id methods name this layout's progress bar and web
 * view for the inherited WebviewFragment.
 */
package com.pelvivel.bigbrother.fragments;

import com.pelvivel.bigbrother.R;

public class PollTermsWebviewFragment extends WebviewFragment {
    public static final String TAG = "PollTermsWebviewFragment";

    @Override
    protected String getUrl() {
        String url = String.format(
                getString(R.string.more_poll_terms_url),
                prefs.getBaseUrl()
        );

        return url;
    }

    @Override
    protected int getLayoutFragmentId() {
        return R.layout.poll_terms_webview_fragment;
    }

    @Override
    protected int getProgressBarId() {
        return R.id.poll_terms_progressbar;
    }

    @Override
    protected int getWebEngineId() {
        return R.id.poll_terms_webview;
    }
}
