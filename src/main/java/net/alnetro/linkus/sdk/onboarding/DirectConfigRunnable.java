/*
 * Holds one manual direct-configuration request so that
 * OnboardingManager.startDirectOnBoardingManual can run worker.startDirectConfig on its own
 * thread; the caller's extension and channel arrive here as pin and mode.
 */
package net.alnetro.linkus.sdk.onboarding;

import android.content.Context;

final class DirectConfigRunnable implements Runnable {
	private final Context context;		//上下文
	private final String ssid;			//无线网络SSID
	private final String password;		//无线网络密码
	private final String bssid;			//无线网络BSSID
	private final String key;			//绑定密钥
	private final String pin;			//扩展密钥
	private final int mode;				//设备模式
	private OnboardingManager manager;

	DirectConfigRunnable( OnboardingManager manager, Context context, String ssid, String password, String bssid, String key, String pin, int mode ) {
		
		this.manager = manager;
		this.context = context;
		this.ssid = ssid;
		this.password = password;
		this.bssid = bssid;
		this.key = key;
		this.pin = pin;
		this.mode = mode;
		
	}

	public final void run() {
		
		// The worker is created by the manager before this thread starts, so it is set when run
		// executes.
		manager.worker.startDirectConfig( context, ssid, password, bssid, key, pin, mode );					
	}

}
