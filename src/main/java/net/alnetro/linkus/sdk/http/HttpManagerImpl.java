/*
 * Singleton HttpManager for the main service. getBaseParamter builds the token, username,
 * timestamp and sign parameters from the connection manager, and fillUrl and subBaseUrl add or
 * strip BASE_URL. parseResult turns a JSON reply into the payload string or a LinkusException. It
 * accepts an envelope keyed by err or one keyed by success, and returns any other object
 * unchanged.
 */
package net.alnetro.linkus.sdk.http;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.helper.FileDigest;
import net.alnetro.linkus.sdk.manager.ManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpManagerImpl extends HttpManager {
	private HttpManagerImpl() {}
	private static HttpManagerImpl instance;
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static HttpManagerImpl getInstance() {
		if (instance == null)
			instance = new HttpManagerImpl();
		return instance;
	}

	public static RequestParameters getBaseParamter() throws LinkusException {
		RequestParameters params = new RequestParameters();
		params.add("token", ManagerFactory.getConnectionManager().getToken());
		params.add("username", ManagerFactory.getConnectionManager().getUid());
		// The sign is computed from the same timestamp that is sent.
		long timestamp = System.currentTimeMillis();
		params.add("timestamp", timestamp);
		try {
			// sign is the digest of the timestamp joined with the digest of the password. If
			// digesting throws, the trace is printed and the parameters are returned without sign.
			params.add("sign", FileDigest.digestText(timestamp + FileDigest.digestText(ManagerFactory.getConnectionManager().getPassword())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
	
	/**
	 * 填充url
	 * @param url 原始的url
	 * @return  url无效或没有host则用BASE_URL+url重组
	 */
	public static String fillUrl(String url){
		boolean isFill = false;
		if(!TextUtils.isEmpty(url)){
			try {
				URL  isurl = new URL(url);
				if (isurl.getHost()==null){
					isFill = true;
				}
			} catch (MalformedURLException e) {
				// A relative path such as "api/x" has no protocol and throws here, so it is
				// prefixed with BASE_URL. A null or empty url is returned as given.
				isFill = true;
			}
		}
		return isFill?BASE_URL+url:url;
	}
	
	public static String subBaseUrl(String url){
		// replace removes every occurrence of BASE_URL, not only a leading one.
		return !TextUtils.isEmpty(url)?url.replace(BASE_URL, ""):url;
	}
	
	@Override
	public String parseResult(String sResult) throws JSONException,LinkusException {

		JSONObject jResult = new JSONObject(sResult);
		// An empty object {} is reported as no_data before either envelope is checked.
		if (jResult.length() == 0) {
			throw new LinkusException(LinkusException.no_data);
		}

        if(jResult.has("err")){
            // 使用err字段来表示错误码
            int code = jResult.getInt("err");
            if (code == 0) {
                // With err 0 the result field is returned as a string, or null when it is absent.
                // A nonzero err becomes the exception code, and getString throws JSONException if
                // msg is missing.
                return  jResult.has("result")?jResult.get("result").toString():null;
            } else {
                throw new LinkusException(code, jResult.getString("msg"));
            }
        }else if(jResult.has("success")){
            //使用boolean来验证
            if(jResult.getBoolean("success")){
                // opt gives null for a missing obj, so the result is null. A false success maps to
                // unkonwn_err with msg, or with an empty string when msg is absent.
                Object returnValues = jResult.opt("obj");
                return (returnValues!=null)?returnValues.toString():null;
            }else{
                throw new LinkusException(LinkusException.unkonwn_err, jResult.optString("msg"));
            }

        }else{
            return sResult;
        }
	}
}
