/*
 * Forwards a click to the wrapped non-null listener only if it falls outside minInterval of the
 * last click accepted by any ThrottledClickListener.
 */
package net.alnetro.powerstripplus.widget;

import android.view.View;

class TitleBarDebounceClickListener extends ThrottledClickListener {

    final CommonTitleBar titleBar;
    final View.OnClickListener listener;

    TitleBarDebounceClickListener(CommonTitleBar titleBar, long minInterval, View.OnClickListener listener) {
        super(minInterval);
        this.titleBar = titleBar;
        this.listener = listener;
    }

    @Override
    public void onThrottledClick(View v) {
        listener.onClick(v);
    }
}
