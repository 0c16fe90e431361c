/*
 * Confirm-button click handler: it runs the callback, if one was given, and then always dismisses
 * the dialog, so the dialog must not be null.
 */
package net.alnetro.powerstripplus.widget;

import android.app.Dialog;
import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final Dialog dialog;
    final MessageDialog.ConfirmCallback callback;

    ConfirmClickListener(MessageDialog.ConfirmCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onConfirm();
        }
        dialog.dismiss();
    }
}
