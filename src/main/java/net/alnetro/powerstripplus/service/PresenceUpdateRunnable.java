/*
 * Writes one roster item's presence change to the database on the roster executor, converting it
 * to a RosterItemDB first. Like the other roster tasks, it waits for the user login and only logs
 * failures.
 */
package net.alnetro.powerstripplus.service;

import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.powerstripplus.bean.RosterItemDB;
import net.alnetro.powerstripplus.db.dao.DaoFactory;

class PresenceUpdateRunnable implements Runnable {

    final CoreService service;
    final RosterItem item;

    PresenceUpdateRunnable(CoreService service, RosterItem item) {
        this.service = service;
        this.item = item;
    }

    @Override
    public void run() {
        try {
            if (service.waitForUserInit()) {
                DaoFactory.getRosterDao().updatePresence(new RosterItemDB(item));
            }
        } catch (Exception e) {
            CoreService.logger.e(e);
        }
    }
}
