/*
 * Returns a new ActionbarView_ViewBinding, whose constructor does all lookups and click wiring;
 * unbinding that result undoes them.
 */
package com.app.alop.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActionbarView_ViewBinder implements ViewBinder<ActionbarView> {
  @Override public Unbinder bind(Finder finder, ActionbarView target, Object source) {
    return new ActionbarView_ViewBinding<>(target, finder, source);
  }
}
