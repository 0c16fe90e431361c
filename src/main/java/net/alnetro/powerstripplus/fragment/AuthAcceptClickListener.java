/*
 * Sends clicks from the refuse and accept buttons to the matching invitation method on the
 * fragment. A view with any other id falls through the switch and does nothing.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;

import net.alnetro.powerstripplus.R;

class AuthAcceptClickListener implements View.OnClickListener {
    final AuthAcceptFragment fragment;
    AuthAcceptClickListener(AuthAcceptFragment f) {
        fragment = f;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refuse_auth:
                fragment.refuseInvite();
                break;
            case R.id.accept_auth:
                fragment.acceptInvite();
                break;
        }
    }
}
