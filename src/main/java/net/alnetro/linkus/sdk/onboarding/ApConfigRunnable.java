/*
 * Holds one access-point setup request (context, network SSID, password, BSSID and binding key) so
 * that OnboardingManager.startDirectOnBoarding can hand it to worker.startApConfig on a new
 * thread.
 */
package net.alnetro.linkus.sdk.onboarding;

import android.content.Context;

final class ApConfigRunnable implements Runnable {
	private final Context context;		//上下文
	private final String ssid;			//无线网络SSID
	private final String password;		//无线网络密码
	private final String bssid;			//无线网络BSSID
	private final String key;			//绑定密钥
	private OnboardingManager manager;

	ApConfigRunnable( OnboardingManager manager, Context context, String ssid, String password, String bssid, String key ) {
		
		this.manager = manager;
		this.context = context;
		this.ssid = ssid;
		this.password = password;
		this.bssid = bssid;
		this.key = key;					
		
	}

	public final void run() {
		
		// The manager creates worker before it starts this thread, so the field is already set
		// when run reads it.
		manager.worker.startApConfig( context, ssid, password, bssid, key );					
	}

}
