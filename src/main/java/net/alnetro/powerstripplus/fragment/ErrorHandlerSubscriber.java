/*
 * Takes a LinkusException as an ordinary result rather than an error: a null result is treated as
 * success and ignored, and a non-null one goes to the fragment's handleError.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.rx.ResultSubscriber;

class ErrorHandlerSubscriber extends ResultSubscriber<LinkusException> {

    final DeviceManagerFragment fragment;

    ErrorHandlerSubscriber(DeviceManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(LinkusException e) {
        if (e != null) {
            fragment.handleError(e);
        }
    }

    /**
     * Stream errors are swallowed with no feedback to the user.
     */
    @Override
    public void onFailure(Throwable e) {
    }
}
