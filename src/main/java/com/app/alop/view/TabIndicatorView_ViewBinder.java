/*
 * Returns a new TabIndicatorView_ViewBinding, whose constructor does every lookup and click
 * wiring; unbinding that result undoes them.
 */
package com.app.alop.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TabIndicatorView_ViewBinder implements ViewBinder<TabIndicatorView> {
  @Override public Unbinder bind(Finder finder, TabIndicatorView target, Object source) {
    return new TabIndicatorView_ViewBinding<>(target, finder, source);
  }
}
