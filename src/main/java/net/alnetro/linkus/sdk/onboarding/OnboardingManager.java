package net.alnetro.linkus.sdk.onboarding;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 设备绑定
 */
public class OnboardingManager {
	/** 错误码 */
	public enum ErrorCode {
		ONBD_RS_ADDRESS_BIND_FAIL,

		ONBD_RS_ADDRESS_GET_FAIL,

		ONBD_ERROR_UNKNOWN,
	}

	/**
	 * Created on first use and reused by every start method below.
	 */
	DeviceOnboarder worker = null;
	
	/**
	 * Created on first use by the onbd start methods and onbdTestInfo(); while it is null,
	 * onbdHandshake() and findDevices() do nothing.
	 */
	private OnBoardingJNI jni = null;

	private ArrayList<OnBoardingListener> listeners = new ArrayList<OnBoardingListener>();

	/**开始二维码配置测试
	 * 
	 * @param activity 活动上下文
	 * @param ssid 无线网络SSID
	 * @param bssid 无线网络BSSID
	 * @param password 无线网络密码
	 * @param key 设备LID
	 * @param extension 扩展
	 * @param channel 设置设备通道
	 */
	public void startOnBoardingTest( Context activity, String ssid, String bssid, String password, String key, String extension, int channel)
	{
		if ( worker == null )
		{
			worker = new DeviceOnboarder( this );
		}
		
		worker.startMulticastOnboardingWithGateway(activity, ssid, bssid, password, key, extension, channel);
	}
	
	/** 开始二维码配置
	 * 
	 * @param activity 活动上下文
	 * @param ssid 无线网络SSID
	 * @param bssid 无线网络
	 * @param password 无线网络密码
	 * @param key 绑定密钥
	 */
	public void startOnBoarding( Context activity, String ssid, String bssid, String password, String key)
	{
		if ( worker == null )
		{
			worker = new DeviceOnboarder( this );
		}
		
		worker.startMulticastOnboarding(activity, ssid, password, bssid, key);
	}
	
	/** 开始设备直连
	 * 
	 * @param activity 活动上下文
	 * @param ssid 无线网络SSID
	 * @param password 无线网络密码
	 * @param bssid 无线网络BSSID
	 * @param key 绑定密钥
	 */
	public void startDirectOnBoarding( final Context activity, final String ssid, final String password, final String bssid, final String key)
	{
		if ( worker == null )
		{
			worker = new DeviceOnboarder( this );
		}
	
		// Runs the worker on a new thread, so this call returns before configuration starts.
		new Thread( new ApConfigRunnable( this, activity, ssid, password, bssid, key ) ).start();
		
	}
	
	
	/** 开始手动配置设备
	 * 
	 * @param activity 活动上下文
	 * @param ssid 无线网络SSID
	 * @param bssid 无线网络BSSID
	 * @param password 无线网络密码
	 * @param key 设备LID
	 * @param extension 扩展
	 * @param channel 设备通道
	 */
	public void startDirectOnBoardingManual( final Context activity, final String ssid, final String bssid, final String password, final String key, final String extension, final int channel) {
		if ( worker == null )
		{
			worker = new DeviceOnboarder( this );
		}
	
		// Same as startDirectOnBoarding: the worker runs on a separate thread.
		new Thread( new DirectConfigRunnable( this, activity, ssid, password, bssid, key, extension, channel ) ).start();
	}

	/** 停止二维码配置
	 * 
	 */
	public void stopOnBoarding()
	{
		// Stops both the worker path and the native path, whichever has been started.
		if ( worker != null )
		{
			worker.stop();
		}
		
		if (jni != null)
		{
			jni.onbdStop();
		}
	}

	/** 绑定成功
	 * 
	 * @param info 设置信息
	 */
	protected final void notifyDeviceInfo( DeviceQrInfo info )
	{
		// A null info is reported to listeners as a timeout rather than a success.
		for ( int i = 0, size = listeners.size(); i < size; ++i )
		{
			OnBoardingListener listener = listeners.get(i);
			
			if ( info != null )
			{
				listener.onBoardingSuccess( info );
				
			}
			else    
			{
				listener.onBoardingTimeout();
			}
		}
	}
	
	/** 通知绑定状态 */
	protected final void notifyStatus( OnBoardingListener.OnboardingStatus status )
	{
		// Loop bound is read once, so listeners must not be added or removed while notification is
		// running.
		for ( int i = 0, size = listeners.size(); i < size; ++i )
		{
			OnBoardingListener listener = listeners.get(i);
			
			listener.onBoardingStatus( status );
		}
	}

	/** 添加监听器
	 * 
	 * @param listener 监听器
	 */
	public void addOnBoardingListener( OnBoardingListener listener )
	{
		listeners.add( listener );
	}
	
