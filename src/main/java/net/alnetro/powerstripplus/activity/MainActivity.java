/*
 * Hosts the main screen. onCreate puts MainFragment in the container, sets up the drawer, and
 * registers with EventBus, the Linkus connection and roster managers, and a content observer on
 * the roster items URI; onDestroy removes each of these registrations. The listener classes in
 * this package keep a reference to this activity and turn SDK callbacks into EventBus posts or a
 * call to loadDataOnce. Data loading runs on resume when already logged in, or when a login
 * succeeds, and loadDataOnce skips it after its first run. The back key is handled in layers: a
 * WebViewFragment first, then the back stack, then the drawer, then a double-press exit.
 */
package net.alnetro.powerstripplus.activity;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.listener.RosterItemsListener;
import net.alnetro.linkus.sdk.listener.SuccessListener;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.events.DataChangedEvent;
import net.alnetro.powerstripplus.events.DrawerCloseEvent;
import net.alnetro.powerstripplus.events.DrawerLockEvent;
import net.alnetro.powerstripplus.events.DrawerOpenEvent;
import net.alnetro.powerstripplus.db.dao.DaoFactory;
import net.alnetro.powerstripplus.fragment.BaseFragment;
import net.alnetro.powerstripplus.fragment.MainFragment;
import net.alnetro.powerstripplus.fragment.WebViewFragment;
import net.alnetro.powerstripplus.provider.ProviderContract;
import net.alnetro.powerstripplus.rx.RxTransformers;

import org.jivesoftware.smack.ConnectionListener;

import rx.Observable;

public class MainActivity extends BaseActivity {
  LinkusLogger logger = LinkusLogger.getLogger(MainActivity.class.getSimpleName());
  DrawerLayout drawerLayout;
  /**
   * Times of the last two back presses that reached the exit branch, oldest first; both start at
   * 0.
   */
  private long[] exitTimes = new long[2];
  /**
   * Cleared by loadDataOnce after the first load, so later resumes and logins do not load again.
   */
  private boolean firstRun = true;
  /**
   * The same listener instances are kept in fields so onDestroy can remove exactly what onCreate
   * added.
   */
  private ConnectionListener connectionListener = new MainConnectionListener(this);
  private RosterItemsListener rosterListener = new MainRosterListener(this);
  private SuccessListener<String> loginListener = new MainLoginListener(this);
  private ContentChangeObserver contentObserver;

  /**
   * Returns null so BaseActivity adds no fragment; showMainFragment adds MainFragment instead.
   */
  @Override protected BaseFragment createFragment() {
    return null;
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_main;
  }

  @Override protected int getContainerId() {
    return R.id.frame_content;
  }

  @Override protected void onStart() {
    super.onStart();
    // Publishes this activity in MyApplication's static currentActivity field on every start.
    MyApplication.currentActivity = this;
  }

  @Override protected void onResume() {
    super.onResume();
    // Loads only if the connection manager reports a login; otherwise MainLoginListener starts the
    // load when a login succeeds.
    if (ManagerFactory.getConnectionManager().isLogin()) {
      loadDataOnce();
    }
    // drawerLayout is set by initDrawer in onCreate, which runs before the first onResume.
    drawerLayout.closeDrawer(Gravity.LEFT);
  }

  /**
   * Each removal uses the instance registered in onCreate.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    ManagerFactory.getRosterManager().removeRosterItemsListener(rosterListener);
    ManagerFactory.getConnectionManager().removeLoginSuccessListener(loginListener);
    ManagerFactory.getConnectionManager().removeConnectionListener(connectionListener);
    getContentResolver().unregisterContentObserver(contentObserver);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    // super.onCreate sets the layout first, so initDrawer can find the drawer view.
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
    showMainFragment();
    initDrawer();
    ManagerFactory.getConnectionManager().addLoginSuccessListener(loginListener);
    ManagerFactory.getRosterManager().addRosterItemsListener(rosterListener);
    ManagerFactory.getConnectionManager().addConnectionListener(connectionListener);

    // The Handler is created on the thread running onCreate, so onChange is delivered there.
    // Passing true also reports changes to URIs below ROSTER_ITEMS_URI.
    contentObserver = new ContentChangeObserver(new Handler());
    getContentResolver().registerContentObserver(ProviderContract.ROSTER_ITEMS_URI, true,
        contentObserver);
  }

  /**
   * Works like BaseActivity.replaceFragment but without the custom animations; nothing is added
   * when the container id is not positive.
   */
  private void showMainFragment() {
    MainFragment fragment = MainFragment.newInstance();
    if (getContainerId() > 0) {
      getSupportFragmentManager()
          .beginTransaction()
          .replace(getContainerId(), fragment, fragment.getClass().getSimpleName())
          .addToBackStack(fragment.getClass().getSimpleName())
          .commitAllowingStateLoss();
    }
  }

