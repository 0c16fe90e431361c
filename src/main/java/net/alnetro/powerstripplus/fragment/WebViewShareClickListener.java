/*
 * Shares the current page when the throttled share button is clicked. The title, content and image
 * URL come from the fragment's fields, and the share link is the URL the web view currently shows,
 * not the fragment's stored url.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;

import net.alnetro.powerstripplus.bean.ShareParams;
import net.alnetro.powerstripplus.utils.ShareUtils;
import net.alnetro.powerstripplus.widget.ThrottledClickListener;

class WebViewShareClickListener extends ThrottledClickListener {
    final WebViewFragment fragment;
    WebViewShareClickListener(WebViewFragment f) {
        fragment = f;
    }
    @Override
    public void onThrottledClick(View v) {
        ShareParams mShare = new ShareParams(fragment.getActivity());
        mShare.mTitle = fragment.shareTitle;
        mShare.mContent = fragment.shareContent;
        mShare.mImageUrl = fragment.shareImgUrl;
        mShare.mShareUrl = fragment.webView.getUrl();
        ShareUtils.share(mShare);
    }
}
