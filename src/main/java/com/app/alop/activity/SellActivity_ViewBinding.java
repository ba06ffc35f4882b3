/*
 * Fills the @BindView fields of SellActivity from the view source and links three views to its
 * click methods (image area, sell button, type field). Each lookup passes a description naming the
 * field and method, and Finder uses it if a required view is missing or has the wrong type. The
 * binding keeps the target and the three clickable views, so unbind can clear the fields, remove
 * the listeners and drop its own references.
 */
package com.app.alop.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.app.alop.R;

public class SellActivity_ViewBinding<T extends SellActivity> implements Unbinder {
  protected T target;

  private View layoutImageView;

  private View textSellView;

  private View textTypeView;

  /**
   * DebouncingOnClickListener, from ButterKnife, ignores clicks that come right after one it has
   * handled, which limits repeated submits and repeated dialogs.
   */
  public SellActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.layout_image, "field 'mLayoutImage' and method 'onSelectImage'");
    target.mLayoutImage = view;
    // The raw views are kept only so unbind can remove their click listeners.
    layoutImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSelectImage(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_sell, "field 'mTextSell' and method 'onSell'");
    target.mTextSell = finder.castView(view, R.id.text_sell, "field 'mTextSell'", TextView.class);
    textSellView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSell(p0);
      }
    });
    target.mImage = finder.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    target.mImageHeader = finder.findRequiredViewAsType(source, R.id.image_header, "field 'mImageHeader'", ImageView.class);
    target.mImageBg = finder.findRequiredViewAsType(source, R.id.image_bg, "field 'mImageBg'", ImageView.class);
    target.mTextTitle = finder.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
    target.mTextPhone = finder.findRequiredViewAsType(source, R.id.text_phone, "field 'mTextPhone'", TextView.class);
    view = finder.findRequiredView(source, R.id.text_type, "field 'mTextType' and method 'onClickType'");
    target.mTextType = finder.castView(view, R.id.text_type, "field 'mTextType'", EditText.class);
    textTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickType(p0);
      }
    });
    target.mTextDescription = finder.findRequiredViewAsType(source, R.id.text_description, "field 'mTextDescription'", TextView.class);
    target.mTextHeader = finder.findRequiredViewAsType(source, R.id.text_header, "field 'mTextHeader'", TextView.class);
  }

  /**
   * May be called only once; a second call throws, because target is nulled at the end.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLayoutImage = null;
    target.mTextSell = null;
    target.mImage = null;
    target.mImageHeader = null;
    target.mImageBg = null;
    target.mTextTitle = null;
    target.mTextPhone = null;
    target.mTextType = null;
    target.mTextDescription = null;
    target.mTextHeader = null;

    layoutImageView.setOnClickListener(null);
    layoutImageView = null;
    textSellView.setOnClickListener(null);
    textSellView = null;
    textTypeView.setOnClickListener(null);
    textTypeView = null;

    this.target = null;
  }
}
