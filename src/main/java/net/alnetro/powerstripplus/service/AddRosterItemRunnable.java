/*
 * Stores one roster item on the roster executor once the user is logged in. If login is not ready
 * within the wait, the item is dropped, and any failure is only logged.
 */
package net.alnetro.powerstripplus.service;

import net.alnetro.linkus.sdk.bean.RosterItem;

class AddRosterItemRunnable implements Runnable {

    final CoreService service;
    final RosterItem item;

    AddRosterItemRunnable(CoreService service, RosterItem item) {
        this.service = service;
        this.item = item;
    }

    @Override
    public void run() {
        try {
            if (service.waitForUserInit()) {
                service.storeRosterItem(item);
            }
        } catch (Exception e) {
            CoreService.logger.e(e);
        }
    }
}
