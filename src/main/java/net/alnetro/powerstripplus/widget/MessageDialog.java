/*
 * Shows a one-button message dialog, 280dp wide, from the dialog_no_find_wifi layout on an
 * Activity. The confirm button gets a ConfirmClickListener, which runs the optional callback and
 * then dismisses the dialog. showMessageDialog returns the shown dialog, or null when the activity
 * is null or finishing or when building or showing throws.
 */
package net.alnetro.powerstripplus.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.utils.DensityUtils;
import net.alnetro.powerstripplus.utils.LayoutUtils;

public class MessageDialog {

    public interface ConfirmCallback {
        void onConfirm();
    }
    public static Dialog showMessageDialog(Activity context, String message, ConfirmCallback callback){
        if (context == null || context.isFinishing()){
            return null;
        }
        Dialog dialog = null;
        try {
            // Converts 280dp to pixels for the screen density; the height wraps the content.
            dialog = createDialog(context, DensityUtils.dpToPx(context, 280.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutUtils.inflateLayout(R.layout.dialog_no_find_wifi);
            view.findViewById(R.id.tv_confirm).setOnClickListener(new ConfirmClickListener(callback, dialog));
            TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
            // A null message and an empty one both show as empty text.
            if (TextUtils.isEmpty(message)) {
                tvContent.setText("");
            } else {
                tvContent.setText(message);
            }
            dialog.setContentView(view);
            dialog.show();
        } catch (Exception e) {
            dialog = null;
        }
        return dialog;
    }

    private static Dialog createDialog(Activity activity, int dialogWidth, int dialogHeight) {
        Dialog dialog = new Dialog(activity, R.style.dialog_no_title_style);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dialogWidth;
        lp.height = dialogHeight;
        window.setAttributes(lp);
        return dialog;
    }


}
