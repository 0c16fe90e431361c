/*
 * Runs when the reset dialog is confirmed. It closes the dialog, opens the detail screen with the
 * mobile and uid from registerInfo, and then calls sendCode. registerInfo must already be set.
 */
package net.alnetro.powerstripplus.fragment;

import android.content.DialogInterface;

class ResetPsdConfirmClickListener implements DialogInterface.OnClickListener {

    private final ResetPsdFragment fragment;

    ResetPsdConfirmClickListener(ResetPsdFragment resetPsdFragment) {
        fragment = resetPsdFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.dismissDialog();
        fragment.startFragment(ResetPsdDetailFragment.newInstance(fragment.registerInfo.mobile, fragment.registerInfo.uid));
        fragment.sendCode();
    }
}
