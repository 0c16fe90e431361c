/*
 * Puts the txt4 step of the wired networking wait screen into its error state. It marks the view,
 * sets the txt4 error text and stops the animation.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.powerstripplus.R;

class WiredTxt4ErrorRunnable implements Runnable {

    private final NetworkingWaitingWiredFragment fragment;

    WiredTxt4ErrorRunnable(NetworkingWaitingWiredFragment networkingWaitingWiredFragment) {
        this.fragment = networkingWaitingWiredFragment;
    }

    @Override
    public void run() {
        fragment.markStepError(fragment.txt4);
        fragment.txt4.setText(R.string.networking_txt4_error);
        fragment.stopAnimation();
    }
}
