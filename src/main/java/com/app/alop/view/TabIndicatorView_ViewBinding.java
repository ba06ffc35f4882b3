/*
 * Binds a TabIndicatorView to its inflated layout. The four tab layouts are looked up, stored on
 * the target and given debounced click listeners that call onSelectMap, onSelectMarket,
 * onSelectNotification and onSelectOther, and the four icons and four labels are looked up with a
 * type check. The layouts are also kept here so that unbind can detach their listeners after
 * nulling all twelve target fields.
 */
package com.app.alop.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.app.alop.R;

public class TabIndicatorView_ViewBinding<T extends TabIndicatorView> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the click listeners; the target's own fields are nulled
   * separately.
   */
  private View layoutMapView;

  private View layoutMarketView;

  private View layoutNotificationView;

  private View layoutOtherView;

  public TabIndicatorView_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source; the text names the field and
    // method for that error.
    view = finder.findRequiredView(source, R.id.layout_map, "field 'mLayoutMap' and method 'onSelectMap'");
    target.mLayoutMap = view;
    layoutMapView = view;
    // A tap is passed on only if the main thread has re-enabled clicks since the previous
    // debounced tap, so taps landing before that are dropped, even ones on a different tab.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSelectMap(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_market, "field 'mLayoutMarket' and method 'onSelectMarket'");
    target.mLayoutMarket = view;
    layoutMarketView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSelectMarket(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_notification, "field 'mLayoutNotification' and method 'onSelectNotification'");
    target.mLayoutNotification = view;
    layoutNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSelectNotification(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_other, "field 'mLayoutOther' and method 'onSelectOther'");
    target.mLayoutOther = view;
    layoutOtherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSelectOther(p0);
      }
    });
    // findRequiredViewAsType throws when the view is missing or is not of the given class.
    target.mImageMap = finder.findRequiredViewAsType(source, R.id.image_map, "field 'mImageMap'", ImageView.class);
    target.mImageMarket = finder.findRequiredViewAsType(source, R.id.image_market, "field 'mImageMarket'", ImageView.class);
    target.mImageNotification = finder.findRequiredViewAsType(source, R.id.image_notification, "field 'mImageNotification'", ImageView.class);
    target.mImageOther = finder.findRequiredViewAsType(source, R.id.image_other, "field 'mImageOther'", ImageView.class);
    target.mTextMap = finder.findRequiredViewAsType(source, R.id.text_map, "field 'mTextMap'", TextView.class);
    target.mTextMarket = finder.findRequiredViewAsType(source, R.id.text_market, "field 'mTextMarket'", TextView.class);
    target.mTextNotification = finder.findRequiredViewAsType(source, R.id.text_news, "field 'mTextNotification'", TextView.class);
    target.mTextOther = finder.findRequiredViewAsType(source, R.id.text_other, "field 'mTextOther'", TextView.class);
  }

  /**
   * Throws IllegalStateException if called twice, since target is nulled last; afterwards all the
   * target's bound fields are null and tapping the layouts does nothing.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLayoutMap = null;
    target.mLayoutMarket = null;
    target.mLayoutNotification = null;
    target.mLayoutOther = null;
    target.mImageMap = null;
    target.mImageMarket = null;
    target.mImageNotification = null;
    target.mImageOther = null;
    target.mTextMap = null;
    target.mTextMarket = null;
    target.mTextNotification = null;
    target.mTextOther = null;

    layoutMapView.setOnClickListener(null);
    layoutMapView = null;
    layoutMarketView.setOnClickListener(null);
    layoutMarketView = null;
    layoutNotificationView.setOnClickListener(null);
    layoutNotificationView = null;
    layoutOtherView.setOnClickListener(null);
    layoutOtherView = null;

    this.target = null;
  }
}
