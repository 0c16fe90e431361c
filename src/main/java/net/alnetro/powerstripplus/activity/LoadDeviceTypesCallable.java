/*
 * Fetches the device type list from the device service and wraps it in an Observable that emits it
 * once; the fetch runs each time call runs.
 */
package net.alnetro.powerstripplus.activity;

import java.util.ArrayList;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.api.ServiceLocator;
import net.alnetro.powerstripplus.bean.DeviceType;

import rx.Observable;
import rx.functions.Func0;

class LoadDeviceTypesCallable implements Func0 {
    final MainActivity activity;
    LoadDeviceTypesCallable(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public Object call() {
        return loadDeviceTypes();
    }

    /**
     * A LinkusException is printed and turned into an Observable that emits null, so the steps
     * downstream must accept a null list instead of an error.
     */
    public Observable<ArrayList<DeviceType>> loadDeviceTypes() {
        Observable ret = null;
        try {
            ret = Observable.just(ServiceLocator.getDeviceService().getDeviceTypes());
        } catch (LinkusException e) {
            e.printStackTrace();
            ret = Observable.just(null);
        }

        return ret;
    }
}
