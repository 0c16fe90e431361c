/*
 * Deletes the rows of a batch of removed roster items by LID on the roster executor after waiting
 * for login. An exception is logged and stops the loop, so later items in that batch stay in the
 * table.
 */
package net.alnetro.powerstripplus.service;

import java.util.ArrayList;

import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.powerstripplus.db.dao.DaoFactory;

class RemoveRosterItemsRunnable implements Runnable {

    final CoreService service;
    final ArrayList items;

    RemoveRosterItemsRunnable(CoreService service, ArrayList entries) {
        this.service = service;
        this.items = entries;
    }

    @Override
    public void run() {
        try {
            if (service.waitForUserInit()) {
                for (Object o : items) {
                    DaoFactory.getRosterDao().deleteItem(((RosterItem) o).LID);
                }
            }
        } catch (Exception e) {
            CoreService.logger.e(e);
        }
    }

}
