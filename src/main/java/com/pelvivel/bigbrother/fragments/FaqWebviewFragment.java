/*
 * Shows the FAQ page in a web view, building its URL by formatting the FAQ string resource with
 * the base URL from prefs; the id methods point the inherited WebviewFragment at this layout's
 * progress bar and web view.
 */
package com.pelvivel.bigbrother.fragments;

import com.pelvivel.bigbrother.R;

public class FaqWebviewFragment extends WebviewFragment {
    public static final String TAG = "FaqWebviewFragment";

    @Override
    protected String getUrl() {
        String url = String.format(
                getString(R.string.more_faqs_url),
                prefs.getBaseUrl()
        );

        return url;
    }

    @Override
    protected int getLayoutFragmentId() {
        return R.layout.faq_webview_fragment;
    }

    @Override
    protected int getProgressBarId() {
        return R.id.vote_faq_progressbar;
    }

    @Override
    protected int getWebEngineId() {
        return R.id.vote_faq_webview;
    }

}
