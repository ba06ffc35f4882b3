/*
 * Checks the signed-out start: a splash left by back, destroyed and idled for two seconds starts
 * nothing, then startApp lands on RegistrationActivity showing LoginFragment and its login button,
 * and a recreated RegistrationActivity still holds one fragment.
 */
package com.app.alop;

import android.app.Activity;
import android.os.Looper;

import com.app.alop.activity.RegistrationActivity;
import com.app.alop.activity.SplashActivity;
import com.app.alop.fragment.LoginFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    @Test
    public void signedOutStartShowsLoginForm() {
        // Left by back within its second, the splash opens nothing.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // Runs every main-looper task due within two seconds, so a delayed start the splash had
        // posted would already have fired before the check below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(left.get()).peekNextStartedActivity());

        Activity activity = startApp();

        assertTrue(activity instanceof RegistrationActivity);
        assertTrue(((RegistrationActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.registration_container) instanceof LoginFragment);
        // isShown is true only if the button and all its ancestors are visible and attached to a
        // window.
        assertTrue(activity.findViewById(R.id.button_login).isShown());
        // Recreated, as after a rotation, it keeps the one form.
        assertEquals(1, Robolectric.buildActivity(RegistrationActivity.class).setup().recreate().get()
                .getSupportFragmentManager().getFragments().size());
    }
}
