/*
 * Hooks MarketListFragment into ButterKnife: bind returns a new MarketListFragment_ViewBinding for
 * target, finder and source as the Unbinder.
 */
package com.app.alop.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MarketListFragment_ViewBinder implements ViewBinder<MarketListFragment> {
  @Override public Unbinder bind(Finder finder, MarketListFragment target, Object source) {
    return new MarketListFragment_ViewBinding<>(target, finder, source);
  }
}
