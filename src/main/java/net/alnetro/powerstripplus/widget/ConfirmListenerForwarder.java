/*
 * Relays a dialog click, with its DialogInterface and button index, to the owning ConfirmDialog's
 * confirmListener.
 */
package net.alnetro.powerstripplus.widget;

import android.content.DialogInterface;

class ConfirmListenerForwarder implements DialogInterface.OnClickListener {
    final ConfirmDialog dialog;

    ConfirmListenerForwarder(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // confirmListener is not null-checked, so it must be set before this runs.
        this.dialog.confirmListener.onClick(dialog, which);
    }
}
