/*
 * Bridges the native OnboardingSDK library and OnboardingManager. Loading the class loads the
 * library, and the constructor registers this object as the native callback target. Start, stop,
 * search and handshake commands pass straight to native methods. Each numeric status and reason
 * the library reports back becomes one manager notification, and the device info from the
 * get-device status is kept for the later success status.
 */
package net.alnetro.linkus.sdk.onboarding;

import android.util.Log;

/**
 * 绑定设备JNI
 **/
public class OnBoardingJNI {	
	/** 绑定设备状态码*/
	enum StatusCode {
		/**
		 * Native status values are matched by ordinal, so this declaration order must equal the
		 * library's numbering; reordering or inserting constants changes which notification fires.
		 */
		ONBD_ST_SUCCESS, ONBD_ST_TIMEOUT, ONBD_ST_ERROR, ONBD_ST_GET_DEVICE, ONBD_ST_CONNECT_ROUTER_AP, ONBD_ST_SEARCH_DEVICE, HNT_ST_FIND_DEVICE
	};

	/** 绑定设备错误码*/
	enum ResultCode {
		/**
		 * The reason sent with ONBD_ST_ERROR is matched the same way; for example, reason 1
		 * selects ONBD_RS_ADDRESS_BIND_FAIL.
		 */
		ONBD_RS_AIRKISS_SEND_TIMEOUT, ONBD_RS_ADDRESS_BIND_FAIL, ONBD_RS_ADDRESS_GET_FAIL, ONBD_RS_SEARCH_TIMEOUT
	};

	static {
		System.loadLibrary("OnboardingSDK");
	}

	/**
	 * Set by the ONBD_ST_GET_DEVICE callback and read on ONBD_ST_SUCCESS; it is still null if
	 * success arrives first.
	 */
	private String deviceInfo;
	private OnboardingManager manager;

	public OnBoardingJNI(OnboardingManager manager) {
		this.manager = manager;
		// Registers this instance so native code can invoke callback; finalize removes the
		// registration.
		setCallback(this);
	}

	/** 释放二维码绑定回调接口
	 * 
	 * @throws Throwable
	 */
	@Override
	protected void finalize() throws Throwable {
		removeCallback();
		super.finalize();
	}
	
	/** 底层回调
	 * 
	 * @param status 二维码状态
	 * @param reason 原因
	 * @param info 设备二维码信息
	 * @return 状态
	 */
	public int callback(int status, int reason, String info) {
		Log.d("OnBoardingJNI", "-------airkissCallback------");
		Log.d("OnBoardingJNI", "status = " + status);
		Log.d("OnBoardingJNI", "reason = " + reason);
		Log.d("OnBoardingJNI", "deviceInfo = " + info);

		if (StatusCode.ONBD_ST_GET_DEVICE.ordinal() == status) {
			deviceInfo = info;			
			manager.notifySendConfirmData();
		} else if (StatusCode.ONBD_ST_SUCCESS.ordinal() == status) {
			manager.notifySuccess(deviceInfo);
		} else if (StatusCode.ONBD_ST_CONNECT_ROUTER_AP.ordinal() == status) {
			manager.notifyWaitingReconnectWiFi();
		} else if (StatusCode.ONBD_ST_ERROR.ordinal() == status) {
			if (ResultCode.ONBD_RS_ADDRESS_BIND_FAIL.ordinal() == reason) {
				manager.notifyError(OnboardingManager.ErrorCode.ONBD_RS_ADDRESS_BIND_FAIL);
			} else if (ResultCode.ONBD_RS_AIRKISS_SEND_TIMEOUT.ordinal() == reason || ResultCode.ONBD_RS_SEARCH_TIMEOUT.ordinal() == reason) {
				manager.notifyTimeout();
			} else if (ResultCode.ONBD_RS_ADDRESS_GET_FAIL.ordinal() == reason) {
				manager.notifyError(OnboardingManager.ErrorCode.ONBD_RS_ADDRESS_GET_FAIL);
			} else {
				manager.notifyError(OnboardingManager.ErrorCode.ONBD_ERROR_UNKNOWN);
			}
		} else if (StatusCode.ONBD_ST_TIMEOUT.ordinal() == status) {
			manager.notifyTimeout();
		} else if (StatusCode.ONBD_ST_SEARCH_DEVICE.ordinal() == status) {
			manager.notifySendSearchData();
		} else if (StatusCode.HNT_ST_FIND_DEVICE.ordinal() == status) {
			manager.notifyFindDevice(info);
		}
		// Returns 0 for every status, including unrecognised ones that trigger no notification.
		return 0;
	}

	public native void setCallback(OnBoardingJNI object);
	
	public native void findDevices();
	public native void onbdHandshake();
	public native void onbdStop();
	public native void onbdTestInfo(String extension, int channel);
	public native void onbdStart(String ssid, String password, String bssid);
	public native void onbdAPModeWiredStart(String ssid, String password);
	public native void onbdAPModeWiFiStart(String ssid, String password);
	public native void onbdDirectStart(String ssid, String password, String bssid);
	public native void removeCallback();
	
}
