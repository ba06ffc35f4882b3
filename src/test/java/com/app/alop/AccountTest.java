/*
 * Exercises the account flows under Robolectric: starting the splash with a saved token, email
 * login, sign-up, Facebook login, the user-type dialog these can lead to, leaving a form while its
 * request is in flight, and logout. Each test drives real views, then checks the latest toast, the
 * latest dialog, the next started activity and the login state read back through prefs(). click
 * and choose run the main looper's queued tasks after acting. pick does not, which lets a test
 * leave a screen before anything it set off is handled.
 */
package com.app.alop;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.app.alop.activity.MainActivity;
import com.app.alop.activity.RegistrationActivity;
import com.app.alop.activity.SplashActivity;
import com.app.alop.fragment.LoginFragment;
import com.app.alop.fragment.SignupFragment;
import com.app.alop.manager.PrefManager;
import com.app.alop.model.response.FacebookLoginResponse;
import com.facebook.login.LoginManager;

import org.junit.Test;
import java.util.Arrays;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestCase {
    private static final String EMAIL = "an@mail.example";
    /**
     * The failure toast both user-type update tests expect when the update is refused or cannot
     * reach the server.
     */
    private static final String ERROR = "Có lỗi xảy ra, hãy thử lại!";

    @Test
    public void startAsksMissingUserTypeThenOpensMainAndNextStartGoesStraightThere() {
        // An account with no user type. Saving its token and user before the splash starts is what
        // leads the splash to show the type dialog.
        FacebookLoginResponse account = register(EMAIL, null);
        prefs().saveString("EXTRA_ACCESS_TOKEN", account.token.accessToken);
        prefs().saveUser(account.user);
        Activity splash = splashWithDialog();
        // Dialog items map to type strings one higher: index 1 here is stored as "2", and index 0
        // in the Facebook test is stored as "1".
        choose(1);

        assertTrue(opened(splash) instanceof MainActivity);
        assertEquals("2", prefs().getUser().userType);
        assertTrue(prefs().getBoolean("EXTRA_IS_LOGGED"));
        shadowOf(splash).clearNextStartedActivities(); // the main screen's location permission request
        // With the logged flag now set, a new start reaches the main screen directly.
        assertTrue(startApp() instanceof MainActivity);
    }

    @Test
    public void startWithTokenTheServerRefusesAsksUserTypeAgain() {
        // The splash is given a token the server refuses, with no user saved.
        prefs().saveString("EXTRA_ACCESS_TOKEN", "stale");
        Activity splash = splashWithDialog();
        Dialog first = ShadowDialog.getLatestDialog();
        choose(0);
        // The failed update shows a new type dialog instead of reusing the first one, so the test
        // waits until the latest dialog changes.
        waitFor(() -> ShadowDialog.getLatestDialog() != first);

        assertEquals(ERROR, ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(prefs().getBoolean("EXTRA_IS_LOGGED"));
        // The failure leaves the user on the splash screen, and no activity is started.
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void emailLoginSavesAccountAndOpensMain() {
        // Registering with type "1" means login needs no type dialog.
        register(EMAIL, "1");
        Activity activity = startApp();
        logIn(activity, EMAIL, "secret");

        assertTrue(opened(activity) instanceof MainActivity);
        assertTrue(prefs().getBoolean("EXTRA_IS_LOGGED"));
        assertNotNull(prefs().getString("EXTRA_ACCESS_TOKEN"));
        // The user object saved after login carries the registered name.
        assertEquals("Nguyễn An", prefs().getUser().name);
    }

    @Test
    public void emailLoginChecksFieldsRefusesWrongPasswordAndHidesHints() {
        register(EMAIL, "1");
        Activity activity = startApp();
        View emailHint = activity.findViewById(R.id.text_email_hint);
        View passwordHint = activity.findViewById(R.id.text_password_hint);

        // The fields are checked before anything is sent. An empty email is reported first, which
        // leaves the password hint hidden.
        logIn(activity, "", "secret");
        assertEquals("Hãy nhập email!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, passwordHint.getVisibility());
        logIn(activity, EMAIL, "");
        assertEquals("Hãy nhập mật khẩu!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, emailHint.getVisibility());
        // With only the password empty, the password hint shows and the email hint is hidden.
        assertEquals(View.VISIBLE, passwordHint.getVisibility());
        assertNull("nothing sent", ShadowDialog.getLatestDialog());

        // A wrong password is answered asynchronously, so the test waits for the data-error toast.
        logIn(activity, EMAIL, "wrong");
        waitFor(() -> "Lỗi dữ liệu!".equals(ShadowToast.getTextOfLatestToast()));
        // That failure stores no token and opens no screen.
        assertNull(prefs().getString("EXTRA_ACCESS_TOKEN"));
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void emailLoginWithoutUserTypeAsksItAndAsksAgainWhenTheUpdateFails() {
        // Without a user type, login stores the token but not the logged flag, and asks for the
        // type.
        register(EMAIL, null);
        Activity activity = startApp();
        logIn(activity, EMAIL, "secret");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog first = ShadowDialog.getLatestDialog();
        assertNotNull(prefs().getString("EXTRA_ACCESS_TOKEN"));
        assertFalse(prefs().getBoolean("EXTRA_IS_LOGGED"));

        // Stopping the server makes the type update fail, which brings the ERROR toast and a new
        // type dialog in place of the first.
        server.stop();
        choose(0);
        waitFor(() -> ERROR.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertFalse(prefs().getBoolean("EXTRA_IS_LOGGED"));
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void signUpWithChosenTypeRegistersAndOpensMain() {
        Activity activity = startApp();
        click(activity, R.id.text_signup);
        fill(activity, EMAIL, "secret", "Nguyễn An", "0901234567");
        // edit_type opens the type dialog, and the chosen item's label is written into the field,
        // as the next assertion checks.
        click(activity, R.id.edit_type);
        choose(1);
        assertEquals("Dịch vụ cứu hộ/lốp", text(activity, R.id.edit_type));
        click(activity, R.id.button_signup);

        assertTrue(opened(activity) instanceof MainActivity);
        assertEquals("2", prefs().getUser().userType);
        assertTrue(prefs().getBoolean("EXTRA_IS_LOGGED"));
    }

    @Test
    public void signUpChecksFieldsInOrderRefusesKnownEmailAndGoesBack() {
        // The email is already taken, so the final, complete sign-up is refused.
        register(EMAIL, "1");
        Activity activity = startApp();
        click(activity, R.id.text_signup);
        assertTrue(current(activity) instanceof SignupFragment);
        String[] values = {EMAIL, "secret", "Nguyễn An", "0901234567"};
        String[] toasts = {"Hãy nhập email!", "Hãy nhập mật khẩu!", "Hãy nhập họ tên!",
                "Hãy nhập số điện thoại!", "Hãy chọn loại người dùng!"};
        // Round i fills the first i values and expects toast i. For i = 0 every field is empty and
        // the email toast shows; for i = 4 all four text fields are filled and only the type is
        // missing. This proves the checks run in the order email, password, name, phone, type.
        for (int i = 0; i < toasts.length; i++) {
            // fill pads the fields that Arrays.copyOf leaves out with empty text, which clears
            // what the previous round typed.
            fill(activity, Arrays.copyOf(values, i));
            click(activity, R.id.button_signup);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        assertNull("nothing sent", ShadowDialog.getLatestDialog());

        click(activity, R.id.edit_type);
        choose(0);
        click(activity, R.id.button_signup);
        // The progress dialog closing shows that the reply has been handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Lỗi dữ liệu!", ShadowToast.getTextOfLatestToast());
        assertNull(prefs().getString("EXTRA_ACCESS_TOKEN"));
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // btn_back swaps the sign-up fragment for the login fragment in the same container.
        click(activity, R.id.btn_back);
        assertTrue(current(activity) instanceof LoginFragment);
        assertTrue(activity.findViewById(R.id.button_login).isShown());
    }

    @Test
    public void facebookLoginFromLoginFormPassesUserTypeDialogToMain() {
        Activity activity = startApp();
        // A successful Facebook result leads to the type dialog, and item 0 is stored as type "1".
        facebook(activity, Activity.RESULT_OK);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        choose(0);

        assertTrue(opened(activity) instanceof MainActivity);
        assertTrue(prefs().getUser().name.startsWith("Facebook user"));
        assertEquals("1", prefs().getUser().userType);
        assertTrue(prefs().getBoolean("EXTRA_IS_LOGGED"));
    }

    @Test
    public void facebookLoginFromSignupFormStaysWhenCancelledAndPassesUserTypeDialogToMain() {
        Activity activity = startApp();
        click(activity, R.id.text_signup);
        // A cancelled Facebook result must start no request, show no dialog and open no screen,
        // leaving the sign-up form in place.
        facebook(activity, Activity.RESULT_CANCELED);
        // idle lets any result handling run before the absence checks.
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertTrue(current(activity) instanceof SignupFragment);

        // A later successful result then goes on exactly as it does from the login form.
        facebook(activity, Activity.RESULT_OK);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        choose(1);
        assertTrue(opened(activity) instanceof MainActivity);
        assertEquals("2", prefs().getUser().userType);
        assertTrue(prefs().getBoolean("EXTRA_IS_LOGGED"));
    }

    @Test
    public void repliesReachingALeftLoginOrSignUpFormAreDropped() {
        register(EMAIL, null);
        ActivityController<RegistrationActivity> gone = Robolectric.buildActivity(RegistrationActivity.class).setup();
        ((EditText) gone.get().findViewById(R.id.edit_email)).setText(EMAIL);
        ((EditText) gone.get().findViewById(R.id.edit_password)).setText("secret");
        // The login is sent and the activity is destroyed before its reply is handled. The token
        // check after settle shows that the reply was dropped.
        gone.get().findViewById(R.id.button_login).performClick();
        gone.pause().stop().destroy();
        settle();
        assertNull(prefs().getString("EXTRA_ACCESS_TOKEN"));

        gone = Robolectric.buildActivity(RegistrationActivity.class).setup();
        logIn(gone.get(), EMAIL, "secret");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // pick, not choose, so the type update's reply is not processed before the activity is
        // destroyed.
        pick(0);
        gone.pause().stop().destroy();
        settle();
        assertFalse(prefs().getBoolean("EXTRA_IS_LOGGED"));

        // The sign-up form is left by back while its type update, then its registration, is sent.
        Activity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        click(activity, R.id.text_signup);
        facebook(activity, Activity.RESULT_OK);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        pick(0);
        activity.onBackPressed();
        signUpAndLeave(activity, "binh@mail.example");
        // With the server stopped, the second sign-up's failure also reaches a form that has
        // already been left.
        server.stop();
        signUpAndLeave(activity, "chi@mail.example");
        settle();
        // None of the dropped replies set the logged flag or opened a screen.
        assertFalse(prefs().getBoolean("EXTRA_IS_LOGGED"));
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void logoutAsksFirstThenClearsAccountAndOpensRegistration() {
        // The account is already signed in, so startApp yields the main screen.
        signIn(EMAIL, "1");
        Activity main = startApp();
        shadowOf(main).clearNextStartedActivities(); // its location permission request
        // layout_other is the tab that holds the logout row.
        click(main, R.id.layout_other);
        click(main, R.id.layout_logout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button only closes the dialog, so the login state and the screen stay as
        // they were.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(prefs().getBoolean("EXTRA_IS_LOGGED"));
        assertNull(shadowOf(main).peekNextStartedActivity());

        click(main, R.id.layout_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming opens registration and clears every stored value, so getUser now returns
        // null.
        assertTrue(opened(main) instanceof RegistrationActivity);
        assertFalse(prefs().getBoolean("EXTRA_IS_LOGGED"));
        assertNull(prefs().getString("EXTRA_ACCESS_TOKEN"));
        assertNull(prefs().getUser());
    }

    /**
     * Every call wraps the same preferences file the app writes to, so the test reads back the
     * app's own state.
     */
    private static PrefManager prefs() {
        return PrefManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper, including those posted by the action
        // just taken.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks and lets the main looper run, which also re-enables Butter Knife's debounced clicks. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /** Fills the sign-up fields in order (email, password, name, phone); missing ones are left empty. */
    private static void fill(Activity activity, String... values) {
        // The ids follow the order in which the sign-up checks run.
        int[] ids = {R.id.edit_email, R.id.edit_password, R.id.edit_name, R.id.edit_phone};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(i < values.length ? values[i] : "");
        }
    }

    /** Picks an item of the latest (single-choice) dialog. */
    private static void choose(int which) {
        pick(which);
        idle();
    }

    /** Picks an item of the latest (single-choice) dialog, leaving what it sends unanswered. */
    private static void pick(int which) {
        // Works only when the latest dialog is an AlertDialog with a list.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The item view is taken from the adapter so the click reaches the dialog's own item
        // listener.
        list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
    }

    /** Fills the sign-up form with a chosen type, sends it and goes back before the answer comes. */
    private static void signUpAndLeave(Activity activity, String email) {
        click(activity, R.id.text_signup);
        fill(activity, email, "secret", "Trần Bình", "0901234567");
        click(activity, R.id.edit_type);
        choose(0);
        // performClick without idle sends the registration, and the form is left before the reply
        // is handled.
        activity.findViewById(R.id.button_signup).performClick();
        activity.onBackPressed();
    }

    /** Taps the form's Facebook layout and answers the login screen it starts as Facebook would. */
    private static void facebook(Activity activity, int result) {
        click(activity, R.id.layout_facebook);
        // The Facebook login is started as an activity. The test answers it directly with a token
        // extra, as a finished login would.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginManager.ACTION_LOGIN, login.getAction());
        shadowOf(activity).receiveResult(login, result,
                new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "token"));
    }

    private static Activity splashWithDialog() {
        // Builds and fully starts the splash, then waits until it shows a dialog, which each
        // caller treats as the type dialog.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return splash;
    }

    private static Fragment current(Activity activity) {
        // The fragment in registration_container tells which form is showing.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.registration_container);
    }
}
