/*
 * Handles the logout dialog's confirm button. It closes the confirm dialog, asks the application
 * to log out with a null LinkusException, and then opens the login activity.
 */
package net.alnetro.powerstripplus.fragment;

import android.content.DialogInterface;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.activity.LoginActivity;
import net.alnetro.powerstripplus.widget.ConfirmDialog;

class LogoutConfirmClickListener implements DialogInterface.OnClickListener {

    private final ConfirmDialog dialog;
    private final SettingFragment fragment;

    LogoutConfirmClickListener(SettingFragment settingFragment, ConfirmDialog confirmDialog) {
        this.fragment = settingFragment;
        this.dialog = confirmDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.dialog.dismiss();
        MyApplication.getInstance().logout((LinkusException) null);
        // The login screen is opened only after logout has been called. It uses the activity held
        // by the settings fragment.
        this.fragment.activity.openActivity(LoginActivity.class);
    }
}
