/*
 * Forwards the dialog's negative button to dismissConfirm on the owning fragment. The button index
 * it reports is ignored.
 */
package net.alnetro.powerstripplus.fragment;

import android.content.DialogInterface;

class BaseFragmentNegativeListener implements DialogInterface.OnClickListener {
    final BaseFragment fragment;
    BaseFragmentNegativeListener(BaseFragment f) {
        fragment = f;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.dismissConfirm();
    }
}
