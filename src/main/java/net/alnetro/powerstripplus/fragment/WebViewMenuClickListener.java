package net.alnetro.powerstripplus.fragment;

import android.view.View;

/**
 * The FAQ menu button: opens or closes the question list.
 */
class WebViewMenuClickListener implements View.OnClickListener {
    final WebViewFragment fragment;
    WebViewMenuClickListener(WebViewFragment f) {
        fragment = f;
    }
    @Override
    public void onClick(View v) {
        fragment.toggleCategoryList();
    }
}
