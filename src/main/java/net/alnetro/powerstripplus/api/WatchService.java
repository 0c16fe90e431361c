/*
 * Watch-style device operations. Version info is read from the low-power-device HTTP endpoint, and
 * reboot and power-off commands are sent as parameter sets on REMOTE_PATH. Product purchase links
 * and problem categories are fetched as server JSON. The path constants name parameter paths for
 * the watch calls, and the URL constants are endpoints built on baseUrl when this class loads.
 */
package net.alnetro.powerstripplus.api;

import android.text.TextUtils;

import net.alnetro.linkus.helper.GsonUtils;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.bean.DeviceInfo;
import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQ;
import net.alnetro.linkus.sdk.cwmprpc.SetParameterValues;
import net.alnetro.linkus.sdk.http.HttpManagerImpl;
import net.alnetro.linkus.sdk.http.RequestParameters;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.manager.RosterManager;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.bean.ProblemCategoryConfig;
import net.alnetro.powerstripplus.bean.ProductConfig;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchService extends BaseApi {
	public static final String DEVICE_PATH = "Watch.Device";
	public static final String ALARM_PATH = "Watch.Alarm";
	public static final String CLASSTIME_PATH = "Watch.Classtime";
	public static final String POWERTIME_PATH = "Watch.Powertime";
	public static final String STEP_PATH = "Watch.Step";
	public static final String SMS_PATH = "Watch.Sms";
	public static final String REMOTE_PATH = "Watch.Device.Romote";
	public static final String VERSION_PATH = "Watch.Device.Version";
	public static final String FENCE_DATA_URL = baseUrl + "/mapapi/mapFenceData/";
	public static final String DEVICE_DATA_URL = baseUrl + "/mapapi/mapDeviceData/";
	public static final String LOW_POWER_DEVICE_URL = baseUrl + "/low_power_device/";
	public static final String DEVICE_URL = baseUrl + "/device/";
	public static final String USER_INFO_URL = baseUrl + "/user_information/";
	private static LinkusLogger logger = LinkusLogger.getLogger(WatchService.class.getName());
	public static final String FETCH_HISTORY_URL = baseUrl + "/device/fetch_history";

	/**
	 * Posts the device UID parsed from the LID with the one-element path list
	 * [Watch.Device.Version], then scans the reply's data array for the entry with that path. That
	 * entry's data string is parsed, and its version, factor, number and model fill
	 * firmwareversion, manufacturer, serialnumber and modelname. It returns null for an empty
	 * array or when no entry matches. Malformed JSON throws LinkusException parse_err.
	 */
	public DeviceInfo getDeviceVersion(String deviceLID) throws LinkusException {
		RequestParameters parameters = HttpManagerImpl.getBaseParamter();
		String DeviceUID = RosterManager.parseUID(deviceLID);
		String content = "{\"device_id\":\"" + DeviceUID + "\",\"path\":[\"" + VERSION_PATH + "\"]}";
		String url = LOW_POWER_DEVICE_URL + "getUpdateData";

		String resultJson = HttpManagerImpl.getInstance().postJson(url, parameters, content);
		try {
			JSONObject jObject = new JSONObject(resultJson);
			// The data field is read as a string and parsed again as a JSON array.
			String data = jObject.getString("data");
			JSONArray jsonArray = new JSONArray(data);
			if (jsonArray.length() == 0)
				return null;
			DeviceInfo info = null;
			for (int i = 0; i < jsonArray.length(); i++) {
				jObject = jsonArray.getJSONObject(i);
				if (jObject == null)
					continue;
				String path = jObject.optString("path");
				if (path != null && path.equals(VERSION_PATH)) {
					String tempJson = jObject.optString("data");
					JSONObject object = new JSONObject(tempJson);
					info = new DeviceInfo();
					info.firmwareversion = object.optString("version");
					info.manufacturer = object.optString("factor");
					info.serialnumber = object.optString("number");
					info.modelname = object.optString("model");
					return info;
				}
			}
		} catch (JSONException e) {
			logger.e(e);
			throw new LinkusException(LinkusException.parse_err);
		}
		return null;
	}

	/**
	 * Sets REMOTE_PATH to {"reboot":"on"}, with the current user's bare address as sender. The
	 * reply is discarded, so only an exception signals failure.
	 */
	public void rebootDevice(String deviceLID) throws LinkusException {
		CwmprpcIQ requestIQ = new CwmprpcIQ();
		requestIQ.setTo(deviceLID);
		requestIQ.setFrom(MyApplication.getCurrentUser().userBareAddress);
		requestIQ.setType(IQ.Type.SET);
		SetParameterValues parameterValues = new SetParameterValues();
		parameterValues.putParamter(REMOTE_PATH, "{\"reboot\":\"on\"}");
		requestIQ.setParameterValues = parameterValues;
		ManagerFactory.getDeviceManager().sendCwmprpcIQForResponse(requestIQ, null);
	}

	/**
	 * Same as rebootDevice, but the value sent is {"poweroff":"on"}.
	 */
	public void powerOffDevice(String deviceLID) throws LinkusException {
		CwmprpcIQ requestIQ = new CwmprpcIQ();
		requestIQ.setTo(deviceLID);
		requestIQ.setFrom(MyApplication.getCurrentUser().userBareAddress);
		requestIQ.setType(IQ.Type.SET);
		SetParameterValues parameterValues = new SetParameterValues();
		parameterValues.putParamter(REMOTE_PATH, "{\"poweroff\":\"on\"}");
		requestIQ.setParameterValues = parameterValues;
		ManagerFactory.getDeviceManager().sendCwmprpcIQForResponse(requestIQ, null);
	}

	/**
	 * @param productPath
	 *            eg:/device_skin/function_switch
	 */
	public String getProductBuyUrl(String productPath) throws LinkusException {
		// A path starting with "http" is used as a full URL; otherwise it is appended to baseUrl.
		// From the fetched ProductConfig, the first non-empty of the two webStrip links is
		// returned, checked in field order. An empty reply, a missing webStrip, no link or any
		// parse error returns "" rather than null.
		String productBuyUrl = "";
		String url = productPath.startsWith("http") ? productPath : baseUrl + productPath;
		String result = HttpManagerImpl.getInstance().getUrl(url, null);
		if (!TextUtils.isEmpty(result)) {
			try {
				ProductConfig config = (ProductConfig) GsonUtils.fromJsonWithType(result, ProductConfig.class);
				if (config.webStrip != null) {
					if (!TextUtils.isEmpty(config.webStrip.tmall)) {
						productBuyUrl = config.webStrip.tmall;
					} else if (!TextUtils.isEmpty(config.webStrip.suning)) {
						productBuyUrl = config.webStrip.suning;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return productBuyUrl;
	}

	/**
	 * @param productPath
	 *            eg:/device_skin/problem_classify
	 */
	public ProblemCategoryConfig getProblemCategoryConfig(String productPath) throws LinkusException {
		// Resolves the path the same way as getProductBuyUrl. An empty reply returns null, and
		// parsing is not wrapped in a try/catch here.
		ProblemCategoryConfig config = null;
		String url = productPath.startsWith("http") ? productPath : baseUrl + productPath;
		String result = HttpManagerImpl.getInstance().getUrl(url, null);
		if (!TextUtils.isEmpty(result)) {
			config = (ProblemCategoryConfig) GsonUtils.fromJsonWithType(result, ProblemCategoryConfig.class);
		}
		return config;
	}
}
