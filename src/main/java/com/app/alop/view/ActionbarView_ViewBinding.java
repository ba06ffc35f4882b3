/*
 * Wires an ActionbarView to its inflated layout: it looks up each required child by id, stores it
 * in the view's package-visible fields, and attaches debounced click listeners that call onBack,
 * onClickSell, onMapListClick and onMapPosClick. The four clickable views are also kept here so
 * that unbind can detach their listeners and null every field it set; after unbind the binding
 * holds no target and cannot be used again.
 */
package com.app.alop.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.app.alop.R;

public class ActionbarView_ViewBinding<T extends ActionbarView> implements Unbinder {
  protected T target;

  /**
   * These four references exist only for unbind; the two map icons have no field on the target, so
   * this is the only place they are held.
   */
  private View backView;

  private View sellView;

  private View mapListView;

  private View mapPositionView;

  /**
   * findRequiredView throws when the id is absent from source; the quoted text names the field or
   * method for that error.
   */
  public ActionbarView_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mActionMapList = finder.findRequiredView(source, R.id.actionbar_map_list, "field 'mActionMapList'");
    target.mActionMapPosition = finder.findRequiredView(source, R.id.actionbar_map_position, "field 'mActionMapPosition'");
    target.mActionSpot = finder.findRequiredView(source, R.id.actionbar_spot, "field 'mActionSpot'");
    target.mActionMarketList = finder.findRequiredView(source, R.id.actionbar_market_list, "field 'mActionMarketList'");
    target.mActionMarketTransport = finder.findRequiredView(source, R.id.actionbar_market_transport, "field 'mActionMarketTransport'");
    target.mActionMarketNew = finder.findRequiredView(source, R.id.actionbar_news, "field 'mActionMarketNew'");
    target.mActionMarketOther = finder.findRequiredView(source, R.id.actionbar_other, "field 'mActionMarketOther'");
    View view = finder.findRequiredView(source, R.id.image_back, "field 'mImageBack' and method 'onBack'");
    target.mImageBack = view;
    backView = view;
    // DebouncingOnClickListener drops a tap that arrives before the main thread has re-enabled
    // clicks after the previous debounced tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack(p0);
      }
    });
    target.mTextTitle = finder.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
    // The sell icon is found untyped first so the same view can carry the listener, then castView
    // checks that it is an ImageView before the field is assigned.
    view = finder.findRequiredView(source, R.id.image_sell, "field 'mIamgeSell' and method 'onClickSell'");
    target.mIamgeSell = finder.castView(view, R.id.image_sell, "field 'mIamgeSell'", ImageView.class);
    sellView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSell(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.map_list_icon, "method 'onMapListClick'");
    mapListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMapListClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.map_position_icon, "method 'onMapPosClick'");
    mapPositionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMapPosClick(p0);
      }
    });
  }

  /**
   * A second call throws IllegalStateException because target is cleared at the end of the first;
   * the target fields are nulled, then the four saved views lose their listeners and are dropped.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mActionMapList = null;
    target.mActionMapPosition = null;
    target.mActionSpot = null;
    target.mActionMarketList = null;
    target.mActionMarketTransport = null;
    target.mActionMarketNew = null;
    target.mActionMarketOther = null;
    target.mImageBack = null;
    target.mTextTitle = null;
    target.mIamgeSell = null;

    backView.setOnClickListener(null);
    backView = null;
    sellView.setOnClickListener(null);
    sellView = null;
    mapListView.setOnClickListener(null);
    mapListView = null;
    mapPositionView.setOnClickListener(null);
    mapPositionView = null;

    this.target = null;
  }
}
