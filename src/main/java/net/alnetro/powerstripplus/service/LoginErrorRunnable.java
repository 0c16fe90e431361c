/*
 * Runs on the main thread through the service's handler. It logs the user out, then opens
 * LoginActivity with the exception attached under its simple class name, and ends the process.
 */
package net.alnetro.powerstripplus.service;

import android.content.Intent;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.activity.LoginActivity;

class LoginErrorRunnable implements Runnable {

    final LoginErrorListener listener;
    final LinkusException exception;

    LoginErrorRunnable(LoginErrorListener listener, LinkusException e) {
        this.listener = listener;
        this.exception = e;
    }

    @Override
    public void run() {
        MyApplication.getInstance().logout(exception);
        Intent intent = new Intent(listener.service, LoginActivity.class);
        intent.putExtra(LinkusException.class.getSimpleName(),
                exception);
        // NEW_TASK is required because the activity is started from a service context rather than
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        listener.service.startActivity(intent);
        System.exit(-1);
    }

}
