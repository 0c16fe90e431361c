/*
 * Runs requestAuthByAccount when the dialog button is pressed, then dismisses the ConfirmDialog
 * given at construction. Which button was pressed is not checked.
 */
package net.alnetro.powerstripplus.fragment;

import android.content.DialogInterface;

import net.alnetro.powerstripplus.widget.ConfirmDialog;

class DeviceAuthRemoveDialogListener implements DialogInterface.OnClickListener {
    final ConfirmDialog dialog;
    final DeviceAuthFragment fragment;
    DeviceAuthRemoveDialogListener(DeviceAuthFragment f, ConfirmDialog d) {
        fragment = f;
        dialog = d;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.requestAuthByAccount();
        dialog.dismiss();
    }
}
