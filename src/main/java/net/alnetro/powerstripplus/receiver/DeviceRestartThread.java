/*
 * Stops and then starts the SDK device manager on its own thread, so the broadcast callback does
 * not wait for either call.
 */
package net.alnetro.powerstripplus.receiver;

import net.alnetro.linkus.sdk.manager.ManagerFactory;

class DeviceRestartThread extends Thread {

    final NetChangeReceiver receiver;

    DeviceRestartThread(NetChangeReceiver receiver) {
        this.receiver = receiver;
    }

    public void run() {
        ManagerFactory.getDeviceManager().stop();
        ManagerFactory.getDeviceManager().start();
    }

}
