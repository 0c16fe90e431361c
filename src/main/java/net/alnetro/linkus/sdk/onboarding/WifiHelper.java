package net.alnetro.linkus.sdk.onboarding;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The phone's Wi-Fi: which network it is on and joining another one.
 */
public class WifiHelper {

    private final WifiManager wifiManager;

    public WifiHelper(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The current network's name without quotes, or null when not on Wi-Fi. */
    public String getSSID() {
        WifiInfo info = wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // The system reports "<unknown ssid>" when no network is known, so it is treated the same
        // as null.
        if (ssid == null || "<unknown ssid>".equals(ssid)) {
            return null;
        }
        // Names arrive wrapped in double quotes, e.g. "\"Home\"" gives Home; an unquoted name is
        // returned unchanged.
        return ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    public String getBSSID() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }

    /** The phone's IPv4 address on Wi-Fi, as the system gives it (little-endian). */
    public long getIPAddress() {
        WifiInfo info = wifiManager.getConnectionInfo();
        // The mask reads the int as unsigned, so an address with the top bit set stays positive; 0
        // means no address.
        return info == null ? 0 : info.getIpAddress() & 0xffffffffL;
    }

    /** Joins the network; an empty password joins an open one. */
    public boolean connect(String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (password == null || password.length() == 0) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
        }
        int id = wifiManager.addNetwork(config);
        // addNetwork gives -1 on failure, so enableNetwork is called only with a valid id.
        return id >= 0 && wifiManager.enableNetwork(id, true);
    }
}
