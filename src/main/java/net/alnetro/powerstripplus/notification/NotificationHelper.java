/*
 * Posts, replaces and cancels system notifications through one NotificationManager held by a
 * lazily created singleton bound to the application context. Alarm and new-file notices are posted
 * under the alarm's _id, so a repeat post for the same alarm replaces the old one; general and
 * simple notices share ID_DEFAULT, so each replaces the last; download notices use the download
 * id. Only authorization invites get a tap action, which opens AuthAcceptActivity with the alarm
 * id as an extra.
 */
package net.alnetro.powerstripplus.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.io.File;

import net.alnetro.linkus.helper.download.DownloadInfo;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.activity.AuthAcceptActivity;
import net.alnetro.powerstripplus.bean.AlarmInfo;

public class NotificationHelper {

    /**
     * Notification id shared by showNotification and showSimpleNotification.
     */
    public static final int ID_DEFAULT = 0;

    public static final int ID_FILE = 0x01;

    public static final int ID_INVITE = 0x02;

    public static final int ID_CANCEL = 0x03;

    public static final int ID_ALARM = 0x04;

    private static NotificationHelper instance;

    /**
     * Notification管理
     */
    private NotificationManager notificationManager;

    private Context appContext;

    /**
     * Keeps the given context for the download builder and looks up the notification service once.
     */
    private NotificationHelper(Context context) {
        this.appContext = context;
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationHelper getInstance() {
        // The first call creates the instance from MyApplication.getInstance(); later calls return
        // that same object.
        if (null == instance) instance = new NotificationHelper(MyApplication.getInstance());
        return instance;
    }

    public void showAlarmNotification(Context context, AlarmInfo alarmInfo, String contentTitle) {
        // A null context or alarm posts nothing.
        if (context == null || alarmInfo == null)
            return;

        Intent intent = null;

        // Only invites get an intent; other types post with a null content intent, so tapping just
        // dismisses the notice through auto cancel.
        if (AlarmInfo.Type.AUTH_INVITE == alarmInfo.type) {
            intent = new Intent(context, AuthAcceptActivity.class);
            intent.putExtra("alarm_info_id", alarmInfo._id);
        }

        PendingIntent pendingIntent = null;

        if (intent != null) {
            // NEW_TASK lets the activity start from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The alarm id is the request code, so each alarm's notification opens its own alarm.
            pendingIntent = PendingIntent.getActivity(context, (int) alarmInfo._id, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_push)
                .setTicker(context.getText(R.string.app_name) + ": " + alarmInfo.text)
                .setContentTitle(contentTitle)
                .setContentText(alarmInfo.text)
                .setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
                .setWhen(alarmInfo.time).setContentIntent(pendingIntent)
                .build();

        // The long id is narrowed to int, so ids above Integer.MAX_VALUE wrap and ids differing by
        // a multiple of 2^32 share one slot.
        postNotification((int) alarmInfo._id, notification);
    }

    public void showNewFileNotification(Context context, AlarmInfo alarmInfo, String contentTitle) {
        if (context == null || alarmInfo == null)
            return;

        Intent intent = null;

        // Same tap rule as showAlarmNotification, but the request code is the fixed value
        // R.string.app_name rather than the alarm id.
        if (AlarmInfo.Type.AUTH_INVITE == alarmInfo.type) {
            intent = new Intent(context, AuthAcceptActivity.class);
            intent.putExtra("alarm_info_id", alarmInfo._id);
        }

        PendingIntent pendingIntent = null;

        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            pendingIntent = PendingIntent.getActivity(context, R.string.app_name, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        // A fixed message replaces the alarm's own text here.
        String text = "你有新文件，请查收";

        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_push)
                .setTicker(context.getText(R.string.app_name) + ": " + text)
                .setContentTitle(contentTitle)
                .setContentText(text)
                .setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
                .setWhen(alarmInfo.time).setContentIntent(pendingIntent)
                .build();

        postNotification((int) alarmInfo._id, notification);
    }

    /**
     * Posts under ID_DEFAULT, replacing any earlier general or simple notice; no when time is set,
     * so the builder's default applies.
     */
    public void showNotification(Context context, int notificationId, PendingIntent pendingIntent, String contentTitle, String text) {
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_push)
                .setTicker(context.getText(R.string.app_name) + ": " + text)
                .setContentTitle(contentTitle)
                .setContentText(text)
                .setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent)
                .build();
        postNotification(ID_DEFAULT, notification);
    }

    /**
     * Same as showNotification but without a tap action.
     */
    public void showSimpleNotification(Context context, String contentTitle, String text) {
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_push)
                .setTicker(context.getText(R.string.app_name) + ": " + text)
                .setContentTitle(contentTitle)
                .setContentText(text)
                .setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
                .build();
        postNotification(ID_DEFAULT, notification);
    }

    public void showStringNotification(Context context, int resIdTitle, int resIdMsg) {
        // Resolves both string resources from the given context before building.
        showSimpleNotification(context, context.getString(resIdTitle), context.getString(resIdMsg));
    }

    /**
     * 下载完成提醒安装
     */
    public void showDownloadComplete(DownloadInfo downloadInfo) {
        // Shows nothing for a null download or when the downloaded file is missing on disk.
        if (downloadInfo != null) {
            File file = new File(downloadInfo._data);// 获取下载文件
            if (file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The package-archive MIME type routes the tap to the system installer.
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

                // ONE_SHOT lets the intent be used once; UPDATE_CURRENT replaces the extras of a
                // matching existing PendingIntent.
                PendingIntent pIntent = PendingIntent.getActivity(appContext, R.string.app_name, intent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                Notification notification = new NotificationCompat.Builder(appContext)
                        .setSmallIcon(R.mipmap.ic_push)
                        .setContentTitle(downloadInfo.title + appContext.getString(R.string.download_complete))
                        .setContentText(appContext.getString(R.string.click_install))
                        .setOngoing(true).setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent(pIntent).build();

                postNotification((int) downloadInfo._id, notification);
            }
        }
    }

    /**
     * 显示Notification
     */
    public void postNotification(int id, Notification notification) {
        // Posting an id that is already showing replaces that notification.
        notificationManager.notify(id, notification);
    }

    /**
     * Removes only the notification posted under this id.
     */
    public void cancelNotification(int id) {
        notificationManager.cancel(id);
    }

    /**
     * 取消所有Notification
     */
    public void cancelAllNotifications() {
        notificationManager.cancelAll();
    }
}
