/*
 * Binds SpotActivity's title text and back image, and sends clicks on the back image to
 * target.onBack through a debouncing listener. The clicked view is kept in imageBackView so that
 * unbind can remove that listener as well as null the fields. A second unbind throws
 * IllegalStateException.
 */
package com.app.alop.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.app.alop.R;

public class SpotActivity_ViewBinding<T extends SpotActivity> implements Unbinder {
  protected T target;

  private View imageBackView;

  /**
   * target is final because the anonymous click listener below captures it.
   */
  public SpotActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mTextTitle = finder.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
    // One lookup serves both the field and the click binding, hence the combined description.
    view = finder.findRequiredView(source, R.id.image_back, "field 'mImageBack' and method 'onBack'");
    target.mImageBack = finder.castView(view, R.id.image_back, "field 'mImageBack'", ImageView.class);
    imageBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTextTitle = null;
    target.mImageBack = null;

    // The listener holds its own reference to target, so it must be cleared to keep a later click
    // from reaching the released target.
    imageBackView.setOnClickListener(null);
    imageBackView = null;

    this.target = null;
  }
}
