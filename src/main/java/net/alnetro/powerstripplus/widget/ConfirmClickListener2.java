package net.alnetro.powerstripplus.widget;

import android.content.DialogInterface;

class ConfirmClickListener2 implements DialogInterface.OnClickListener {
    final ConfirmDialog dialog;

    ConfirmClickListener2(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Throws NullPointerException if setConfirmListener was never called.
        this.dialog.confirmListener.onClick(dialog, which);
    }
}
