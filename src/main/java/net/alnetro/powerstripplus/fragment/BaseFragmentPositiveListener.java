/*
 * Forwards the dialog's positive button to cancelConfirm on the owning fragment. The button index
 * it reports is ignored.
 */
package net.alnetro.powerstripplus.fragment;

import android.content.DialogInterface;

class BaseFragmentPositiveListener implements DialogInterface.OnClickListener {
    final BaseFragment fragment;
    BaseFragmentPositiveListener(BaseFragment f) {
        fragment = f;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.cancelConfirm();
    }
}
