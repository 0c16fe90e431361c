/*
 * Reacts to SDK login errors while the app still considers a user logged in. Only a wrong username
 * or password, or a kick-out, forces a logout. If this app is in the foreground, the logout and
 * the return to the login screen are posted to the service's main-thread handler. Otherwise the
 * user is logged out without opening any screen.
 */
package net.alnetro.powerstripplus.service;

import net.alnetro.linkus.helper.ProcessHelper;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.listener.ErrorListener;
import net.alnetro.powerstripplus.MyApplication;

class LoginErrorListener implements ErrorListener {

    final CoreService service;

    LoginErrorListener(CoreService service) {
        this.service = service;
    }

    @Override
    public void onError(final LinkusException e) {
        // All other error codes, and any error while no user is logged in, are ignored here.
        if (MyApplication.isUserLogined()) {
            int code = e.getCode();
            if (code == LinkusException.invalid_username_password
                    || code == LinkusException.kickout) {
                //回到主线程中执行
                String purgePackageName = ProcessHelper.getTopPackageName(service);
                if (service.getPackageName().equals(purgePackageName)) {
                    //从其它线程回到主线程
                    service.handler.post(new LoginErrorRunnable(this, e));
                } else {
                    MyApplication.getInstance().logout(e);
                }
            }
        }
    }

}
