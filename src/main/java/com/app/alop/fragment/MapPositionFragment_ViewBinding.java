/*
 * Binds MapPositionFragment's list, progress bar and swipe-to-refresh layout into its fields when
 * constructed. unbind clears all three fields and then the target, and a second call throws
 * IllegalStateException because the target is already null.
 */
package com.app.alop.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.app.alop.R;

public class MapPositionFragment_ViewBinding<T extends MapPositionFragment> implements Unbinder {
  protected T target;

  public MapPositionFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_map_position, "field 'mRecyclerView'", RecyclerView.class);
    // The progress and layout_refresh ids are also used by NewsFragment_ViewBinding. Each lookup
    // searches only the source it is given.
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
    target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.layout_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mProgressBar = null;
    target.mSwipeRefreshLayout = null;

    this.target = null;
  }
}
