/*
 * Shows the registration screen, which starts with LoginFragment in registration_container on a
 * fresh launch, while setActionViews does nothing.
 */
package com.app.alop.activity;

import com.app.alop.R;
import com.app.alop.base.BaseActivity;
import com.app.alop.fragment.LoginFragment;

public class RegistrationActivity extends BaseActivity {
    @Override
    protected int getIdLayout() {
        return R.layout.layout_activity_registration;
    }

    @Override
    protected void initViews() {
        // A recreated screen keeps the fragment that the fragment manager restored.
        if (getSupportFragmentManager().findFragmentById(R.id.registration_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.registration_container, LoginFragment.getInstance(), null).commit();
        }
    }

    @Override
    protected void setActionViews() {

    }
}
