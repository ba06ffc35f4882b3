/*
 * Butter Knife entry point for SellDetailFragment: bind builds a SellDetailFragment_ViewBinding
 * for the source and returns it as the Unbinder.
 */
package com.app.alop.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class SellDetailFragment_ViewBinder implements ViewBinder<SellDetailFragment> {
  @Override public Unbinder bind(Finder finder, SellDetailFragment target, Object source) {
    return new SellDetailFragment_ViewBinding<>(target, finder, source);
  }
}
