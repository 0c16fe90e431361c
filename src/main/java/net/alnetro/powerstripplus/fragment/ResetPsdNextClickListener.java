/*
 * Throttled handler for the next step. It shows the send-code dialog, passing the clicked view
 * along, only when the fragment's validateAccount check passes.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;

import net.alnetro.powerstripplus.widget.ThrottledClickListener;

class ResetPsdNextClickListener extends ThrottledClickListener {

    private final ResetPsdFragment fragment;

    ResetPsdNextClickListener(ResetPsdFragment resetPsdFragment) {
        fragment = resetPsdFragment;
    }

    @Override
    public void onThrottledClick(View view) {
        if (fragment.validateAccount()) {
            fragment.showCodeDialog(view);
        }
    }
}
