/*
 * Maps each incoming Long to a device-info lookup for a fixed device address through the device
 * service, emitting one value per call. The Long argument is not used.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.bean.DeviceInfo;
import net.alnetro.powerstripplus.api.ServiceLocator;

import rx.Observable;
import rx.functions.Func1;

class LoadDeviceInfoFunc implements Func1<Long, Observable<DeviceInfo>> {

    final String deviceAddress;
    final DeviceManagerFragment fragment;

    /**
     * 获取设备信息，如果获取失败返回空数据
     */
    LoadDeviceInfoFunc(DeviceManagerFragment fragment, String deviceAddress) {
        this.fragment = fragment;
        this.deviceAddress = deviceAddress;
    }

    @Override
    public Observable<DeviceInfo> call(Long id) {
        return loadDeviceInfo(id);
    }

    public Observable<DeviceInfo> loadDeviceInfo(Long id) {
        DeviceInfo deviceInfo;
        try {
            deviceInfo = ServiceLocator.getDeviceService().getDeviceInfo(deviceAddress);
        } catch (LinkusException e) {
            e.printStackTrace();
            // A LinkusException is printed and turned into a null value, so the stream does not
            // error; DeviceInfoSubscriber ignores null.
            deviceInfo = null;
        }

        return Observable.just(deviceInfo);
    }

}
