/*
 * Handles the cancellation of this user's authorization on a device. It builds an AUTH_CANCEL
 * alarm with readable names and a formatted message, then saves it. Any pending invite from the
 * same inviter for that device is marked as cancelled, and a notification is shown.
 */
package net.alnetro.powerstripplus.service;

import android.text.TextUtils;

import net.alnetro.linkus.sdk.listener.CancelledAuthListener;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.notification.NotificationHelper;
import net.alnetro.powerstripplus.bean.AlarmInfo;
import net.alnetro.powerstripplus.db.dao.DaoFactory;

import org.jivesoftware.smack.util.StringUtils;

class AuthCancelListener implements CancelledAuthListener {

    final CoreService service;

    AuthCancelListener(CoreService service) {
        this.service = service;
    }

    @Override
    public void beCancelled(String device_jid, String dev_nickname,
                            String invite_uid, String invite_nickname) {

        AlarmInfo alarmInfo = new AlarmInfo(AlarmInfo.Type.AUTH_CANCEL);

        alarmInfo.time = System.currentTimeMillis();

        alarmInfo.invite_uid = invite_uid;
        alarmInfo.invite_nickname = invite_nickname;
        // An inviter without a nickname is shown by uid, so the notification title is never empty.
        if (TextUtils.isEmpty(invite_nickname)) {
            alarmInfo.invite_nickname = invite_uid;
        }
        // parseName keeps the part of the JID before '@', and every "d" is then removed. For
        // example, "d12345@host/res" gives "12345", which is the fallback device name.
        String deviceNum = StringUtils.parseName(device_jid).replace("d", "");
        alarmInfo.dev_nickname = dev_nickname;
        if (TextUtils.isEmpty(dev_nickname)) {
            alarmInfo.dev_nickname = deviceNum;
        }

        // The message template gets the device nickname, or the device number when there is no
        // nickname.
        alarmInfo.text = String.format(service.getString(R.string.cancel_authorize_message), alarmInfo.dev_nickname);

        alarmInfo.device_jid = device_jid;
        DaoFactory.getAlarmInfoDao().insert(alarmInfo);
        AlarmInfo existsAlarminfo = DaoFactory.getAlarmInfoDao().findPendingInvite(alarmInfo.device_jid, alarmInfo.invite_uid);
        if (existsAlarminfo != null) {
            //同时更新之前关于该设备的邀请信息，将状态设为被取消
            DaoFactory.getAlarmInfoDao().markDisposed(existsAlarminfo._id, AlarmInfo.DisposeType.CANCELED);
        }
        // The notification is titled with the inviter's nickname, or the inviter's uid when the
        // nickname is empty.
        NotificationHelper.getInstance().showAlarmNotification(service.getApplicationContext(), alarmInfo, alarmInfo.invite_nickname);
    }

}
