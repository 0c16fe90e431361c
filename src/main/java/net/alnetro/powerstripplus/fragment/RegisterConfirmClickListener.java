/*
 * Runs when the send-code dialog is confirmed. It closes the dialog and pushes a
 * RegisterDetailFragment for the entered username. Only then does it request the SMS code for that
 * same username.
 */
package net.alnetro.powerstripplus.fragment;

import android.content.DialogInterface;

class RegisterConfirmClickListener implements DialogInterface.OnClickListener {

    private final RegisterFragment fragment;

    RegisterConfirmClickListener(RegisterFragment registerFragment) {
        fragment = registerFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.sendCodeDialog.dismiss();
        String accountNumber = fragment.getUsername();
        fragment.startFragment(RegisterDetailFragment.newInstance(accountNumber));
        fragment.requestSmsCode(accountNumber);
    }
}
