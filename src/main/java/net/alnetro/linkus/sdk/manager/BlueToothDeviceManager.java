/*
 * Manages Bluetooth LE devices from discovery to paired use. A repeating scan accepts
 * advertisements that list one service UUID. It hands each trusted address, or any address while
 * pairing mode is on, to a new BlueToothDeviceConnector and calls connect. Connectors sit in
 * connectingDevices from first sight, also in untrustedDevices while not yet trusted, and move to
 * connectors on onDevicePaired or addConnector; every read, write, OTA and device-info call looks
 * only in connectors. init must run before scanning, since it builds the adapter, the main-looper
 * handler and the scan callback, and scan results change the maps only inside runnables posted to
 * that handler.
 */
package net.alnetro.linkus.sdk.manager;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.util.ScanRecord;
import net.alnetro.linkus.sdk.bean.DeviceInfo;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.listener.BleDeviceDistanceChangeListener;
import net.alnetro.linkus.sdk.listener.BleDevicePairListener;
import net.alnetro.linkus.sdk.listener.BleOTAListener;
import net.alnetro.linkus.sdk.listener.BleValueUpdatedListener;
import net.alnetro.linkus.sdk.listener.RosterItemListener;
import net.alnetro.linkus.sdk.listener.util.ListenerList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class BlueToothDeviceManager {

	static LinkusLogger logger = LinkusLogger.getLogger(BlueToothDeviceManager.class.getSimpleName());

	BluetoothAdapter bluetoothAdapter = null;		//蓝牙适配器
	Handler handler = null;		//蓝牙相关回调 运行在Handler线程上
	private ScheduledExecutorService scanExecutor = null;		//蓝牙Scan定时器
	private ScheduledExecutorService pairTimeoutExecutor = null;	//配对超时定时器
	BluetoothAdapter.LeScanCallback leScanCallback = null;		//蓝牙Scan回调

	/**
	 * Addresses allowed to connect without pairing mode; filled by setTrustList and
	 * onDevicePaired, emptied by clearData and shortened by removeBleDevice.
	 */
	Set<String> trustList = new HashSet<String>();
	/**
	 * Paired connectors keyed by device address; every per-device read, write, OTA and info lookup
	 * in this class goes through this map only.
	 */
	private Map<String, BlueToothDeviceConnector> connectors = new HashMap<String, BlueToothDeviceConnector>();		//已有连接
	/**
	 * While an address is a key here the scan callback will not build a second connector for it;
	 * removeConnector, removeBleDevice, disconnectUnTrustDevice, onDevicePaired and clearData take
	 * it out again.
	 */
	Map<String, BlueToothDeviceConnector> connectingDevices = new HashMap<String, BlueToothDeviceConnector>();		//收到搜索回调时加入此列表
	/**
	 * Candidates connected during pairing whose address was not trusted; while this map is
	 * non-empty the scan callback ignores further devices in pairing mode, so one candidate is
	 * handled at a time.
	 */
	Map<String, BlueToothDeviceConnector> untrustedDevices = new HashMap<String, BlueToothDeviceConnector>();		//非信任设备 

	public static final int BLUETOOTH_MAX_DEVICE_COUNT = 5;		//最大连接设备数

	private ListenerList<BleValueUpdatedListener> valueListeners = new ListenerList<BleValueUpdatedListener>();
	private ListenerList<BleDeviceDistanceChangeListener> distanceListeners = new ListenerList<BleDeviceDistanceChangeListener>();
	private ListenerList<RosterItemListener> rosterListeners = new ListenerList<RosterItemListener>();
	private ListenerList<BleOTAListener> otaListeners = new ListenerList<BleOTAListener>();
	/**
	 * Single pairing listener, replaced by setBleDevicePairListener and cleared by
	 * removeBleDevicePairListener; every notify method skips it when null.
	 */
	private BleDevicePairListener pairListener;

	/**
	 * Set by init and passed to each connector the scan callback creates.
	 */
	Context context;

	//标记是否在配对模式
	boolean pairing = false;

	/**
	 * The short hex strings are 16-bit GATT identifiers used as service and characteristic keys
	 * with the connector; 1803 is the standard Link Loss service and 180A with 2A24 to 2A29 are
	 * the standard Device Information service and its characteristics.
	 */
	public static final class AT_UUIDS {
		public static final String SERVICE_OTA = "FFC0";

		public static final String CID_IDENTIFY = "FFC1";
		public static final String CID_BLOCK_TRANSFER = "FFC2";

		public static final String SERVICE_LINK_LOSS = "1803";
		public static final String CID_LOSS_DISTANCE = "FF05";

		public static final String SERVICE_DEVICE_INFO = "180A";
		public static final String CID_MANUFACTURER_REVISION = "2A29";
		public static final String CID_SOFTWARE_REVISION = "2A28";
		public static final String CID_FIRMWARE_REVISION = "2A26";
		public static final String CID_MODEL_NUMBER = "2A24";
		public static final String CID_SERIAL_NUMBER = "2A25";

		/**
		 * 16-bit FF00 on the Bluetooth base UUID; an advertisement must list it among its service
		 * UUIDs or the scan callback drops it.
		 */
		protected static final UUID SCAN_SERVICE_UUID = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
	};

	/**
	 * Keys for the JSON exchanged by getCharacteristicValues: requests look like
	 * {"pid":"X","sc":[{"sid":"180A","cid":"2A24"}]} and replies like
	 * {"data":[{"sid":"180A","cid":"2A24","value":"..."}]}.
	 */
	public static final String JSON_KEY_PID = "pid";
	public static final String JSON_KEY_SC = "sc";
	public static final String JSON_KEY_SID = "sid";
	public static final String JSON_KEY_CID = "cid";
	public static final String JSON_KEY_VALUE = "value";
	public static final String JSON_KEY_DATA = "data";

	/**
	 * 初始化BLE相关
	 */
	public final void init(Context context) {
		// Below API 18 this method assigns nothing, so the handler and scan callback are left
		// unset.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
			this.context = context;
			// The adapter is kept across repeated init calls, while the handler and scan callback
			// are rebuilt each time.
			if(bluetoothAdapter == null)
				bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();	//初始化蓝牙适配器
			// All connectingDevices and untrustedDevices changes from scan results run on this
			// main-looper handler.
			handler = new Handler(this.context.getMainLooper());

			leScanCallback = new BluetoothAdapter.LeScanCallback() {		//搜索回调
				@Override
				public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
					//响应扫描意图事件 如果地址已经在列表中 则跳过
					final String address = device.getAddress();
					final ScanRecord parsedRecord = ScanRecord.parseFromBytes(scanRecord);

					boolean containsService = false;
					
					// Service UUIDs are compared as strings ignoring case; a record without a
					// service list or without SCAN_SERVICE_UUID leaves containsService false.
					List<ParcelUuid> serviceUuids = parsedRecord.getServiceUuids();
					if(serviceUuids != null){
						try {
							for (ParcelUuid parcelUuid : serviceUuids) {
								if(AT_UUIDS.SCAN_SERVICE_UUID.toString().equalsIgnoreCase(parcelUuid.getUuid().toString()))
									containsService = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					if(!containsService) return;
					
					// Filter order: a trusted address passes when not pairing; an unknown address
					// passes only while pairing and no untrusted candidate is held yet; an address
					// already connecting is skipped.
					if(!trustList.contains(address) && !pairing) return;
					if(pairing && untrustedDevices.size() > 0) return;

					// The same check is repeated on the handler because several advertisements
					// from one device can be queued before the first posted task records it.
					if(connectingDevices.containsKey(address)) return;
					//主线程里开始运行 列表数据结构变化 如何防止？
					handler.post(new Runnable() {
						@Override
						public void run() {
							
							Map<ParcelUuid, byte[]> serviceData = parsedRecord.getServiceData();
							int distance = 0;

							try {
								for (ParcelUuid parcelUuid : serviceData.keySet()) {
									// Service data under 16-bit FF01 is read as an unsigned
									// little-endian number, e.g. bytes {0x10, 0x02} give 16 + (2
									// << 8) = 528; with no such entry, or if the loop throws,
									// distance keeps what it had summed so far, starting from 0.
									if(parcelUuid.getUuid().toString().equalsIgnoreCase("0000ff01-0000-1000-8000-00805f9b34fb")){
										byte[] byteArray = serviceData.get(parcelUuid);
										for (int i = 0; i < byteArray.length; i++) {
											distance += (byteArray[i] & 0XFF) << (8 * i);
										}
									}
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							// Re-checked on the handler thread, where the maps are changed, so at
							// most one connector exists per address.
							if(!connectingDevices.containsKey(address) && !untrustedDevices.containsKey(address)){
								BlueToothDeviceConnector bleDeviceConnector = new BlueToothDeviceConnector(BlueToothDeviceManager.this.context);
								/********** 如何清除状态？ **********/
								connectingDevices.put(address, bleDeviceConnector);
								logger.e("-----connecting device----" + address + distance);
								// trusted tells connect whether this is a known device or a
								// pairing candidate.
								boolean trusted = trustList.contains(address);
								// An untrusted candidate goes into both maps, so
								// disconnectUnTrustDevice can drop it and the pairing check above
								// blocks further candidates.
								if(!trusted) untrustedDevices.put(address, bleDeviceConnector);
								bleDeviceConnector.connect(trusted, address, distance);
							}
						}
					});
				}
			};
		}
	}

	/**
	 * 获取指定设备连接状态
	 * @param address
	 * @return
	 */
	public final boolean isDeviceConnected(String address){
		// Only paired connectors count, so a device still in connectingDevices reports false here.
		BlueToothDeviceConnector bleDeviceConnector = connectors.get(address);
		if(bleDeviceConnector == null) return false;
		
		return bleDeviceConnector.isConnected();
	}
	
	/**
	 * 查看蓝牙是否使能
	 * @return
	 */
	public final boolean isBlueToothEnabled(){
		return bluetoothAdapter == null ? false : bluetoothAdapter.isEnabled();
	}

	/**
	 * 使能蓝牙适配器
	 */
	public final void enableBlueTooth() {
		// The return value of enable is ignored; the adapter may not be on yet when this returns.
		if(bluetoothAdapter != null)
			bluetoothAdapter.enable();
	}

	/**
	 * 开启配对设备
	 */
	public final void startPairingDevice() {
		// stopPairingDevice first drops leftover candidates and cancels an earlier timeout, so
		// calling this again restarts the 30-second window.
		stopPairingDevice();
		pairing = true;
		untrustedDevices.clear();
		// Restarts the scan cycle even if one is already running.
		startBleScan();

		// If pairing has not finished after 30 seconds, this reports failure and leaves pairing
		// mode on the handler's thread, where the maps are changed. onDevicePaired calls
		// stopPairingDevice, which cancels this task with shutdownNow.
		pairTimeoutExecutor = new ScheduledThreadPoolExecutor(1);
		pairTimeoutExecutor.schedule(new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						notifyPairFailed();
						stopPairingDevice();
					}
				});
			}
		} , 30, TimeUnit.SECONDS);
	}	

	/**
	 * 断开非信任设备 用于新配对
	 */
	public final void disconnectUnTrustDevice(){
		// Each candidate leaves connectingDevices so a later scan can reach it again; an address
		// that has meanwhile entered trustList keeps its connection.
		for (String address : untrustedDevices.keySet()) {
			connectingDevices.remove(address);
			if (!trustList.contains(address)) {
				untrustedDevices.get(address).disconnect();
			}
		}
		untrustedDevices.clear();
	}
	
	/**
	 * 中止配对设备
	 */
	public final void stopPairingDevice(){
		// pairing is cleared before cleanup so the scan callback stops taking new untrusted
		// candidates.
		pairing = false;

		disconnectUnTrustDevice();
		
		if (pairTimeoutExecutor != null) {
			// shutdownNow cancels the pending 30-second task; when reached from that task's own
			// posted runnable the scheduled task has already run.
			pairTimeoutExecutor.shutdownNow();
			pairTimeoutExecutor = null;
		}
		
	}

	/**
	 * 开始扫描廣播
	 */
	public final void startBleScan() {
		// Two tasks make a 20-second cycle: the scan starts at 0, 20, 40 s and stops at 10, 30, 50
		// s, so it is on for 10 s of every 20; each task does nothing while the adapter is off.
		if (bluetoothAdapter != null) {
			// An earlier executor is shut down first so repeated calls do not stack overlapping
			// cycles.
			if(scanExecutor != null) {
				scanExecutor.shutdownNow();
				scanExecutor = null;
			}

			scanExecutor = new ScheduledThreadPoolExecutor(2);
			/********** 开始扫描廣播 **********/
			scanExecutor.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					//在蓝牙正常情况下开启扫描
					if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
						// 在主线程数据变换时如何同步？
						UUID[] serviceUuids = { AT_UUIDS.SCAN_SERVICE_UUID };
						bluetoothAdapter.startLeScan(leScanCallback);
					}
				}
			}, 0, 20, TimeUnit.SECONDS);

			/********** 停止扫描廣播 **********/
			scanExecutor.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					if (bluetoothAdapter != null && bluetoothAdapter.isEnabled())
						bluetoothAdapter.stopLeScan(leScanCallback);
				}
			}, 10, 20, TimeUnit.SECONDS);
		}
	}

	/**
	 * 停止扫描廣播
	 */
	public final void stopBleScan() {
		// The executor is shut down before stopLeScan so a pending start task cannot reopen the
		// scan afterwards.
		if (scanExecutor != null) {
			scanExecutor.shutdownNow();
			scanExecutor = null;
		}

		if (bluetoothAdapter != null) {
			bluetoothAdapter.stopLeScan(leScanCallback);
		}
	}

	/**
	 * 设置信任列表
	 */
	public final void setTrustList(Set<String> trustList) {
		// Entries are copied into the existing set rather than keeping the caller's set; a null
		// argument leaves the list unchanged, and current connections are not touched.
		if (this.trustList == null || trustList == null)
			return;

		this.trustList.clear();
		this.trustList.addAll(trustList);
	}

	/**
	 * 移除Ble蓝牙设备
	 * @param address
	 */
	public final void removeBleDevice(String address) {
		// Disconnects and forgets the paired connector; with the address out of trustList, the
		// scan callback only reaches it again in pairing mode.
		if (this.trustList != null) {
			this.trustList.remove(address);
			
			BlueToothDeviceConnector bleDeviceConnector = connectors.get(address);
			if(bleDeviceConnector != null)
				bleDeviceConnector.disconnect();
			
			connectors.remove(address);
			connectingDevices.remove(address);
		}
		
		// Roster listeners are told even when the address was not known, using an item built from
		// the address alone.
		RosterItem rosterItem = new RosterItem(address);
		int size = rosterListeners.size();
		for (int i = 0; i < size; i++) {
			rosterListeners.get(i).rosterItemRemoved(rosterItem);
		}
	}

	/**
	 * 添加设备连接管理
	 * @param bleDeviceConnector
	 */
	protected final void addConnector(String address, BlueToothDeviceConnector bleDeviceConnector) {
		// Replaces any connector already stored for the same address.
		connectors.put(address, bleDeviceConnector);
	}
	
	/**
	 * 移除设备连接管理
	 * @param address
	 */
	protected final void removeConnector(String address){
		// Only the discovery maps are cleared, leaving connectors as it is, so the scan callback
		// may pick the address up again.
		connectingDevices.remove(address);
		untrustedDevices.remove(address);
	}
	
	/**
	 * 清空所有数据
	 */
	public final void clearData() {
		// Only paired connectors get release(); connectingDevices entries are just forgotten.
		trustList.clear();

		for (BlueToothDeviceConnector bleDeviceConnector : connectors.values()) {
			bleDeviceConnector.release();
		}
		connectors.clear();
		connectingDevices.clear();
	}

	/**
	 * 获取设备服务广播值
	 * @param json
	 * @return
	 */
	public final String getCharacteristicValues(String json) {

		try {
			// Input is grouped by service id, e.g. two entries {"sid":"180A","cid":"2A24"} and
			// {"sid":"180A","cid":"2A25"} become {180A=[2A24, 2A25]}; duplicate pairs collapse in
			// the set, and malformed JSON or a missing key returns null.
			JSONObject command = new JSONObject(json);
			String pid = command.getString(JSON_KEY_PID);
			JSONArray serviceCharacteristics = command.getJSONArray(JSON_KEY_SC);

			Map<String, Set<String>> services = new HashMap<String, Set<String>>();

			for (int i = 0; i < serviceCharacteristics.length(); i++) {
				JSONObject serviceCharacteristic = serviceCharacteristics.getJSONObject(i);
				String sid = serviceCharacteristic.getString(JSON_KEY_SID);
				Set<String> characteristicUuids = services.get(sid);
				if(characteristicUuids == null){
					characteristicUuids = new HashSet<String>();
					services.put(sid, characteristicUuids);
				}

				String cid = serviceCharacteristic.getString(JSON_KEY_CID);
				characteristicUuids.add(cid);
			}

			return getCharacteristicValues(pid, services);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 获取设备某一服务的所有广播值
	 * @param pid
	 * @param serviceUuid
	 * @return
	 */
	public final Map<String, String> getCharacteristicValues(String pid, String serviceUuid){
		// Null when no paired connector exists for pid; otherwise the connector's values for the
		// whole service.
		BlueToothDeviceConnector bleDeviceConnector = connectors.get(pid);
		if(bleDeviceConnector == null) return null;
		return bleDeviceConnector.getServiceValues(serviceUuid);
	}

	/**
	 * 获取某一服务广播值
	 * @param pid
	 * @param serviceUuid
	 * @param characteristicUuid
	 * @return 
	 */
	public final String getCharacteristicValue(String pid, String serviceUuid, String characteristicUuid){
		BlueToothDeviceConnector bleDeviceConnector = connectors.get(pid);
		if(bleDeviceConnector == null) return null;
		return bleDeviceConnector.getCharacteristicValue(serviceUuid, characteristicUuid);
	}

	/**
	 * 主动读取指定广播值
	 * @param pid
	 * @param serviceUuid
	 * @param characteristicUuid
	 */
	public final void readCharacteristicValue(String pid, String serviceUuid, String characteristicUuid){
		BlueToothDeviceConnector bleDeviceConnector = connectors.get(pid);
		if(bleDeviceConnector != null){
			bleDeviceConnector.readCharacteristicValue(serviceUuid, characteristicUuid);
		}
	}
	
	/**
	 * 获取断开距离
	 * @param address
	 * @return
	 */
	public final byte getLossDistance(String address){
		// The stored value is Base64 text whose first decoded byte is the distance, e.g. "Cg=="
		// decodes to {10} and gives 10; no connector, no value, bad Base64 or an empty decode all
		// give 0.
		String values = getCharacteristicValue(address, AT_UUIDS.SERVICE_LINK_LOSS, AT_UUIDS.CID_LOSS_DISTANCE);
		byte distance = 0;
		if(values != null){
			try {
				byte[] decode = Base64.decode(values, Base64.DEFAULT);
				distance = decode[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return distance;
	}

	
	/**
	 * 获取设备所有广播值
	 * @param pid
	 * @param services
	 *            serviceUuid, characteristicUuids
	 * @return
	 */
	public final String getCharacteristicValues(String pid, Map<String, Set<String>> services) {
		// Null for an empty pid, a null request map, no paired connector or an empty result;
		// otherwise every returned characteristic becomes one flat entry under "data".
		if (TextUtils.isEmpty(pid) || services == null)
			return null;

		BlueToothDeviceConnector bleDeviceConnector = connectors.get(pid);
		if (bleDeviceConnector == null)
			return null;

		Map<String, HashMap<String, String>> charValues = bleDeviceConnector.getCharacteristicValues(services);

		if (charValues == null || charValues.size() == 0)
			return null;

		Set<String> sids = charValues.keySet();

		JSONObject values = new JSONObject();
		JSONArray serviceCharacteristics = new JSONArray();
		
		// Entries follow HashMap iteration order, not the order of the request.
		for (String sid : sids) {
			HashMap<String, String> value = charValues.get(sid);
			Set<String> cids = value.keySet();
			for (String cid : cids) {
				
				JSONObject serviceCharacteristic = new JSONObject();
				try {
					serviceCharacteristic.put(JSON_KEY_SID, sid);
					serviceCharacteristic.put(JSON_KEY_CID, cid);
					// With org.json, putting a null value removes the key, so a characteristic
					// without a stored value appears without "value".
					serviceCharacteristic.put(JSON_KEY_VALUE, value.get(cid));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				serviceCharacteristics.put(serviceCharacteristic);
			}
		}
		
		try {
			values.put(JSON_KEY_DATA, serviceCharacteristics);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return values.toString();
	}

	/**
	 * 写值
	 * @param address
	 * @param serviceUuid
	 * @param characteristicUuid
	 * @param value
	 */
	public final void writeCharacteristicValue(String address, String serviceUuid, String characteristicUuid, String value){
		// Writes go only to paired connectors; for any other address the call is silently ignored.
		BlueToothDeviceConnector bleDeviceConnector = connectors.get(address);
		if(bleDeviceConnector != null){
			logger.w("writeCharacteristicValue: " + address + "--" + serviceUuid + "--" + characteristicUuid + "--"  + value);
			bleDeviceConnector.writeCharacteristicValue(serviceUuid, characteristicUuid, value);
		}
	}
	
	/**
	 * 写值
	 * @param address
	 * @param serviceUuid
	 * @param characteristicUuid
	 * @param value
	 */
	public final void writeCharacteristicValueBase64(String address, String serviceUuid, String characteristicUuid, String value){
		// The string is passed unchanged to the connector's Base64 write.
		BlueToothDeviceConnector bleDeviceConnector = connectors.get(address);
		if(bleDeviceConnector != null)
			bleDeviceConnector.writeCharacteristicValueBase64(serviceUuid, characteristicUuid, value);
	}
	
	/**
	 * 写值
	 * @param address
	 * @param serviceUuid
	 * @param characteristicUuid
	 * @param value
	 */
	public final void writeCharacteristicValue(String address, String serviceUuid, String characteristicUuid, byte[] value){
		BlueToothDeviceConnector bleDeviceConnector = connectors.get(address);
		if(bleDeviceConnector != null)
			bleDeviceConnector.writeCharacteristicValue(serviceUuid, characteristicUuid, value);
	}
	
	/**
	 * 配对完成后 将连接添加到connectors里
	 * @param rosterItem
	 */
	protected final void onDevicePaired(RosterItem rosterItem){
		// Order matters: the address is trusted and untrustedDevices emptied before
		// stopPairingDevice, so disconnectUnTrustDevice finds no candidate and leaves the newly
		// paired link up.
		pairing = false;

		String address = rosterItem.LID;
		if (!trustList.contains(address)) {
			trustList.add(address);
		}
		untrustedDevices.clear();
		
		// If the address is no longer connecting, nothing is moved into connectors, yet listeners
		// below are still told of the pairing.
		if(connectingDevices.containsKey(address)){
			connectors.put(address, connectingDevices.get(address));
			connectingDevices.remove(address);
		}

		// Cancels the pairing timeout so pairFailed is not reported after success.
		stopPairingDevice();

		int size = rosterListeners.size();
		for (int i = 0; i < size; i++) {
			rosterListeners.get(i).rosterItemAdded(rosterItem);
		}
		
		if(pairListener != null)
			pairListener.pairSuccessed(address);
	}

	/**
	 * OTA 升级
	 * @param address
	 * @param file
	 * @throws LinkusException
	 * @throws FileNotFoundException 
	 */
	public final void startOTA(String address, File file) throws LinkusException, FileNotFoundException {
		// Throws device_connect_err unless a paired connector exists and reports itself connected;
		// the file is handed to the connector as is.
		BlueToothDeviceConnector bleDeviceConnector = connectors.get(address);
		if(bleDeviceConnector == null || !bleDeviceConnector.isConnected()){
			throw new LinkusException(LinkusException.device_connect_err);
		}
		
		bleDeviceConnector.startOTA(file);
	}
	
	/**
	 * 获取设备信息
	 * @param address
	 * @return
	 */
	public final DeviceInfo getDeviceInfo(String address){
		// Null when there is no paired connector or no values for the service; each present field
		// is Base64-decoded into a String with the platform charset, and missing fields stay null.
		DeviceInfo deviceInfo = new DeviceInfo();
		Map<String, String> characteristicValues = getCharacteristicValues(address, AT_UUIDS.SERVICE_DEVICE_INFO);
		if(characteristicValues == null) return null;
		
		deviceInfo.manufacturer = characteristicValues.get(AT_UUIDS.CID_MANUFACTURER_REVISION);
		if(!TextUtils.isEmpty(deviceInfo.manufacturer))
			deviceInfo.manufacturer = new String(Base64.decode(deviceInfo.manufacturer, Base64.DEFAULT));
		
		deviceInfo.modelname = characteristicValues.get(AT_UUIDS.CID_MODEL_NUMBER);
		if(!TextUtils.isEmpty(deviceInfo.modelname))
			deviceInfo.modelname = new String(Base64.decode(deviceInfo.modelname, Base64.DEFAULT));
		
		deviceInfo.serialnumber = characteristicValues.get(AT_UUIDS.CID_SERIAL_NUMBER);
		if(!TextUtils.isEmpty(deviceInfo.serialnumber))
			deviceInfo.serialnumber = new String(Base64.decode(deviceInfo.serialnumber, Base64.DEFAULT));
		
		deviceInfo.firmwareversion = characteristicValues.get(AT_UUIDS.CID_SOFTWARE_REVISION);
		if(!TextUtils.isEmpty(deviceInfo.firmwareversion))
			deviceInfo.firmwareversion = new String(Base64.decode(deviceInfo.firmwareversion, Base64.DEFAULT));
		
		return deviceInfo;
	}

	
	
	/********************************** Listeners Begin ***********************************/
	
	/**
	 * 监听信息广播值变化
	 * @param bleValueUpdatedListener
	 */
	public final void addBleCharacteristicChangeListener(BleValueUpdatedListener bleValueUpdatedListener){
		valueListeners.add(bleValueUpdatedListener);
	}

	/**
	 * 移除信息广播值变化监听
	 * @param bleValueUpdatedListener
	 */
	public final void removeBleCharacteristicChangeListener(BleValueUpdatedListener bleValueUpdatedListener){
		valueListeners.remove(bleValueUpdatedListener);
	}

	/**
	 * 通知信息广播值变化
	 * @param address
	 * @param serviceId
	 * @param characteristicId
	 * @param value
	 */
	protected final void notifyValueUpdated(String address, String serviceId, String characteristicId, String value){
		// Listeners are called in index order on the caller's thread.
		int size = valueListeners.size();
		for (int i = 0; i < size; i++) {
			valueListeners.get(i).onBleValueUpdated(address, serviceId, characteristicId, value);
		}		
	}
	
	/**
	 * 监听信息距离变化
	 * @param bleDeviceDistanceChangeListener
	 */
	public final void addBleDeviceDistanceChangeListener(BleDeviceDistanceChangeListener bleDeviceDistanceChangeListener){
		this.distanceListeners.add(bleDeviceDistanceChangeListener);
	}

	/**
	 * 移除信息距离变化监听
	 * @param bleDeviceDistanceChangeListener
	 */
	public final void removeBleDeviceDistanceChangeListener(BleDeviceDistanceChangeListener bleDeviceDistanceChangeListener){
		this.distanceListeners.remove(bleDeviceDistanceChangeListener);
	}

	/**
	 * 通知设备距离变化
	 * @param address
	 * @param value
	 */
	protected final void notifyDistanceChanged(String address, float value){
		for (BleDeviceDistanceChangeListener bleDeviceDistanceChangeListener : distanceListeners) {
			bleDeviceDistanceChangeListener.onBleDistanceChanged(address, value);
		}		
	}
	
	/**
	 * 添加设备连接变化监听
	 * @param rosterListener
	 */
	public final void addBLERosterItemListener(RosterItemListener rosterListener) {
		rosterListeners.add(rosterListener);
	}

	/**
	 * 移除设备连接变化监听
	 * @param rosterListener
	 */
	public final void removeBLERosterItemListener(RosterItemListener rosterListener) {
		rosterListeners.remove(rosterListener);
	}

	/**
	 * 通知设备信息变化
	 * @param rosterItem
	 */
	protected final void notifyPresenceChanged(RosterItem rosterItem){
		String address = rosterItem.LID;
		// Events for addresses without a paired connector are dropped, so pairing candidates never
		// reach roster listeners.
		if(!connectors.containsKey(address)) return;
		
		int size = rosterListeners.size();
		for (int i = 0; i < size; i++) {
			rosterListeners.get(i).presenceChange(rosterItem);
		}
	}

	/**
	 * 设置设备配对监听
	 * @param bleDevicePairListener
	 */
	public final void setBleDevicePairListener(BleDevicePairListener bleDevicePairListener){
		this.pairListener = bleDevicePairListener;
	}

	/**
	 * 移除设备配对监听
	 */
	public final void removeBleDevicePairListener(){
		this.pairListener = null;
	}
	
	/**
	 * 通知设备配对监听：已连接
	 * @param address
	 */
	protected final void notifyConnected(String address){
		if(pairListener != null){
			pairListener.connected(address);
		}
	}
	
	/**
	 * 通知设备配对监听：配对开始
	 * @param address
	 */
	protected final void notifyPairStarted(String address){
		if(pairListener != null){
			pairListener.pairStarted(address);
		}
	}

	/**
	 * 通知设备配对监听：配对失败
	 */
	protected final void notifyPairFailed(){
		if(pairListener != null){
			pairListener.pairFailed();
		}
	}
	
	/**
	 * 注册OTA升级监听器
	 * @param otaListener 监听器
	 */
	public final void addOTAListener(BleOTAListener otaListener) {
		if(otaListeners != null)
			otaListeners.add(otaListener);
	}

	/**
	 * 移除OTA升级监听器
	 * @param otaListener 监听器
	 */
	public final void removeOTAListener(BleOTAListener otaListener) {
		if(otaListeners != null)
			otaListeners.remove(otaListener);
	}

	/**
	 * 通知OTA升级状态变化：中间状态
	 */
	protected final void notifyOtaProgress(String address, int progress) {
		if(otaListeners != null){
			for (BleOTAListener otaListener : otaListeners) {
				otaListener.onProgress(address, progress);
			}
		}
	}

	/**
	 * 通知OTA升级状态变化：成功
	 */
	protected final void notifyOtaSuccess(String address) {	
		if(otaListeners != null){
			for (BleOTAListener otaListener : otaListeners) {
				otaListener.onSuccess(address);
			}
		}
	}

	/**
	 * 通知OTA升级状态变化：失败
	 * @param exception 异常
	 */
	protected final void notifyOtaError(String address, LinkusException exception) {
		if(otaListeners != null){
			for (BleOTAListener otaListener : otaListeners) {
				otaListener.onError(address, exception);
			}
		}
		
	}
	
	
	/********************************** Listeners End *************************************/
}
