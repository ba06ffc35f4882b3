/*
 * Hooks MapPositionFragment into ButterKnife: bind returns a new MapPositionFragment_ViewBinding
 * for target, finder and source as the Unbinder.
 */
package com.app.alop.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MapPositionFragment_ViewBinder implements ViewBinder<MapPositionFragment> {
  @Override public Unbinder bind(Finder finder, MapPositionFragment target, Object source) {
    return new MapPositionFragment_ViewBinding<>(target, finder, source);
  }
}
