/*
 * Binds the market list fragment's views from its layout and wires its sell and transport layouts
 * to the fragment's click handlers, then undoes this on unbind. The constructor looks up each
 * required view in source through the Finder and assigns it to a target field. It also keeps the
 * two clickable views in fields of its own, so that unbind can later detach their listeners.
 * unbind must run at most once after binding: it clears target at the end, so a second call
 * throws.
 */
package com.app.alop.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.app.alop.R;

public class MarketListFragment_ViewBinding<T extends MarketListFragment> implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  protected T target;

  /**
   * Kept only so that unbind can remove the click listener from the sell layout.
   */
  private View view2131624205;

  private View view2131624206;

  public MarketListFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_market_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
    view = finder.findRequiredView(source, R.id.layout_sell, "field 'mLayoutSell' and method 'showSell'");
    target.mLayoutSell = view;
    view2131624205 = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so one tap calls
    // showSell once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSell(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_transport, "field 'mLayoutTransport' and method 'showTransport'");
    target.mLayoutTransport = view;
    view2131624206 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showTransport(p0);
      }
    });
    target.mImageSell = finder.findRequiredViewAsType(source, R.id.image_sell, "field 'mImageSell'", ImageView.class);
    target.mImageTransport = finder.findRequiredViewAsType(source, R.id.image_transport, "field 'mImageTransport'", ImageView.class);
    target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.layout_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields drops the fragment's references into the view hierarchy, so the views
    // can be collected after the view is destroyed.
    target.mRecyclerView = null;
    target.mProgressBar = null;
    target.mLayoutSell = null;
    target.mLayoutTransport = null;
    target.mImageSell = null;
    target.mImageTransport = null;
    target.mSwipeRefreshLayout = null;

    // Each listener captures target, so removing the listeners also drops those references.
    view2131624205.setOnClickListener(null);
    view2131624205 = null;
    view2131624206.setOnClickListener(null);
    view2131624206 = null;

    this.target = null;
  }
}
