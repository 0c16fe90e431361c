/*
 * Receives the outcome of a QR-based invite. A non-null LinkusException goes to showError; null,
 * meaning the task succeeded, shows the invite-sent toast.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.rx.ResultSubscriber;

class DeviceAuthQrInviteCallback extends ResultSubscriber<LinkusException> {
    final DeviceAuthFragment fragment;
    DeviceAuthQrInviteCallback(DeviceAuthFragment f) {
        fragment = f;
    }
    @Override
    public void onResult(LinkusException error) {
        if (error != null) {
            fragment.showError(error);
        } else {
            fragment.showToast(R.string.auth_invite_send_success);
        }
    }

    @Override
    public void onFailure(Throwable e) {

    }
}
