/*
 * Applies a night-mode change from a configuration notification to the device screen's switch. It
 * runs on the main thread through the timer scheduled in ConfigChangeListener; the tick value is
 * not used.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.cwmprpc.Inform;

import org.json.JSONObject;

import rx.functions.Action1;

class NightModeAction implements Action1<Long> {

    final ConfigChangeListener listener;
    final Inform inform;

    /**
     * 应用夜间模式
     */
    NightModeAction(ConfigChangeListener listener, Inform inform) {
        this.listener = listener;
        this.inform = inform;
    }

    @Override
    public void call(Long tick) {
        applyNightMode(tick);
    }

    public void applyNightMode(Long tick) {
        if (inform.configChangedList.containsKey("Device.DeviceInfo.NightMode")) {
            // The entry is a JSON string whose "mode" field decides the switch: 0 turns it off,
            // and any other integer, such as 1 or 2, turns it on.
            String nightMode = inform.configChangedList.get("Device.DeviceInfo.NightMode");
            if (nightMode != null) {
                try {
                    JSONObject jsonObject = new JSONObject(nightMode);
                    int nMode = jsonObject.getInt("mode");
                    if (nMode == 0) {
                        listener.fragment.nightModeSwitch.setChecked(false);
                    } else {
                        listener.fragment.nightModeSwitch.setChecked(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

}
