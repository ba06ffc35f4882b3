/*
 * Binds the signup screen's views to a SignupFragment's fields and sends clicks on the Facebook
 * layout to its onFacebookClick handler. The constructor looks up each view by id in source
 * through the Finder and assigns it straight into the fragment's fields, so those fields must be
 * visible from this package. unbind undoes the constructor: it nulls every field that was set,
 * detaches the one click listener and drops the target. It can run only once per binding.
 */
package com.app.alop.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.app.alop.R;
import com.facebook.login.widget.LoginButton;

/**
 * Holds the fragment only from construction until unbind; a null target marks the binding as
 * already released.
 */
public class SignupFragment_ViewBinding<T extends SignupFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can still remove the click listener from the Facebook layout after the
   * fragment's own field has been cleared.
   */
  private View layoutFacebookView_;

  public SignupFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mBtnBack = finder.findRequiredViewAsType(source, R.id.btn_back, "field 'mBtnBack'", ImageView.class);
    target.mEditEmail = finder.findRequiredViewAsType(source, R.id.edit_email, "field 'mEditEmail'", EditText.class);
    target.mEditPassword = finder.findRequiredViewAsType(source, R.id.edit_password, "field 'mEditPassword'", EditText.class);
    target.mEditName = finder.findRequiredViewAsType(source, R.id.edit_name, "field 'mEditName'", EditText.class);
    target.mEditPhone = finder.findRequiredViewAsType(source, R.id.edit_phone, "field 'mEditPhone'", EditText.class);
    target.mEditType = finder.findRequiredViewAsType(source, R.id.edit_type, "field 'mEditType'", EditText.class);
    target.mButtonSignup = finder.findRequiredViewAsType(source, R.id.button_signup, "field 'mButtonSignup'", Button.class);
    target.mTextHintEmail = finder.findRequiredViewAsType(source, R.id.text_email_hint, "field 'mTextHintEmail'", TextView.class);
    target.mTextHintPassword = finder.findRequiredViewAsType(source, R.id.text_password_hint, "field 'mTextHintPassword'", TextView.class);
    target.mTextHintName = finder.findRequiredViewAsType(source, R.id.text_name_hint, "field 'mTextHintName'", TextView.class);
    target.mTextHintPhone = finder.findRequiredViewAsType(source, R.id.text_phone_hint, "field 'mTextHintPhone'", TextView.class);
    target.mTextHintType = finder.findRequiredViewAsType(source, R.id.text_type_hint, "field 'mTextHintType'", TextView.class);
    // Plain findRequiredView with no cast, because the field is typed as View; the message names
    // both the field and the click method for the error raised if the id is absent.
    view = finder.findRequiredView(source, R.id.layout_facebook, "field 'mLayoutFacebook' and method 'onFacebookClick'");
    target.mLayoutFacebook = view;
    layoutFacebookView_ = view;
    // The debouncing listener drops taps that arrive before the previous one has been handled, so
    // one double tap does not run onFacebookClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookClick(p0);
      }
    });
    target.mLoginButton = finder.findRequiredViewAsType(source, R.id.login_button, "field 'mLoginButton'", LoginButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here instead of working on a binding that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnBack = null;
    target.mEditEmail = null;
    target.mEditPassword = null;
    target.mEditName = null;
    target.mEditPhone = null;
    target.mEditType = null;
    target.mButtonSignup = null;
    target.mTextHintEmail = null;
    target.mTextHintPassword = null;
    target.mTextHintName = null;
    target.mTextHintPhone = null;
    target.mTextHintType = null;
    target.mLayoutFacebook = null;
    target.mLoginButton = null;

    // The listener captures target, so it is detached here; otherwise the view would keep the
    // fragment reachable.
    layoutFacebookView_.setOnClickListener(null);
    layoutFacebookView_ = null;

    this.target = null;
  }
}
