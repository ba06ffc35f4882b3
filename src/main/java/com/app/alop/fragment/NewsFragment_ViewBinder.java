package com.app.alop.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Creates the binding that fills NewsFragment's views.
 */
public final class NewsFragment_ViewBinder implements ViewBinder<NewsFragment> {
  @Override
  public Unbinder bind(Finder finder, NewsFragment target, Object source) {
    return new NewsFragment_ViewBinding<>(target, finder, source);
  }
}
