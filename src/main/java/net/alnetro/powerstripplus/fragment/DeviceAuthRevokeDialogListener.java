/*
 * Revokes the authorisation of one listed user when the confirm dialog button is pressed, then
 * closes the dialog.
 */
package net.alnetro.powerstripplus.fragment;

import android.content.DialogInterface;

import net.alnetro.powerstripplus.widget.ConfirmDialog;

/**
 * Revoke confirm for the user at the clicked position of authedUsers.
 */
class DeviceAuthRevokeDialogListener implements DialogInterface.OnClickListener {
    final ConfirmDialog dialog;
    final DeviceAuthFragment fragment;
    final int position;
    DeviceAuthRevokeDialogListener(DeviceAuthFragment f, ConfirmDialog d, int p) {
        fragment = f;
        dialog = d;
        position = p;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The position is fixed at construction, so authedUsers must still hold that index when
        // the click arrives; otherwise get throws.
        fragment.removeAuthedUser(fragment.authedUsers.get(position).uid);
        dialog.dismiss();
    }
}
