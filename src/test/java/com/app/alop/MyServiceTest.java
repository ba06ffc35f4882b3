/*
 * Robolectric tests of the service-owner flow. Each test goes from the main screen through the
 * my-service entry into EditServiceActivity, fills its four text fields, answers the storage
 * permission and the image chooser, and opens PickLocationService to pick a point on the map. The
 * picker's result is handed back to the edit screen by hand. Server state is read straight through
 * the app's ServiceRequest with the token that start stores, so start must run before addPoint or
 * myPoints. Helpers poll with waitFor instead of sleeping, and find markers through the tag of
 * each child view of a map view.
 */
package com.app.alop;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.alop.activity.EditServiceActivity;
import com.app.alop.activity.PickLocationService;
import com.app.alop.manager.PrefManager;
import com.app.alop.model.request.ServiceAddRequest;
import com.app.alop.model.response.GetInfoResponse.Spot;
import com.app.alop.model.response.MyServiceResponse;
import com.app.alop.service.ServiceRequest;
import com.app.alop.util.ImageUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MyServiceTest extends AppTestCase {
    /**
     * Values in the order fill writes them: title, address, description, phone; a shorter prefix
     * fills only the first fields.
     */
    private static final String[] FIELDS = {"Cứu hộ An", "12 Hàng Bài", "Cứu hộ 24/7", "0912345678"};
    /**
     * Access token from the latest start call; addPoint and myPoints send it as a Bearer header.
     */
    private String token;

    @Test
    public void newServicePointIsAddedAndAmongNearbyPoints() throws Exception {
        // With a fix, so the picker has a starting point and the test only has to pan and tap.
        Activity main = start(true);
        EditServiceActivity edit = openMyService(main);
        fill(edit, FIELDS);
        click(edit.findViewById(R.id.layout_image));
        // The tap on the image area first asks for storage; granting it lets the screen start the
        // chooser that pickImage answers.
        answerStoragePermission(edit, PERMISSION_GRANTED);
        pickImage(edit);
        assertTrue(edit.findViewById(R.id.image).isShown());

        PickLocationService pick = openPicker(edit);
        // The picked point is offset from the fix, so the marker check below cannot be met by the
        // starting marker.
        panAndTap(pick, LAT + 0.01, LNG + 0.02);
        click(pick.findViewById(R.id.text_save));
        // The picker's result code and intent are passed to the edit screen, which then places its
        // marker.
        returnResult(edit, pick);
        assertNotNull(marker(edit, R.id.map_service, new LatLng(LAT + 0.01, LNG + 0.02), null));

        click(edit.findViewById(R.id.text_save));
        waitFor(edit::isFinishing);
        String image = myPoints().get(0).getImage();
        // pickImage drew an 80 by 60 PNG, so the stored image must come back 80 pixels wide.
        assertEquals(80, ImageIO.read(new URL(ImageUtil.getFullLinkImage(image))).getWidth());

        // After saving, the main map tab must show the new point under its name at the picked
        // position.
        click(main.findViewById(R.id.layout_map));
        waitFor(() -> marker(main, R.id.map, null, "Cứu hộ An") != null);
        assertEquals(new LatLng(LAT + 0.01, LNG + 0.02), marker(main, R.id.map, null, "Cứu hộ An").getPosition());
    }

    @Test
    public void existingServicePointLoadsAndIsUpdatedByItsId() throws Exception {
        // No fix here, so the marker at (LAT, LNG) below can only come from the lat and lng stored
        // by addPoint.
        Activity main = start(false);
        String id = addPoint();

        // With the memory cache cleared and the loader paused, the stored image cannot arrive, so
        // the save below meets the not-yet-loaded check.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().pause();
        EditServiceActivity edit = openMyService(main);
        // text joins the four fields with single spaces: name, address, description and phone as
        // addPoint sent them.
        assertEquals("Lốp Bình 5 Kim Mã Vá lốp 0987654321", text(edit, R.id.text_title, R.id.text_address,
                R.id.text_description, R.id.text_phone));
        click(edit.findViewById(R.id.text_save)); // before its image has loaded
        assertEquals("Hãy đợi tải ành", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        ImageLoader.getInstance().resume();
        waitFor(() -> ((ImageView) edit.findViewById(R.id.image)).getDrawable() != null);
        assertNotNull(marker(edit, R.id.map_service, new LatLng(LAT, LNG), null));
        fill(edit, "Lốp Bình mới");
        // Cancel must drop the typed name, so the server still holds the old one.
        click(edit.findViewById(R.id.text_cancel));
        assertTrue(edit.isFinishing());
        assertEquals("Lốp Bình", myPoints().get(0).getName());

        // A fresh screen loads the point again; saving must update it under the same id, not add a
        // second point, and keep its lat.
        EditServiceActivity again = openMyService(main);
        waitFor(() -> ((ImageView) again.findViewById(R.id.image)).getDrawable() != null);
        fill(again, "Lốp Bình mới");
        click(again.findViewById(R.id.text_save));
        waitFor(again::isFinishing);
        List<Spot> mine = myPoints();
        assertEquals(1, mine.size());
        assertEquals(id, mine.get(0).getId());
        assertEquals("Lốp Bình mới", mine.get(0).getName());
        // Lat is stored as text; "" + LAT gives the same text addPoint sent.
        assertEquals("" + LAT, mine.get(0).getLat());
    }

    @Test
    public void pickLocationOpensOnLastFixAndReturnsTappedPoint() {
        // With a fix, the picker opens showing it in both labels and as a marker.
        PickLocationService pick = openPicker(openMyService(start(true)));
        assertEquals(LAT + " " + LNG, text(pick, R.id.text_lat, R.id.text_long));
        assertNotNull(marker(pick, R.id.map_pick, new LatLng(LAT, LNG), null));

        panAndTap(pick, LAT + 0.5, LNG - 0.5);
        assertEquals((LAT + 0.5) + " " + (LNG - 0.5), text(pick, R.id.text_lat, R.id.text_long));
        // A tap replaces the marker rather than adding one, so the map view keeps a single child.
        assertEquals(1, ((ViewGroup) pick.findViewById(R.id.map_pick)).getChildCount());
        assertNotNull(marker(pick, R.id.map_pick, new LatLng(LAT + 0.5, LNG - 0.5), null));

        click(pick.findViewById(R.id.text_save));
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        Intent result = shadowOf(pick).getResultIntent();
        // A delta of 0 means the extras must carry exactly the tapped doubles.
        assertEquals(LAT + 0.5, result.getDoubleExtra(EditServiceActivity.EXTRA_NEW_LAT, 0), 0);
        assertEquals(LNG - 0.5, result.getDoubleExtra(EditServiceActivity.EXTRA_NEW_LONG, 0), 0);
    }

    @Test
    public void newPointChecksFieldsInOrderThenImageThenLocation() throws Exception {
        // No fix, so the picker later has no point to start on.
        EditServiceActivity edit = openMyService(start(false));
        String[] toasts = {"Hãy nhập tên dịch vụ", "Hãy nhập địa chỉ dịch vụ", "Hãy nhập mô tả dịch vụ",
                "Hãy nhập số điện thoại dịch vụ", "Hãy chọn ảnh cho dịch vụ"};
        // Each round presses save with the fields filled so far and expects the toast for the
        // first missing one. Round i then fills i + 1 fields, capped at 4. For example, round 0
        // finds no name, and round 4 finds all four fields but no image.
        for (int i = 0; i < toasts.length; i++) {
            click(edit.findViewById(R.id.text_save));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            fill(edit, Arrays.copyOf(FIELDS, Math.min(i + 1, 4)));
        }
        // Storage refused: no chooser; asked again and allowed: the chooser.
        click(edit.findViewById(R.id.layout_image));
        answerStoragePermission(edit, PERMISSION_DENIED);
        // After a refusal, the next activity started for a result is not the chooser.
        assertNotEquals(Intent.ACTION_CHOOSER, shadowOf(edit).peekNextStartedActivityForResult().intent.getAction());
        click(edit.findViewById(R.id.layout_image));
        answerStoragePermission(edit, PERMISSION_GRANTED);
        pickImage(edit);
        click(edit.findViewById(R.id.text_save));
        assertEquals("Hãy chọn địa điểm cho dịch vụ", ShadowToast.getTextOfLatestToast());

        // With no fix and no tap the picker has no point to return; back returns none.
        PickLocationService pick = openPicker(edit);
        // With no fix and no tap, the picker refuses to save.
        click(pick.findViewById(R.id.text_save));
        assertEquals("Hãy chọn vị trí trên bản đồ", ShadowToast.getTextOfLatestToast());
        click(pick.findViewById(R.id.image_back));
        assertTrue(pick.isFinishing());
        // Back sets no point, so the edit screen still refuses to save and nothing reaches the
        // server.
        returnResult(edit, pick);
        click(edit.findViewById(R.id.text_save));
        assertEquals("Hãy chọn địa điểm cho dịch vụ", ShadowToast.getTextOfLatestToast());
        assertTrue(myPoints().isEmpty());
    }

    @Test
    public void failedCallsShowTheirToastsAndKeepTheScreen() throws Exception {
        // Granted up front, so the image tap below starts the chooser at once, without
        // answerStoragePermission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity main = start(true);
        // A bad token is stored under the app's access-token key, so both the screen's load and
        // its save are expected to fail with toasts.
        PrefManager.getInstance(main).saveString("EXTRA_ACCESS_TOKEN", "expired");
        EditServiceActivity edit = openMyService(main);
        assertEquals("Đã có lỗi xảy ra!", ShadowToast.getTextOfLatestToast());

        fill(edit, FIELDS);
        click(edit.findViewById(R.id.layout_image));
        pickImage(edit);
        click(edit.findViewById(R.id.text_save));
        waitFor(() -> "Đã xảy ra lỗi, hãy thử lại!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        // A failed save must also close the progress dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Starts the app signed in; with a fix, the phone reports one at (LAT, LNG). */
    private Activity start(boolean withFix) {
        // Signs in the owner account as user type 2 and keeps its token for the direct server
        // calls.
        token = signIn("chu@mail.example", "2").token.accessToken;
        if (!withFix) {
            return startApp();
        }
        // Fine location is granted before the app starts, so it can receive fixes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = startApp();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setTime(System.currentTimeMillis());
        // The fix is simulated again on each poll, since the app may not be listening yet; the
        // wait ends once a Location is the sticky event on the default EventBus.
        waitFor(() -> {
            shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            return EventBus.getDefault().getStickyEvent(Location.class) != null;
        });
        return main;
    }


    /**
     * Joins the views' texts with single spaces, adding a space only after something non-empty.
     * For example, "" and "a" give "a".
     */
    private static String text(Activity activity, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            text.append(text.length() > 0 ? " " : "").append(((TextView) activity.findViewById(id)).getText());
        }
        return text.toString();
    }

    /**
     * Fills title, address, description and phone in that order; fields past the given values keep
     * their text.
     */
    private static void fill(Activity edit, String... values) {
        int[] fields = {R.id.text_title, R.id.text_address, R.id.text_description, R.id.text_phone};
        for (int i = 0; i < values.length; i++) {
            ((TextView) edit.findViewById(fields[i])).setText(values[i]);
        }
    }

    /**
     * Opens the my-service entry from the other tab, then returns once the progress bar is gone,
     * after loading has finished or failed.
     */
    private static EditServiceActivity openMyService(Activity main) {
        click(main.findViewById(R.id.layout_other));
        click(main.findViewById(R.id.layout_my_service));
        EditServiceActivity edit = (EditServiceActivity) next(main);
        waitFor(() -> edit.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return edit;
    }

    /** Answers the screen's permission request as the user does in the system dialog. */
    private static void answerStoragePermission(Activity edit, int answer) {
        ShadowActivity.PermissionsRequest asked = shadowOf(edit).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // The permission request is itself recorded as a started activity. It is discarded so that
        // the next activity read is what the screen starts after the answer.
        shadowOf(edit).getNextStartedActivityForResult();
        if (answer == PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        // Delivers the answer to the screen as the system does after its dialog.
        edit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{answer});
    }

    /** Answers the image chooser with a file Uri of a small PNG. */
    private static void pickImage(Activity edit) throws Exception {
        Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
        Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser must wrap a GET_CONTENT for images.
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", content.getAction() + " " + content.getType());
        File file = new File(edit.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is delivered against the chooser intent, so the screen takes it as the answer
        // to its own request.
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static PickLocationService openPicker(EditServiceActivity edit) {
        click(edit.findViewById(R.id.map_service));
        PickLocationService pick = (PickLocationService) next(edit);
        // Runs pending main-looper work, so the map and its markers are set up before the test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return pick;
    }

    private static void returnResult(EditServiceActivity edit, PickLocationService pick) {
        // The code and intent are what the picker set when it finished, whether it saved or went
        // back.
        shadowOf(edit).receiveResult(new Intent(edit, PickLocationService.class),
                shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user pans the map to the point, then taps it. */
    private static void panAndTap(PickLocationService pick, double lat, double lng) {
        ((SupportMapFragment) pick.getSupportFragmentManager().findFragmentById(R.id.map_pick)).getMapAsync(
                map -> map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 16)));
        // The posted camera move runs before the click, so the click picks the point the camera
        // now shows, as the picker test checks.
        shadowOf(Looper.getMainLooper()).idle();
        click(pick.findViewById(R.id.map_pick));
    }

    /** The marker on the map view at the point or with the title. */
    private static Marker marker(Activity activity, int mapId, LatLng at, String title) {
        // Every child view of the map view must carry a Marker as its tag, or the cast fails.
        ViewGroup map = activity.findViewById(mapId);
        for (int i = 0; i < map.getChildCount(); i++) {
            Marker m = (Marker) map.getChildAt(i).getTag();
            // Matches by position or, when a title is given, by title; with at null only the title
            // can match. Returns null when nothing matches.
            if (m.getPosition().equals(at) || (title != null && title.equals(m.getTitle()))) {
                return m;
            }
        }
        return null;
    }

    private String addPoint() throws Exception {
        // Built from JSON with Gson, with lat and lng sent as the text of LAT and LNG.
        ServiceAddRequest request = new Gson().fromJson("{item: {name: 'Lốp Bình', address: '5 Kim Mã', description: 'Vá lốp',"
                + " phone: '0987654321', lat: '" + LAT + "', lng: '" + LNG + "'}}", ServiceAddRequest.class);
        // The image goes as a base64 data URL of a PNG under stubs/server/data/uploads, URL-safe
        // and without line breaks.
        request.item.image = "data:image/png;base64," + Base64.encodeToString(Files.readAllBytes(
                new File("stubs/server/data/uploads/news-1.png").toPath()), Base64.NO_WRAP | Base64.URL_SAFE);
        // Returns the id the server gave the new point.
        return answer((Callback<Spot> cb) -> ServiceRequest.getSevice().addService("Bearer " + token, request, cb)).getId();
    }

    private List<Spot> myPoints() {
        // The signed-in owner's points, taken from the response rows.
        return answer((Callback<MyServiceResponse> cb) -> ServiceRequest.getSevice().getMyService("Bearer " + token, cb)).rows;
    }

    /** The server's answer to a call made through the app's ServiceRequest. */
    private static <T> T answer(Consumer<Callback<T>> request) {
        // A list, so the callback can hand the body out of the anonymous class; an empty list
        // means no answer yet.
        List<T> answer = new ArrayList<>();
        request.accept(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                answer.add(response.body());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // A failed call is turned into an AssertionError that carries its cause.
                throw new AssertionError(t);
            }
        });
        // Waits until onResponse has run; a null body is returned as it is.
        waitFor(() -> !answer.isEmpty());
        return answer.get(0);
    }
}
