/*
 * Connects OtherFragment to its layout. Three views are stored in fragment fields, and six
 * clickable views get debounced listeners that call the fragment's @OnClick methods. Each of the
 * six is also held in a private field of this class, including the four that have no fragment
 * field, so that unbind can remove every listener. Every lookup is required, so a missing id makes
 * the constructor fail. unbind may run only once, and it leaves neither the fragment nor this
 * object holding views.
 */
package com.app.alop.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.app.alop.R;

public class OtherFragment_ViewBinding<T extends OtherFragment> implements Unbinder {
  protected T target;

  private View view2131624217;

  private View view2131624215;

  private View view2131624214;

  private View view2131624213;

  private View view2131624212;

  private View view2131624211;

  /**
   * target is final because the anonymous listeners capture it and call its methods.
   */
  public OtherFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.layout_logout, "field 'mLogout' and method 'onClickLogout'");
    target.mLogout = view;
    view2131624217 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClickLogout takes no parameter, so the clicked view p0 is not passed on.
        target.onClickLogout();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_my_service, "field 'mMyService' and method 'onClickMyService'");
    target.mMyService = view;
    view2131624215 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMyService(p0);
      }
    });
    // The divider has no click handler, so only its field is assigned.
    target.mViewServiceLine = finder.findRequiredView(source, R.id.view_line_2, "field 'mViewServiceLine'");
    // The share, contact, feedback and about views bind only a method, so they are stored only
    // here, for unbinding.
    view = finder.findRequiredView(source, R.id.layout_share, "method 'onLayoutShareClick'");
    view2131624214 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutShareClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_contact, "method 'onClickContact'");
    view2131624213 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContact(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_feedback, "method 'onFeedback'");
    view2131624212 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedback(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_about, "method 'onAbout'");
    view2131624211 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAbout(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLogout = null;
    target.mMyService = null;
    target.mViewServiceLine = null;

    // Removing the listeners drops the reference to target that each listener holds through its
    // capture.
    view2131624217.setOnClickListener(null);
    view2131624217 = null;
    view2131624215.setOnClickListener(null);
    view2131624215 = null;
    view2131624214.setOnClickListener(null);
    view2131624214 = null;
    view2131624213.setOnClickListener(null);
    view2131624213 = null;
    view2131624212.setOnClickListener(null);
    view2131624212 = null;
    view2131624211.setOnClickListener(null);
    view2131624211 = null;

    this.target = null;
  }
}
