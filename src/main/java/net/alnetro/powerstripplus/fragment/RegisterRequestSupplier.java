/*
 * call() runs the fragment's submitRegister right away. It emits the returned LinkusException as
 * the observable's single item.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;

import rx.functions.Func0;

class RegisterRequestSupplier implements Func0 {

    private final RegisterDetailFragment fragment;

    RegisterRequestSupplier(RegisterDetailFragment registerDetailFragment) {
        fragment = registerDetailFragment;
    }

    @Override
    public Object call() {
        return buildRegisterRequest();
    }

    public rx.Observable<LinkusException> buildRegisterRequest() {
        // Any unchecked exception thrown by submitRegister leaves call() directly rather than
        // going into the stream.
        return rx.Observable.just(fragment.submitRegister());
    }
}
