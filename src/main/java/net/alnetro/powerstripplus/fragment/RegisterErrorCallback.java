/*
 * Shows an error on the register detail screen only when the emitted LinkusException is non-null.
 * A null result and any stream failure are both ignored.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.rx.ResultSubscriber;

class RegisterErrorCallback extends ResultSubscriber<LinkusException> {

    private final RegisterDetailFragment fragment;

    RegisterErrorCallback(RegisterDetailFragment registerDetailFragment) {
        fragment = registerDetailFragment;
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
