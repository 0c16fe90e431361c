/*
 * Reads the current user's info from the roster manager and wraps it in an Observable that emits
 * it once; the read runs each time call runs.
 */
package net.alnetro.powerstripplus.activity;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.bean.UserInfo;
import net.alnetro.linkus.sdk.manager.ManagerFactory;

import rx.Observable;
import rx.functions.Func0;

class LoadUserInfoCallable implements Func0 {
    final MainActivity activity;
    LoadUserInfoCallable(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public Object call() {
        return loadUserInfo();
    }

    /**
     * A LinkusException is printed and replaced by an Observable that emits null, so subscribers
     * see null rather than an error.
     */
    public Observable<UserInfo> loadUserInfo() {
        Observable ret = null;
        try {
            ret = Observable.just(ManagerFactory.getRosterManager().getUserInfo());
        } catch (LinkusException e) {
            e.printStackTrace();
            ret = Observable.just(null);
        }
        return ret;
    }
}
