/*
 * Device-level operations layered on BaseApi. The catalogue of device types is fetched over HTTP,
 * while timers, device info, the linked Wi-Fi name and night mode are read from a device with
 * parameter GET requests. Timer lists read from a device are stored in the static timerTaskCache,
 * keyed by device LID and shared by all instances; clearTimerTaskCache empties it. Listing
 * authorised users and checking or starting firmware updates go straight to the SDK device
 * manager.
 */
package net.alnetro.powerstripplus.api;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.alnetro.linkus.helper.GsonUtils;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.bean.AuthedUser;
import net.alnetro.linkus.sdk.bean.DeviceInfo;
import net.alnetro.linkus.sdk.bean.FirmwareUpdateInfo;
import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQ;
import net.alnetro.linkus.sdk.cwmprpc.GetParameterValues;
import net.alnetro.linkus.sdk.cwmprpc.GetParameterValuesResponse;
import net.alnetro.linkus.sdk.http.HttpManagerImpl;
import net.alnetro.linkus.sdk.http.RequestParameters;
import net.alnetro.linkus.sdk.manager.DeviceManager;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.bean.DeviceType;
import net.alnetro.powerstripplus.bean.GetWiFiNameResult;
import net.alnetro.powerstripplus.bean.TimerTask;
import net.alnetro.powerstripplus.bean.TimerTaskLocal;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceService extends BaseApi {
	public static final String DEVICE_URL = baseUrl + "/device/";
	public static final String DEVICE_SKIN_URL = baseUrl + "/device_skin/";
	public static final String BASE_URL = HttpManagerImpl.BASE_URL;
	public static final String STATUS_SUCCESS = "Success";
	/**
	 * getTimerTasks writes an entry only when parsing yields a non-null list, and it replaces any
	 * earlier list stored for that LID.
	 */
	public static Map<String, List<TimerTaskLocal>> timerTaskCache = new HashMap<String, List<TimerTaskLocal>>();

	private static LinkusLogger logger = LinkusLogger.getLogger(DeviceService.class.getName());

	/**
	 * In debug mode the body sends status and apply_status as "-1"; otherwise it sends an empty
	 * object. Each returned type's device_icon is resolved to a full URL. A null or empty list
	 * throws LinkusException with no_data instead of returning an empty list.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<DeviceType> getDeviceTypes() throws LinkusException {
		RequestParameters parameters = HttpManagerImpl.getBaseParamter();
		String content;
		if (MyApplication.debugMode) {
			content = "{\"status\":\"-1\",\"apply_status\":\"-1\"}";
		} else {
			content = "{}";
		}
		String url = DEVICE_URL + "get_device_type_lists";
		String json = HttpManagerImpl.getInstance().postJson(url, parameters, content);
		// DeviceTypeToken carries the generic type ArrayList<DeviceType>, so Gson builds the
		// elements as DeviceType rather than generic maps.
		ArrayList<DeviceType> typeList = (ArrayList<DeviceType>) GsonUtils.fromJsonWithType(json, new DeviceTypeToken(this).getType());
		if (typeList != null && !typeList.isEmpty()) {
			for (DeviceType deviceType : typeList) {
				deviceType.device_icon = resolveUrl(deviceType.device_icon);
			}
			return typeList;
		} else
			throw new LinkusException(LinkusException.no_data);
	}

	/**
	 * Returns null without any request when the LID is empty, and null when the device's Timer
	 * parameter is missing or empty. The parameter holds JSON that TimerTask.parseTimerLocalList
	 * turns into the list. A non-null result is also stored in timerTaskCache for this device.
	 */
	public List<TimerTaskLocal> getTimerTasks(String deviceLID) throws LinkusException {
		if (TextUtils.isEmpty(deviceLID)) {
			return null;
		}
		String timerTaskJSON = getDeviceParameter(deviceLID, "Device.DeviceInfo.Timer");
		if (TextUtils.isEmpty(timerTaskJSON)) {
			return null;
		}
		List<TimerTaskLocal> timerTaskLocals = TimerTask.parseTimerLocalList(timerTaskJSON);
		if (timerTaskLocals != null) {
			// The field is public and non-final, so the map is recreated here if it has been set
			// to null.
			if (timerTaskCache == null) {
				timerTaskCache = new HashMap<String, List<TimerTaskLocal>>();
			}
			timerTaskCache.put(deviceLID, timerTaskLocals);
		}
		return timerTaskLocals;
	}

	/**
	 * Asks for eight parameters in one GET and fills a DeviceInfo from the reply. It returns null
	 * when there is no reply or no parameter list.
	 */
	public DeviceInfo getDeviceInfo(String deviceLID) throws LinkusException {
		DeviceManager deviceManager = ManagerFactory.getDeviceManager();
		CwmprpcIQ requestIQ = DeviceManager.createCwmprpcIQ(ManagerFactory.getRosterManager().getLID(), deviceLID, IQ.Type.GET);
		GetParameterValues getParameterValues = new GetParameterValues();
		getParameterValues.addParamter("Device.DeviceInfo.Manufacturer");
		getParameterValues.addParamter("Device.DeviceInfo.ModelName");
		getParameterValues.addParamter("Device.DeviceInfo.SerialNumber");
		getParameterValues.addParamter("Device.DeviceInfo.SoftwareVersion");
		getParameterValues.addParamter("Device.DeviceInfo.MACAddress");
		getParameterValues.addParamter("Device.DeviceInfo.UpgradeStatus");
		getParameterValues.addParamter("Device.DeviceInfo.UpgradeProgress");
		getParameterValues.addParamter("Device.WANDevice.1.WANWIFIInterfaceConfig.WifiLinkSsid");
		requestIQ.getParameterValues = getParameterValues;
		CwmprpcIQ responseIQ = ManagerFactory.getDeviceManager().sendCwmprpcIQForResponse(requestIQ, null);
		GetParameterValuesResponse getParameterValuesResponse = null;
		if (responseIQ != null) {
			getParameterValuesResponse = responseIQ.getParameterValuesResponse;
		}
		DeviceInfo deviceInfo = null;
		if (getParameterValuesResponse != null && getParameterValuesResponse.parameterList != null) {
			deviceInfo = new DeviceInfo();
			deviceInfo.manufacturer = getParameterValuesResponse.getParameter("Device.DeviceInfo.Manufacturer");
			deviceInfo.modelname = getParameterValuesResponse.getParameter("Device.DeviceInfo.ModelName");
			deviceInfo.serialnumber = getParameterValuesResponse.getParameter("Device.DeviceInfo.SerialNumber");
			deviceInfo.firmwareversion = getParameterValuesResponse.getParameter("Device.DeviceInfo.SoftwareVersion");
			deviceInfo.mac_address = getParameterValuesResponse.getParameter("Device.DeviceInfo.MACAddress");
			String upgradeStatus = getParameterValuesResponse.getParameter("Device.DeviceInfo.UpgradeStatus");
			deviceInfo.connect_wifi_ssid = getParameterValuesResponse.getParameter("Device.WANDevice.1.WANWIFIInterfaceConfig.WifiLinkSsid");
			// UpgradeStatus is mapped rather than copied: "1" becomes 9801 and "2" becomes 9802.
			// Any other number leaves upgradeStatus at its default.
			if (upgradeStatus != null) {
				int status = Integer.parseInt(upgradeStatus);
				if (status == 1) {
					deviceInfo.upgradeStatus = 9801;
				} else if (status == 2) {
					deviceInfo.upgradeStatus = 9802;
				}
			}
			String upgradeProgress = getParameterValuesResponse.getParameter("Device.DeviceInfo.UpgradeProgress");
			if (upgradeProgress != null) {
				deviceInfo.upgradeProgress = Integer.parseInt(upgradeProgress);
			}
		}
		return deviceInfo;
	}

	/**
	 * Reads the linked SSID and the NightMode parameter together. NightMode is a JSON object whose
	 * "mode" integer becomes the result's night mode; for example {"mode":2} gives 2. The mode
	 * stays -1 when the parameter is missing, lacks "mode" or fails to parse. Returns null when no
	 * parameter list came back.
	 */
	@SuppressWarnings("deprecation")
	public GetWiFiNameResult getWiFiName(String deviceLID, String wan54Config) throws LinkusException {
		GetParameterValuesResponse getParameterValuesResponse = getDeviceParameters(deviceLID, new String[] { "Device.WANDevice.1.WANWIFIInterfaceConfig.WifiLinkSsid", "Device.DeviceInfo.NightMode" });
		// 拿到夜间模式mNightMode的值
		if (getParameterValuesResponse != null && getParameterValuesResponse.parameterList != null) {
			GetWiFiNameResult result = new GetWiFiNameResult();
			result.setWifiName(getParameterValuesResponse.getParameter("Device.WANDevice.1.WANWIFIInterfaceConfig.WifiLinkSsid"));
			String nightModeJSON = getParameterValuesResponse.getParameter("Device.DeviceInfo.NightMode");
			logger.d("nightModeJSON :" + nightModeJSON);
			int mNightMode = -1;
			if (nightModeJSON != null) {
				try {
					JSONObject jObject = new JSONObject(nightModeJSON);
					mNightMode = jObject.getInt("mode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			result.setmNightMode(mNightMode);
			return result;
		} else {
			return null;
		}
	}

	/**
	 * Never returns null: a null list from listAuthedUsers becomes a new empty list.
	 */
	public List<AuthedUser> getAuthedUsers(String deviceLID) throws LinkusException {
		ArrayList<AuthedUser> userList = ManagerFactory.getDeviceManager().listAuthedUsers(deviceLID);
		if (userList == null)
			return new ArrayList<AuthedUser>();
		return userList;
	}

	/**
	 * Passes straight to the device manager, so any LinkusException reaches the caller.
	 */
	public ArrayList<FirmwareUpdateInfo> checkFirmwareUpdate(String deviceLID, String firmwareversion) throws LinkusException {
		return ManagerFactory.getDeviceManager().checkDeviceFirmwareUpdate(deviceLID, firmwareversion);
	}

	/**
	 * Unlike the other methods here, failure is not thrown. A LinkusException is printed and
	 * reported as false, and true means only that the start call returned without throwing.
	 */
	public boolean startFirmwareUpdate(String deviceLID, FirmwareUpdateInfo updateinfo, FirmwareUpdateInfo slaveUpdateInfo) {
		try {
			ManagerFactory.getDeviceManager().startFirmwareUpdate(ManagerFactory.getRosterManager().getLID(), deviceLID, updateinfo, slaveUpdateInfo);
			return true;
		} catch (LinkusException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Empties the shared cache in place, or creates a new map if the field was null, so later puts
	 * in getTimerTasks always find a map.
	 */
	public static void clearTimerTaskCache() {
		if (timerTaskCache != null)
			timerTaskCache.clear();
		else
			timerTaskCache = new HashMap<String, List<TimerTaskLocal>>();
	}

}
