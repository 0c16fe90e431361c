/*
 * Handles Smack connection callbacks for MainActivity. Every callback logs through the activity's
 * logger, and only connectionClosedOnError and reconnectionSuccessful post a ConnectionStateEvent,
 * with false and true respectively. A normal close, a scheduled reconnect and a failed reconnect
 * attempt are only logged.
 */
package net.alnetro.powerstripplus.activity;

import de.greenrobot.event.EventBus;

import net.alnetro.powerstripplus.events.ConnectionStateEvent;

import org.jivesoftware.smack.ConnectionListener;

class MainConnectionListener implements ConnectionListener {
  final MainActivity activity;

  MainConnectionListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override public void connectionClosed() {
    activity.logger.i("connectionClosed");
  }

  @Override public void connectionClosedOnError(Exception e) {
    activity.logger.i("connectionClosedOnError:" + e.getMessage());

    EventBus.getDefault().post(new ConnectionStateEvent(false));
  }

  @Override public void reconnectingIn(int i) {
    activity.logger.i("reconnectingIn");
  }

  @Override public void reconnectionSuccessful() {
    activity.logger.i("reconnectionSuccessful");

    EventBus.getDefault().post(new ConnectionStateEvent(true));
  }

  @Override public void reconnectionFailed(Exception e) {
    activity.logger.i("reconnectionFailed");
  }
}
