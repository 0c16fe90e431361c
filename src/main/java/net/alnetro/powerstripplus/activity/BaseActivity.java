/*
 * Base for the app's single-container activities. onCreate sets the status bar colour and the
 * layout, lets the subclass read its intent through handleIntent, and then asks createFragment for
 * the first fragment to put in the getContainerId container. Fragments are tagged and back-stacked
 * by their simple class name, so showFragment adds a class only once and re-attaches it if it was
 * detached. onResume sends a logged-out user to LoginActivity and starts CoreService, except on
 * the login and splash screens. The back key pops the fragment back stack and finishes the
 * activity at the last entry, and each touch first goes to the registered listeners.
 */
package net.alnetro.powerstripplus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;

import net.alnetro.linkus.helper.app.AbstractActivity;
import net.alnetro.linkus.helper.app.ActivityStack;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.bean.User;
import net.alnetro.powerstripplus.fragment.BaseFragment;
import net.alnetro.powerstripplus.service.CoreService;
import net.alnetro.powerstripplus.utils.StatusBarUtils;

public abstract class BaseActivity extends AbstractActivity {
  /**
   * Public so subscriptions tied to this activity can be added from outside; all of them are
   * unsubscribed in onDestroy.
   */
  public rx.subscriptions.CompositeSubscription disposables = new rx.subscriptions.CompositeSubscription();

  private ArrayList<TouchListener> touchListeners = new ArrayList<TouchListener>();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    StatusBarUtils.setStatusBarColor(this, R.color.color_f7f7f8);

    setFullScreen(false);

    setContentView(getLayoutId());

    // Runs before createFragment below, so a subclass can keep intent extras in fields that its
    // fragment factory then reads.
    if (getIntent() != null) {
      handleIntent(getIntent());
    }

    // The first fragment is created only when getFragments returns null, so fragments restored
    // after recreation are not added a second time; a null from createFragment adds nothing.
    if (getSupportFragmentManager().getFragments() == null) {
      BaseFragment fragment = createFragment();
      if (fragment != null) {
        showFragment(fragment);
      }
    }
    ActivityStack.getInstance().addActivity(this);
  }

  protected void handleIntent(Intent intent) {

  }

  protected abstract BaseFragment createFragment();

  /**
   * The tag is the fragment's simple class name, so a second instance of a class already present
   * is never added. An existing instance is only re-attached when it is detached, and otherwise
   * the call does nothing.
   */
  public void showFragment(BaseFragment fragment) {
    FragmentManager fm = getSupportFragmentManager();
    Fragment temp = fm.findFragmentByTag(fragment.getClass().getSimpleName());
    if (temp == null) {
      getSupportFragmentManager()
          .beginTransaction()
          .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_left_in,
              R.anim.push_left_out)
          .add(getContainerId(), fragment, fragment.getClass().getSimpleName())
          .addToBackStack(fragment.getClass().getSimpleName())
          .commitAllowingStateLoss();
    } else if (temp.isDetached()) {
      FragmentTransaction transaction = fm.beginTransaction();
      transaction.attach(temp);
      transaction.commitAllowingStateLoss();
    }
  }

  /**
   * Unlike showFragment, this replaces whatever is in the container and always pushes a back stack
   * entry, even for a class that is already shown. A null fragment or a container id of 0 does
   * nothing.
   */
  public void replaceFragment(BaseFragment fragment) {
    if (fragment != null) {
      if (getContainerId() != 0) {
        getSupportFragmentManager()
            .beginTransaction()
            .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_left_in,
                R.anim.push_left_out)
            .replace(getContainerId(), fragment, fragment.getClass().getSimpleName())
            .addToBackStack(fragment.getClass().getSimpleName())
            .commitAllowingStateLoss();
      }
    }
  }

  /**
   * With one entry or none left the activity finishes instead, so the first fragment is never
   * popped into an empty container.
   */
  public void popFragment() {
    if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
      getSupportFragmentManager().popBackStack();
    } else {
      finish();
    }
  }

  abstract protected int getLayoutId();

  abstract protected int getContainerId();

  @Override protected void onResume() {
    super.onResume();

    // Login and splash skip both the login check and the service start. On other screens a
    // logged-out state logs the app out and opens LoginActivity, which carries a LinkusException
    // built from the user's stored logout code and message when that code is not 0.
    if (!(this instanceof LoginActivity) && !(this instanceof SplashActivity)) {
      if (!MyApplication.isUserLogined()) {
        User user = MyApplication.getCurrentUser();

        MyApplication.getInstance().logout(null);

        if (user.logoutErrorCode == 0) {
          gotoLogin();
        } else {
          gotoLoginWithError(new LinkusException(user.logoutErrorCode, user.logoutErrorMsg));
        }
      }
      // Also runs when the login screen was just launched above.
      startCoreService();
    }
    // Runs on every resume, including on the login and splash screens.
    CoreService.setScreenLocked(false);
  }

  protected void startCoreService() {
    Intent coreServiceIntent = new Intent(this, CoreService.class);
    startService(coreServiceIntent);
  }

  protected void gotoLogin() {
    Intent intent = new Intent(this, LoginActivity.class);
    launchActivity(intent);
  }

  protected void gotoLoginWithError(LinkusException error) {
    Intent intent = new Intent(this, LoginActivity.class);
    intent.putExtra("LinkusException", error);
    launchActivity(intent);
  }

  public void addTouchListener(TouchListener listener) {
    touchListeners.add(listener);
  }

  public void removeTouchListener(TouchListener listener) {
    touchListeners.remove(listener);
  }

  /**
   * Each listener sees the event before normal dispatch, and none of them can stop it because
   * super is always called.
   */
  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    for (TouchListener listener : touchListeners) {
      listener.onTouch(ev);
    }
    return super.dispatchTouchEvent(ev);
  }

  /**
   * Back is always consumed and handed to popFragment; every other key goes to the default
   * handling.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean consumed = false;
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        popFragment();
        consumed = true;
        break;
      default:
        consumed = super.onKeyDown(keyCode, event);
        break;
    }

    return consumed;
  }

  @Override protected void onDestroy() {
    super.onDestroy();

    // Unsubscribes everything added to disposables, then removes the activity from ActivityStack
    // to balance the add in onCreate.
    disposables.unsubscribe();
    ActivityStack.getInstance().removeActivity(this);
  }

  public interface TouchListener {
    public void onTouch(MotionEvent event);
  }
}
