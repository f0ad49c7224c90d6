/*
 * Shows the suppliers page in a web view: getUrl formats the suppliers string resource with the
 * base URL from prefs, and the id methods supply this layout's progress bar and web engine to the
 * inherited WebviewFragment.
 */
package com.pelvivel.bigbrother.fragments;

import com.pelvivel.bigbrother.R;

public class SuppliersWebviewFragment extends WebviewFragment {

    @Override
    protected String getUrl() {
        String url = String.format(
                getString(R.string.more_suppliers_url),
                prefs.getBaseUrl()
        );

        return url;
    }

    @Override
    protected int getLayoutFragmentId() {
        return R.layout.suppliers_webview_fragment;
    }

    @Override
    protected int getProgressBarId() {
        return R.id.suppliers_progressbar;
    }

    @Override
    protected int getWebEngineId() {
        return R.id.suppliers_web_engine;
    }

}
