/*
 * Runs on each successful login. It marks the service as logged in, tells the view helper, re-arms
 * the one-time stale-roster purge, and subscribes any device queued before login.
 */
package net.alnetro.powerstripplus.service;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.listener.SuccessListener;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.powerstripplus.MyApplication;

class LoginSuccessListener implements SuccessListener<String> {

    final CoreService service;

    LoginSuccessListener(CoreService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(String data) {
        handleLogin(data);
    }

    public void handleLogin(String uid) {
        if (!service.loggedIn) {
            service.loggedIn = true;
        }
        MyApplication.getInstance().getViewHelper().onLogin(uid);
        //以下为处理设备
        service.initialSyncDone = true;
        if (CoreService.pendingDeviceQrInfo != null) {
            try {
                CoreService.logger.i("add device after login:" + CoreService.pendingDeviceQrInfo.LID);
                // pendingLid is set before subscribing, so CoreService.resumePendingDevice can
                // recognise the device when its roster item is first stored.
                CoreService.pendingLid = CoreService.pendingDeviceQrInfo.LID;
                ManagerFactory.getDeviceManager().subscribeDevice(CoreService.pendingDeviceQrInfo);
                // The queued info is cleared only when subscribing succeeds. After an exception it
                // stays queued for the next login.
                CoreService.pendingDeviceQrInfo = null;
            } catch (LinkusException e) {
                e.printStackTrace();
            }
        }
    }

}
