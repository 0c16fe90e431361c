/*
 * Binds the six view fields of a LoginFragment and later releases them. bind creates a
 * FragmentUnbinder, and its constructor looks up each view by resource id in the given source and
 * assigns it to the fragment. unbind later sets those same fields to null. The unbinder keeps the
 * fragment reference until then, so unbind can succeed only once.
 */
package net.alnetro.powerstripplus.fragment;

import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.alnetro.linkus.helper.view.ClearEditText;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.widget.ExtEditText;

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new FragmentUnbinder<>(target, finder, source);
  }

  protected static class FragmentUnbinder<T extends LoginFragment> implements Unbinder {
    protected T fragment;

    /**
     * Each lookup is a required one, so a layout that lacks one of these ids fails here at bind
     * time instead of leaving the field null.
     */
    protected FragmentUnbinder(T fragment, Finder finder, Object source) {
      this.fragment = fragment;

      fragment.username = finder.findRequiredViewAsType(source, R.id.username, "field 'username'", ClearEditText.class);
      fragment.password = finder.findRequiredViewAsType(source, R.id.password, "field 'password'", ExtEditText.class);
      fragment.loginBtn = finder.findRequiredViewAsType(source, R.id.login_btn, "field 'loginBtn'", Button.class);
      fragment.findPassBtn = finder.findRequiredViewAsType(source, R.id.find_pass_btn, "field 'findPassBtn'", Button.class);
      fragment.registerBtn = finder.findRequiredViewAsType(source, R.id.register_btn, "field 'registerBtn'", Button.class);
      fragment.showPasswordIV = finder.findRequiredViewAsType(source, R.id.iv_notshow, "field 'showPasswordIV'", ImageView.class);
    }

    @Override public void unbind() {
      T fragment = this.fragment;
      // The stored reference is cleared at the end of this method, so a second unbind call throws
      // here instead of quietly repeating the work.
      if (fragment == null) throw new IllegalStateException("Bindings already cleared.");

      fragment.username = null;
      fragment.password = null;
      fragment.loginBtn = null;
      fragment.findPassBtn = null;
      fragment.registerBtn = null;
      fragment.showPasswordIV = null;

      this.fragment = null;
    }
  }
}
