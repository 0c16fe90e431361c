/*
 * Hands out one lazily created DAO of each kind and reuses it on every later call, plus a shared
 * page size of 10 rows for the offset and pageSize queries.
 */
package net.alnetro.powerstripplus.db.dao;

public class DaoFactory {
	private static AlarmInfoDao alarmInfoDao;

	private static RosterItemDao rosterDao;

	private static DeviceInfoDao deviceDao;

	public static final int PAGE_SIZE = 10;

	public static AlarmInfoDao getAlarmInfoDao() {
		if (alarmInfoDao == null) {
			alarmInfoDao = new AlarmInfoDao();
		}
		return alarmInfoDao;
	}

	public static RosterItemDao getRosterDao() {
		if (rosterDao == null) {
			rosterDao = new RosterItemDao();
		}
		return rosterDao;
	}

	public static DeviceInfoDao getDeviceDao() {
		if (deviceDao == null) {
			deviceDao = new DeviceInfoDao();
		}
		return deviceDao;
	}

}
