package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.manager.ManagerFactory;

class AvatarUploader implements rx.c.z {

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
    public rx.bk<String> uploadAvatar() {
        try {
            rx.bk<String> observable;
            observable = rx.bk.a(ManagerFactory.getRosterManager().updateAvatar(fragment.uid, fragment.device.LID, fragment.portraitBitmap));
            return observable;

        } catch (LinkusException e) {
            e.printStackTrace();
        }
        return rx.bk.a((String) null);

    }
}
