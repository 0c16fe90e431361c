/*
 * Builds, shows and returns three ConfirmDialog prompts: an update offer filled from
 * ApkVersionInfo, and two fixed-text notices about SMS codes and activation. Each dialog is
 * already showing when the caller gets it.
 */
package net.alnetro.powerstripplus.widget;

import android.content.Context;
import android.view.Gravity;

import net.alnetro.linkus.helper.dialog.ConfirmDialog;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.bean.ApkVersionInfo;

/**
 * 弹出框组件集合
 */
public class DialogFactory {

    //创建版本升级对话框
    public static ConfirmDialog createUpdateDialog(Context context, ApkVersionInfo info) {
        ConfirmDialog dialog = new ConfirmDialog(context, info.description, context.getString(R.string.update_now), context.getString(R.string.later_on), context.getString(R.string.version_update) + info.version_name, false);
        // The listener that starts the download is set as the cancel listener, and the one that
        // records a delay is set as the confirm listener.
        dialog.setCancelListener(new UpdateConfirmListener(info));
        dialog.setConfirmListener(new UpdateLaterListener(info));
        dialog.show();
        // Left-aligns the release notes from info.description, after show().
        dialog.getMessageView().setGravity(Gravity.LEFT);
        return dialog;
    }

    //创建一个短信验证码说明对话框
    public static ConfirmDialog createSmsCodeDialog(Context context) {
        ConfirmDialog dialog = new ConfirmDialog(context,context.getString(R.string.can_not_get_smscode), context.getString(R.string.can_not_get_smscode_reason));
        dialog.show();
        return dialog;
    }

    public static ConfirmDialog createActivateDialog(Context context) {
        ConfirmDialog dialog = new ConfirmDialog(context, context.getString(R.string.activate_tips), context.getString(R.string.activate_tips_details));
        dialog.show();
        return dialog;
    }
}
