/*
 * Blocking loading indicator for a BaseActivity. show() builds a fresh dialog from the dialog_pic
 * layout only when none is showing, so repeated calls while one is visible do nothing, and
 * dismiss() closes it only if it is showing. Back and outside touches cannot close it, so the
 * caller must call dismiss().
 */
package net.alnetro.powerstripplus.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.activity.BaseActivity;

public class LoadingDialog {
    private Dialog dialog;
    private BaseActivity activity;

    public LoadingDialog(BaseActivity activity) {
        this.activity = activity;
    }

    public void show(){
        if (dialog == null || !dialog.isShowing()){
            dialog = createDialog(activity, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, R.style.LoaddingDialong);
            dialog.show();

            View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_pic, null);
            Window win = dialog.getWindow();
            //改变对话框内容
            win.setContentView(dialogView);
            //点击对话框周围区域的时候不会消失对话框
            dialog.setCanceledOnTouchOutside(false);
            //按返回键时对话框不消失
            dialog.setCancelable(false);
            ImageView pic = (ImageView) win.findViewById(R.id.pic);
            //显示对话框
            dialog.show();
        }
    }

    public void dismiss(){
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }


    /**
     * Zeroes the decor view padding so the window size comes only from the given width and height,
     * then writes them back with setAttributes so the new size is applied.
     */
    private static Dialog createDialog(Activity activity, int dialogWidth, int dialogHeight, int animationsetStyle) {
        Dialog dialog = new Dialog(activity, animationsetStyle);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dialogWidth;
        lp.height = dialogHeight;
        window.setAttributes(lp);
        return dialog;
    }

}
