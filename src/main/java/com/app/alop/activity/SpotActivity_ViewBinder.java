/*
 * Creates a SpotActivity_ViewBinding for the given SpotActivity target and view source, through
 * ButterKnife's Finder.
 */
package com.app.alop.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SpotActivity_ViewBinder implements ViewBinder<SpotActivity> {
  @Override public Unbinder bind(Finder finder, SpotActivity target, Object source) {
    return new SpotActivity_ViewBinding<>(target, finder, source);
  }
}
