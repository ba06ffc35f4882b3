/*
 * Stand-in for the Facebook SDK's LoginButton: a plain Button. A click starts "Facebook's login
 * screen" for a result through the fragment given to setFragment (or the hosting activity):
 * new Intent("com.facebook.LOGIN") with request code LoginManager.REQUEST_CODE (64206) and the read
 * permissions as the string-list extra "permissions". Nothing resolves it; answer it with e.g.
 * ShadowActivity.receiveResult. The fragment's onActivityResult hands the result to the
 * CallbackManager: RESULT_OK with the string extra "access_token" (LoginManager.EXTRA_ACCESS_TOKEN)
 * calls onSuccess with that token, RESULT_CANCELED calls onCancel, RESULT_OK without a token calls
 * onError.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginButton extends Button {
    private final List<String> readPermissions = new ArrayList<>();
    private Fragment fragment;

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (getText().length() == 0) {
            setText("Log in with Facebook");
        }
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
    }

    public void setReadPermissions(String... permissions) {
        readPermissions.clear();
        readPermissions.addAll(Arrays.asList(permissions));
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    private void logIn() {
        if (fragment != null) {
            LoginManager.getInstance().logInWithReadPermissions(fragment, readPermissions);
            return;
        }
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            LoginManager.getInstance().logInWithReadPermissions((Activity) context, readPermissions);
        }
    }
}