	/** 移除监听器
	 * 
	 * @param listener 监听器
	 */
	public void removeOnBoardingListener( OnBoardingListener listener )
	{
		listeners.remove( listener );
	}
	
	/** 设备绑定
	 * 
	 * @param ssid 无线网络SSID
	 * @param password 无线网络密码
	 * @param bssid 无线网络BSSID
	 */
	public void onbdStart(String ssid, String password, String bssid) {
		// An empty ssid or bssid, not only a null one, throws NullPointerException before the
		// native layer is touched.
		if (TextUtils.isEmpty(ssid))
		{
			throw new NullPointerException("ssid is Null");
		}
		else if (TextUtils.isEmpty(bssid))
		{
			throw new NullPointerException("bssid is Null");
		}

		if (jni == null){
			jni = new OnBoardingJNI(this);
		}
		jni.onbdStart(ssid, password, bssid);
	}

	/** 设备直连
	 * 
	 * @param ssid 无线网络SSID
	 * @param password 无线网络密码
	 * @param bssid 无线网络BSSID
	 */
	public void onbdDirectStart(String ssid, String password, String bssid) {
		if (TextUtils.isEmpty(ssid))
		{
			throw new NullPointerException("ssid is Null");
		}
		else if (TextUtils.isEmpty(bssid))
		{
			throw new NullPointerException("bssid is Null");
		}

		if (jni == null){
			jni = new OnBoardingJNI(this);
		}
		jni.onbdDirectStart(ssid, password, bssid);
	}
	
	/** 设备无线热点模式
	 * 
	 * @param ssid 无线网络SSID
	 * @param password 无线网络密码
	 */
	public void onbdAPModeWiFiStart(String ssid, String password) {
		// Only ssid is checked here; password may be empty.
		if (TextUtils.isEmpty(ssid))
		{
			throw new NullPointerException("ssid is Null");
		}
		
		if (jni == null){
			jni = new OnBoardingJNI(this);
		}
		jni.onbdAPModeWiFiStart(ssid, password);
	}
	
	/** 设备有线热点模式
	 * 
	 * @param ssid 无线网络SSID
	 * @param password 无线网络密码
	 */
	public void onbdAPModeWiredStart(String ssid, String password) {
		if (TextUtils.isEmpty(ssid))
		{
			throw new NullPointerException("ssid is Null");
		}
		
		if (jni == null){
			jni = new OnBoardingJNI(this);
		}
		jni.onbdAPModeWiredStart(ssid, password);
	}
	
	/** 再次交互
	 * 
	 */
	public void onbdHandshake() {
		if (jni != null)
		{
			jni.onbdHandshake();
		}
	}

	/** 查找设备
	 * 
	 */
	public void findDevices() {
		if (jni != null)
		    jni.findDevices();
	}

	/** 设置二维码信息到设备
	 * 
	 * @param extension 扩展
	 * @param channel 设备通道
	 */
	public void onbdTestInfo(String extension, int channel) {
		if (jni == null){
			jni = new OnBoardingJNI(this);
		}
		jni.onbdTestInfo(extension, channel);
	}
	
	/** 通知设备绑定成功
	 * 
	 * @param deviceInfo 设备信息
	 */
	protected final void notifySuccess(String deviceInfo) {
		// A listener added or removed inside a callback makes this for-each loop throw
		// ConcurrentModificationException; the same holds for the other notify methods.
		for (OnBoardingListener listener : listeners)
			listener.onBoardingSuccess(deviceInfo);
	}
	
	/** 通知绑定超时
	 * 
	 */
	protected final void notifyTimeout() {
		for (OnBoardingListener listener : listeners)
			listener.onBoardingTimeout();
	}
	
	/** 等待WIFI重连
	 * 
	 */
	protected final void notifyWaitingReconnectWiFi() {
		for (OnBoardingListener listener : listeners)
			listener.onWaitingReconnectWiFi();
	}

	/** 搜索设备数据发送
	 * 
	 */
	protected final void notifySendSearchData() {
		for (OnBoardingListener listener : listeners)
			listener.onSendDeviceSearchData();
	}
	
	
	/** 批复设备确认数据
	 * 
	 */
	protected final void notifySendConfirmData() {
		for (OnBoardingListener listener : listeners)
			listener.onSendDeviceConfirmData();
	}
	
	/** 错误信息通知
	 * @param errCode
	 */
	protected final void notifyError(final ErrorCode errCode) {
		for (OnBoardingListener listener : listeners)
			listener.onBoardingError(errCode);
	}
	
	/** 查找到设备
	 * @param deviceInfo
	 */
	protected final void notifyFindDevice(final String deviceInfo) {
		for (OnBoardingListener listener : listeners)
			listener.onFindDevice(deviceInfo);
	}
}
