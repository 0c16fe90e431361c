/*
 * Stores a batch of added or updated roster items on the roster executor once the user is logged
 * in. For the first batch after a login only, it then asks the syncer to remove stale items.
 */
package net.alnetro.powerstripplus.service;

import java.util.ArrayList;

import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.powerstripplus.manager.RosterSyncer;

class AddRosterItemsRunnable implements Runnable {

    final CoreService service;
    final ArrayList items;

    AddRosterItemsRunnable(CoreService service, ArrayList rosterItems) {
        this.service = service;
        this.items = rosterItems;
    }

    @Override
    public void run() {
        try {
            if (service.waitForUserInit()) {
                for (Object o : items) {
                    service.storeRosterItem((RosterItem) o);
                }
                // LoginSuccessListener sets initialSyncDone to true on every login. Clearing it
                // here makes the stale-item purge run once per login, on the first batch that
                // arrives.
                if (service.initialSyncDone) {
                    service.initialSyncDone = false;

                    RosterSyncer.getInstance().removeStaleItems();
                }
            }
        } catch (Exception e) {
            CoreService.logger.e(e);
        }
    }
}
