/*
 * Receives an invitation with a device's DeviceQrInfo, a nickname, a reason, an account and the
 * Smack roster Auth value.
 */
package net.alnetro.linkus.sdk.listener;

import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;

import org.jivesoftware.smack.packet.RosterPacket;

public interface InviteControlDeviceListener {
	
	public void onInvite(final DeviceQrInfo qrInfo, String nickName, String reason, String account, RosterPacket.Auth auth);

}
