/*
 * Reports the result of a night-mode request, where a null LinkusException means success. On
 * success it shows an open or close toast chosen by the switch, adds a hint dialog when night mode
 * was turned on, and posts an AuthStateEvent carrying the switch state. On failure it shows a
 * failure toast and puts the switch back.
 */
package net.alnetro.powerstripplus.fragment;

import de.greenrobot.event.EventBus;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.events.AuthStateEvent;
import net.alnetro.powerstripplus.rx.ResultSubscriber;
import net.alnetro.powerstripplus.widget.MessageDialog;

class NightModeSubscriber extends ResultSubscriber<LinkusException> {

    final DeviceManagerFragment fragment;

    NightModeSubscriber(DeviceManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(LinkusException e) {
        fragment.hideLoading();
        if (e == null) {
            if (fragment.nightModeSwitch.isChecked()) {
                fragment.showToast(R.string.open_night_mode_success);
                // The hint dialog opens only while this fragment is MyApplication's current
                // fragment and a current activity exists.
                if (MyApplication.currentFragment != null && MyApplication.currentFragment.equals(fragment)) {
                    if (MyApplication.currentActivity != null) {
                        MessageDialog.showMessageDialog(fragment.getActivity(), fragment.context.getString(R.string.night_mode_hint), null);
                    }
                }
            } else {
                fragment.showToast(R.string.close_night_mode_success);
            }
            EventBus.getDefault().post(new AuthStateEvent(fragment.nightModeSwitch.isChecked()));

        } else {
            // The switch is read before it is reverted: a failed open sets it to off and a failed
            // close sets it to on.
            if (fragment.nightModeSwitch.isChecked()) {
                fragment.showToast(R.string.open_night_mode_failure);
                fragment.nightModeSwitch.setChecked(false);
            } else {
                fragment.showToast(R.string.close_night_mode_failure);
                fragment.nightModeSwitch.setChecked(true);
            }
        }
    }

    @Override
    public void onFailure(Throwable e) {
        // Stream errors only hide the loading indicator; the switch keeps the requested state and
        // no toast is shown.
        fragment.hideLoading();
    }

}
