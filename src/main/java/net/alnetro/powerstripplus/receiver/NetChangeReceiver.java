/*
 * Reacts to connectivity broadcasts by posting a ConnectionStateEvent with the current connected
 * state on the default EventBus. When a connection is present it starts CoreService and, only on
 * Wi-Fi, restarts the device manager. When there is no connection it stops the device manager. The
 * manager calls run on new threads because onReceive runs on the main thread.
 */
package net.alnetro.powerstripplus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import de.greenrobot.event.EventBus;

import net.alnetro.linkus.helper.NetworkHelper;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.powerstripplus.events.ConnectionStateEvent;
import net.alnetro.powerstripplus.service.CoreService;

public class NetChangeReceiver extends BroadcastReceiver {

    private static LinkusLogger LOGGER = LinkusLogger.getLogger(NetChangeReceiver.class.getSimpleName());

    @Override
    public void onReceive(Context context, Intent intent) {
        LOGGER.i("NetChangeReceiver...");
        if (NetworkHelper.isConnected(context)) {
            EventBus.getDefault().post(new ConnectionStateEvent(true));

            Intent intent2 = new Intent(context, CoreService.class);
            // Called on every connected broadcast; a service that is already running just receives
            // another start request.
            context.startService(intent2);
            int networkType = NetworkHelper.getNetworkType(context);
            // Mobile and other network types leave the device manager as it is.
            if (networkType == ConnectivityManager.TYPE_WIFI) {
                new DeviceRestartThread(this).start();
            }

        } else {
            EventBus.getDefault().post(new ConnectionStateEvent(false));
            LOGGER.e("NetWork disconnect");

            new DeviceStopThread(this).start();
        }
    }

}
