package com.app.alop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here (not a test: surefire runs it only when asked
 * by name). It launches the activity the manifest declares as launcher, lets the splash delay
 * pass, follows each activity started, prints the activity and screen reached and saves a PNG of
 * it in target/start.png. With -Dalop.server.port the app's requests go to the stand-in server
 * on that port; with -Dalop.email and -Dalop.password it signs in through the login form;
 * with -Dalop.tab=0..3 it then opens that tab (map, market, news, other).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String port = System.getProperty("alop.server.port");
        if (port != null) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", port);
        }
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = follow(intent);
        String email = System.getProperty("alop.email");
        if (email != null && activity.findViewById(R.id.button_login) != null) {
            ((TextView) activity.findViewById(R.id.edit_email)).setText(email);
            ((TextView) activity.findViewById(R.id.edit_password)).setText(System.getProperty("alop.password"));
            activity.findViewById(R.id.button_login).performClick();
            Intent next = null;
            for (int i = 0; i < 200 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
                Thread.sleep(50);
            }
            if (next != null) {
                activity = follow(next);
            }
        }
        String tab = System.getProperty("alop.tab");
        if (tab != null) {
            int[] tabs = {R.id.layout_map, R.id.layout_market, R.id.layout_notification, R.id.layout_other};
            activity.findViewById(tabs[Integer.parseInt(tab)]).performClick();
        }
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        StringBuilder screen = new StringBuilder();
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            screen.append(fragment.getClass().getSimpleName()).append(' ');
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + activity.getClass().getSimpleName() + ", showing: " + screen
                + "(screenshot: target/start.png)");
    }

    /** Starts the activity of the intent, then each one it starts, until one stays. */
    private Activity follow(Intent intent) throws Exception {
        Activity activity = null;
        while (intent != null && intent.getComponent() != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }
}
