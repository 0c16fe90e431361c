/*
 * Deferred factory reset of one device, run as an Rx Func0. It calls the device manager with the
 * current user's bare address, the device address and the stored QR info, and turns the outcome
 * into a single emitted value.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.powerstripplus.MyApplication;

import rx.Observable;
import rx.functions.Func0;

class FactoryResetCall implements Func0<Observable<LinkusException>> {

    final String deviceAddress;
    final DeviceManagerFragment fragment;

    /**
     * 恢复出厂设置
     */
    FactoryResetCall(DeviceManagerFragment fragment, String deviceAddress) {
        this.fragment = fragment;
        this.deviceAddress = deviceAddress;
    }

    @Override
    public Observable<LinkusException> call() {
        return factoryReset();
    }

    public Observable<LinkusException> factoryReset() {
        try {
            ManagerFactory.getDeviceManager().factoryReset(MyApplication.getCurrentUser().userBareAddress, deviceAddress, fragment.deviceInfoDb.getDeviceQrInfo());
            // Success is emitted as null and an SDK failure as the caught LinkusException, so
            // subscribers learn of errors through onNext.
            return Observable.just((LinkusException) null);
        } catch (LinkusException e) {
            return Observable.just(e);
        }
    }

}
