/*
 * call() runs the fragment's sendVerifyCode immediately. It emits the resulting LinkusException as
 * the observable's only item.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;

import rx.functions.Func0;

class ResetPsdRequestSupplier implements Func0 {

    private final ResetPsdDetailFragment fragment;

    ResetPsdRequestSupplier(ResetPsdDetailFragment resetPsdDetailFragment) {
        fragment = resetPsdDetailFragment;
    }

    @Override
    public Object call() {
        return buildResetCheckRequest();
    }

    public rx.Observable<LinkusException> buildResetCheckRequest() {
        return rx.Observable.just(fragment.sendVerifyCode());
    }
}
