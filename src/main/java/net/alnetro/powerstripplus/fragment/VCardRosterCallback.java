/*
 * Receives a loaded user from a SuccessListener and casts it to User. When it is not null, its
 * roster item form is passed to onRosterChanged.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.listener.SuccessListener;
import net.alnetro.powerstripplus.bean.User;

class VCardRosterCallback implements SuccessListener {
    final VCardFragment fragment;
    VCardRosterCallback(VCardFragment f) {
        fragment = f;
    }
    @Override
    public void onSuccess(Object user) {
        onUserLoaded((User) user);
    }

    public void onUserLoaded(User user) {
        if (user != null) {
            fragment.onRosterChanged(user.toRosterItemDB());
        }
    }
}
