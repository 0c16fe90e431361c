/*
 * Deletes one roster item's row by its LID on the roster executor once the user is logged in. If
 * login is not ready within the wait, nothing is deleted, and errors are only logged.
 */
package net.alnetro.powerstripplus.service;

import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.powerstripplus.db.dao.DaoFactory;

class DeleteRosterItemRunnable implements Runnable {

    final CoreService service;
    final RosterItem item;

    DeleteRosterItemRunnable(CoreService service, RosterItem item) {
        this.service = service;
        this.item = item;
    }

    @Override
    public void run() {
        try {
            if (service.waitForUserInit())
                DaoFactory.getRosterDao().deleteItem(item.LID);
        } catch (Exception e) {
            CoreService.logger.e(e);
        }
    }
}
