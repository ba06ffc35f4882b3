package com.app.alop.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class SignupFragment_ViewBinder implements ViewBinder<SignupFragment> {
  /**
   * Builds the binding for SignupFragment's annotated views and click handlers.
   */
  @Override public Unbinder bind(Finder finder, SignupFragment target, Object source) {
    return new SignupFragment_ViewBinding<>(target, finder, source);
  }
}
