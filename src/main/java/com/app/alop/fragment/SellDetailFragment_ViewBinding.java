/*
 * Looks up every view that SellDetailFragment uses from the given source and stores each one in
 * the fragment's package-visible fields. It also wires the call, message and image views to
 * onCall, onMsg and onImageClick through Butter Knife's DebouncingOnClickListener. The three
 * clickable views are kept here as well, so unbind can detach their listeners after it has nulled
 * the fragment's fields.
 */
package com.app.alop.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.app.alop.R;

// Generated code from Butter Knife. Do not modify!
public class SellDetailFragment_ViewBinding<T extends SellDetailFragment> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected and rejected.
   */
  protected T target;

  private View viewLayoutCall;

  private View viewLayoutMsg;

  private View viewImageSellDetail;

  public SellDetailFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The description string names the field and the method, so a layout missing this id fails
    // with a message saying what needed it.
    view = finder.findRequiredView(source, R.id.layout_call, "field 'mLayoutCall' and method 'onCall'");
    target.mLayoutCall = view;
    viewLayoutCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCall(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_msg, "field 'mLayoutMsg' and method 'onMsg'");
    target.mLayoutMsg = view;
    viewLayoutMsg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMsg(p0);
      }
    });
    target.mTextTitle = finder.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
    target.mTextDescription = finder.findRequiredViewAsType(source, R.id.text_description, "field 'mTextDescription'", TextView.class);
    target.mTextTime = finder.findRequiredViewAsType(source, R.id.text_time, "field 'mTextTime'", TextView.class);
    target.mTextName = finder.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", TextView.class);
    target.mViewContent = finder.findRequiredView(source, R.id.layout_content, "field 'mViewContent'");
    view = finder.findRequiredView(source, R.id.image_sell_detail, "field 'mImageSellDetail' and method 'onImageClick'");
    // The raw view is found first, so it can be kept for removing the listener. castView then
    // checks that it really is an ImageView before it is stored.
    target.mImageSellDetail = finder.castView(view, R.id.image_sell_detail, "field 'mImageSellDetail'", ImageView.class);
    viewImageSellDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClick(p0);
      }
    });
    target.mProgressbar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressbar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run only once per binding; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLayoutCall = null;
    target.mLayoutMsg = null;
    target.mTextTitle = null;
    target.mTextDescription = null;
    target.mTextTime = null;
    target.mTextName = null;
    target.mViewContent = null;
    target.mImageSellDetail = null;
    target.mProgressbar = null;

    // Listeners are cleared through the views kept here, because the fragment's own fields were
    // just nulled.
    viewLayoutCall.setOnClickListener(null);
    viewLayoutCall = null;
    viewLayoutMsg.setOnClickListener(null);
    viewLayoutMsg = null;
    viewImageSellDetail.setOnClickListener(null);
    viewImageSellDetail = null;

    this.target = null;
  }
}
