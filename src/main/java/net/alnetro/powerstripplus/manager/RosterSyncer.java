/*
 * Bridges the SDK roster, held by the roster manager, and the local roster table. Remote
 * RosterItems are wrapped as RosterItemDB objects, and removeStaleItems deletes local entries that
 * the remote roster no longer lists. A single shared instance serves all callers, and a
 * LinkusException from the roster manager passes through to them.
 */
package net.alnetro.powerstripplus.manager;

import java.sql.SQLException;
import java.util.ArrayList;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.powerstripplus.bean.RosterItemDB;
import net.alnetro.powerstripplus.db.dao.DaoFactory;

public class RosterSyncer {

	LinkusLogger logger = LinkusLogger.getLogger(RosterSyncer.class.getSimpleName());

	private static RosterSyncer instance;

	public static synchronized RosterSyncer getInstance() {
		if (instance == null) {
			instance = new RosterSyncer();
		}
		return instance;
	}
	
	private RosterSyncer() {

	}
	
	/**
	 * Returns null for a null item instead of wrapping it.
	 */
	public static RosterItemDB toRosterItemDB(RosterItem item) {
		return item == null ? null : new RosterItemDB(item);
	}
	
	/**
	 * 获取RosterItem 然后转化为RosterItemDB
	 * @return
	 * @throws LinkusException 
	 */
	public ArrayList<RosterItemDB> getRosterItemDBs() throws LinkusException {
		ArrayList<RosterItemDB> rosterItemDBs = new ArrayList<RosterItemDB>();

		for (RosterItem item : ManagerFactory.getRosterManager().getAllRosterItem()) {
			rosterItemDBs.add(new RosterItemDB(item));
		}

		return rosterItemDBs;
	}

	public RosterItemDB getRosterItemDB(String userJid) throws LinkusException {
		RosterItem mrRosterItem;

		// Returns null when the roster manager has no item for this JID.
		if ((mrRosterItem = ManagerFactory.getRosterManager().getRosterItem(userJid)) != null)
			return new RosterItemDB(mrRosterItem);

		return null;
	}
	

	/**
	 * 将本地数据库与RosterDao保持一致
	 * @throws LinkusException
	 * @throws SQLException
	 */
	public void removeStaleItems() throws LinkusException, SQLException {

		// The remote list is fetched once, then each local item is checked against it.
		ArrayList<RosterItemDB> SrcItems = getRosterItemDBs();
		for (RosterItem item : DaoFactory.getRosterDao().getAllItems()) {
			// BLE items are always kept, whatever the remote roster says.
			if (item.getDeviceCategory() != RosterItem.DeviceCategory.BLE) {
				// contains relies on equals between the RosterItemDB entries and this local
				// RosterItem, so whether an item is kept depends on how that equals compares them.
				if (!SrcItems.contains(item)) {		//roster服务端删除了，则本地的也删除
					logger.e("同步本地数据， 删除RosterItem: " + item.LID);
					DaoFactory.getRosterDao().deleteItem(item.LID);
				}
			}
		}

	}


}
