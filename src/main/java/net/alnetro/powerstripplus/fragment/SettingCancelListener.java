/*
 * When the attached dialog is cancelled, for example by the back key or an outside tap, this
 * dismisses the settings fragment's progress indicator.
 */
package net.alnetro.powerstripplus.fragment;

import android.content.DialogInterface;

class SettingCancelListener implements DialogInterface.OnCancelListener {
    private final SettingFragment fragment;

    SettingCancelListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        fragment.dismissProgress();
    }
}
