package com.app.alop.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class ImageActivity_ViewBinder implements ViewBinder<ImageActivity> {
  /**
   * Hands back an Unbinder that the caller must keep in order to release these views later.
   */
  @Override public Unbinder bind(Finder finder, ImageActivity target, Object source) {
    return new ImageActivity_ViewBinding<>(target, finder, source);
  }
}
