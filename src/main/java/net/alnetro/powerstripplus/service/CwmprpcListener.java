/*
 * Forwards each CWMP RPC IQ received from the SDK to CoreService.handleInform, which decides
 * whether it becomes a stored alarm or a notification.
 */
package net.alnetro.powerstripplus.service;

import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQ;
import net.alnetro.linkus.sdk.listener.SuccessListener;

class CwmprpcListener implements SuccessListener<CwmprpcIQ> {

    final CoreService service;

    CwmprpcListener(CoreService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(CwmprpcIQ data) {
        handleIq(data);
    }

    public void handleIq(CwmprpcIQ iq) {
        service.handleInform(iq);
    }

}
