/*
 * Callbacks reporting an update's progress, its success, or its failure as a LinkusException, each
 * keyed by a device JID.
 */
package net.alnetro.linkus.sdk.listener;

import net.alnetro.linkus.sdk.LinkusException;

public interface BleOTAListener {

    public void onProgress(String devJid, int progress);

    public void onSuccess(String devJid);

    public void onError(String devJid, LinkusException exception);

}
