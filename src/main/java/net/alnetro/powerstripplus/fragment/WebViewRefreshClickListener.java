package net.alnetro.powerstripplus.fragment;

import android.view.View;

/**
 * Reloads the current page through the fragment.
 */
class WebViewRefreshClickListener implements View.OnClickListener {
    final WebViewFragment fragment;
    WebViewRefreshClickListener(WebViewFragment f) {
        fragment = f;
    }
    @Override
    public void onClick(View v) {
        fragment.reload();
    }
}