  /**
   * Package-private and final so MainLoginListener can call it. It loads user data and devices on
   * the first call only.
   */
  final void loadDataOnce() {
    if (firstRun) {
      loadUserData();
      loadDevices();
      firstRun = false;
    }
  }

  /**
   * The deferred LoadUserInfoCallable builds its observable at subscription time, and delivery
   * moves to the main thread before UserInfoCallback gets the result.
   */
  private void loadUserData() {
    Observable.defer(new LoadUserInfoCallable(this))
        .compose(RxTransformers.mainThread())
        .subscribe(new UserInfoCallback(this));
  }

  /**
   * Device types load lazily, each one is flat-mapped through RosterItemsLoader,
   * NonNullRosterFilter drops rejected items, and the rest reach SaveRosterItemCallback on the
   * main thread.
   */
  private void loadDevices() {
    Observable.defer(new LoadDeviceTypesCallable(this))
        .flatMap(new RosterItemsLoader(this))
        .filter(new NonNullRosterFilter(this))
        .compose(RxTransformers.mainThread())
        .subscribe(new SaveRosterItemCallback(this));
  }

  private void initDrawer() {
    // R.id.container in activity_main is the DrawerLayout; MainDrawerListener animates the content
    // while a drawer slides.
    drawerLayout = (DrawerLayout) findViewById(R.id.container);
    drawerLayout.setDrawerListener(new MainDrawerListener(this));
  }

  /**
   * EventBus calls these on the main thread when other components post drawer open, close or lock
   * events.
   */
  public void onEventMainThread(DrawerOpenEvent event) {
    drawerLayout.openDrawer(Gravity.LEFT);
  }

  public void onEventMainThread(DrawerCloseEvent event) {
    drawerLayout.closeDrawer(Gravity.LEFT);
  }

  public void onEventMainThread(DrawerLockEvent event) {
    // LOCK_MODE_LOCKED_CLOSED keeps the drawer closed and blocks opening it by gesture, while
    // unlocked restores normal behaviour.
    if (event.locked) {
      drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    } else {
      drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean consumed;

    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        consumed = false;

        // A WebViewFragment that is added and not detached gets the first chance, and its
        // handleBackPressed result decides whether the key is consumed.
        if (MyApplication.currentFragment instanceof WebViewFragment) {
          WebViewFragment fragment = (WebViewFragment) MyApplication.currentFragment;
          if (fragment.isAdded() && !fragment.isDetached()) {
            consumed = fragment.handleBackPressed();
          }
        }

        if (consumed) {
          consumed = true;
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
          // More than one entry means a fragment sits above MainFragment, so that fragment is
          // popped.
          logger.i("fragment:" + getSupportFragmentManager().getBackStackEntryCount());
          popFragment();
          consumed = true;
        } else if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
          // With only MainFragment left, an open drawer is closed before any exit.
          drawerLayout.closeDrawer(Gravity.LEFT);
          consumed = true;
        } else {
          // exit only when back is pressed twice within two seconds
          System.arraycopy(exitTimes, 1, exitTimes, 0, exitTimes.length - 1);
          // The array shifts left and the current time goes in the last slot, so exitTimes[0]
          // holds the previous press.
          exitTimes[exitTimes.length - 1] = SystemClock.uptimeMillis();
          // Example: presses at 10000 and 11500 ms leave exitTimes[0] at 10000, which is not below
          // 11500 - 2000 = 9500, so the app exits. A previous press at 9000 would only show the
          // toast again.
          if (exitTimes[0] < SystemClock.uptimeMillis() - 2000) {
            showToast(R.string.remind_exit);
            consumed = true;
          } else {
            MyApplication.getInstance().exitApp();
            consumed = true;
          }
        }
        break;

      default:
        consumed = super.onKeyDown(keyCode, event);
        break;
    }

    return consumed;
  }

  /**
   * Watches roster rows in the content provider. It posts DataChangedEvent when a change leaves at
   * least one item in the roster DAO, and an empty table posts nothing.
   */
  public class ContentChangeObserver extends ContentObserver {

    public ContentChangeObserver(Handler handler) {
      super(handler);
    }

    @Override public void onChange(boolean selfChange) {
      // The DAO query runs on the thread of the Handler given at construction, which here is the
      // thread that ran onCreate.
      List rosters = DaoFactory.getRosterDao().getAllItems();
      if (rosters != null && rosters.size() > 0) {
        EventBus.getDefault().post(new DataChangedEvent());
      }
    }
  }
}
