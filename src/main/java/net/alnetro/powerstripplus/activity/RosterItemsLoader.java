/*
 * Takes the fetched device type list, saves it to app settings, and turns the stored roster items
 * into an Observable that emits them one at a time.
 */
package net.alnetro.powerstripplus.activity;

import java.util.ArrayList;

import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.bean.DeviceType;
import net.alnetro.powerstripplus.db.dao.DaoFactory;
import net.alnetro.powerstripplus.utils.AppSettings;

import rx.Observable;
import rx.functions.Func1;

class RosterItemsLoader implements Func1 {
    final MainActivity activity;
    RosterItemsLoader(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public Object call(Object o) {
        return loadRosterItems((ArrayList<DeviceType>) o);
    }

    public Observable<RosterItem> loadRosterItems(ArrayList<DeviceType> deviceTypes) {
        ArrayList<RosterItem> rosterItems = null;
        // A null list, as emitted when fetching types failed, skips both the roster read and the
        // save.
        if (deviceTypes != null) {
            // Stored roster items are read only when no device types were saved before and debug
            // mode is off; this check runs before saveDeviceTypes so it sees the earlier state.
            if (AppSettings.getInstance().getDeviceTypes() == null && !MyApplication.debugMode) {
                rosterItems = DaoFactory.getRosterDao().getAllItems();
            }

            AppSettings.getInstance().saveDeviceTypes(deviceTypes);
        }

        return Observable.from(rosterItems);
    }
}
