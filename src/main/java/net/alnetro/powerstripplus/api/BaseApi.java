/*
 * Shared client helpers for the app's services, in two kinds. The HTTP helpers post JSON to
 * endpoints under baseUrl through the HttpManagerImpl singleton and pass server-relative links
 * through resolveUrl before returning them. The device helpers wrap a parameter get or set in a
 * CwmprpcIQ addressed to the device LID and send it through the SDK device manager, waiting for
 * the reply. They then read the matching response field off the reply IQ and return null when
 * either the reply or that field is missing. Subclasses inherit these helpers and the static URL
 * fields.
 */
package net.alnetro.powerstripplus.api;

import android.text.TextUtils;

import net.alnetro.linkus.helper.GsonUtils;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQ;
import net.alnetro.linkus.sdk.cwmprpc.GetParameterValues;
import net.alnetro.linkus.sdk.cwmprpc.GetParameterValuesResponse;
import net.alnetro.linkus.sdk.cwmprpc.SetParameterValues;
import net.alnetro.linkus.sdk.cwmprpc.SetParameterValuesResponse;
import net.alnetro.linkus.sdk.http.HttpManagerImpl;
import net.alnetro.linkus.sdk.http.RequestParameters;
import net.alnetro.linkus.sdk.manager.DeviceManager;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.bean.ApkVersionInfo;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseApi {
	/**
	 * Read once when this class loads. Subclasses build their static endpoint constants by
	 * appending paths to it during their own initialisation, so reassigning it later does not
	 * change those constants.
	 */
	public static String baseUrl = HttpManagerImpl.BASE_URL;
	/**
	 * UserService.getSignedUrl uses this as the prefix of signed partner links.
	 */
	public static String partnerUrl = "http://203.0.113.1:8080/api/";

	/**
	 * Links read from server JSON for app versions, adverts and device type icons pass through
	 * here before they are returned.
	 */
	public static String resolveUrl(String resourceUrl) {
		return HttpManagerImpl.fillUrl(resourceUrl);
	}

	/**
	 * Sends the installed version code and package name as a serialised ApkVersionInfo and returns
	 * the server's newest version. It returns null when the reply is null, empty, an empty object
	 * "{}" or an empty array "[]". The parsed app_url is resolved before returning.
	 */
	public ApkVersionInfo getLatestAppVersion(int appVersionCode, String packageName) throws LinkusException {
		RequestParameters parameters = HttpManagerImpl.getBaseParamter();
		ApkVersionInfo info = new ApkVersionInfo();
		info.version_code = appVersionCode;
		info.package_name = packageName;
		String content = GsonUtils.toJson(info);
		String url = baseUrl + "/appversion/newestapp";

		String json = HttpManagerImpl.getInstance().postJson(url, parameters, content);
		if (json == null || json.length() == 0 || "{}".equals(json) || "[]".equals(json))
			return null;

		ApkVersionInfo latestInfo = GsonUtils.fromJson(json, ApkVersionInfo.class);
		latestInfo.app_url = resolveUrl(latestInfo.app_url);
		return latestInfo;
	}

	/**
	 * Builds the body by hand with app_name fixed to linkus; for example 320 by 480 gives
	 * {"app_name":"linkus","advert_width":320,"advert_height":480}. No base parameters are sent.
	 * It returns the resolved advert_url, or null for a null reply, a missing or empty advert_url,
	 * or JSON that fails to parse.
	 */
	public String getAdvertUrl(int advert_width, int advert_height) throws LinkusException {
		String content = "{\"app_name\":\"linkus\",\"advert_width\":" + advert_width + ",\"advert_height\":" + advert_height + "}";
		String url = baseUrl + "/advert/get";
		RequestParameters parameters = null;
		String json = HttpManagerImpl.getInstance().postJson(url, parameters, content);
		if (json == null)
			return null;
		try {
			JSONObject jObject = new JSONObject(json);
			String advertUrl = jObject.optString("advert_url");
			if (!TextUtils.isEmpty(advertUrl))
				return resolveUrl(advertUrl);
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sets one device parameter, with the current user's bare address as sender. The reply from
	 * sendCwmprpcIQForResponse is discarded, so only an exception from that call signals failure.
	 */
	public void setDeviceParameter(String deviceLID, String parameterName, String parameterValue) throws LinkusException {
		CwmprpcIQ requestIQ = new CwmprpcIQ();
		requestIQ.setTo(deviceLID);
		requestIQ.setFrom(MyApplication.getCurrentUser().userBareAddress);
		requestIQ.setType(IQ.Type.SET);
		SetParameterValues parameterValues = new SetParameterValues();
		parameterValues.putParamter(parameterName, parameterValue);
		requestIQ.setParameterValues = parameterValues;
		ManagerFactory.getDeviceManager().sendCwmprpcIQForResponse(requestIQ, null);
	}

	/**
	 * Sends the same request as setDeviceParameter but checks the outcome. It returns true only
	 * when the reply carries a SetParameterValuesResponse whose statusString is exactly "Success";
	 * a null reply or a missing response gives false.
	 */
	public boolean setDeviceParameterSucceeded(String deviceLID, String parameterName, String parameterValue) throws LinkusException {
		CwmprpcIQ requestIQ = new CwmprpcIQ();
		requestIQ.setTo(deviceLID);
		requestIQ.setFrom(MyApplication.getCurrentUser().userBareAddress);
		requestIQ.setType(IQ.Type.SET);
		SetParameterValues parameterValues = new SetParameterValues();
		parameterValues.putParamter(parameterName, parameterValue);
		requestIQ.setParameterValues = parameterValues;
		CwmprpcIQ responseIQ = ManagerFactory.getDeviceManager().sendCwmprpcIQForResponse(requestIQ, null);
		SetParameterValuesResponse setParameterValuesResponse = null;
		if (responseIQ != null) {
			setParameterValuesResponse = responseIQ.setParameterValuesResponse;
		}
		return setParameterValuesResponse != null && "Success".equals(setParameterValuesResponse.statusString);
	}

	/**
	 * Builds the GET with createCwmprpcIQ from the roster LID, not the current user's bare
	 * address, then looks the single value up by name in the reply. It returns null when the
	 * reply, its response or its parameter list is missing.
	 */
	public String getDeviceParameter(String deviceLID, String parameterName) throws LinkusException {
		CwmprpcIQ requestIQ = DeviceManager.createCwmprpcIQ(ManagerFactory.getRosterManager().getLID(), deviceLID, IQ.Type.GET);
		GetParameterValues getParameterValues = new GetParameterValues();
		getParameterValues.addParamter(parameterName);
		requestIQ.getParameterValues = getParameterValues;
		CwmprpcIQ responseIQ = ManagerFactory.getDeviceManager().sendCwmprpcIQForResponse(requestIQ, null);
		GetParameterValuesResponse getParameterValuesResponse = null;
		if (responseIQ != null) {
			getParameterValuesResponse = responseIQ.getParameterValuesResponse;
		}
		if (getParameterValuesResponse != null && getParameterValuesResponse.parameterList != null) {
			return getParameterValuesResponse.getParameter(parameterName);
		} else
			return null;
	}

	/**
	 * Empty or null names are dropped before the request is built, so ("A", "", null) asks only
	 * for A. It returns the raw response for the caller to read with getParameter, or null when
	 * there is no reply or no response field.
	 */
	public GetParameterValuesResponse getDeviceParameters(String deviceLID, String... parameterNames) throws LinkusException {
		CwmprpcIQ requestIQ = DeviceManager.createCwmprpcIQ(ManagerFactory.getRosterManager().getLID(), deviceLID, IQ.Type.GET);
		GetParameterValues getParameterValues = new GetParameterValues();
		for (String parameterName : parameterNames) {
			if (!TextUtils.isEmpty(parameterName))
				getParameterValues.addParamter(parameterName);
		}
		requestIQ.getParameterValues = getParameterValues;
		CwmprpcIQ responseIQ = ManagerFactory.getDeviceManager().sendCwmprpcIQForResponse(requestIQ, null);
		GetParameterValuesResponse getParameterValuesResponse = null;
		if (responseIQ != null) {
			getParameterValuesResponse = responseIQ.getParameterValuesResponse;
		}
		return getParameterValuesResponse;
	}
}
