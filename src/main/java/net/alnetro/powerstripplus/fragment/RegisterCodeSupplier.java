/*
 * call() immediately sends an SMS code for the stored string through the fragment. It wraps the
 * returned LinkusException in Observable.just.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;

import rx.functions.Func0;

class RegisterCodeSupplier implements Func0 {

    private final RegisterFragment fragment;
    /**
     * The value given at construction, passed unchanged to sendSmsCode.
     */
    private final String code;

    RegisterCodeSupplier(RegisterFragment registerFragment, String str) {
        fragment = registerFragment;
        code = str;
    }

    @Override
    public Object call() {
        return buildCodeRequest();
    }

    public rx.Observable<LinkusException> buildCodeRequest() {
        return rx.Observable.just(fragment.sendSmsCode(code));
    }
}
