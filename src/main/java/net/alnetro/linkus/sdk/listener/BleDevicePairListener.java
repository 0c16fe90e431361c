/*
 * Callbacks for one pairing attempt; only pairFailed carries no device address.
 */
package net.alnetro.linkus.sdk.listener;

public interface BleDevicePairListener {

    void connected(String mac);

    void pairStarted(String mac);

    void pairFailed();

    void pairSuccessed(String mac);

}
