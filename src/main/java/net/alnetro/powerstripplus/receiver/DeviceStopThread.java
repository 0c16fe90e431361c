/*
 * Stops the SDK device manager on a separate thread; NetChangeReceiver starts it when the network
 * is lost.
 */
package net.alnetro.powerstripplus.receiver;

import net.alnetro.linkus.sdk.manager.ManagerFactory;

class DeviceStopThread extends Thread {

    final NetChangeReceiver receiver;

    DeviceStopThread(NetChangeReceiver receiver) {
        this.receiver = receiver;
    }

    public void run() {
        ManagerFactory.getDeviceManager().stop();
    }

}
