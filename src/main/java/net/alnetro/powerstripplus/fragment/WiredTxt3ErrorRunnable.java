/*
 * Puts the txt3 step of the wired networking wait screen into its error state. It marks the view
 * as failed, sets the txt3 error text and stops the animation.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.powerstripplus.R;

/**
 * 处理失败状态流逻辑
 */
class WiredTxt3ErrorRunnable implements Runnable {

    private final NetworkingWaitingWiredFragment fragment;

    WiredTxt3ErrorRunnable(NetworkingWaitingWiredFragment networkingWaitingWiredFragment) {
        fragment = networkingWaitingWiredFragment;
    }

    @Override
    public void run() {
        fragment.markStepError(fragment.txt3);
        fragment.txt3.setText(R.string.networking_txt3_error);
        fragment.stopAnimation();
    }
}
