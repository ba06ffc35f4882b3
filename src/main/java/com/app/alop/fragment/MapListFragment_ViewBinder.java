/*
 * Hooks MapListFragment into ButterKnife: bind returns a new MapListFragment_ViewBinding for
 * target, finder and source as the Unbinder.
 */
package com.app.alop.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MapListFragment_ViewBinder implements ViewBinder<MapListFragment> {
  @Override public Unbinder bind(Finder finder, MapListFragment target, Object source) {
    return new MapListFragment_ViewBinding<>(target, finder, source);
  }
}
