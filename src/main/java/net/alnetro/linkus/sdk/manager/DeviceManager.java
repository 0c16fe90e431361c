/*
 * Tracks and controls devices for the signed-in user over two channels: an XMPP connection and
 * UPnP discovery on the local network through a cybergarage ControlPoint. On XMPP it carries
 * presence subscriptions, cwmprpc IQ packets and auth-cancellation messages. UPnP devices are
 * decoded into RosterItems held in localRosterItems and announced to RosterItemListeners. Inform
 * packets arriving over either channel are de-duplicated per device in bounded queues before they
 * reach the CwmprpcIQ listeners. Outgoing cwmprpc requests go over XMPP when the roster item is
 * available or HTTP-capable, and otherwise to a matching LAN device through an authenticated UPnP
 * action. init must run once a connection exists and start before any local work; HTTP helpers
 * cover real-time data, authorization, firmware and QR codes.
 */
package net.alnetro.linkus.sdk.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.TaskEngine;
import net.alnetro.linkus.sdk.util.DesCipher;
import net.alnetro.linkus.sdk.bean.AuthedUser;
import net.alnetro.linkus.sdk.bean.DeviceInfo;
import net.alnetro.linkus.sdk.bean.FirmwareUpdateInfo;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.bean.SlaveDeviceInfo;
import net.alnetro.linkus.helper.FileDigest;
import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQ;
import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQProvider;
import net.alnetro.linkus.sdk.cwmprpc.Download;
import net.alnetro.linkus.sdk.cwmprpc.DownloadResponse;
import net.alnetro.linkus.sdk.cwmprpc.FactoryReset;
import net.alnetro.linkus.sdk.cwmprpc.GetParameterValues;
import net.alnetro.linkus.sdk.cwmprpc.GetParameterValuesResponse;
import net.alnetro.linkus.sdk.cwmprpc.Inform;
import net.alnetro.linkus.sdk.cwmprpc.Reboot;
import net.alnetro.linkus.sdk.cwmprpc.SetParameterValues;
import net.alnetro.linkus.sdk.http.HttpManagerImpl;
import net.alnetro.linkus.sdk.http.RequestParameters;
import net.alnetro.linkus.sdk.http.WeixinHttpManagerImpl;
import net.alnetro.linkus.sdk.listener.CancelledAuthListener;
import net.alnetro.linkus.sdk.listener.DeviceFirmwareUpdateListener;
import net.alnetro.linkus.sdk.listener.InviteControlDeviceListener;
import net.alnetro.linkus.sdk.listener.RosterItemListener;
import net.alnetro.linkus.sdk.listener.SuccessListener;
import net.alnetro.linkus.sdk.listener.util.ListenerList;
import net.alnetro.linkus.sdk.listener.util.SuccessListenerList;
import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.control.ControlResponse;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.device.SearchResponseListener;
import org.cybergarage.upnp.device.USN;
import org.cybergarage.upnp.event.EventListener;
import org.cybergarage.upnp.ssdp.SSDPPacket;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromContainsFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceManager {

	/**
	 * Endpoint prefixes built on HttpManagerImpl.BASE_URL; each request appends an action suffix
	 * such as "list", "set", "fetch" or "check_version".
	 */
	private static final String rosterAuthUrl = HttpManagerImpl.BASE_URL + "/roster_auth/";
	private static final String deviceFirmwareUrl = HttpManagerImpl.BASE_URL + "/device_firmware/";
	private static final String rtDataUrl = HttpManagerImpl.BASE_URL + "/rt_data/";

	/**
	 * Static so the static parsing helpers below can log through it as well.
	 */
	static LinkusLogger logger = LinkusLogger.getLogger(DeviceManager.class.getSimpleName());

	/**
	 * Service id looked up on every discovered UPnP device; both local sending and event
	 * subscription need it, and a device without this service is treated as unreachable.
	 */
	private static String cwmprpcServiceId = "urn:upnp-org:serviceId:cwmprpc1";
	/**
	 * Despite the "Arg" in its name, this value is passed to getAction, so it is the UPnP action
	 * name that local requests invoke.
	 */
	private static String cwmprpcMethodArgName = "cwmprpcMethod";
	/**
	 * Argument of that action which receives the wrapped cwmprpc XML built in
	 * sendCwmprpcIQToLocalDevice.
	 */
	private static String cwmprpcContentArgName = "cwmprpcContent";
	/**
	 * Element name used to cut the cwmprpc payload out of the SOAP reply by splitting on it.
	 */
	private static String cwmprpcContentResponseTag = "cwmprpcContentResponse";

	/**
	 * Set to true only when controlPoint.start() returns true inside start(), and reset by stop();
	 * search() and unSubscibeLocalDevice read it to decide what to do.
	 */
	boolean started;

	/**
	 * Created lazily by start() and null until then; findLocalDevice guards against null, while
	 * most other users assume start() has already run.
	 */
	ControlPoint controlPoint;
	/**
	 * LAN devices reported by UPnP, matched by LID. getAllLocalDeviceRosterItem returns this same
	 * list object, so callers see later additions and the clearing done by stop().
	 */
	ArrayList<RosterItem> localRosterItems = new ArrayList<RosterItem>();
	/**
	 * Maps a UPnP event subscription SID to the device LID. subscribeLocalDevice fills it,
	 * upnpEventListener uses it both to accept events and to set their sender, and stop() clears
	 * it.
	 */
	Map<String, String> serviceSidToLid = new HashMap<String, String>();

	/**
	 * Key names used in cwmprpc requests: the short keys label Download fields in
	 * startFirmwareUpdate, the Device.* paths are parameter names for GetParameterValues and
	 * real-time data fetches.
	 */
	public class CwmprpcIQPath {
		public static final String URL_KEY = "URL";
		public static final String FILETYPE_KEY = "FileType";
		public static final String USERNAME_KEY = "Username";
		public static final String PASSWORD_KEY = "Password";
		public static final String MD5_KEY = "MD5";
		public static final String SIZE_KEY = "Size";
		/**
		 * The S-prefixed keys carry the slave firmware's URL, MD5 and size; startFirmwareUpdate
		 * adds them only when slave info is supplied.
		 */
		public static final String SURL_KEY = "SURL";
		public static final String SMD5_KEY = "SMD5";
		public static final String SSIZE_KEY = "SSize";

		public static final String DEVICE_MAC_KEY = "Device.DeviceInfo.MACAddress";
		public static final String MANUFACTURER_KEY = "Device.DeviceInfo.Manufacturer";
		public static final String MODELNAME_KEY = "Device.DeviceInfo.ModelName";
		public static final String SERIALNUMBER_KEY = "Device.DeviceInfo.SerialNumber";
		public static final String SOFTWAREVERSION_KEY = "Device.DeviceInfo.SoftwareVersion";
		public static final String UPGRADE_STATUS_KEY = "Device.DeviceInfo.UpgradeStatus";
		public static final String UPGRADE_PROGRESS_KEY = "Device.DeviceInfo.UpgradeProgress";
		public static final String SLAVE_DEV_LIST_KEY = "Device.DeviceInfo.SlaveDevList";
		public static final String DEVICE_CONNECT_WIFI_SSID = "Device.WANDevice.1.WANWIFIInterfaceConfig.WifiLinkSsid";
	}

	/**
	 * Reacts only to subscribe presences that carry both a device id and an invite uid, i.e.
	 * control invitations; every other presence is ignored. The device's bare address and
	 * credentials are packed into a DeviceQrInfo and handed to each invite listener together with
	 * the nicknames and auth from the presence.
	 */
	private PacketListener presenceListener = new PacketListener() {
		public final void processPacket(final Packet packet) {
			Presence presence = (Presence) packet;
			if (presence.getType() == Presence.Type.subscribe) {
				if (presence.getDeviceid() != null && presence.getInviteUid() != null) {

					DeviceQrInfo deviceInfo = new DeviceQrInfo();
					// parseBareAddress drops the resource, so "dev@host/res" becomes "dev@host",
					// the form used as LID elsewhere.
					deviceInfo.LID = StringUtils.parseBareAddress(presence.getFrom());
					deviceInfo.deviceid = presence.getDeviceid();
					deviceInfo.password = presence.getPassword();

					if (inviteControlListeners != null) {
						for (InviteControlDeviceListener l : inviteControlListeners) {
							l.onInvite(deviceInfo, presence.getDevNickname(), presence.getInviteUid(), presence.getInviteNickname(), presence.getAuth());
						}
					}
				}
			}
		}
	};

	/**
	 * The body of each message passed by the filter in init is parsed as JSON. Only text_type "2"
	 * is handled; other types do nothing, and a non-JSON body or a missing required key raises
	 * JSONException, which is logged without notifying anyone.
	 */
	private PacketListener messageListener = new PacketListener() {

		@Override
		public void processPacket(Packet packet) {
			Message message = (Message) packet;
			String text = message.getBody();

			try {
				JSONObject json = new JSONObject(text);
				// optString yields "" when text_type is absent, so such messages fall through
				// without action.
				String text_type = json.optString("text_type");

				if ("2".equals(text_type)) {
					/* 取消授权通知 */
					String dev_nickname = json.getString("dev_nickname");
					if (dev_nickname != null) {
						try {
							dev_nickname = new String(StringUtils.decodeBase64(dev_nickname), "UTF-8");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					String release_nickname = json.getString("release_nickname");
					if (release_nickname != null) {
						try {
							release_nickname = new String(StringUtils.decodeBase64(release_nickname), "UTF-8");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// getString throws when a key is missing, so a notice lacking either uid never
					// reaches the listeners.
					String dev_uid = json.getString("dev_uid");
					String release_uid = json.getString("release_uid");

					if (cancelledAuthListeners != null) {
						for (CancelledAuthListener l : cancelledAuthListeners) {
							l.beCancelled(dev_uid, dev_nickname, release_uid, release_nickname);
						}
					}
				}
			} catch (JSONException e) {
				logger.e(e);
			}
		}
	};

	/**
	 * Keeps localRosterItems in step with ControlPoint callbacks. Each device's model description
	 * is decoded into a RosterItem; added and updated events both insert or refresh the entry,
	 * while removed deletes the first entry with that LID and reports it only if it was present.
	 */
	DeviceChangeListener deviceChangeListener = new DeviceChangeListener() {

		@Override
		public void deviceRemoved(Device device) {
			RosterItem item = parseRosterItemFromDevice(device);

			if (item != null) {
				logger.i("deviceRemoved:" + item.LID);

				for (RosterItem temp : localRosterItems) {
					if (temp.LID.equals(item.LID)) {
						// Removing inside the for-each is only possible because the break follows
						// at once; continuing the loop after remove would throw
						// ConcurrentModificationException.
						localRosterItems.remove(temp);
						notifyRosterItemRemoved(item);
						break;
					}
				}
			}

		}

		@Override
		public void deviceAdded(Device device) {
			RosterItem item = parseRosterItemFromDevice(device);

			// Devices whose description yields no item or an empty LID are skipped entirely and
			// never reach the list or the listeners.
			if (item != null && item.LID.length() > 0) {
				logger.i("deviceAdded:" + item.LID);
				boolean newRoster = true;
				for (RosterItem temp : localRosterItems) {
					if (temp.LID.equals(item.LID)) {
						newRoster = false;
						// No break here, so if several entries share the LID, every one of them
						// gets the new devicetype.
						temp.devicetype = item.devicetype;
					}
				}

				// Only unknown LIDs are appended, so repeated callbacks for the same device do not
				// create duplicates.
				if (newRoster) {
					localRosterItems.add(item);
				}

				// Listeners are told on every callback, even for a device already in the list, and
				// receive the freshly parsed item rather than the stored entry.
				int count = rosterItemListeners.size();
				for (int i = 0; i < count; ++i) {
					rosterItemListeners.get(i).rosterItemAdded(item);
				}
			}

		}

		@Override
		public void deviceUpdated(Device device) {
			// Same upsert as deviceAdded; only the listener callback differs (rosterItemUpdated).
			RosterItem item = parseRosterItemFromDevice(device);

			if (item != null && item.LID.length() > 0) {
				logger.i("deviceUpdated:" + item.LID);
				boolean newRoster = true;
				for (RosterItem temp : localRosterItems) {
					if (temp.LID.equals(item.LID)) {
						newRoster = false;
						temp.devicetype = item.devicetype;
					}
				}

				if (newRoster) {
					localRosterItems.add(item);
				}
				int count = rosterItemListeners.size();
				for (int i = 0; i < count; ++i) {
					rosterItemListeners.get(i).rosterItemUpdated(item);
				}
			}

		}

	};

	/**
	 * Turns SSDP search replies for root devices into deviceAdded calls, but only for devices the
	 * ControlPoint already holds, so a search re-announces known devices to listeners. Replies for
	 * devices the ControlPoint does not yet know are ignored here.
	 */
	private SearchResponseListener searchResponseListener = new SearchResponseListener() {
		/**
		 * Is directed to the Discovery Client that issued an M-SEARCH request
		 * if there is a root device match. There will be one response per
		 * matching root device.
		 * 
		 * @param ssdpPacket
		 *            the SSDP response packet
		 */
		public void deviceSearchResponseReceived(SSDPPacket ssdpPacket) {

			if (ssdpPacket.isRootDevice()) {
				logger.i("deviceSearchResponseReceived: 1" + ssdpPacket);
				String udn = ssdpPacket.getUSN();
				// USN.getUDN keeps the part before "::", e.g. "uuid:abc::upnp:rootdevice" becomes
				// "uuid:abc", the key getDevice expects.
				udn = USN.getUDN(udn);

				logger.i("deviceSearchResponseReceived: 2" + udn);
				Device device = controlPoint.getDevice(udn);
				if (device != null) {
					logger.i("deviceSearchResponseReceived: 3" + ssdpPacket);
					deviceChangeListener.deviceAdded(device);
				}

			}
		}
	};

	/**
	 * Receives every accepted CwmprpcIQ: XMPP packets, UPnP event notifications, and replies from
	 * local sends made through sendCwmprpcIQ.
	 */
	SuccessListenerList<CwmprpcIQ> cwmprpcIQListeners = new SuccessListenerList<CwmprpcIQ>();

	/**
	 * Routes incoming cwmprpc IQs. A packet carrying a DownloadResponse goes only to the firmware
	 * listeners. Any other packet goes to cwmprpcIQListeners unless it holds an Inform with a
	 * non-empty seq that is already queued for that device; the check uses contains, so it relies
	 * on Inform equality.
	 */
	private PacketListener cwmprpcIQPacketListener = new PacketListener() {
		public final void processPacket(final Packet packet) {
			CwmprpcIQ iq = (CwmprpcIQ) packet;
			String from = StringUtils.parseBareAddress(iq.getFrom());

			DownloadResponse downloadResponse = iq.downloadResponse;
			if (downloadResponse != null) {
				for (DeviceFirmwareUpdateListener l : firmwareUpdateListeners) {
					l.onResponse(from, downloadResponse);
				}
			} else {
				Inform inform = iq.inform;
				boolean isAddOK = true;

				if (inform != null && inform.seq != null && inform.seq.length() != 0) {
					String lid = StringUtils.parseBareAddress(from);
					// One queue per bare LID, created on first Inform from that device and holding
					// at most 100 entries.
					ArrayBlockingQueue<Inform> informQueue = informQueues.get(lid);
					if (informQueue == null) {
						informQueue = new ArrayBlockingQueue<Inform>(100);
						informQueues.put(lid, informQueue);
					}

					if (!informQueue.contains(inform)) {

						// When the queue is full, the oldest entries are dropped until the new one
						// fits, so only the latest 100 Informs are remembered; after 100 newer
						// ones, a repeat of an evicted Inform is accepted again.
						while (!informQueue.offer(inform)) {
							informQueue.poll();
						}
					} else {
						isAddOK = false;
						logger.d("inform already exists in informQueue !");
					}
				}
				
				// Packets without an Inform, or with an empty seq, skip the duplicate check and
				// are always forwarded.
				if (isAddOK)
					cwmprpcIQListeners.notfiyOnSuccess(iq);
			}
		}
	};

	/**
	 * Shared by cwmprpcIQPacketListener and upnpEventListener, so a duplicate Inform is caught
	 * whichever channel it arrives on first; stop() empties it.
	 */
	ConcurrentHashMap<String, ArrayBlockingQueue<Inform>> informQueues = new ConcurrentHashMap<String, ArrayBlockingQueue<Inform>>();

	/**
	 * Handles UPnP event notifications, only for SIDs registered by subscribeLocalDevice. The
	 * payload is taken from between the cwmprpcInform tags by splitting on the tag name:
	 * "<e><cwmprpcInform>X</cwmprpcInform></e>" splits into "<e><", ">X</", "></e>", and trimming
	 * one char from the front and two from the end of the middle part leaves "X". Any other shape
	 * of XML is ignored.
	 */
	private EventListener upnpEventListener = new EventListener() {
		@Override
		public void eventNotifyReceived(String uuid, String xml) {
			if (serviceSidToLid.get(uuid) != null) {
				String infromTag = "cwmprpcInform";
				String[] array = xml.split(infromTag);
				if (array.length == 3 && array[1].startsWith(">") && array[1].endsWith("</")) {
					String cwmprpc = array[1].substring(1, array[1].length() - 2);
					logger.i("eventNotifyReceived:" + cwmprpc);

					try {
						boolean isAddOK = true;
						CwmprpcIQProvider provider = new CwmprpcIQProvider();
						CwmprpcIQ packet = provider.parseIQ(cwmprpc);
						if (packet != null) {
							// The parsed packet has no sender of its own, so the LID recorded for
							// this SID is used; the duplicate check and the listeners depend on
							// it.
							packet.setFrom(serviceSidToLid.get(uuid));

							String from = packet.getFrom();
							Inform inform = packet.inform;
							// Same Inform de-duplication as the XMPP path, on the same per-LID
							// queues.
							if (inform != null && inform.seq != null && inform.seq.length() != 0) {
								String lid = StringUtils.parseBareAddress(from);
								ArrayBlockingQueue<Inform> informQueue = informQueues.get(lid);
								if (informQueue == null) {
									informQueue = new ArrayBlockingQueue<Inform>(100);
									informQueues.put(lid, informQueue);
								}

								if (!informQueue.contains(inform)) {

									while (!informQueue.offer(inform)) {
										informQueue.poll();
									}
								} else {
									isAddOK = false;
									logger.d("inform already exists in informQueue !");
								}
							}
							if (isAddOK)
								cwmprpcIQListeners.notfiyOnSuccess(packet);
						}
					} catch (Exception e) {
						logger.e(e);
					}
				}
			}

		}
	};

	/**
	 * Listener registries, filled through the public add/remove methods; the notify loops above
	 * and below iterate over them directly.
	 */
	ListenerList<DeviceFirmwareUpdateListener> firmwareUpdateListeners = new ListenerList<DeviceFirmwareUpdateListener>();
	ListenerList<RosterItemListener> rosterItemListeners = new ListenerList<RosterItemListener>();
	ListenerList<InviteControlDeviceListener> inviteControlListeners = new ListenerList<InviteControlDeviceListener>();
	ListenerList<CancelledAuthListener> cancelledAuthListeners = new ListenerList<CancelledAuthListener>();

	/**
	 * Registers the three XMPP listeners on the connection current at call time; must be called
	 * after ConnectionManager has a connection, otherwise no presence, IQ or message is seen.
	 */
	public void init(Context context) {
		ConnectionManager.getConnection().addPacketListener(presenceListener, new PacketTypeFilter(Presence.class));
		ConnectionManager.getConnection().addPacketListener(cwmprpcIQPacketListener, new PacketTypeFilter(CwmprpcIQ.class));

		// Messages are accepted only when their sender contains the fixed service account, the
		// source of auth-cancellation notices.
		ConnectionManager.getConnection().addPacketListener(messageListener, new AndFilter(new PacketTypeFilter(Message.class), new FromContainsFilter("10000@devicecloud.example")));

	}

	@Override
	protected void finalize() throws Throwable {
		ConnectionManager.getConnection().removePacketListener(presenceListener);
		ConnectionManager.getConnection().removePacketListener(cwmprpcIQPacketListener);
		controlPoint.removeEventListener(upnpEventListener);
		ConnectionManager.getConnection().removePacketListener(messageListener);

		stop();
		super.finalize();
	}

	/** @param deviceInfo 要进行包装的设备二维码信息 **/
	public String encodeDeviceQrCode(DeviceQrInfo deviceInfo) {
		if (deviceInfo != null && deviceInfo.LID != null) {
			StringBuilder builder = new StringBuilder();

			builder.append(deviceInfo.devicetype).append("|");
			builder.append(deviceInfo.LID).append("|");
			builder.append(deviceInfo.deviceid).append("|");
			builder.append(deviceInfo.password).append("|");
			builder.append(deviceInfo.extension);

			String result = builder.toString();
			String keySeed = "YOUR_QR_KEY_HERE";
			result = DesCipher.encrypt(result, keySeed);
			return result;
		} else {
			return null;
		}
	}

	/**
	 * Reverses encodeDeviceQrCode: decrypts with the same key seed, splits on '|' and fills the
	 * five fields in order. Null or empty input returns null.
	 */
	public DeviceQrInfo decodeDeviceInfo(String qrCode) {
		if (qrCode == null || qrCode.length() == 0) {
			return null;
		}

		qrCode = DesCipher.decrypt(qrCode, "YOUR_QR_KEY_HERE");

		logger.i("decode device result:" + qrCode);

		DeviceQrInfo result = null;

		try {
			// A leading '|' means devicetype was empty; prefixing "0" makes it parse as 0 rather
			// than fail.
			if (qrCode.startsWith("|")) {
				qrCode = "0" + qrCode;
			}
			// 最后一个分隔符后为空时补上 {}，保证分割后能取到全部字段
			if (qrCode.endsWith("|"))
				qrCode += "{}";
			// Example: "3|d@h|7|p|" is padded to "3|d@h|7|p|{}" and splits into five parts with
			// extension "{}"; without the padding split would drop the trailing empty part and
			// array[4] would throw.
			String[] array = qrCode.split("\\|");

			result = new DeviceQrInfo();
			try {
				// A non-numeric devicetype is only printed; the other fields are still filled and
				// devicetype keeps its default.
				result.devicetype = Integer.parseInt(array[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			result.LID = array[1];
			result.deviceid = array[2];
			result.password = array[3];
			result.extension = array[4];
		} catch (Exception e) {
			logger.e(e);
			result = null;
		}

		return result;
	}

	/**
	 * Sends a subscribe presence to the device LID carrying its device id and password; the owner
	 * flag is set only when isOwner is true. Null info sends nothing.
	 */
	public void subscribeDevice(DeviceQrInfo deviceInfo, boolean isOwner) throws LinkusException {
		if (deviceInfo != null) {
			logger.e("添加设备为好友");
			Presence presence = new Presence(Presence.Type.subscribe);
			presence.setTo(deviceInfo.LID);
			presence.setDeviceid(deviceInfo.deviceid);
			presence.setPassword(deviceInfo.password);
			if (isOwner)
				presence.setOwner(isOwner);
			ConnectionManager.getAuthenticatedConnection().sendPacket(presence);
		}
	}

	public void subscribeDevice(DeviceQrInfo deviceInfo) throws LinkusException {
		subscribeDevice(deviceInfo, false);
	}

	/**
	 * Returns the live internal list, not a copy.
	 */
	public ArrayList<RosterItem> getAllLocalDeviceRosterItem() {
		return localRosterItems;
	}

	public void addInviteControlDeviceListener(InviteControlDeviceListener listener) {
		inviteControlListeners.add(listener);
	}

	public void removeInviteControlDeviceListener(InviteControlDeviceListener listener) {
		inviteControlListeners.remove(listener);
	}

	/**
	 * A devicetype above zero marks a device entry; 0, the value decodeDeviceInfo falls back to
	 * for an empty type, does not count.
	 */
	public static boolean isDeviceRoster(RosterItem roster) {
		return roster.devicetype > 0;
	}

	/**
	 * Exact LID match against the UPnP-discovered list; a full JID with a resource will not match
	 * a bare LID.
	 */
	public boolean isLocalDevice(String lid) {
		for (RosterItem item : localRosterItems) {
			if (item.LID.equals(lid)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 启动设备管理器，开始发现局域网内的设备
	 **/
	public synchronized void start() {
		if (controlPoint == null) {
			controlPoint = new ControlPoint();
			controlPoint.setExpiredDeviceMonitoringInterval(10);
			controlPoint.addDeviceChangeListener(deviceChangeListener);
			controlPoint.addSearchResponseListener(searchResponseListener);
			controlPoint.addEventListener(upnpEventListener);
		}

		if (!started) {
			stop();

			try {
				if (controlPoint.start()) {
					started = true;
				}
			} catch (Exception e) {
				logger.w(e);
				started = false;
			}

		}
	}

	/**
	 * 停止设备管理器，通知监听者所有添加的设备都被删除
	 **/
	public synchronized void stop() {
		if (controlPoint != null) {
			controlPoint.stop();

			for (RosterItem item : localRosterItems) {
				notifyRosterItemRemoved(item);
			}

			controlPoint.getDeviceList().clear();
			localRosterItems.clear();

			serviceSidToLid.clear();
			informQueues.clear();

			started = false;
		}
	}

	/**
	 * 已启动时发送 search 请求，否则重新启动 controlPoint
	 */
	public void search() {
		Runnable task = new Runnable() {
			public final void run() {
				if (started) {
					controlPoint.search();
				} else {
					controlPoint.start();
				}
			}
		};

		TaskEngine.getInstance().submit(task);

	}

	/** 取消本地设备的事件订阅 **/
	public void unSubscibeLocalDevice() {
		if (started) {
			controlPoint.unsubscribe();
		}
	}

	/**
	 * 发送CwmprpcIQ包到XMPP服务器或者请求的Device
	 * 
	 * @param packet
	 *            TR069 IQ包
	 * @param deviceInfo
	 *            设备的详细信息，设备不在线但在同一局域网内时用于直接发送到Device
	 * 
	 **/
	public void sendCwmprpcIQ(CwmprpcIQ packet, DeviceQrInfo deviceInfo) throws LinkusException {
		if (packet == null) {
			throw new NullPointerException("CwmprpcIQ is null");
		}

		if (packet.getTo() == null || packet.getTo().length() == 0) {
			throw new NullPointerException("CwmprpcIQ.getTo() is null");
		}

		if (packet.getFrom() == null || packet.getFrom().length() == 0) {
			throw new NullPointerException("CwmprpcIQ.getFrom() is null");
		}

		RosterManager rosterManager = ManagerFactory.getRosterManager();
		// The roster lookup uses the bare address of the target, while isLocalDevice below is
		// given the full target string.
		RosterItem roster = rosterManager.getRosterItem(StringUtils.parseBareAddress(packet.getTo()));

		if (roster != null) {
			if (roster.isAuthRead() && packet.getType() == IQ.Type.SET) {
				throw new LinkusException(LinkusException.device_control_unautherized);
			}
		}

		if (roster != null && (PresenceManager.isAvailable(roster) || roster.isHTTPDevice())) {
			logger.e("sendXmppPacket....");
			ConnectionManager.getAuthenticatedConnection().sendPacket(packet);
		} else if (ManagerFactory.getDeviceManager().isLocalDevice(packet.getTo())) {
			logger.e("sendDLMPControl....");
			if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.deviceid) && !TextUtils.isEmpty(deviceInfo.password)) {
				CwmprpcIQ iq = ManagerFactory.getDeviceManager().sendCwmprpcIQToLocalDevice(packet, deviceInfo);
				cwmprpcIQListeners.notfiyOnSuccess(iq);
			} else {
				throw new LinkusException(LinkusException.device_no_qrcode);
			}
		} else {
			logger.e("device invisible , sendXmppPacket intercept....");
			if (packet.getType() == IQ.Type.SET)
				throw new LinkusException(LinkusException.device_connect_err);
		}
	}

	/**
	 * Like sendCwmprpcIQ but returns the reply. The target must be in the roster (looked up with
	 * the full to, not the bare address) or device_connect_err is thrown. Over XMPP it waits up to
	 * Smack's reply timeout: no reply gives response_out_time, an error reply gives a
	 * LinkusException with that error's code and message. Local replies are returned without
	 * notifying cwmprpcIQListeners; an unreachable target throws device_connect_err for GET as
	 * well as SET.
	 */
	public CwmprpcIQ sendCwmprpcIQForResponse(CwmprpcIQ packet, DeviceQrInfo deviceInfo) throws LinkusException {
		if (packet == null) {
			throw new NullPointerException("CwmprpcIQ is null");
		}
		if (packet.getTo() == null || packet.getTo().length() == 0) {
			throw new NullPointerException("CwmprpcIQ.getTo() is null");
		}

		if (packet.getFrom() == null || packet.getFrom().length() == 0) {
			throw new NullPointerException("CwmprpcIQ.getFrom() is null");
		}
		CwmprpcIQ iq = null;

		RosterManager rosterManager = ManagerFactory.getRosterManager();
		RosterItem roster = rosterManager.getRosterItem(packet.getTo());

		if (roster == null) {
			throw new LinkusException(LinkusException.device_connect_err, "Device list does not contain the device");
		}

		if (roster != null) {
			if (roster.isAuthRead() && packet.getType() == IQ.Type.SET) {
				throw new LinkusException(LinkusException.device_control_unautherized);
			}
		}

		if (roster != null && (PresenceManager.isAvailable(roster) || roster.isHTTPDevice())) {
			logger.e("sendXmppPacket....");

			// The collector is created before sending so a fast reply with the same packet ID
			// cannot arrive before anyone is listening for it.
			PacketCollector collector = ConnectionManager.getAuthenticatedConnection().createPacketCollector(new PacketIDFilter(packet.getPacketID()));
			ConnectionManager.getAuthenticatedConnection().sendPacket(packet);
			Packet response = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
			// Cancelled before the result is inspected, so the collector is released on every
			// outcome below.
			collector.cancel();

			if (response == null) {
				logger.w("No response from server on status set.");

				throw new LinkusException(LinkusException.response_out_time);
			} else if (response.getError() != null) {
				logger.w("response error : " + response.getError().getMessage());

				throw new LinkusException(response.getError().getCode(), response.getError().getMessage());
			} else {
				iq = (CwmprpcIQ) response;
			}
		} else if (ManagerFactory.getDeviceManager().isLocalDevice(packet.getTo())) {
			logger.e("sendDLMPControl....");

			if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.deviceid) && !TextUtils.isEmpty(deviceInfo.password)) {
				iq = sendCwmprpcIQToLocalDevice(packet, deviceInfo);
			} else {
				throw new LinkusException(LinkusException.device_no_qrcode);
			}
		} else {
			logger.e("device invisible , sendXmppPacket intercept....");

			throw new LinkusException(LinkusException.device_connect_err);
		}

		return iq;
	}

	/**
	 * Sends a packet over UPnP to the LAN device whose model description carries deviceInfo.LID;
	 * the target comes from deviceInfo, not from packet.getTo(). A missing device, service or
	 * action, or a failed post, throws device_connect_err, and a read-only roster may not send
	 * SET. The reply's payload is parsed into a CwmprpcIQ whose sender is set to the LID.
	 */
	private CwmprpcIQ sendCwmprpcIQToLocalDevice(CwmprpcIQ packet, DeviceQrInfo deviceInfo) throws LinkusException {
		if (packet == null) {
			throw new NullPointerException("CwmprpcIQ is null");
		}

		if (deviceInfo == null || deviceInfo.LID == null) {
			throw new NullPointerException("DeviceInfo is null");
		}

		String lid = deviceInfo.LID;

		Device device = findLocalDevice(lid);

		if (device == null) {
			throw new LinkusException(LinkusException.device_connect_err);
		}

		RosterItem roster = ManagerFactory.getRosterManager().getRosterItem(deviceInfo.LID);

		if (roster != null) {
			if (roster.isAuthRead() && packet.getType() == IQ.Type.SET) {
				throw new LinkusException(LinkusException.device_control_unautherized);
			}
		}

		Service service = device.getService(cwmprpcServiceId);

		if (service == null) {
			throw new LinkusException(LinkusException.device_connect_err);
		}

		Action action = service.getAction(cwmprpcMethodArgName);
		if (action == null) {
			throw new LinkusException(LinkusException.device_connect_err);
		} else {

			// If the digest fails the token stays "" and the request is still posted.
			String deviceToken = "";
			try {
				deviceToken = FileDigest.digestText(deviceInfo.deviceid + deviceInfo.password);
			} catch (Exception e) {
				logger.e(e);
			}

			// E.g. token "T" and child XML "<GetParameterValues/>" give
			// "<CwmprpcAuthentication><DeviceInfo>T</DeviceInfo><GetParameterValues/></CwmprpcAuthentication>".
			String cwmp = "<CwmprpcAuthentication><DeviceInfo>%s</DeviceInfo>%s</CwmprpcAuthentication>";
			cwmp = String.format(cwmp, deviceToken, packet.getChildElementXML());
			action.setArgumentValue(cwmprpcContentArgName, cwmp);

			logger.i(String.format("sendDLMPControl, to device %s, cwmp=%s", deviceInfo.LID, cwmp));

			if (!action.postControlAction()) {
				logger.i("sendDLMPControl failed");
				throw new LinkusException(LinkusException.device_connect_err);
			} else {
				ControlResponse response = action.getControlResponse();

				String data = "";

				try {
					data = new String(response.getContent(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					logger.e(e);
				}

				// Same three-way split as in upnpEventListener; if the reply does not have that
				// shape, the whole body is handed to the parser.
				String[] array = data.split(cwmprpcContentResponseTag);
				if (array.length == 3 && array[1].startsWith(">") && array[1].endsWith("</")) {
					data = array[1].substring(1, array[1].length() - 2);
				}

				logger.i(String.format("sendDLMPControl response = %s", data));

				CwmprpcIQProvider provider = new CwmprpcIQProvider();
				CwmprpcIQ iq = provider.parseIQ(data);
				iq.setFrom(deviceInfo.LID);

				return iq;
			}
		}
	}

	/**
	 * Sets one parameter and waits for the reply. The null deviceInfo means a device reachable
	 * only on the LAN fails with device_no_qrcode; the from argument becomes the packet's sender.
	 */
	public void sendSetParameterValue(String from, String to, String key, Object value) throws LinkusException {
		if (TextUtils.isEmpty(key)) {
			throw new NullPointerException("key is null");
		}

		if (value == null) {
			throw new NullPointerException("value is null");
		}

		CwmprpcIQ packet = DeviceManager.createCwmprpcIQ(from, to, IQ.Type.SET);
		packet.setParameterValues = new SetParameterValues();
		packet.setParameterValues.putParamter(key, value);

		CwmprpcIQ iq = ManagerFactory.getDeviceManager().sendCwmprpcIQForResponse(packet, null);
		iq.readSetParameterValuesResponse();
	}

	/**
	 * An empty map returns without sending; a non-empty map is assigned as the packet's parameter
	 * list directly.
	 */
	public void sendSetParameterValues(String from, String to, HashMap<String, Object> values) throws LinkusException {
		if (values == null) {
			throw new NullPointerException("values is null");
		}

		if (values.size() == 0) {
			return;
		}

		CwmprpcIQ packet = DeviceManager.createCwmprpcIQ(from, to, IQ.Type.SET);
		packet.setParameterValues = new SetParameterValues();
		packet.setParameterValues.parameterList = values;

		CwmprpcIQ iq = ManagerFactory.getDeviceManager().sendCwmprpcIQForResponse(packet, null);
		iq.readSetParameterValuesResponse();
	}

	/**
	 * Requests a single parameter and returns its value from the reply; as with the setters, only
	 * the XMPP route can succeed.
	 */
	public String sendGetParameterValue(String from, String to, String key) throws LinkusException {
		if (TextUtils.isEmpty(key)) {
			throw new NullPointerException("key is null");
		}

		CwmprpcIQ packet = DeviceManager.createCwmprpcIQ(from, to, IQ.Type.GET);
		packet.getParameterValues = new GetParameterValues();
		packet.getParameterValues.addParamter(key);

		CwmprpcIQ iq = ManagerFactory.getDeviceManager().sendCwmprpcIQForResponse(packet, null);
		GetParameterValuesResponse response = iq.readGetParameterValuesResponse();
		return response.getParameter(key);
	}

	/**
	 * Zero keys still sends a request with no parameters; the reply's parameters come back keyed
	 * by path.
	 */
	public HashMap<String, String> sendGetParameterValues(String from, String to, String... keys) throws LinkusException {
		if (keys == null) {
			throw new NullPointerException("keys is null");
		}

		CwmprpcIQ packet = DeviceManager.createCwmprpcIQ(from, to, IQ.Type.GET);
		packet.getParameterValues = new GetParameterValues();
		for (int i = 0; i < keys.length; i++) {
			packet.getParameterValues.addParamter(keys[i]);
		}

		CwmprpcIQ iq = ManagerFactory.getDeviceManager().sendCwmprpcIQForResponse(packet, null);
		return iq.readGetParameterValuesResponseParameters();
	}

	/**
	 * Single-key form of sendGetRealDatas; a key missing from the reply gives null.
	 */
	public String sendGetRealData(String LID, String key) throws LinkusException {
		if (TextUtils.isEmpty(key)) {
			throw new NullPointerException("key is null");
		}

		HashMap<String, String> map = sendGetRealDatas(LID, key);
		return map.get(key);
	}

	/**
	 * Reads values over HTTP, not XMPP or UPnP. The roster item must exist and be HTTP or
	 * available. Posts {"dev_jid":LID,"path":[keys...]} and expects a JSON array of
	 * {"path","data"} objects. E.g. keys A and B with reply [{"path":"A","data":"1"}] give {A=1};
	 * B is absent from the map. Malformed JSON becomes parse_err.
	 */
	public HashMap<String, String> sendGetRealDatas(String LID, String... keys) throws LinkusException {
		if (TextUtils.isEmpty(LID)) {
			throw new NullPointerException("LID is null");
		}

		if (keys == null) {
			throw new NullPointerException("keys is null");
		}

		RosterItem roster = ManagerFactory.getRosterManager().getRosterItem(LID);

		if (roster == null) {
			throw new LinkusException(LinkusException.device_connect_err, "Device list does not contain the device");
		}

		if (roster != null && (roster.isHTTPDevice() || PresenceManager.isAvailable(roster))) {
			RequestParameters params = HttpManagerImpl.getBaseParamter();

			JSONObject request = new JSONObject();

			try {
				request.put("dev_jid", LID);
				JSONArray path = new JSONArray();
				for (String key : keys) {
					path.put(key);
				}
				request.put("path", path);

				String data = HttpManagerImpl.getInstance().postJson(rtDataUrl + "fetch", params, request.toString());

				JSONArray jsonArr = new JSONArray(data);
				HashMap<String, String> map = new HashMap<String, String>();

				for (int i = 0; i < jsonArr.length(); ++i) {
					JSONObject json = jsonArr.getJSONObject(i);
					map.put(json.getString("path"), json.getString("data"));
				}

				return map;
			} catch (JSONException e) {
				logger.e(e);

				throw new LinkusException(LinkusException.parse_err);
			}
		} else {
			throw new LinkusException(LinkusException.device_connect_err);
		}
	}

	/**
	 * deviceInfo must be non-null (its LID is read at once); the async wrapper checks this. Sets
	 * the ControlPoint's event path to "/" plus the digest of deviceid+password, then subscribes
	 * to the device's cwmprpc service. On success the SID is mapped to the LID so
	 * upnpEventListener accepts its events. A missing device or service, a refused subscription or
	 * an exception all return false.
	 */
	public boolean subscribeLocalDevice(DeviceQrInfo deviceInfo) {
		boolean isSuccess = false;
		String lid = deviceInfo.LID;
		Device d = findLocalDevice(lid);

		Service setvice = d == null ? null : d.getService(cwmprpcServiceId);

		if (setvice == null) {
			logger.e("setvice is null, subscribe failed!");
		} else {
			String raw = deviceInfo.deviceid + deviceInfo.password;

			try {
				String key = FileDigest.digestText(raw);
				// The event path is set on the shared ControlPoint, so it changes with each call
				// and the latest device's credentials apply.
				controlPoint.setEventSubURI("/" + key);
				isSuccess = controlPoint.subscribe(setvice);
				if (!isSuccess) {
					logger.i("subscribeToDevice failed! " + deviceInfo.LID);
				} else {
					logger.i("subscribeToDevice success:" + deviceInfo.LID);
					serviceSidToLid.put(setvice.getSID(), deviceInfo.LID);
				}
			} catch (Exception e) {
				logger.e("subscribeToDevice failed!" + e);
			}
		}

		return isSuccess;
	}

	/**
	 * Runs subscribeLocalDevice on TaskEngine and discards its result; null info is ignored.
	 */
	public void subscribeLocalDeviceAsync(final DeviceQrInfo deviceInfo) {
		if (deviceInfo != null) {
			Runnable task = new Runnable() {
				public final void run() {
					subscribeLocalDevice(deviceInfo);
				}
			};

			TaskEngine.getInstance().submit(task);
		}
	}

	/**
	 * True only when the LAN device is found and its cwmprpc service reports an active
	 * subscription.
	 */
	public boolean isLocalDeviceSubscribed(String lid) {
		boolean status = false;
		Device device = findLocalDevice(lid);

		if (device != null) {
			Service service = device.getService(cwmprpcServiceId);

			if (service != null) {
				status = service.isSubscribed();
			} else {
				status = false;
			}
		}

		return status;
	}

	/**
	 * Scans the ControlPoint's devices in order, decoding each model description to a LID, and
	 * returns the first match. Every call re-decodes all descriptions; with no ControlPoint or no
	 * match it returns null.
	 */
	private Device findLocalDevice(String wantedLid) {
		Device device = null;

		if (controlPoint != null) {
			DeviceList list = controlPoint.getDeviceList();
			for (int i = 0, n = list.size(); i < n; ++i) {
				Device tempDevice = list.getDevice(i);

				String xml = tempDevice.getModelDescription();
				String lid = getLidFromModelDescription(xml);
				if (lid != null && lid.equals(wantedLid)) {
					device = tempDevice;
					break;
				}
			}
		}

		return device;
	}

	/**
	 * The description is Base64 (NO_WRAP) of JSON with "jid" and "devicetype"; decoding or parse
	 * errors are logged and give null. The bytes are turned into text with the platform default
	 * charset.
	 */
	private static String getLidFromModelDescription(String description) {
		String LID = null;

		if (description != null && description.length() > 0) {
			logger.i("deviceUpdated: location" + description);
			try {
				byte[] base64 = Base64.decode(description, Base64.NO_WRAP);
				String json = new String(base64);
				logger.i("deviceUpdated: json" + json);
				RosterItem item = parseLocalRosterItem(json);
				if (item != null) {
					LID = item.LID;
				}
			} catch (LinkusException | IllegalArgumentException e) {
				logger.e(e);
			}
		}

		return LID;
	}

	/**
	 * Returns the stored entry itself, so changes made to it show in the shared list.
	 */
	public RosterItem getLocalDeviceRoster(String lid) {
		for (RosterItem item : localRosterItems) {
			if (item.LID.equals(lid)) {
				return item;
			}
		}

		return null;
	}

	/**
	 * Decodes a device's model description the same way; any exception, a null description
	 * included, is logged and gives null, which the callers treat as a device to skip.
	 */
	private static RosterItem parseRosterItemFromDevice(Device device) {
		String data = device.getModelDescription();

		RosterItem item = null;

		try {
			byte[] base64 = Base64.decode(data, Base64.NO_WRAP);
			String json = new String(base64);
			logger.i("deviceUpdated: json" + json + "-----" + device.getLocation());
			item = parseLocalRosterItem(json);
		} catch (Exception e) {
			logger.i(e);
		}

		return item;
	}

	/**
	 * Both "jid" (string) and "devicetype" (int) must be present, else parse_err wrapping the
	 * JSONException. E.g. {"jid":"d@h","devicetype":2} yields an item built from "d@h" with
	 * devicetype 2.
	 */
	public static RosterItem parseLocalRosterItem(String json) throws LinkusException {
		try {
			JSONObject jsonObject = new JSONObject(json);
			String XMPPName = jsonObject.getString("jid");
			int devicetype = jsonObject.getInt("devicetype");
			RosterItem item = new RosterItem(XMPPName);
			item.devicetype = devicetype;

			return item;
		} catch (JSONException e) {
			throw new LinkusException(LinkusException.parse_err, e);
		}
	}

	public void addCwmprpcIQListener(SuccessListener<CwmprpcIQ> listener) {
		cwmprpcIQListeners.add(listener);
	}

	public void removeCwmprpcIQListener(SuccessListener<CwmprpcIQ> listener) {
		cwmprpcIQListeners.remove(listener);
	}

	/**
	 * Sends a control invitation as a subscribe presence from the device LID to the fixed auth
	 * service account. It carries the auth level, device credentials, the invitee uid, the
	 * inviter's uid (node part of the own JID), the inviter nickname and the device nickname. Auth
	 * value 1, the owner level, is rejected. If the nickname lookup fails it is only printed and
	 * the presence goes out without it.
	 */
	public void inviteControlDevice(RosterPacket.Auth auth, DeviceQrInfo deviceInfo, String devNickname, String uid) throws LinkusException {
		if (uid == null || uid.length() == 0) {
			throw new IllegalArgumentException("inviteeUid not be null");
		}

		if (deviceInfo == null) {
			throw new IllegalArgumentException("deviceInfo not be null");
		}

		if (auth == null) {
			throw new IllegalArgumentException("auth not be null");
		}

		if (auth.getValue() == 1) {
			throw new IllegalArgumentException("set owner auth not allowed");
		}

		Presence presence = new Presence(Presence.Type.subscribe);
		presence.setFrom(deviceInfo.LID);
		presence.setTo("auth@devicecloud.example");
		presence.setAuth(auth);
		presence.setDeviceid(deviceInfo.deviceid);
		presence.setPassword(deviceInfo.password);
		presence.setUid(uid);
		presence.setInviteUid(StringUtils.parseName(ConnectionManager.getAuthenticatedConnection().getUser()));
		try {
			presence.setInviteNickname(ManagerFactory.getRosterManager().getUserInfo().nickname);
		} catch (Exception e) {
			e.printStackTrace();
		}
		presence.setDevNickname(devNickname);
		ConnectionManager.sendPacket(presence);
	}

	/**
	 * Answers an invitation with a subscribe presence to the device carrying its credentials and
	 * the given uid as invite uid, in the same shape presenceListener reads from incoming
	 * invitations.
	 */
	public void acceptDeviceControlInvite(DeviceQrInfo deviceInfo, String uid) throws LinkusException {
		if (deviceInfo == null) {
			throw new IllegalArgumentException("deviceInfo not be null");
		}

		if (uid == null || uid.length() == 0) {
			throw new IllegalArgumentException("inviteeUid not be null");
		}

		Presence presence = new Presence(Presence.Type.subscribe);
		presence.setTo(deviceInfo.LID);
		presence.setDeviceid(deviceInfo.deviceid);
		presence.setPassword(deviceInfo.password);
		presence.setInviteUid(uid);
		ConnectionManager.getAuthenticatedConnection().sendPacket(presence);
	}

	/**
	 * Declines with an unsubscribe presence that carries only the invite uid; no credentials are
	 * sent.
	 */
	public void rejectDeviceControlInvite(DeviceQrInfo deviceInfo, String uid) throws LinkusException {
		if (deviceInfo == null) {
			throw new IllegalArgumentException("deviceInfo not be null");
		}

		if (uid == null || uid.length() == 0) {
			throw new IllegalArgumentException("inviteeUid not be null");
		}

		Presence presence = new Presence(Presence.Type.unsubscribe);
		presence.setTo(deviceInfo.LID);
		presence.setInviteUid(uid);
		ConnectionManager.sendPacket(presence);
	}

	/**
	 * Posts the own uid and the device's node name to roster_auth/list and builds users from the
	 * JSON array reply. Entries with auth 1, the owner, are left out. E.g.
	 * [{"auth":1,...},{"auth":2,"user_name":"u","mobile":"m"}] yields one user "u". A missing
	 * field or bad JSON becomes parse_err.
	 */
	public ArrayList<AuthedUser> listAuthedUsers(String deviceid) throws LinkusException {
		if (deviceid == null || deviceid.length() == 0) {
			throw new IllegalArgumentException("deviceid not be null");
		}

		RequestParameters params = HttpManagerImpl.getBaseParamter();

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("user_name", ManagerFactory.getConnectionManager().getUid());
			// parseName keeps the part before '@', e.g. "dev@host/r" becomes "dev".
			jsonObject.put("dev_username", StringUtils.parseName(deviceid));
			String data = HttpManagerImpl.getInstance().postJson(rosterAuthUrl + "list", params, jsonObject.toString());

			ArrayList<AuthedUser> authedUsers = new ArrayList<AuthedUser>();

			JSONArray jsonArray = new JSONArray(data);

			for (int i = 0, n = jsonArray.length(); i < n; ++i) {
				jsonObject = jsonArray.getJSONObject(i);

				AuthedUser authedUser = new AuthedUser();
				authedUser.auth = jsonObject.getInt("auth");
				if (authedUser.auth != 1) {
					authedUser.uid = jsonObject.getString("user_name");
					authedUser.mobile = jsonObject.getString("mobile");

					authedUsers.add(authedUser);
				}

			}

			return authedUsers;
		} catch (JSONException e) {
			logger.e(e);

			throw new LinkusException(LinkusException.parse_err);
		}
	}

	/**
	 * Posts the new auth level for another user on this device to roster_auth/set; the reply body
	 * is ignored. Level 1 (owner) cannot be granted here.
	 */
	public void setAuth(String uid, String deviceid, RosterPacket.Auth auth) throws LinkusException {
		if (uid == null || uid.length() == 0) {
			throw new IllegalArgumentException("authUid not be null");
		}

		if (deviceid == null || deviceid.length() == 0) {
			throw new IllegalArgumentException("deviceid not be null");
		}

		if (auth == null) {
			throw new IllegalArgumentException("auth not be null");
		}

		if (auth.getValue() == 1) {
			throw new IllegalArgumentException("set owner auth not allowed");
		}

		RequestParameters params = HttpManagerImpl.getBaseParamter();

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("user_name", ManagerFactory.getConnectionManager().getUid());
			jsonObject.put("auth_user_name", uid);
			jsonObject.put("dev_username", StringUtils.parseName(deviceid));
			jsonObject.put("auth", auth.getValue());

			HttpManagerImpl.getInstance().postJson(rosterAuthUrl + "set", params, jsonObject.toString());
		} catch (JSONException e) {
			logger.e(e);

			throw new LinkusException(LinkusException.parse_err);
		}
	}

	/**
	 * Revokes access through the same endpoint as setAuth, using auth 0.
	 */
	public void cancelAuth(String username, String deviceid) throws LinkusException {
		if (username == null || username.length() == 0) {
			throw new IllegalArgumentException("authUsername not be null");
		}

		if (deviceid == null || deviceid.length() == 0) {
			throw new IllegalArgumentException("deviceid not be null");
		}

		RequestParameters params = HttpManagerImpl.getBaseParamter();

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("user_name", ManagerFactory.getConnectionManager().getUid());
			jsonObject.put("auth_user_name", username);
			jsonObject.put("dev_username", StringUtils.parseName(deviceid));
			jsonObject.put("auth", 0);

			HttpManagerImpl.getInstance().postJson(rosterAuthUrl + "set", params, jsonObject.toString());
		} catch (JSONException e) {
			logger.e(e);

			throw new LinkusException(LinkusException.parse_err);
		}
	}

	public void addCancelledAuthListener(CancelledAuthListener listener) {
		if (cancelledAuthListeners != null)
			cancelledAuthListeners.add(listener);
	}

	public void removeCancelledAuthListener(CancelledAuthListener listener) {
		if (cancelledAuthListeners != null)
			cancelledAuthListeners.remove(listener);
	}

	/**
	 * Sends a SET carrying FactoryReset and waits for the reply; a reply without
	 * factoryResetResponse throws unkonwn_err. packetId becomes the packet's sender and di enables
	 * the LAN route.
	 */
	public void factoryReset(String packetId, String lid, DeviceQrInfo di) throws LinkusException {
		CwmprpcIQ packet = DeviceManager.createCwmprpcIQ(packetId, lid, IQ.Type.SET);
		packet.factoryReset = new FactoryReset();
		CwmprpcIQ iq = ManagerFactory.getDeviceManager().sendCwmprpcIQForResponse(packet, di);

		if (iq.factoryResetResponse == null) {
			throw new LinkusException(LinkusException.unkonwn_err, "factory reset response is null.");
		}
	}

	/**
	 * Same pattern as factoryReset with a Reboot body and rebootResponse check.
	 */
	public void reboot(String packetId, String lid, DeviceQrInfo di) throws LinkusException {
		CwmprpcIQ packet = DeviceManager.createCwmprpcIQ(packetId, lid, IQ.Type.SET);
		packet.reboot = new Reboot();
		CwmprpcIQ iq = ManagerFactory.getDeviceManager().sendCwmprpcIQForResponse(packet, di);

		if (iq.rebootResponse == null) {
			throw new LinkusException(LinkusException.unkonwn_err, "reboot response is null.");
		}
	}

	/**
	 * Makes two round trips: first seven identity and upgrade parameters, then the Wi-Fi SSID
	 * alone. Failures of the first request propagate; those of the second are only printed, so the
	 * first result is still returned. Returns null when neither reply has a parameter list.
	 */
	public DeviceInfo getDeviceInfo(String packetId, String lid, DeviceQrInfo di) throws LinkusException {
		CwmprpcIQ packet = DeviceManager.createCwmprpcIQ(packetId, lid, IQ.Type.GET);
		GetParameterValues getParameterValues = new GetParameterValues();
		getParameterValues.addParamter(CwmprpcIQPath.MANUFACTURER_KEY);
		getParameterValues.addParamter(CwmprpcIQPath.MODELNAME_KEY);
		getParameterValues.addParamter(CwmprpcIQPath.SERIALNUMBER_KEY);
		getParameterValues.addParamter(CwmprpcIQPath.SOFTWAREVERSION_KEY);
		getParameterValues.addParamter(CwmprpcIQPath.DEVICE_MAC_KEY);
		getParameterValues.addParamter(CwmprpcIQPath.UPGRADE_STATUS_KEY);
		getParameterValues.addParamter(CwmprpcIQPath.UPGRADE_PROGRESS_KEY);
		packet.getParameterValues = getParameterValues;

		GetParameterValuesResponse response = null;

		CwmprpcIQ iq = sendCwmprpcIQForResponse(packet, di);
		if (iq != null) {
			response = iq.readGetParameterValuesResponse();
		}

		DeviceInfo deviceInfo = null;

		if (response != null && response.parameterList != null) {
			deviceInfo = new DeviceInfo();

			deviceInfo.manufacturer = response.getParameter(CwmprpcIQPath.MANUFACTURER_KEY);
			deviceInfo.modelname = response.getParameter(CwmprpcIQPath.MODELNAME_KEY);
			deviceInfo.serialnumber = response.getParameter(CwmprpcIQPath.SERIALNUMBER_KEY);
			deviceInfo.firmwareversion = response.getParameter(CwmprpcIQPath.SOFTWAREVERSION_KEY);
			// The MAC address is upper-cased; the other values are kept as returned.
			deviceInfo.mac_address = response.getParameter(CwmprpcIQPath.DEVICE_MAC_KEY).toUpperCase();

			String status = response.getParameter(CwmprpcIQPath.UPGRADE_STATUS_KEY);
			if (status != null) {
				// Upgrade status 1 maps to downloading, 2 to upgrading; any other number leaves
				// the default. A non-numeric value throws NumberFormatException.
				int ustatus = Integer.parseInt(status);
				if (ustatus == 1) {
					deviceInfo.upgradeStatus = DownloadResponse.STATUTS_DOWNLOADING;
				} else if (ustatus == 2) {
					deviceInfo.upgradeStatus = DownloadResponse.STATUTS_UPGRADING;

				}
			}

			status = response.getParameter(CwmprpcIQPath.UPGRADE_PROGRESS_KEY);
			if (status != null) {
				deviceInfo.upgradeProgress = Integer.parseInt(status);

			}

		}

		// The SSID request is wrapped separately so that an unreachable or failing second request
		// cannot discard the data already gathered.
		try {

			CwmprpcIQ getIQ = DeviceManager.createCwmprpcIQ(packetId, lid, IQ.Type.GET);
			GetParameterValues getVaule = new GetParameterValues();

			getVaule.addParamter(CwmprpcIQPath.DEVICE_CONNECT_WIFI_SSID);
			getIQ.getParameterValues = getVaule;

			GetParameterValuesResponse getResponse = null;

			CwmprpcIQ getResult = sendCwmprpcIQForResponse(getIQ, di);
			if (getResult != null) {
				getResponse = getResult.readGetParameterValuesResponse();
			}

			if (getResponse != null && getResponse.parameterList != null) {
				if (deviceInfo == null) {
					deviceInfo = new DeviceInfo();
				}
				deviceInfo.connect_wifi_ssid = getResponse.getParameter(CwmprpcIQPath.DEVICE_CONNECT_WIFI_SSID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return deviceInfo;
	}

	// 通过实时数据接口获取设备信息
	public DeviceInfo getDeviceInfo(String lid) throws LinkusException {

		String[] keys = { CwmprpcIQPath.MANUFACTURER_KEY, CwmprpcIQPath.MODELNAME_KEY, CwmprpcIQPath.SERIALNUMBER_KEY, CwmprpcIQPath.SOFTWAREVERSION_KEY, CwmprpcIQPath.DEVICE_MAC_KEY,
				CwmprpcIQPath.UPGRADE_STATUS_KEY, CwmprpcIQPath.UPGRADE_PROGRESS_KEY };

		HashMap<String, String> deviceMap = sendGetRealDatas(lid, keys);

		DeviceInfo deviceInfo = new DeviceInfo();

		deviceInfo.manufacturer = deviceMap.get(CwmprpcIQPath.MANUFACTURER_KEY);
		deviceInfo.modelname = deviceMap.get(CwmprpcIQPath.MODELNAME_KEY);
		deviceInfo.serialnumber = deviceMap.get(CwmprpcIQPath.SERIALNUMBER_KEY);
		deviceInfo.firmwareversion = deviceMap.get(CwmprpcIQPath.SOFTWAREVERSION_KEY);
		deviceInfo.mac_address = deviceMap.get(CwmprpcIQPath.DEVICE_MAC_KEY);

		String upgradeStatus = deviceMap.get(CwmprpcIQPath.UPGRADE_STATUS_KEY);
		if (upgradeStatus != null) {
			int ustatus = Integer.parseInt(upgradeStatus);
			if (ustatus == 1) {
				deviceInfo.upgradeStatus = DownloadResponse.STATUTS_DOWNLOADING;
			} else if (ustatus == 2) {
				deviceInfo.upgradeStatus = DownloadResponse.STATUTS_UPGRADING;

			}
		}

		String upgradeProgress = deviceMap.get(CwmprpcIQPath.UPGRADE_PROGRESS_KEY);
		if (upgradeProgress != null) {
			deviceInfo.upgradeProgress = Integer.parseInt(upgradeProgress);
		}
		// The SSID key is not among the requested keys, so this gets a value only if the reply
		// includes that path anyway.
		deviceInfo.connect_wifi_ssid = deviceMap.get(CwmprpcIQPath.DEVICE_CONNECT_WIFI_SSID);

		return deviceInfo;
	}

	/**
	 * Reads the SlaveDevList parameter, whose value is JSON array text of {"Type","Version","SN"}
	 * objects. A missing parameter gives null, malformed JSON gives parse_err, and missing fields
	 * become "". E.g. [{"Type":"t","SN":"1"}] yields one entry with Version "".
	 */
	public ArrayList<SlaveDeviceInfo> getSlaveDeviceInfos(String packetId, String lid, DeviceQrInfo di) throws LinkusException {
		CwmprpcIQ packet = DeviceManager.createCwmprpcIQ(packetId, lid, IQ.Type.GET);
		GetParameterValues getParameterValues = new GetParameterValues();
		getParameterValues.addParamter(CwmprpcIQPath.SLAVE_DEV_LIST_KEY);

		packet.getParameterValues = getParameterValues;

		CwmprpcIQ iq = sendCwmprpcIQForResponse(packet, di);
		HashMap<String, String> paraList = iq.readGetParameterValuesResponseParameters();

		ArrayList<SlaveDeviceInfo> infos = null;
		String json = paraList.get(CwmprpcIQPath.SLAVE_DEV_LIST_KEY);
		if (json == null) {
			infos = null;
		} else {
			try {
				JSONArray jsonArr = new JSONArray(json);
				infos = new ArrayList<SlaveDeviceInfo>();

				for (int i = 0; i < jsonArr.length(); ++i) {
					SlaveDeviceInfo info = new SlaveDeviceInfo();

					JSONObject jsonDevice = jsonArr.getJSONObject(i);
					info.Type = jsonDevice.optString("Type");
					info.Version = jsonDevice.optString("Version");
					info.SN = jsonDevice.optString("SN");

					infos.add(info);
				}
			} catch (JSONException e) {
				throw new LinkusException(LinkusException.parse_err);
			}
		}

		return infos;
	}

	/**
	 * Uses the cached-request form.
	 */
	public ArrayList<FirmwareUpdateInfo> checkDeviceFirmwareUpdate(String device_type, String version) throws LinkusException {

		return checkDeviceFirmwareUpdate(device_type, version, true);

	}

	/**
	 * Posts the device type and version to check_version and maps each array element to a
	 * FirmwareUpdateInfo, with missing fields as "" or 0. An empty array returns null, not an
	 * empty list; any parse failure becomes parse_err.
	 */
	public ArrayList<FirmwareUpdateInfo> checkDeviceFirmwareUpdate(String device_type, String version, boolean isCache) throws LinkusException {

		RequestParameters params = HttpManagerImpl.getBaseParamter();

		String str = "{\"device_type\":\"" + device_type + "\", \"version\":\"" + version + "\"}";

		String data = HttpManagerImpl.getInstance().postJson(deviceFirmwareUrl + "check_version", params, str, isCache);

		try {
			JSONArray jsonArr = new JSONArray(data);
			ArrayList<FirmwareUpdateInfo> infos = new ArrayList<FirmwareUpdateInfo>();

			for (int i = 0; i < jsonArr.length(); ++i) {
				JSONObject jsonObject = jsonArr.getJSONObject(i);
				FirmwareUpdateInfo info = new FirmwareUpdateInfo();
				info.ftp_user = jsonObject.optString("ftp_user");
				info.ftp_pass = jsonObject.optString("ftp_pass");
				info.md5 = jsonObject.optString("md5");
				info.ftp_url = jsonObject.optString("ftp_url");
				info.version = jsonObject.optString("version");
				info.descript = jsonObject.optString("descript");
				info.size = jsonObject.optLong("size");
				infos.add(info);
			}

			if (infos.size() <= 0) {
				return null;
			} else {
				return infos;
			}

		} catch (Exception e) {
			throw new LinkusException(LinkusException.parse_err, e);
		}
	}

	/**
	 * Builds a Download with the master firmware fields and, when given, the slave fields; sizes
	 * are sent as decimal strings. It is sent without waiting, so progress comes back as
	 * DownloadResponse packets to the firmware listeners. With a null deviceInfo a LAN-only device
	 * fails with device_no_qrcode and an unreachable one with device_connect_err.
	 */
	public void startFirmwareUpdate(String packetId, String lid, FirmwareUpdateInfo firmwareUpdateInfo, FirmwareUpdateInfo slaveFirmwareUpdateInfo) throws LinkusException {
		if (TextUtils.isEmpty(lid)) {
			throw new IllegalArgumentException("LID not be null");
		}

		if (firmwareUpdateInfo == null) {
			throw new IllegalArgumentException("firmwareUpdateInfo not be null");
		}

		CwmprpcIQ packet = DeviceManager.createCwmprpcIQ(packetId, lid, IQ.Type.SET);
		Download download = new Download();
		download.addInfo(CwmprpcIQPath.URL_KEY, firmwareUpdateInfo.ftp_url);
		download.addInfo(CwmprpcIQPath.FILETYPE_KEY, firmwareUpdateInfo.file_type);
		download.addInfo(CwmprpcIQPath.USERNAME_KEY, firmwareUpdateInfo.ftp_user);
		download.addInfo(CwmprpcIQPath.PASSWORD_KEY, firmwareUpdateInfo.ftp_pass);
		download.addInfo(CwmprpcIQPath.MD5_KEY, firmwareUpdateInfo.md5);
		download.addInfo(CwmprpcIQPath.SIZE_KEY, String.valueOf(firmwareUpdateInfo.size));
		if (slaveFirmwareUpdateInfo != null) {
			download.addInfo(CwmprpcIQPath.SURL_KEY, slaveFirmwareUpdateInfo.ftp_url);
			download.addInfo(CwmprpcIQPath.SMD5_KEY, slaveFirmwareUpdateInfo.md5);
			download.addInfo(CwmprpcIQPath.SSIZE_KEY, String.valueOf(slaveFirmwareUpdateInfo.size));
		}

		packet.download = download;
		sendCwmprpcIQ(packet, null);
	}

	public void addFirmwareUpdateListener(DeviceFirmwareUpdateListener listener) {
		firmwareUpdateListeners.add(listener);
	}

	public void removeFirmwarUpdateListener(DeviceFirmwareUpdateListener listener) {
		firmwareUpdateListeners.remove(listener);
	}

	public void addLocalRosterItemListener(RosterItemListener listener) {
		rosterItemListeners.add(listener);
	}

	public void removeLocalRosterItemListener(RosterItemListener listener) {
		rosterItemListeners.remove(listener);
	}

	/**
	 * Informs each roster listener in registration order; stop() calls it once per local item
	 * before the list is cleared.
	 */
	private void notifyRosterItemRemoved(RosterItem item) {
		int count = rosterItemListeners.size();
		for (int i = 0; i < count; ++i) {
			rosterItemListeners.get(i).rosterItemRemoved(item);
		}
	}

	/**
	 * 生成CwmprpcIQ包
	 * 
	 * @param packetId
	 *            包的发送方Jid
	 * @param lid
	 *            包的目的地Jid
	 * @param type
	 *            包的类型
	 * */
	public static CwmprpcIQ createCwmprpcIQ(String packetId, String lid, IQ.Type type) {
		CwmprpcIQ packet = new CwmprpcIQ();
		packet.setTo(lid);
		packet.setFrom(packetId);
		packet.setType(type);
		return packet;
	}

	/**
	 * Posts the own uid and device id to createQrcode, cached. An empty, "{}" or "[]" reply
	 * returns null; any other reply must hold a "qrcode" field or parse_err is thrown.
	 */
	public String getDeviceQrCode(String deviceId) throws LinkusException {
		RequestParameters params = HttpManagerImpl.getBaseParamter();
		String body = "{\"user_name\":\"" + ManagerFactory.getConnectionManager().getUid() + "\"," + "\"device_id\":\"" + deviceId + "\"" + "}";
		final String url = HttpManagerImpl.BASE_URL + "/device/createQrcode";
		String data = HttpManagerImpl.getInstance().postJson(url, params, body, true);
		String qrcode = null;
		if (data != null && data.length() != 0 && !"{}".equals(data) && !"[]".equals(data)) {

			try {
				JSONObject object = new JSONObject(data);
				qrcode = object.getString("qrcode");
			} catch (JSONException e) {
				throw new LinkusException(LinkusException.parse_err, e);
			}
		}

		return qrcode;
	}

	/**
	 * Converts the user LID to a uid with RosterManager.parseUID and sends it as device_id with
	 * the MAC in a one-element deviceList. The raw response body is returned unparsed.
	 */
	public String createWeiXinQrcode(String userLid, String deviceMac) throws LinkusException {
		String uid = RosterManager.parseUID(userLid);
		RequestParameters params = HttpManagerImpl.getBaseParamter();
		String body = "{\"deviceList\":[" + "{\"device_id\":\"" + uid + "\",\"device_mac\":\"" + deviceMac + "\"}" + "]}";
		final String url = HttpManagerImpl.BASE_URL + "/wxOperate/createQrcode";

		return WeixinHttpManagerImpl.getInstance().postJson(url, params, body, true);

	}

}
