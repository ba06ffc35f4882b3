/*
 * Creates a SellActivity_ViewBinding for the given SellActivity target and view source, through
 * ButterKnife's Finder.
 */
package com.app.alop.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SellActivity_ViewBinder implements ViewBinder<SellActivity> {
  @Override public Unbinder bind(Finder finder, SellActivity target, Object source) {
    return new SellActivity_ViewBinding<>(target, finder, source);
  }
}
