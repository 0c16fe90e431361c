package net.alnetro.linkus.sdk.listener;

/**
 * Receives values pushed by a remote BLE device, identified by MAC, service and characteristic.
 */
public interface BleValueUpdatedListener {

    /**
     * @Description: 远端设备的通知
     * @param mac 设备的mac地址
     * @param serviceUUID 服务的UUID
     * @param characteristicID 特征的ID
     * @param value 通知发过来的值
     **/
    void onBleValueUpdated(String mac, String serviceUUID, String characteristicID, String value);
}
