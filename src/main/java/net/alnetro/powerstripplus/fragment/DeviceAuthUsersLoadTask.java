/*
 * Loads the users authorised on the fragment's device and emits the list as one Observable item. A
 * failure is passed to DeviceAuthUsersCallback through the fragment's error field.
 */
package net.alnetro.powerstripplus.fragment;

import java.util.ArrayList;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.bean.AuthedUser;
import net.alnetro.linkus.sdk.manager.ManagerFactory;

import rx.Observable;
import rx.functions.Func0;

class DeviceAuthUsersLoadTask implements Func0 {
    final DeviceAuthFragment fragment;
    DeviceAuthUsersLoadTask(DeviceAuthFragment f) {
        fragment = f;
    }
    @Override
    public Object call() {
        return loadAuthedUsers();
    }

    public Observable<ArrayList<AuthedUser>> loadAuthedUsers() {
        ArrayList<AuthedUser> authedUsers;
        // The error is cleared before each load so that an error from an earlier attempt is not
        // shown after a later success.
        fragment.error = null;
        try {
            authedUsers = ManagerFactory.getDeviceManager().listAuthedUsers(fragment.getDeviceLid());
        } catch (LinkusException e) {
            // Stores the error on the fragment, where the callback shows it, and emits no list.
            fragment.error = e;
            return Observable.just(null);
        }
        return Observable.just(authedUsers);
    }
}
