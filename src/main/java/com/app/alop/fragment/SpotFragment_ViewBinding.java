/*
 * Binds a SpotFragment's eight view fields from source and routes clicks on the photo, call row
 * and direction row to onImageClick, onCall and onDirection. The constructor fills the fragment's
 * fields directly and keeps its own reference to each clickable view. unbind clears the fields,
 * detaches those three listeners and drops the target; calling it again throws.
 */
package com.app.alop.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.app.alop.R;

public class SpotFragment_ViewBinding<T extends SpotFragment> implements Unbinder {
  protected T target;

  /**
   * These three references outlive the fragment's fields during unbind, so their listeners can
   * still be removed.
   */
  private View imageSpotView;

  private View layoutCallView;

  private View layoutDirectionView;

  public SpotFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.image_spot, "field 'mImageSpot' and method 'onImageClick'");
    // The image view is found once as a plain View for the listener and then cast to ImageView for
    // the field; the cast fails with a message naming the field if the layout holds another type.
    target.mImageSpot = finder.castView(view, R.id.image_spot, "field 'mImageSpot'", ImageView.class);
    imageSpotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClick(p0);
      }
    });
    target.mTextTitle = finder.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
    target.mTextAddress = finder.findRequiredViewAsType(source, R.id.text_address, "field 'mTextAddress'", TextView.class);
    target.mTextPhone = finder.findRequiredViewAsType(source, R.id.text_phone, "field 'mTextPhone'", TextView.class);
    target.mTextDistance = finder.findRequiredViewAsType(source, R.id.text_distance, "field 'mTextDistance'", TextView.class);
    view = finder.findRequiredView(source, R.id.layout_call, "field 'mViewCall' and method 'onCall'");
    target.mViewCall = view;
    layoutCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCall(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_direction, "field 'mViewDirection' and method 'onDirection'");
    target.mViewDirection = view;
    layoutDirectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDirection(p0);
      }
    });
    target.mTextDesciption = finder.findRequiredViewAsType(source, R.id.text_description, "field 'mTextDesciption'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageSpot = null;
    target.mTextTitle = null;
    target.mTextAddress = null;
    target.mTextPhone = null;
    target.mTextDistance = null;
    target.mViewCall = null;
    target.mViewDirection = null;
    target.mTextDesciption = null;

    // Each listener captures target, so it is removed before the view reference is dropped.
    imageSpotView.setOnClickListener(null);
    imageSpotView = null;
    layoutCallView.setOnClickListener(null);
    layoutCallView = null;
    layoutDirectionView.setOnClickListener(null);
    layoutDirectionView = null;

    this.target = null;
  }
}
