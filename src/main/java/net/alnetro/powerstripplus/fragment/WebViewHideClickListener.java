/*
 * Hides the category panel when the attached view is clicked.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;

class WebViewHideClickListener implements View.OnClickListener {
    final WebViewFragment fragment;
    WebViewHideClickListener(WebViewFragment f) {
        fragment = f;
    }
    @Override
    public void onClick(View v) {
        fragment.categoryLayout.setVisibility(View.GONE);
    }
}
