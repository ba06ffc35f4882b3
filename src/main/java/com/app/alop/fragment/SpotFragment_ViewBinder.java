/*
 * Lets ButterKnife bind a SpotFragment by creating a SpotFragment_ViewBinding, which is returned
 * as the Unbinder that later releases the views.
 */
package com.app.alop.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SpotFragment_ViewBinder implements ViewBinder<com.app.alop.fragment.SpotFragment> {
  @Override
  public Unbinder bind(Finder finder, com.app.alop.fragment.SpotFragment target, Object source) {
    return new SpotFragment_ViewBinding<>(target, finder, source);
  }
}
