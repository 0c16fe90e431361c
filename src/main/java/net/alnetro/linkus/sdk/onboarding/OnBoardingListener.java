package net.alnetro.linkus.sdk.onboarding;

/**
 * 绑定设备监听器
 */
public abstract class OnBoardingListener {
	/**
	 * Progress states passed to onBoardingStatus().
	 */
	public enum OnboardingStatus{
		sendInfoByMuticast,							//组播发送设置信息
		searchMuticastDevice,						//直连配置时搜索设备中
		cennectDeviceAP,							//连接设备热点
		connectOriWifi,								//连接原来的WIFI
		searchDirectconfigDevice,					//查找到了设备
		connectWrongOriWifi,						//连接原来的WIFI失败
	};
	
	/** 绑定成功
	 * 
	 * @param deviceInfo 设备信息
	 */
	public abstract void onBoardingSuccess(String deviceInfo);
	
	/** 绑定成功
	 * 
	 * @param deviceInfo 设备信息
	 */
	public void onBoardingSuccess(DeviceQrInfo deviceInfo){};
	
	/** 绑定超时
	 * 
	 */
	public abstract void onBoardingTimeout();
		
	/** 绑定错误 */
	public void onBoardingError(OnboardingManager.ErrorCode errCode){};

	/** 绑定状态 */
	public void onBoardingStatus(OnboardingStatus status){};
	
	/** 批复设备查找时的回调函数
	 * 
	 */
	public void onSendDeviceSearchData(){};

	/** 批复设备确认时的回调函数
	 * 
	 */
	public void onSendDeviceConfirmData(){};

	/** 等待Wifi重连回调函数
	 * 
	 */
	public void onWaitingReconnectWiFi(){};
	

	/** 查找到设备
	 * 
	 */	
	public void onFindDevice(String deviceInfo){};
}
