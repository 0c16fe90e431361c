/*
 * Subscriber that, for each roster item it receives, refreshes the item's display name and writes
 * that name back through the roster DAO; failures are ignored.
 */
package net.alnetro.powerstripplus.activity;

import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.powerstripplus.bean.RosterItemDB;
import net.alnetro.powerstripplus.db.dao.DaoFactory;
import net.alnetro.powerstripplus.rx.ResultSubscriber;

class SaveRosterItemCallback extends ResultSubscriber<RosterItem> {
    final MainActivity activity;
    SaveRosterItemCallback(MainActivity activity){
        this.activity = activity;
    }
    /**
     * Each item must be a RosterItemDB, because it is cast to one both to set its display name and
     * to update it.
     */
    @Override
    public void onResult(RosterItem rosterItem) {
        ((RosterItemDB) rosterItem).setDisplayName();
        DaoFactory.getRosterDao().updateDisplayNames((RosterItemDB) rosterItem);
    }

    @Override
    public void onFailure(Throwable e) {

    }
}
