/*
 * Deferred Rx source that asks the device manager to reboot one device. It passes the current
 * user's bare address, the device address and the stored QR info from deviceInfoDb.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.powerstripplus.MyApplication;

import rx.Observable;
import rx.functions.Func0;

class RebootCall implements Func0<Observable<LinkusException>> {

    final String deviceAddress;
    final DeviceManagerFragment fragment;

    /**
     * 重启设备
     */
    RebootCall(DeviceManagerFragment fragment, String deviceAddress) {
        this.fragment = fragment;
        this.deviceAddress = deviceAddress;
    }

    @Override
    public Observable<LinkusException> call() {
        return reboot();
    }

    public Observable<LinkusException> reboot() {
        try {
            ManagerFactory.getDeviceManager().reboot(MyApplication.getCurrentUser().userBareAddress, deviceAddress, fragment.deviceInfoDb.getDeviceQrInfo());
            // Success is emitted as null and an SDK failure as the caught LinkusException, so
            // RebootResultSubscriber receives both through onNext.
            return Observable.just((LinkusException) null);
        } catch (LinkusException e) {
            return Observable.just(e);
        }
    }

}
