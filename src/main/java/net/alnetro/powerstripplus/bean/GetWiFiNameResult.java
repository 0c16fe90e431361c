/*
 * Pairs a Wi-Fi network name with a night mode code.
 */
package net.alnetro.powerstripplus.bean;

public class GetWiFiNameResult {
    public static final int MODE_CLOSE = 0;
    public static final int MODE_NO_FIND = -1;
    private String wifiName;
    private int mNightMode;
    public boolean isNightMode() {
        // Any code other than MODE_CLOSE (0) or MODE_NO_FIND (-1) counts as on, so 1 and 2 both
        // return true.
        return mNightMode != MODE_CLOSE && mNightMode != MODE_NO_FIND;
    }
    public String getWifiName() {
        return wifiName;
    }
    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }
    public int getmNightMode() {
        return mNightMode;
    }
    public void setmNightMode(int mNightMode) {
        this.mNightMode = mNightMode;
    }
}
