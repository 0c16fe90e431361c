package net.alnetro.powerstripplus.activity;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.bean.UserInfo;
import net.alnetro.linkus.sdk.manager.ManagerFactory;

import rx.bk;
import rx.c.z;

class LoadUserInfoCallable implements z {
    final MainActivity activity;
    LoadUserInfoCallable(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public Object call() {
        return loadUserInfo();
    }

    public bk<UserInfo> loadUserInfo() {
        bk ret = null;
        try {
            // Wraps the roster user info in a one-item stream for the subscriber.
            ret = bk.a(ManagerFactory.getRosterManager().getUserInfo());
        } catch (LinkusException e) {
            e.printStackTrace();
            // A LinkusException becomes a null item instead of an error, so UserInfoCallback gets
            // onResult(null) and onFailure is not called.
            ret = bk.a((Object) null);
        }
        return ret;
    }
}
