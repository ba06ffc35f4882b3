/*
 * Sets MainActivity's tab indicator and action bar view fields when constructed. unbind nulls both
 * fields and drops the target, so a second unbind throws IllegalStateException.
 */
package com.app.alop.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.app.alop.R;
import com.app.alop.view.ActionbarView;
import com.app.alop.view.TabIndicatorView;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  public MainActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted description names the field in Butter Knife's error when the view is missing or
    // of the wrong type.
    target.mIndicatorView = finder.findRequiredViewAsType(source, R.id.layout_indicator, "field 'mIndicatorView'", TabIndicatorView.class);
    target.mActionbarView = finder.findRequiredViewAsType(source, R.id.actionview, "field 'mActionbarView'", ActionbarView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIndicatorView = null;
    target.mActionbarView = null;

    this.target = null;
  }
}
