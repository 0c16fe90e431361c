/*
 * Binds the menu fragment's list view. bind creates a FragmentUnbinder, whose constructor finds
 * list_left_menu in the source as a ListView and stores it in the target's listLeftMenu field.
 * unbind clears that field and drops the held target.
 */
package net.alnetro.powerstripplus.fragment;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.alnetro.powerstripplus.R;

public class MenuLeftFragment$$ViewBinder<T extends net.alnetro.powerstripplus.fragment.MenuLeftFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new FragmentUnbinder<>(target, finder, source);
  }

  protected static class FragmentUnbinder<T extends net.alnetro.powerstripplus.fragment.MenuLeftFragment> implements Unbinder {
    protected T target;

    protected FragmentUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.listLeftMenu = finder.findRequiredViewAsType(source, R.id.list_left_menu, "field 'listLeftMenu'", ListView.class);
    }

    @Override public void unbind() {
      // The first unbind nulls target, so calling unbind a second time throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.listLeftMenu = null;

      target = null;
    }
  }
}
