/*
 * Closes the scan tip dialog if it exists, then calls onTipRes(12) on the fragment, whichever
 * dialog button was pressed.
 */
package net.alnetro.powerstripplus.fragment;

import android.content.DialogInterface;

class VCardDialogClickListener implements DialogInterface.OnClickListener {
    final VCardFragment fragment;
    VCardDialogClickListener(VCardFragment f) {
        fragment = f;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.scanTipDialog != null) {
            fragment.scanTipDialog.dismiss();
        }
        fragment.onTipRes(12);
    }
}
