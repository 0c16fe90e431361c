/*
 * Retries the fragment's load when the header is tapped. This happens only while a progress bar
 * exists and is not visible, so taps during a load start no second retry.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;

class BaseTitleHeaderClickListener implements View.OnClickListener {
    final BaseTitleFragment fragment;
    BaseTitleHeaderClickListener(BaseTitleFragment f) {
        fragment = f;
    }
    @Override
    public void onClick(View v) {
        if (fragment.progressBar != null && fragment.progressBar.getVisibility() != View.VISIBLE) {
            fragment.showLoading();
            fragment.onRetry();
        }
    }
}
