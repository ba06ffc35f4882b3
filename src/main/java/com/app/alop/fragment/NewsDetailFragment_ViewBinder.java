/*
 * Creates the NewsDetailFragment_ViewBinding for a target; that object fills the target's view
 * fields and is returned as its Unbinder.
 */
package com.app.alop.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NewsDetailFragment_ViewBinder implements ViewBinder<NewsDetailFragment> {
  @Override
  public Unbinder bind(Finder finder, NewsDetailFragment target, Object source) {
    return new NewsDetailFragment_ViewBinding<>(target, finder, source);
  }
}
