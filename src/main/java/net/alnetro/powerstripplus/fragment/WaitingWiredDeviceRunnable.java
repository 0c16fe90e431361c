package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;

/**
 * Finishes wired onboarding with the LID from the parsed device info.
 */
class WaitingWiredDeviceRunnable implements Runnable
{
	final NetworkingWaitingWiredFragment fragment;
	final DeviceQrInfo info;

	WaitingWiredDeviceRunnable(NetworkingWaitingWiredFragment waitingFragment, DeviceQrInfo deviceQrInfo)
	{
		fragment = waitingFragment;
		info = deviceQrInfo;
	}

	@Override
	public void run() {
    fragment.skipWithLid(info.LID);
	}
}
