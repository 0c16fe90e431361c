/*
 * Parses a device's QR-code JSON into a serializable record, returning null when jid or devicetype
 * is missing or the text is not valid JSON.
 */
package net.alnetro.linkus.sdk.onboarding;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备二维码信息解析为实体类
 */
public class DeviceQrInfo implements Serializable {
	private static final long serialVersionUID = -6734222106912946010L;
	
	/** 设备ID*/
	public String LID;		
	/** 设备厂商类型*/
	public int devicetype;
		
	/** 设备密码*/
	public String password;
	/** 设备标识*/
	public String deviceid;
	/** 设备MAC地址*/
	public String mac = null;
	
	/** 扩展玩法*/
	public String extension;
	
	public static DeviceQrInfo parseWithJson(String json)
	{
		DeviceQrInfo info = null;
		JSONObject jsObj;
		
		try 
		{	
			info = new DeviceQrInfo();
			
			jsObj = new JSONObject(json);
			info.LID = jsObj.getString("jid");
			info.devicetype = jsObj.getInt("devicetype");
						
		} catch (JSONException e) {
			
			return null;
		}	
		
		// Optional fields: the first missing key ends this block, so any later fields keep their
		// defaults, yet info is still returned.
		try 
		{	
			info.deviceid = jsObj.getString("devid");
			info.password = jsObj.getString("devpass");
			info.mac = jsObj.getString("mac");			
			if (null != info.mac){
				info.mac = info.mac.replaceAll(":", "");				
				int len = info.mac.length();
				// Keeps the last six characters, so AA:BB:CC:DD:EE:FF becomes DDEEFF; values of
				// six or fewer characters stay whole.
				if (len > 6){
					info.mac = info.mac.substring(len - 6, len);
				}
			}
			
		} catch (JSONException e) {
			// 以下字段可选，缺失时忽略
		}
		
		return info;
	}	
}
