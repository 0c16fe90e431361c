/*
 * call() immediately sends the reset-password SMS request through the fragment. It wraps the
 * returned LinkusException in a single-item observable.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;

import rx.functions.Func0;

class ResetPsdCodeSupplier implements Func0 {

    private final ResetPsdFragment fragment;

    ResetPsdCodeSupplier(ResetPsdFragment resetPsdFragment) {
        fragment = resetPsdFragment;

    }

    @Override
    public Object call() {
        return buildPsdRequest();
    }

    public rx.Observable<LinkusException> buildPsdRequest() {
        return rx.Observable.just(fragment.sendSmsRequest());
    }
}
