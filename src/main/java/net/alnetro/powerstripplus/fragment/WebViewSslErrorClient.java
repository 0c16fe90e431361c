/*
 * A web view client whose only override handles SSL errors, declining every such page through
 * handler.cancel.
 */
package net.alnetro.powerstripplus.fragment;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewSslErrorClient extends WebViewClient {
    final WebViewFragment fragment;
    WebViewSslErrorClient(WebViewFragment f) {
        fragment = f;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Do not load pages whose certificate fails validation
        handler.cancel();
    }
}
