/*
 * Deferred Rx source that runs the fragment's login and emits its result once; LoginSubscriber
 * treats null as success and a LinkusException as an error to show.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;

import rx.Observable;
import rx.functions.Func0;

class LoginCall implements Func0<Observable<LinkusException>> {

    final LoginFragment fragment;

    /**
     * 登录
     */
    LoginCall(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Observable<LinkusException> call() {
        return login();
    }

    public Observable<LinkusException> login() {
        LinkusException e = fragment.login();
        return Observable.just(e);
    }

}
