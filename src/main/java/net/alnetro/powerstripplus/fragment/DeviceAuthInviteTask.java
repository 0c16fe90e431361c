/*
 * Sends a control invite for the fragment's device to one roster contact. It fetches the device QR
 * code, decodes it into device info, and calls inviteControlDevice with the contact's display name
 * and getPhone.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;
import net.alnetro.powerstripplus.bean.RosterItemDB;

import org.jivesoftware.smack.packet.RosterPacket;

import rx.Observable;
import rx.functions.Func0;

class DeviceAuthInviteTask implements Func0 {
    final DeviceAuthFragment fragment;
    final RosterItemDB rosterItem;
    String qrCode = null;

    DeviceAuthInviteTask(DeviceAuthFragment f, RosterItemDB r) {
        fragment = f;
        rosterItem = r;
    }

    @Override
    public Object call() {
        return sendDeviceInvite();
    }

    public Observable<LinkusException> sendDeviceInvite() {
        try {
            // Only the first 15 characters of the device lid are passed. A shorter lid throws
            // StringIndexOutOfBoundsException, which the LinkusException catch below does not
            // handle.
            qrCode = ManagerFactory.getDeviceManager().getDeviceQrCode(fragment.getDeviceLid().substring(0, 15));
            DeviceQrInfo deviceQrInfo = ManagerFactory.getDeviceManager().decodeDeviceInfo(qrCode);
            ManagerFactory.getDeviceManager().inviteControlDevice(RosterPacket.Auth.fromInt(2), deviceQrInfo, rosterItem.displayName, fragment.getPhone());
        } catch (LinkusException e) {
            return Observable.just(e);
        }
        return Observable.just((LinkusException) null);
    }
}
