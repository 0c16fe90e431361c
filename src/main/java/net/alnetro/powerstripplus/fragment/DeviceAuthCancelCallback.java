/*
 * Receives the outcome of revoking a user's authorisation. Loading is hidden first. A non-null
 * exception is shown as an error, while null means success and brings a toast.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.rx.ResultSubscriber;

class DeviceAuthCancelCallback extends ResultSubscriber<LinkusException> {
    final DeviceAuthFragment fragment;
    DeviceAuthCancelCallback(DeviceAuthFragment f) {
        fragment = f;
    }
    @Override
    public void onResult(LinkusException result) {
        fragment.hideLoading();
        if (result != null) {
            fragment.showError(result);
        } else {
            fragment.showToast(R.string.cancel_auth_success);
            // Reloads the list, which no longer holds the revoked user.
            fragment.loadAuthedUsers();
        }
    }

    @Override
    public void onFailure(Throwable e) {

    }
}
