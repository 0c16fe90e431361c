/*
 * Throttled click handler for the reset-password detail screen. The submit button sends the new
 * password. Each eye icon toggles visibility of its own password field and flips its own flag.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;
import android.widget.ImageView;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.widget.ThrottledClickListener;

class ResetPsdClickListener extends ThrottledClickListener {

    private final ResetPsdDetailFragment fragment;

    ResetPsdClickListener(ResetPsdDetailFragment resetPsdDetailFragment) {
        fragment = resetPsdDetailFragment;
    }

    @Override
    public void onThrottledClick(View view) {
        // Clicks on any other view id fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.submit:
                fragment.submitNewPassword();
                break;
            case R.id.img_newPsd:
                // The flag is passed in before it is flipped, so togglePasswordVisible receives
                // the state from before this tap.
                fragment.togglePasswordVisible(fragment.newPsdVisible, fragment.newPasswordEdit, (ImageView) view);
                fragment.newPsdVisible = fragment.newPsdVisible ? false : true;
                break;
            case R.id.img_confirmPsd:
                fragment.togglePasswordVisible(fragment.confirmPsdVisible, fragment.rePasswordEdit, (ImageView) view);
                fragment.confirmPsdVisible = fragment.confirmPsdVisible ? false : true;
                break;
        }
    }
}
