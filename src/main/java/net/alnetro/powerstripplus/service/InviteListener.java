/*
 * Handles an invitation to control a device. It stores the device's QR info, then builds an
 * AUTH_INVITE alarm with readable names and a message that states the granted permission. The
 * alarm is either inserted or written over the existing pending invite from the same inviter for
 * that device, and a notification is shown.
 */
package net.alnetro.powerstripplus.service;

import android.content.ContentUris;
import android.net.Uri;
import android.text.TextUtils;

import net.alnetro.linkus.sdk.listener.InviteControlDeviceListener;
import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.notification.NotificationHelper;
import net.alnetro.powerstripplus.bean.AlarmInfo;
import net.alnetro.powerstripplus.bean.DeviceInfoDB;
import net.alnetro.powerstripplus.db.dao.DaoFactory;

import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.util.StringUtils;

class InviteListener implements InviteControlDeviceListener {

    final CoreService service;

    InviteListener(CoreService service) {
        this.service = service;
    }

    @Override
    public void onInvite(DeviceQrInfo deviceQrInfo, String dev_nickname,

                         String invite_uid, String invite_nickname, RosterPacket.Auth auth) {

        DeviceInfoDB dev = new DeviceInfoDB();
        dev.setDeviceQrInfo(deviceQrInfo);
        // The device record is stored so its QR data can later be read back by LID, as
        // CoreService.subscribeIfQrPresent does.
        DaoFactory.getDeviceDao().saveDevice(dev);

        AlarmInfo alarmInfo = new AlarmInfo(AlarmInfo.Type.AUTH_INVITE);
        // dev_nickname & invite_nickname maybe null or empty
        if (TextUtils.isEmpty(dev_nickname)) {
            dev_nickname = deviceQrInfo.deviceid;
        }
        if (TextUtils.isEmpty(invite_nickname)) {
            invite_nickname = invite_uid;
        }
        // The bare address matches the form that CoreService uses to look up roster LIDs.
        alarmInfo.device_jid = StringUtils.parseBareAddress(deviceQrInfo.LID);
        alarmInfo.time = System.currentTimeMillis();
        alarmInfo.invite_uid = invite_uid;
        alarmInfo.invite_nickname = invite_nickname;
        alarmInfo.auth = auth;
        alarmInfo.dev_nickname = dev_nickname;
        String format = service.getApplicationContext().getString(R.string.authorize_msg);
        // An auth value of 2 selects the write-permission wording, and any other value the read
        // wording. The template gets the inviter nickname, the inviter uid, the device nickname,
        // the device id and that wording.
        if (2 == auth.getValue()) {
            alarmInfo.text = String.format(format, invite_nickname, invite_uid, dev_nickname, deviceQrInfo.deviceid, service.getApplicationContext().getString(R.string.auth_write));
        } else {
            alarmInfo.text = String.format(format, invite_nickname, invite_uid, dev_nickname, deviceQrInfo.deviceid, service.getApplicationContext().getString(R.string.auth_read));
        }

        // At most one pending invite row is kept per device and inviter. A repeated invite updates
        // the existing row instead of adding another.
        AlarmInfo existsAlarmInfo = DaoFactory.getAlarmInfoDao().findPendingInvite(deviceQrInfo.LID, invite_uid);

        if (existsAlarmInfo == null) {
            Uri result = DaoFactory.getAlarmInfoDao().insert(alarmInfo);
            long id = 0L;
            try {
                // If the URI cannot be parsed, the error is logged and the id stays 0.
                id = ContentUris.parseId(result);
            } catch (Exception e) {
                CoreService.logger.e(e);
            }
            alarmInfo._id = id;
        } else {//update invite message data
            // Reusing the existing row id makes the update target that row and ties the
            // notification to it.
            alarmInfo._id = existsAlarmInfo._id;
            DaoFactory.getAlarmInfoDao().updateAlarmInfo(alarmInfo);
        }

        // The notification is titled with the inviter's nickname, or the inviter's uid when the
        // nickname was empty.
        NotificationHelper.getInstance().showAlarmNotification(service.getApplicationContext(), alarmInfo, alarmInfo.invite_nickname);
    }

}
