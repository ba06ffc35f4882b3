package com.app.alop;

import android.app.Activity;

import com.app.alop.activity.RegistrationActivity;
import com.app.alop.fragment.LoginFragment;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestCase {

    @Test
    public void signedOutStartShowsLoginForm() {
        Activity activity = startApp();

        assertTrue(activity instanceof RegistrationActivity);
        assertTrue(((RegistrationActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.registration_container) instanceof LoginFragment);
        assertTrue(activity.findViewById(R.id.button_login).isShown());
    }
}
