/*
 * Steps the web view back through its history. Only when no earlier page exists is the click
 * passed to checkKeyboard.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;

class WebViewBackClickListener implements View.OnClickListener {
    final WebViewFragment fragment;
    WebViewBackClickListener(WebViewFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        if (fragment.webView.canGoBack()) {
            fragment.webView.goBack();
        } else {
            fragment.checkKeyboard(v);
        }
    }
}
