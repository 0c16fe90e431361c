package net.alnetro.linkus.sdk.listener;

/**
 * Receives the distance between the phone and a device, keyed by the device's MAC address.
 */
public interface BleDeviceDistanceChangeListener {

    /**
     *@param mac: 设备的mac地址
     *@param distance: 设备离手机的距离
     **/
    void onBleDistanceChanged(String mac, float distance);
}
