/*
 * Builds the view binding for a PickLocationService and returns the unbinder that ties its views
 * and click handlers to the layout.
 */
package com.app.alop.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class PickLocationService_ViewBinder implements ViewBinder<PickLocationService> {
  @Override public Unbinder bind(Finder finder, PickLocationService target, Object source) {
    return new PickLocationService_ViewBinding<>(target, finder, source);
  }
}
