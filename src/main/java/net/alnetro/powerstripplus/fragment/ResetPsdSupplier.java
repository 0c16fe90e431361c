/*
 * call() runs the fragment's resetPassword straight away. It wraps the LinkusException result in
 * Observable.just for the subscriber.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;

import rx.functions.Func0;

class ResetPsdSupplier implements Func0 {

    private final ResetPsdDetailFragment fragment;

    ResetPsdSupplier(ResetPsdDetailFragment resetPsdDetailFragment) {
        this.fragment = resetPsdDetailFragment;
    }

    @Override
    public Object call() {
        return buildResetRequest();
    }

    public rx.Observable<LinkusException> buildResetRequest() {
        return rx.Observable.just(fragment.resetPassword());
    }
}
