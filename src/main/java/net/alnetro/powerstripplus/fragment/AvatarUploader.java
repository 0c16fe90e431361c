/*
 * Each call uploads the fragment's portrait bitmap as the avatar of the device with the fragment's
 * LID, and returns an observable holding the string the roster manager answers.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.manager.ManagerFactory;

class AvatarUploader implements rx.functions.Func0 {

    final DeviceInfoFragment fragment;

    AvatarUploader(DeviceInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object call() {
        return uploadAvatar();
    }

    /**
     * 发出请求修改头像的服务
     */
    public rx.Observable<String> uploadAvatar() {
        try {
            rx.Observable<String> observable;
            // The upload runs synchronously inside call(), before anything subscribes; the
            // observable only carries the finished result.
            observable = rx.Observable.just(ManagerFactory.getRosterManager().updateAvatar(fragment.activity, fragment.device.LID, fragment.portraitBitmap));
            return observable;

        } catch (LinkusException e) {
            e.printStackTrace();
        }
        // After a LinkusException, subscribers receive a single null item instead of an error.
        return rx.Observable.just((String) null);

    }
}
