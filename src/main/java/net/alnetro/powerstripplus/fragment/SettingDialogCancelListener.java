/*
 * Dismisses the settings fragment's progress when the dialog it is attached to is cancelled. Its
 * body matches SettingCancelListener.
 */
package net.alnetro.powerstripplus.fragment;

import android.content.DialogInterface;

class SettingDialogCancelListener implements DialogInterface.OnCancelListener {

    private final SettingFragment fragment;

    SettingDialogCancelListener(SettingFragment settingFragment) {
        fragment = settingFragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        fragment.dismissProgress();
    }
}
