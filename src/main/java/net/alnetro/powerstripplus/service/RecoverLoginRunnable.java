/*
 * Tries to restore the SDK connection for the stored app user. It makes at most two passes, one
 * second apart. Each pass needs a user logged in to the app and an available network.
 */
package net.alnetro.powerstripplus.service;

import android.content.Context;

import net.alnetro.linkus.helper.NetworkHelper;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.bean.User;

final class RecoverLoginRunnable implements Runnable {

    final Context context;

    RecoverLoginRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // The loop also stops once the app user is no longer logged in. With no network, both
        // passes only sleep, and the run ends after about two seconds.
        for (int i = 0; i < 2 && MyApplication.isUserLogined(); ++i) {

            User user = MyApplication.getCurrentUser();
            if (NetworkHelper.isNetworkAvailable(context)) {
                if (!ManagerFactory.getConnectionManager().isLogin()) {
                    CoreService.logger.i("recoverLogin..." + i + "....");
                    try {
                        ManagerFactory.getConnectionManager().login(user.username, user.password);
                    } catch (LinkusException e) {
                        // A wrong password shuts the recovery executor down, which drops any
                        // queued attempts because retrying cannot succeed. Other errors are
                        // logged, and the next pass tries again.
                        if (e.getCode() == LinkusException.invalid_username_password) {
                            CoreService.shutdownRecoverExecutor();
                            return;
                        } else {
                            CoreService.logger.e(e);
                        }
                    } catch (Throwable e) {
                        CoreService.logger.e(e);
                    }
                } else {
                    // An SDK connection that is already logged in ends the run at once.
                    return;
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                CoreService.logger.e(e);
            }
        }

    }
}
