/*
 * Connects LoginFragment's @BindView fields and its click handler to views found in source, and
 * undoes this on unbind. The constructor fills each field by id and gives the Facebook layout a
 * debounced listener that calls onFacebookClick. unbind nulls the same fields, removes that
 * listener and clears target, so a binding can be unbound only once.
 */
package com.app.alop.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.app.alop.R;
import com.facebook.login.widget.LoginButton;

public class LoginFragment_ViewBinding<T extends LoginFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can remove the listener set on it.
   */
  private View layoutFacebookView;

  public LoginFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mEditEmail = finder.findRequiredViewAsType(source, R.id.edit_email, "field 'mEditEmail'", EditText.class);
    target.mEditPassword = finder.findRequiredViewAsType(source, R.id.edit_password, "field 'mEditPassword'", EditText.class);
    target.mButtonLogin = finder.findRequiredViewAsType(source, R.id.button_login, "field 'mButtonLogin'", Button.class);
    // A required lookup fails if the id is absent or has the wrong type, and this text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.layout_facebook, "field 'mLayoutFacebook' and method 'onFacebookClick'");
    target.mLayoutFacebook = view;
    layoutFacebookView = view;
    // Debounced, so rapid repeat taps do not each trigger a Facebook login.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookClick(p0);
      }
    });
    target.mTextSignup = finder.findRequiredViewAsType(source, R.id.text_signup, "field 'mTextSignup'", TextView.class);
    target.mTextHintEmail = finder.findRequiredViewAsType(source, R.id.text_email_hint, "field 'mTextHintEmail'", TextView.class);
    target.mTextHintPassword = finder.findRequiredViewAsType(source, R.id.text_password_hint, "field 'mTextHintPassword'", TextView.class);
    target.mLoginButton = finder.findRequiredViewAsType(source, R.id.login_button, "field 'mLoginButton'", LoginButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEditEmail = null;
    target.mEditPassword = null;
    target.mButtonLogin = null;
    target.mLayoutFacebook = null;
    target.mTextSignup = null;
    target.mTextHintEmail = null;
    target.mTextHintPassword = null;
    target.mLoginButton = null;

    layoutFacebookView.setOnClickListener(null);
    layoutFacebookView = null;

    this.target = null;
  }
}
