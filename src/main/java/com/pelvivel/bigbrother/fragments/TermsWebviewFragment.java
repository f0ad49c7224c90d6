/*
 * Shows the terms page in a web view, formatting the terms string resource with the base URL from
 * prefs. Its TAG equals the tag MoreListFragment passes when opening it.
 */
package com.pelvivel.bigbrother.fragments;

import com.pelvivel.bigbrother.R;

public class TermsWebviewFragment extends WebviewFragment {
    public static final String TAG = "VoteTermsFragment";

    @Override
    protected String getUrl() {
        String url = String.format(
                getString(R.string.more_terms_url),
                prefs.getBaseUrl()
        );

        return url;
    }

    @Override
    protected int getLayoutFragmentId() {
        return R.layout.terms_webview_fragment;
    }

    @Override
    protected int getProgressBarId() {
        return R.id.vote_terms_progressbar;
    }

    @Override
    protected int getWebEngineId() {
        return R.id.vote_terms_webview;
    }
}
