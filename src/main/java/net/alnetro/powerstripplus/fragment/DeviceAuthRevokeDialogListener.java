package net.alnetro.powerstripplus.fragment;

import android.content.DialogInterface;

import net.alnetro.powerstripplus.widget.ConfirmDialog;

/**
 * Revoke confirm; the item index is offset by one against authedUsers.
 */
class DeviceAuthRevokeDialogListener implements DialogInterface.OnClickListener {
    final ConfirmDialog dialog;
    final DeviceAuthFragment fragment;
    DeviceAuthRevokeDialogListener(DeviceAuthFragment f, ConfirmDialog d) {
        fragment = f;
        dialog = d;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Index i is 1-based here, so i of 0 would throw.
        fragment.removeAuthedUser(fragment.authedUsers.get(i - 1).uid);
        dialog.dismiss();
    }
}
