/*
 * Shows an error on the register screen when the emitted LinkusException is non-null. A null item
 * and a stream failure both pass silently.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.rx.ResultSubscriber;

class RegisterFragmentErrorCallback extends ResultSubscriber<LinkusException> {

    private final RegisterFragment fragment;

    RegisterFragmentErrorCallback(RegisterFragment registerFragment) {
        fragment = registerFragment;
    }

    @Override
    public void onResult(LinkusException exception) {
        if (exception != null) {
            fragment.showError(exception);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
    }
}
