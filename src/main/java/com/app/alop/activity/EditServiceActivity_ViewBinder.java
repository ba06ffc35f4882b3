/*
 * Connects ButterKnife to EditServiceActivity: bind hands the target, finder and source to
 * EditServiceActivity_ViewBinding and returns that as the Unbinder.
 */
package com.app.alop.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditServiceActivity_ViewBinder implements ViewBinder<EditServiceActivity> {
  @Override public Unbinder bind(Finder finder, EditServiceActivity target, Object source) {
    return new EditServiceActivity_ViewBinding<>(target, finder, source);
  }
}
