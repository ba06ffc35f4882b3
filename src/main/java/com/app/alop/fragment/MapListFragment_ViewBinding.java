/*
 * Sets MapListFragment's mImageCenter from the btn_center view when constructed. unbind nulls it
 * and the target, after which another unbind throws IllegalStateException.
 */
package com.app.alop.fragment;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.app.alop.R;

public class MapListFragment_ViewBinding<T extends MapListFragment> implements Unbinder {
  protected T target;

  public MapListFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // btn_center must be an ImageView, or the lookup fails.
    target.mImageCenter = finder.findRequiredViewAsType(source, R.id.btn_center, "field 'mImageCenter'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageCenter = null;

    this.target = null;
  }
}
