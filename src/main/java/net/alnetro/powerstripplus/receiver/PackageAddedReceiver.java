/*
 * Wraps each package broadcast, with its context and intent, in a PackageAddedTask and submits it
 * to TaskEngine, so the version check is not done in onReceive.
 */
package net.alnetro.powerstripplus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.alnetro.linkus.sdk.TaskEngine;

public class PackageAddedReceiver extends BroadcastReceiver  {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        PackageAddedTask task = new PackageAddedTask(this, intent, context);
        TaskEngine.getInstance().submit(task);
    }

}
