package com.app.alop;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.app.alop.activity.SplashActivity;
import com.app.alop.manager.DataManager;
import com.app.alop.manager.PrefManager;
import com.app.alop.model.request.ServiceAddRequest;
import com.app.alop.model.response.FacebookLoginResponse;
import com.app.alop.model.response.GetInfoResponse.Spot;
import com.app.alop.service.ServiceRequest;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Base64;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import stubserver.StubServer;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stand-in server, which the app reaches through the JVM's proxy
 * setting, with the app's shared state (sticky location, cached lists) emptied.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final double LAT = 21.0285, LNG = 105.8542;
    protected StubServer server;
    private String owner;

    @Before
    public void startServer() {
        server = new StubServer(new File("stubs/server/data"));
        server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getPort());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "" + server.getPort());
        DataManager.getInstance().clearAllData();
    }

    /**
     * Runs what the test left on the main looper (Butter Knife re-enables clicks there) and drops
     * the event bus, whose subscribers, the screens of this test, outlive it.
     */
    @After
    public void stopServer() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
        server.stop();
        TimeZone.setDefault(null);
    }

    /** A service owner adds a point dLat north of (LAT, LNG), as EditServiceActivity does. */
    protected Spot addSpot(String name, double dLat) throws Exception {
        if (owner == null) owner = register("owner@mail.example", "2").token.accessToken;
        ServiceAddRequest request = new ServiceAddRequest();
        ServiceAddRequest.Item item = request.item = new ServiceAddRequest.Item();
        item.name = name;
        item.address = "Phố " + name;
        item.phone = "0912345678";
        item.description = "Mô tả " + name;
        item.image = "data:image/png;base64," + Base64.getUrlEncoder().encodeToString(
                Files.readAllBytes(Paths.get("stubs/server/data/uploads/news-1.png")));
        item.lat = "" + (LAT + dLat);
        item.lng = "" + LNG;
        Spot[] answer = new Spot[1];
        ServiceRequest.getSevice().addService("Bearer " + owner, request, new Callback<Spot>() {
            public void onResponse(Call<Spot> call, Response<Spot> response) {
                answer[0] = response.body();
            }

            public void onFailure(Call<Spot> call, Throwable t) {
            }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    protected static void answer(Activity activity, int result) {
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{ACCESS_FINE_LOCATION}, new int[]{result});
        while (shadowOf(activity).getNextStartedActivity() != null) ; // the permission screens
    }

    protected static void grant(Activity activity) {
        shadowOf(activity.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        answer(activity, PERMISSION_GRANTED);
    }

    protected static Location at(double lat) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(LNG);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    /** The GPS provider gets a fix, 15 s after the last one as the app asks. */
    protected static void feed(Activity activity, double lat) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(at(lat));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, letting the app's network threads post back, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) {
        try {
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Lets late answers and rebinds arrive. */
    protected static void settle() {
        int[] rounds = {0};
        waitFor(() -> ++rounds[0] > 40);
    }

    /** Taps a view and lets the main looper run (Butter Knife ignores a second tap until then). */
    protected static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers an account through the app's ServiceRequest and returns the server's answer. */
    protected static FacebookLoginResponse register(String email, String userType) {
        final FacebookLoginResponse[] answer = new FacebookLoginResponse[1];
        ServiceRequest.getSevice().registeUser("secret", email, userType, "0901234567", "Nguyễn An",
                new Callback<FacebookLoginResponse>() {
                    @Override
                    public void onResponse(Call<FacebookLoginResponse> call, Response<FacebookLoginResponse> response) {
                        answer[0] = response.body();
                    }

                    @Override
                    public void onFailure(Call<FacebookLoginResponse> call, Throwable t) {
                        throw new AssertionError(t);
                    }
                });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** Stores a registered account as signed in, as the login screens do. */
    protected static FacebookLoginResponse signIn(String email, String userType) {
        FacebookLoginResponse account = register(email, userType);
        PrefManager prefManager = PrefManager.getInstance(RuntimeEnvironment.getApplication());
        prefManager.saveString("EXTRA_ACCESS_TOKEN", account.token.accessToken);
        prefManager.saveUser(account.user);
        prefManager.saveBoolean("EXTRA_IS_LOGGED", true);
        return account;
    }

    /** Starts the app at SplashActivity and returns the activity it opens once the delay passed. */
    protected static Activity startApp() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return opened(splash);
    }

    /** Waits until the activity starts another, then creates and shows that one. */
    protected static Activity opened(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** Fills the login form and taps its button. */
    protected static void logIn(Activity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.edit_email)).setText(email);
        ((EditText) activity.findViewById(R.id.edit_password)).setText(password);
        click(activity.findViewById(R.id.button_login));
    }

    /** Creates and shows the activity that the given one started last. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
