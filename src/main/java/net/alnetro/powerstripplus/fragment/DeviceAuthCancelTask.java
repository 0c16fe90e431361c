/*
 * Revokes one user's authorisation on the fragment's device through the device manager.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.manager.ManagerFactory;

import rx.Observable;
import rx.functions.Func0;

class DeviceAuthCancelTask implements Func0 {
    final DeviceAuthFragment fragment;
    final String userId;
    DeviceAuthCancelTask(DeviceAuthFragment f, String uid) {
        fragment = f;
        userId = uid;
    }
    @Override
    public Object call() {
        return cancelAuth();
    }

    /**
     * A caught LinkusException is emitted as the value, not as an error notification. Success
     * emits null, which the cancel callback treats as success.
     */
    public Observable<LinkusException> cancelAuth() {
        try {
            ManagerFactory.getDeviceManager().cancelAuth(userId, fragment.getDeviceLid());
        } catch (LinkusException e) {
            return Observable.just(e);
        }
        return Observable.just((LinkusException) null);
    }
}
