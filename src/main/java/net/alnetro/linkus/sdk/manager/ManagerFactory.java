/*
 * Holds one lazily created instance of each SDK manager in static fields and starts up the core
 * ones in a fixed order. init prepares Smack for Android, initializes the connection manager
 * (which builds the XMPP connection), then the roster and device managers, and finally configures
 * SDK logging. The Bluetooth and WebRTC managers are started only through their own init methods.
 * setEnvironment changes the XMPP host and HTTP base URL and must be called before init for the
 * host to be used.
 */
package net.alnetro.linkus.sdk.manager;

import android.content.Context;

import java.io.File;

import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.http.HttpManager;
import net.alnetro.linkus.sdk.onboarding.OnboardingManager;

import org.jivesoftware.smack.SmackAndroid;

/**
 * Manager管理工厂
 *
 */
public final class ManagerFactory {

	private static ConnectionManager connectionManager;
	private static PresenceManager presenceManager;
	private static RosterManager rosterManager;
	private static DeviceManager deviceManager;
	private static OnboardingManager onboardingManager;
	private static BlueToothDeviceManager blueToothDeviceManager;
	private static WebRTCManager webRTCManager;
	private static CameraManager cameraManager;
	
	private ManagerFactory(){
		
	}
	
	public static void init(Context context,File logPath,boolean debug){
		SmackAndroid.init(context);
		getConnectionManager().init(context, debug);
		getRosterManager().init();
		// DeviceManager.init depends on the connection created by the connection manager's init
		// call above.
		getDeviceManager().init(context);//在 getDeviceManager() 之前调用 getConnectionManager().init(context, debug);
		
		LinkusLogger.setDebuggerEnabled(debug);
		if(logPath != null){
			// The log is written to a file named Linkus.log inside logPath. A null logPath leaves
			// the file logging setting unchanged.
			LinkusLogger.setLogFile(new File(logPath, "Linkus.log").getAbsolutePath());
		}
	}
	
	public static void initBlueToothDeviceManager(Context context){
		getBlueToothDeviceManager().init(context);
	}
	
	public static void initWebRTCManager(Context context){
		getWebRTCManager().init(context);
	}
	
	/**
	 * <p>设置环境<p>
	 * @param host Host
	 * @param baseUrl BaseUrl
	 */
	public static void setEnvironment(String host,String baseUrl){
		
		// An empty string keeps the current value. Both arguments must be non-null because
		// length() is called on them.
		if(host.length() > 0)
			ConnectionManager.host = host;
		
		if(baseUrl.length() > 0)
			HttpManager.BASE_URL = baseUrl;
	}
	
	public static ConnectionManager getConnectionManager(){
		// Created on first call and then reused. All the getters below follow this same pattern.
		if(connectionManager == null){
			connectionManager = new ConnectionManager();
		}
		return connectionManager;
	}
	
	public static PresenceManager getPreferenceManager(){
		if(presenceManager == null){
			presenceManager = new PresenceManager();
		}
		return presenceManager;
	}
	
	public static RosterManager getRosterManager(){
		if(rosterManager == null){
			rosterManager = new RosterManager();
		}
		return rosterManager;
	}
	
	public static DeviceManager getDeviceManager(){
		if(deviceManager == null){
			deviceManager = new DeviceManager();
		}
		return deviceManager;
	}
	
	public static OnboardingManager getOnboardingManager(){
		if(onboardingManager == null){
			onboardingManager = new OnboardingManager();
		}
		return onboardingManager;
	}
	
	public static BlueToothDeviceManager getBlueToothDeviceManager(){
		if(blueToothDeviceManager == null){
			blueToothDeviceManager = new BlueToothDeviceManager();
		}
		return blueToothDeviceManager;
	}
	
	public static WebRTCManager getWebRTCManager(){
		if(webRTCManager == null){
			webRTCManager = new WebRTCManager();
		}
		return webRTCManager;
	}
	
	public static CameraManager getCameraManager(){
		if(cameraManager == null){
			cameraManager = new CameraManager();
		}
		return cameraManager;
	}
}
