/*
 * Hides the about-us fragment's loading indicator when a dialog is cancelled, for example by back
 * press, so cancelling does not leave it showing.
 */
package net.alnetro.powerstripplus.fragment;

import android.content.DialogInterface;

class AboutUsCancelListener implements DialogInterface.OnCancelListener {

    final AboutUsFragment fragment;

    AboutUsCancelListener(AboutUsFragment fragment) {
        this.fragment = fragment;


    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.hideLoading();
    }
}
