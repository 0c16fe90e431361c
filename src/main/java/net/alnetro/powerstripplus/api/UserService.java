/*
 * Account calls against the user endpoints: registration, SMS code requests, password reset and
 * password change. Each serialises a bean to JSON, posts it, and returns true unless the HTTP call
 * throws. The class also builds signed partner URLs and a user id string from the current roster
 * item's LID.
 */
package net.alnetro.powerstripplus.api;

import net.alnetro.linkus.helper.GsonUtils;
import net.alnetro.linkus.helper.FileDigest;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.http.HttpManagerImpl;
import net.alnetro.linkus.sdk.http.RequestParameters;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.manager.RosterManager;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.bean.ModifyPasswordInfo;
import net.alnetro.powerstripplus.bean.RegisterInfo;

public class UserService extends BaseApi {
	public static final String USER_URL = baseUrl + "/user/";
	private LinkusLogger logger = LinkusLogger.getLogger(UserService.class.getSimpleName());

	/**
	 * Serialises the whole RegisterInfo as the body and ignores the reply, so true means only that
	 * the post did not throw. Like the SMS and reset calls, it sends null request parameters.
	 */
	public boolean register(RegisterInfo registerInfo) throws LinkusException {
		String content = GsonUtils.toJson(registerInfo);
		String url = USER_URL + "register";
		HttpManagerImpl.getInstance().postJson(url, null, content);
		return true;
	}

	public boolean requestRegisterSmsCode(RegisterInfo registerInfo) throws LinkusException {
		String content = GsonUtils.toJson(registerInfo);
		logger.i("requestSmsCode:" + content);
		String url = USER_URL + "register_sms";
		HttpManagerImpl.getInstance().postJson(url, null, content);
		return true;
	}

	public boolean requestResetPasswordSmsCode(RegisterInfo registerInfo) throws LinkusException {
		String content = GsonUtils.toJson(registerInfo);
		String url = USER_URL + "resetpwd_sms";
		HttpManagerImpl.getInstance().postJson(url, null, content);
		return true;
	}

	public boolean resetPassword(RegisterInfo registerInfo) throws LinkusException {
		String content = GsonUtils.toJson(registerInfo);
		String url = USER_URL + "reset_pwd";
		HttpManagerImpl.getInstance().postJson(url, null, content);
		return true;
	}

	/**
	 * Appends user_name, timestamp in epoch milliseconds and sign to partnerUrl + url with "&", so
	 * url must already carry a query start. For example, "shop?id=5" gives
	 * "...shop?id=5&user_name=...&timestamp=...&sign=...". The sign digests the user name, the
	 * timestamp and the key concatenated in that order. Any exception, such as a missing roster
	 * item, is printed and null is returned.
	 */
	public String getSignedUrl(String url) {
		String timestamp = String.valueOf(System.currentTimeMillis());
		try {
			String userName = RosterManager.parseUID(MyApplication.getCurrentRosterItem().LID);
			String sign = FileDigest.digestText(userName + timestamp + "SIGN_KEY_PLACEHOLDER");
			return partnerUrl + url + "&user_name=" + userName + "&timestamp=" + timestamp + "&sign=" + sign;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Concatenates the connection uid with the user name parsed from the current roster item's
	 * LID. A LinkusException from either lookup is printed rather than thrown.
	 */
	public String getUserId() {
		String uid = null, userName = null;
		try {
			uid = ManagerFactory.getConnectionManager().getUid();
			userName = RosterManager.parseUID(MyApplication.getCurrentRosterItem().LID);
		} catch (LinkusException e) {
			e.printStackTrace();
		}
		return uid + userName;
	}

	/**
	 * Unlike the other account calls, this one sends the base request parameters along with the
	 * JSON body.
	 */
	public boolean modifyPassword(ModifyPasswordInfo modifyPasswordInfo) throws LinkusException {
		RequestParameters parameters = HttpManagerImpl.getBaseParamter();
		String content = GsonUtils.toJson(modifyPasswordInfo);
		String url = USER_URL + "modify_pwd";
		HttpManagerImpl.getInstance().postJson(url, parameters, content);
		return true;
	}
}
