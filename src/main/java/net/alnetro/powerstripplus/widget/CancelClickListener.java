/*
 * Click callback that ignores the button and the passed DialogInterface, and dismisses the
 * ConfirmDialog it was built with.
 */
package net.alnetro.powerstripplus.widget;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ConfirmDialog dialog;

    CancelClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
