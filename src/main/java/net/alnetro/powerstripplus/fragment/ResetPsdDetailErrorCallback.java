/*
 * Shows an error on the reset-password detail screen only for a non-null LinkusException. Null
 * results and stream failures cause no visible change.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.rx.ResultSubscriber;

class ResetPsdDetailErrorCallback extends ResultSubscriber<LinkusException> {

    private final ResetPsdDetailFragment fragment;

    ResetPsdDetailErrorCallback(ResetPsdDetailFragment resetPsdDetailFragment) {
        fragment = resetPsdDetailFragment;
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
