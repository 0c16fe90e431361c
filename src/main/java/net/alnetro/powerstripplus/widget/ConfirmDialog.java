/*
 * Wraps a library confirm dialog behind a builder. Builder collects a title, a message, an
 * optional custom view and a confirm color, and build() copies them into a new ConfirmDialog.
 * show() then creates and displays the wrapped dialog from those fields. Click callbacks are small
 * listener objects that hold this instance, and one of them reads confirmListener, so
 * setConfirmListener should be called before the dialog can be clicked. show() and dismiss() both
 * check whether the wrapped dialog is showing, so either can be called repeatedly.
 */
package net.alnetro.powerstripplus.widget;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.activity.BaseActivity;

/**
 * 确认弹窗
 * 可自定义View
 */
public class ConfirmDialog {
    private BaseActivity activity;
    private String title;
    private String message;
    private View customView;
    private int confirmColor;

    /**
     * Package-private so ConfirmListenerForwarder can read it when a click arrives; null until
     * setConfirmListener is called.
     */
    DialogInterface.OnClickListener confirmListener;
    /**
     * Fully qualified because the wrapped class has the same simple name as this one; null until
     * the first show().
     */
    private net.alnetro.linkus.helper.dialog.ConfirmDialog dialog;

    /**
     * Private, so instances come only from Builder.build().
     */
    private ConfirmDialog(BaseActivity activity) {
        this.activity = activity;
    }

    public void show() {
        // A new wrapped dialog is built unless one is already visible, so a second call while it
        // is showing does nothing.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new net.alnetro.linkus.helper.dialog.ConfirmDialog(activity, title, message,
                    activity.getString(R.string.confirm), true, true);
            if (customView != null) {
                dialog.setCustomView(customView);
            }
            dialog.setPositiveColor(activity.getResources().getColor(R.color.color_77bd26));
            dialog.setNegativeColor(activity.getResources().getColor(R.color.color_343434));
            // Zero is the Builder's value when setConfirmColor is never called, and it keeps the
            // default positive color set just above.
            if (confirmColor != 0) {
                dialog.setPositiveColor(confirmColor);
            }
            dialog.setCancelListener(new ConfirmListenerForwarder(this));
            dialog.setConfirmListener(new CancelClickListener(this));
            dialog.setDismissible(false);
            dialog.show();
        }
    }

    public void setConfirmListener(DialogInterface.OnClickListener listener) {
        this.confirmListener = listener;
    }

    /**
     * Does nothing before the first show() or once the wrapped dialog has stopped showing.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static class Builder {
        private BaseActivity activity;
        private String title;
        private String message;
        private View view;
        private int color;

        public Builder(BaseActivity activity) {
            this.activity = activity;
        }

        /**
         * Resolves the string resource right away through the activity.
         */
        public Builder setTitle(int res) {
            this.title=activity.getString(res);
            return this;
        }

        public Builder setTitle(String title) {
            // A null or empty title falls back to the R.string.tips resource instead of being
            // stored.
            if (TextUtils.isEmpty(title)) {
                setTitle(R.string.tips);
            } else {
                this.title = title;
            }
            return this;
        }

        public Builder setMessage(int res){
            this.message=activity.getString(res);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setConfirmColor(int color) {
            this.color = color;
            return this;
        }

        /**
         * Each call gives a separate instance; confirmListener still has to be set on it
         * afterwards.
         */
        public ConfirmDialog build() {
            ConfirmDialog customDialog = new ConfirmDialog(activity);
            customDialog.title = title;
            customDialog.message = message;
            customDialog.customView = view;
            customDialog.confirmColor = color;
            return customDialog;
        }
    }
}
