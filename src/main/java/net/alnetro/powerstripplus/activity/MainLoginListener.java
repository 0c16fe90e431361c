/*
 * Calls MainActivity.loadDataOnce when the connection manager reports a successful login, so the
 * first login after start triggers the data load. The success object is cast to String and is not
 * used further.
 */
package net.alnetro.powerstripplus.activity;

import net.alnetro.linkus.sdk.listener.SuccessListener;

class MainLoginListener implements SuccessListener {
  final MainActivity activity;

  MainLoginListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override public void onSuccess(Object o) {
    String successMsg = (String) o;
    reloadData(successMsg);
  }

  public void reloadData(String successMsg) {
    activity.loadDataOnce();
  }
}
