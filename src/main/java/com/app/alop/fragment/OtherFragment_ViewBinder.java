/*
 * Creates the OtherFragment_ViewBinding that fills the fragment's views and is returned as its
 * Unbinder.
 */
package com.app.alop.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OtherFragment_ViewBinder implements ViewBinder<OtherFragment> {
  @Override
  public Unbinder bind(Finder finder, OtherFragment target, Object source) {
    return new OtherFragment_ViewBinding<>(target, finder, source);
  }
}
