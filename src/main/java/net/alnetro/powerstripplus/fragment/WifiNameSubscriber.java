/*
 * Hides progress, then shows the device's Wi-Fi name and night mode from a fetched result. The
 * result is also kept in the fragment's wifiNameResult.
 */
package net.alnetro.powerstripplus.fragment;

import android.text.TextUtils;

import net.alnetro.powerstripplus.bean.GetWiFiNameResult;
import net.alnetro.powerstripplus.rx.ResultSubscriber;

class WifiNameSubscriber extends ResultSubscriber<GetWiFiNameResult> {

    final DeviceManagerFragment fragment;

    /**
     * 获取到WiFi名称的回调
     */
    WifiNameSubscriber(DeviceManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(GetWiFiNameResult value) {
        fragment.dismissProgress();
        if (value != null) {
            fragment.wifiNameResult = value;
            // A null or empty name shows as blank text.
            if (TextUtils.isEmpty(value.getWifiName())) {
                fragment.wifiNameView.setText("");
            } else {
                fragment.wifiNameView.setText(value.getWifiName());
            }
            //夜间模式
            if (value.getmNightMode() != -1) {
                if (value.isNightMode()) {
                    fragment.nightModeSwitch.setChecked(true);
                } else {
                    fragment.nightModeSwitch.setChecked(false);
                }
            }
        } else {
            // A null result clears the name only if the view exists, and the night-mode switch is
            // left untouched.
            if (fragment.wifiNameView != null) {
                fragment.wifiNameView.setText("");
            }
        }
    }

    @Override
    public void onFailure(Throwable error) {
        // A failure only hides progress; the name already displayed stays.
        fragment.dismissProgress();
    }
}
