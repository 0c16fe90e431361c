/*
 * Sends a control invite in the same way as the first invite task, but takes the phone number from
 * getPhoneInput rather than getPhone. The device QR code is fetched and decoded into device info
 * before the call.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;
import net.alnetro.powerstripplus.bean.RosterItemDB;

import org.jivesoftware.smack.packet.RosterPacket;

import rx.Observable;
import rx.functions.Func0;

class DeviceAuthSecondInviteTask implements Func0 {
    final DeviceAuthFragment fragment;
    final RosterItemDB rosterItem;
    String qrCode = null;

    DeviceAuthSecondInviteTask(DeviceAuthFragment f, RosterItemDB r) {
        fragment = f;
        rosterItem = r;
    }

    @Override
    public Object call() {
        return sendDeviceInviteAlt();
    }

    public Observable<LinkusException> sendDeviceInviteAlt() {
        try {
            // Only the first 15 characters of the device lid are passed. A shorter lid throws
            // StringIndexOutOfBoundsException, which the LinkusException catch does not take.
            qrCode = ManagerFactory.getDeviceManager().getDeviceQrCode(fragment.getDeviceLid().substring(0, 15));
            DeviceQrInfo deviceQrInfo = ManagerFactory.getDeviceManager().decodeDeviceInfo(qrCode);
            ManagerFactory.getDeviceManager().inviteControlDevice(RosterPacket.Auth.fromInt(2), deviceQrInfo, rosterItem.displayName, fragment.getPhoneInput());
        } catch (LinkusException e) {
            return Observable.just(e);
        }
        return Observable.just((LinkusException) null);
    }
}
