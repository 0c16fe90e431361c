/*
 * Hands out one lazily created instance of each API service class, held in a static field and
 * built on the first call to its getter.
 */
package net.alnetro.powerstripplus.api;

public class ServiceLocator {
	private static BaseApi baseService;
	private static UserService userService;
	private static FeedbackService feedbackService;
	private static DeviceService deviceService;
	private static WatchService watchService;

	/**
	 * Each getter creates its service only while the field is null, so repeated calls return the
	 * same object.
	 */
	public static BaseApi getBaseService() {
		if (baseService == null)
			baseService = new BaseApi();
		return baseService;
	}

	public static UserService getUserService() {
		if (userService == null)
			userService = new UserService();
		return userService;
	}

	public static FeedbackService getFeedbackService() {
		if (feedbackService == null)
			feedbackService = new FeedbackService();
		return feedbackService;
	}

	public static WatchService getWatchService() {
		if (watchService == null)
			watchService = new WatchService();
		return watchService;
	}

	public static DeviceService getDeviceService() {
		if (deviceService == null)
			deviceService = new DeviceService();
		return deviceService;
	}
}
