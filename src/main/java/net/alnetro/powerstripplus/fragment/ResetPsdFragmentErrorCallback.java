/*
 * Shows an error on the first reset-password screen when the emitted LinkusException is non-null.
 * Otherwise it does nothing, including on failure.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.rx.ResultSubscriber;

class ResetPsdFragmentErrorCallback extends ResultSubscriber<LinkusException> {

    private final ResetPsdFragment fragment;

    ResetPsdFragmentErrorCallback(ResetPsdFragment resetPsdFragment) {
        fragment = resetPsdFragment;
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
