/*
 * Checks a night-mode switch change before sending it to the device. The checks run in order:
 * logged in, device available, not read-only, device info loaded, requested state different from
 * the known one, and firmware new enough. Each rejected change flips the switch back, so its state
 * stays unchanged.
 */
package net.alnetro.powerstripplus.fragment;

import android.text.TextUtils;
import android.widget.CompoundButton;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.utils.LoginManager;

class NightModeCheckListener implements CompoundButton.OnCheckedChangeListener {

    final DeviceManagerFragment fragment;

    NightModeCheckListener(DeviceManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (LoginManager.getLoginState() != LoginManager.LoginState.LOGIN) {
            // Logged-out users cannot change the mode, so the toggle is undone without a message.
            fragment.nightModeSwitch.setChecked(!fragment.nightModeSwitch.isChecked());
        } else {
            if (fragment.checkDeviceAvailable()) {
                if (!fragment.rosterItem.isAuthRead()) {
                    if (fragment.rosterItem != null && fragment.deviceInfoDb != null) {
                        // When the stored wifiNameResult already reports the requested night-mode
                        // state, nothing is sent and the switch is left alone.
                        if (fragment.wifiNameResult != null && fragment.wifiNameResult.isNightMode() && isChecked) {
                            return;
                        } else if (fragment.wifiNameResult != null && !fragment.wifiNameResult.isNightMode() && !isChecked) {
                            return;
                        } else {
                            // Only firmware starting with BSPS002-V1.0.1 is checked, by plain
                            // string comparison with BSPS002-V1.0.1.0034. Example:
                            // BSPS002-V1.0.1.0020 sorts lower and is refused, BSPS002-V1.0.1.0040
                            // passes, and an empty version or any other prefix is allowed.
                            if (TextUtils.isEmpty(fragment.deviceInfoDb.firmwareversion) || !fragment.deviceInfoDb.firmwareversion.startsWith("BSPS002-V1.0.1")
                                    || fragment.deviceInfoDb.firmwareversion.compareTo("BSPS002-V1.0.1.0034") >= 0) {
                                fragment.toggleNightMode();
                            } else {
                                fragment.showToast(R.string.version_too_low_hint);
                                // The device never received the change, so the switch returns to
                                // its previous position.
                                fragment.nightModeSwitch.setChecked(!fragment.nightModeSwitch.isChecked());
                            }
                        }
                    } else {
                        // Without a roster item or stored device info the request cannot be built,
                        // so the toggle is undone and reported.
                        fragment.nightModeSwitch.setChecked(!fragment.nightModeSwitch.isChecked());
                        fragment.showToast(R.string.no_find_device_info);
                    }
                } else {
                    fragment.nightModeSwitch.setChecked(!fragment.nightModeSwitch.isChecked());
                    fragment.showToast(R.string.toast_only_read);
                }
            } else {
                fragment.nightModeSwitch.setChecked(!fragment.nightModeSwitch.isChecked());
            }
        }
    }
}
