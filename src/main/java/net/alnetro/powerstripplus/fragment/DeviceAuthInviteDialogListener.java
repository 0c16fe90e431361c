/*
 * Runs requestAuthByMobile when the dialog button is pressed, then dismisses the ConfirmDialog
 * given at construction. The button index is ignored, so any button starts the request.
 */
package net.alnetro.powerstripplus.fragment;

import android.content.DialogInterface;

import net.alnetro.powerstripplus.widget.ConfirmDialog;

class DeviceAuthInviteDialogListener implements DialogInterface.OnClickListener {
    final ConfirmDialog dialog;
    final DeviceAuthFragment fragment;
    DeviceAuthInviteDialogListener(DeviceAuthFragment f, ConfirmDialog d) {
        fragment = f;
        dialog = d;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.requestAuthByMobile();
        dialog.dismiss();
    }
}
