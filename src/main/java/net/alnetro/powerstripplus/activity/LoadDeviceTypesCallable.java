package net.alnetro.powerstripplus.activity;

import java.util.ArrayList;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.api.ServiceLocator;
import net.alnetro.powerstripplus.bean.DeviceType;

import rx.bk;
import rx.c.z;

class LoadDeviceTypesCallable implements z {
    final MainActivity activity;
    LoadDeviceTypesCallable(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public Object call() {
        return loadDeviceTypes();
    }

    public bk<ArrayList<DeviceType>> loadDeviceTypes() {
        bk ret = null;
        try {
            // Emits the fetched list as one item.
            ret = bk.a((Object) ServiceLocator.getDeviceService().fetchDeviceTypes());
        } catch (LinkusException e) {
            e.printStackTrace();
            // A fetch failure becomes a null item, which RosterItemsLoader handles by skipping all
            // work.
            ret = bk.a((Object) null);
        }

        return ret;
    }
}
