/*
 * Progress-dialog wrapper created through Builder, which copies a message resource id and an
 * optional cancel listener into a helper bound to one BaseActivity. Each show creates a new
 * CustomProgressDialog from those values, and dismiss closes and forgets it.
 */
package net.alnetro.powerstripplus.widget;

import android.content.DialogInterface;

import net.alnetro.linkus.helper.dialog.CustomProgressDialog;
import net.alnetro.powerstripplus.activity.BaseActivity;

public class WaitDialogHelper {

    public static class Builder {
        /**
         * Stays 0 if setMessageId is never called and is passed as is to setMessage.
         */
        private int messageId;
        private DialogInterface.OnCancelListener cancelListener;

        public Builder setMessageId(int messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder setCancelListener(
                DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }
        
        public WaitDialogHelper build(BaseActivity activity) {
            WaitDialogHelper helper = new WaitDialogHelper(activity);
            helper.messageId = this.messageId;
            helper.cancelListener = this.cancelListener;
            return helper;
        }
    }

    private BaseActivity activity;
    private CustomProgressDialog dialog;
    private int messageId;
    private DialogInterface.OnCancelListener cancelListener;

    private WaitDialogHelper(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    public void show() {
        showDialog(false);
    }

    public void showDialog(boolean cancelable) {
        // Every call replaces the stored dialog, so after two shows without a dismiss, only the
        // second dialog can be closed through this helper.
        dialog = new CustomProgressDialog(activity);
        dialog.setMessage(messageId);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the reference makes later dismiss calls do nothing.
            dialog = null;
        }
    }

}
