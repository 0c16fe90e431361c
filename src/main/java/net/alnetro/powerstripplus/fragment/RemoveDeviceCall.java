/*
 * Deferred Rx source that removes one device. It runs an optional factory reset, then removal from
 * the roster, the device table and the roster table, and emits null on success or the first
 * LinkusException thrown.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.db.dao.DaoFactory;

import rx.Observable;
import rx.functions.Func0;

class RemoveDeviceCall implements Func0<Observable<LinkusException>> {

    final String deviceAddress;
    final DeviceManagerFragment fragment;

    /**
     * 删除设备
     */
    RemoveDeviceCall(DeviceManagerFragment fragment, String deviceAddress) {
        this.fragment = fragment;
        this.deviceAddress = deviceAddress;
    }

    @Override
    public Observable<LinkusException> call() {
        return removeDevice();
    }

    public Observable<LinkusException> removeDevice() {
        try {
            // A reset happens only when both checks pass; isAuthOwner is evaluated only if
            // shouldFactoryReset(deviceAddress) returns true.
            if (fragment.shouldFactoryReset(deviceAddress) && fragment.rosterItem.isAuthOwner()) {
                ManagerFactory.getDeviceManager().factoryReset(MyApplication.getCurrentUser().userBareAddress, deviceAddress, fragment.deviceInfoDb.getDeviceQrInfo());
            }
            // If the reset or any later step throws a LinkusException, the steps after it are
            // skipped.
            ManagerFactory.getRosterManager().removeRoster(deviceAddress);
            // The local deletes run only after removeRoster returns, so a failed removeRoster
            // leaves the device and roster rows in place.
            DaoFactory.getDeviceDao().deleteDevice(deviceAddress);
            DaoFactory.getRosterDao().deleteItem(deviceAddress);
            return Observable.just((LinkusException) null);
        } catch (LinkusException e) {
            return Observable.just(e);
        }

    }

}
