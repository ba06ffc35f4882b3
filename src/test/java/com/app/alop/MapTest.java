/*
 * Tests of the map tab, the nearby list and the point screens, run against AppTestCase's stub
 * server. Each test signs in, starts the app through the splash screen, answers the location
 * permission request and feeds GPS fixes, then inspects what the app shows. Markers are read as
 * the children of a map fragment's view, each carrying its Marker in the view's tag; row and
 * detail texts are joined by "|" so that several fields can be checked at once. Points are added
 * beforehand with addSpot at fixed steps north or south, so the distances shown can be checked
 * exactly. The sticky Location event on the default EventBus is how the tests see a fix reach the
 * app.
 */
package com.app.alop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.*;
import android.os.*;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.app.alop.activity.MainActivity;
import com.app.alop.activity.SpotActivity;
import com.app.alop.fragment.MapListFragment;
import com.app.alop.model.response.GetInfoResponse.Spot;
import com.google.android.gms.maps.*;
import com.google.android.gms.maps.model.*;

import androidx.test.platform.app.InstrumentationRegistry;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.*;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MapTest extends AppTestCase {
    /** Steps north of (LAT, LNG) that are 850 m and 1534 m away. */
    private static final double D850 = 0.0076818, D1534 = 0.0138596;

    /**
     * The account is stored as signed in before the splash screen runs, and the cast only holds if
     * the activity the splash opens is MainActivity.
     */
    private static MainActivity start() {
        signIn("an@mail.example", "1");
        return (MainActivity) startApp();
    }

    /**
     * grant answers the location request that start() left pending, and feed then delivers a fix
     * at (LAT, LNG), so the map has a user position before any check.
     */
    private static MainActivity mapWithFix() {
        MainActivity main = start();
        grant(main);
        feed(main, LAT);
        return main;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }


    /**
     * The fragment now in main_container changes on every tab or list/detail switch, so callers
     * fetch it again after each click rather than keep it.
     */
    private static Fragment tab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /**
     * id names a map fragment in host's child fragment manager, and its root view is taken as the
     * ViewGroup whose children are the markers that titles reads.
     */
    private static ViewGroup mapView(Fragment host, int id) {
        return (ViewGroup) host.getChildFragmentManager().findFragmentById(id).getView();
    }

    private static GoogleMap map(Fragment host) {
        // getMapAsync hands the map to a callback, so the array carries it out and waitFor runs
        // the main looper until it arrives, or fails after 20 s.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) host.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    /** The markers' titles; the user's own marker has none. */
    private static List<String> titles(ViewGroup mapView) {
        // The titles follow child order, which is the order the markers were added in; the user's
        // marker gives a null entry, so Arrays.asList(null, "A") means the user first, then A.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < mapView.getChildCount(); i++) {
            titles.add(((Marker) mapView.getChildAt(i).getTag()).getTitle());
        }
        return titles;
    }

    private static View marker(ViewGroup mapView, String title) {
        // indexOf(null) finds the user's marker; a title not yet shown gives -1 and getChildAt
        // returns null, which is why openFromMap waits for the title before tapping.
        return mapView.getChildAt(titles(mapView).indexOf(title));
    }

    /** The views' texts joined by "|". */
    private static String text(View root, int... ids) {
        // Each id must name a TextView under root; title, address and distance of the first nearby
        // row give "A|Phố A|850m".
        List<String> texts = new ArrayList<>();
        for (int id : ids) texts.add(((TextView) root.findViewById(id)).getText().toString());
        return String.join("|", texts);
    }

    /** The list is pulled down: the layout shows its spinner and calls its listener. */
    private static void pull(View layout) throws Exception {
        ((SwipeRefreshLayout) layout).setRefreshing(true);
        // Setting refreshing from code does not call the listener, so it is read from
        // SwipeRefreshLayout's private field and called directly, and idle then runs whatever the
        // app posts.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        idle();
    }

    private static SpotActivity openFromMap(String title) {
        // Points arrive after the fix, so the marker is waited for, tapped, and the activity it
        // starts is created and cast to SpotActivity.
        MainActivity main = mapWithFix();
        ViewGroup mapView = mapView(tab(main), R.id.map);
        waitFor(() -> titles(mapView).contains(title));
        click(marker(mapView, title));
        return (SpotActivity) next(main);
    }

    @Test
    public void locationIsAskedForAndFixesArePostedOnceGrantedWithAPromptWhileGpsIsOff() {
        MainActivity main = start();
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The GPS provider is turned off before the grant, so the grant shows the prompt whose
        // positive button opens the location settings screen.
        shadowOf(main.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        grant(main);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Bạn hãy kích hoạt GPS để ứng dụng có thể nhận vị trí của bạn tốt nhất",
                text(prompt.getWindow().getDecorView(), android.R.id.message));
        click(prompt.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        feed(main, LAT);
        // A delta of 0 requires the exact latitude that feed passed in.
        assertEquals(LAT, EventBus.getDefault().getStickyEvent(Location.class).getLatitude(), 0);
    }

    @Test
    public void refusedLocationStartsNothingAndTheMapTabAsksAgain() {
        MainActivity main = start();
        // Each request is recorded as a new object, so the later assertSame shows that the resume
        // asked nothing again.
        Object first = shadowOf(main).getLastRequestedPermission();
        answer(main, PERMISSION_DENIED);
        // Closing the permission dialog resumes the screen, which asks nothing again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertSame(first, shadowOf(main).getLastRequestedPermission());
        // After the refusal a fix from the provider still posts no sticky Location.
        feed(main, LAT);
        assertNull(EventBus.getDefault().getStickyEvent(Location.class));
        // With no fix, centering adds no marker, not even the user's.
        click(main.findViewById(R.id.btn_center));
        assertEquals(0, mapView(tab(main), R.id.map).getChildCount());

        // Granted on the map tab's next start, the last known fix is passed on at once.
        click(main.findViewById(R.id.layout_market));
        click(main.findViewById(R.id.layout_map));
        assertNotSame(first, shadowOf(main).getLastRequestedPermission());
        // The last known fix is set before the grant, so the grant alone, with no feed, brings the
        // sticky Location.
        shadowOf(main.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(LAT));
        grant(main);
        assertEquals(LAT, EventBus.getDefault().getStickyEvent(Location.class).getLatitude(), 0);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void mapTabShowsTheUserAndNearbyPointsAndOpensThem() throws Exception {
        // A lies 850 m north and is added before the app starts, so the first load already holds
        // it.
        Spot a = addSpot("A", D850);
        MainActivity main = mapWithFix();
        ViewGroup mapView = mapView(tab(main), R.id.map);
        waitFor(() -> titles(mapView).equals(Arrays.asList(null, "A")));
        assertEquals(new LatLng(LAT, LNG), ((Marker) marker(mapView, null).getTag()).getPosition());
        // Tapping the user's own marker starts no activity, while tapping A's opens a screen whose
        // intent carries the point as the Serializable extra "EXTRA_SPOT".
        click(marker(mapView, null));
        assertNull(shadowOf(main).getNextStartedActivity());
        click(marker(mapView, "A"));
        assertEquals(a.getId(), ((Spot) next(main).getIntent().getSerializableExtra("EXTRA_SPOT")).getId());

        // B, 1534 m south, is added after the first load, so only a later load can show it.
        addSpot("B", -D1534);
        GoogleMap map = map(tab(main));
        // After A was opened the camera is not on the user, so the next check shows that the
        // center button moves it back there.
        assertNotEquals(new LatLng(LAT, LNG), map.getCameraPosition().target);
        click(main.findViewById(R.id.btn_center));
        assertEquals(new LatLng(LAT, LNG), map.getCameraPosition().target);
        waitFor(() -> titles(mapView).contains("B"));
    }

    @Test
    public void mapRedrawsOnLaterFixesAndUpdatesCachedPoints() throws Exception {
        addSpot("A", D850);
        MainActivity main = mapWithFix();
        ViewGroup mapView = mapView(tab(main), R.id.map);
        // Two markers: the user's and A's.
        waitFor(() -> titles(mapView).size() == 2);
        LatLng camera = map(tab(main)).getCameraPosition().target;
        // A later fix 0.001° north moves the user's marker and redraws the same set, but leaves
        // the camera where it was.
        feed(main, LAT + 0.001);
        assertEquals(Arrays.asList(null, "A"), titles(mapView));
        assertEquals(LAT + 0.001, ((Marker) marker(mapView, null).getTag()).getPosition().latitude, 0);
        assertEquals(camera, map(tab(main)).getCameraPosition().target);

        // Back on the map tab the cached points show at once, and a changed list redraws them.
        addSpot("C", D850 / 2);
        click(main.findViewById(R.id.layout_market));
        click(main.findViewById(R.id.layout_map));
        ViewGroup newMapView = mapView(tab(main), R.id.map);
        waitFor(() -> titles(newMapView).contains("C"));
        assertEquals(Arrays.asList(null, "C", "A"), titles(newMapView));
    }

    @Test
    public void nearbyListShowsDistancesRefreshesAndOpensASpot() throws Exception {
        // A is 850 m and B 1534 m north, shown as whole metres "850m" below a kilometre and as
        // kilometres to two places above, 1534 m giving "1.53km".
        addSpot("A", D850);
        addSpot("B", D1534);
        MainActivity main = mapWithFix();
        View bar = main.findViewById(R.id.actionview);
        click(bar.findViewById(R.id.map_list_icon));
        RecyclerView rows = tab(main).getView().findViewById(R.id.recycler_map_position);
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("A|Phố A|850m", text(rows.getChildAt(0), R.id.text_title, R.id.text_address, R.id.text_distance));
        assertEquals("1.53km", text(rows.getChildAt(1), R.id.text_distance));
        // C, 0.02° north and added after the load, shows up only once the pull loads the list
        // again.
        addSpot("C", 0.02);
        pull(tab(main).getView().findViewById(R.id.layout_refresh));
        waitFor(() -> rows.getChildCount() == 3);

        // Tapping a row shows the point's detail in the same container and swaps the action bar to
        // the point's bar with its title; back restores the list bar and a new list view that
        // loads its three rows again.
        click(rows.getChildAt(0));
        assertEquals("850m", text(tab(main).getView(), R.id.text_distance));
        assertTrue(bar.findViewById(R.id.actionbar_spot).isShown());
        assertEquals("A", text(bar, R.id.text_title));
        click(bar.findViewById(R.id.image_back));
        assertTrue(bar.findViewById(R.id.actionbar_map_position).isShown());
        RecyclerView again = tab(main).getView().findViewById(R.id.recycler_map_position);
        waitFor(() -> again.getChildCount() == 3);
        // The position icon returns the container to MapListFragment and shows the map-list bar.
        click(bar.findViewById(R.id.map_position_icon));
        assertTrue(tab(main) instanceof MapListFragment);
        assertTrue(bar.findViewById(R.id.actionbar_map_list).isShown());
    }

    @Test
    public void nearbyListAndSpotWithoutAFix() throws Exception {
        addSpot("A", D850);
        // No grant and no fix: the list shows no progress, and a pull shows the no-location toast,
        // stops the spinner and loads nothing.
        MainActivity main = start();
        click(main.findViewById(R.id.map_list_icon));
        View list = tab(main).getView();
        RecyclerView rows = list.findViewById(R.id.recycler_map_position);
        assertFalse(list.findViewById(R.id.progress).isShown());
        pull(list.findViewById(R.id.layout_refresh));
        assertEquals("Chưa lấy được vị trí của bạn!", ShadowToast.getTextOfLatestToast());
        assertFalse(((SwipeRefreshLayout) list.findViewById(R.id.layout_refresh)).isRefreshing());
        assertEquals(0, rows.getChildCount());

        grant(main);
        feed(main, LAT);
        pull(list.findViewById(R.id.layout_refresh));
        waitFor(() -> rows.getChildCount() == 1);
        // A row bound while no fix is known shows the description in place of the distance, and
        // the point opened then has no distance and no directions.
        EventBus.getDefault().removeStickyEvent(Location.class);
        rows.getAdapter().notifyDataSetChanged();
        waitFor(() -> text(rows.getChildAt(0), R.id.text_distance).equals("Mô tả A"));
        click(rows.getChildAt(0));
        View spot = tab(main).getView();
        assertEquals("", text(spot, R.id.text_distance));
        // With no fix, directions show a toast and start no activity.
        click(spot.findViewById(R.id.layout_direction));
        assertEquals("Bạn hãy đơi thông tin địa điểm của bạn!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void nearbyListReportsAnUnreachableServer() throws Exception {
        MainActivity main = start();
        // The server stops before any list load, so the first fetch fails with the "Error!" toast,
        // the progress view is hidden and a pull still ends its spinner.
        server.stop();
        grant(main);
        feed(main, LAT);
        click(main.findViewById(R.id.map_list_icon));
        View list = tab(main).getView();
        waitFor(() -> "Error!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(list.findViewById(R.id.progress).isShown());
        SwipeRefreshLayout refresh = list.findViewById(R.id.layout_refresh);
        pull(refresh);
        waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void spotDetailShowsThePointAndCallsAndDirects() throws Exception {
        Spot b = addSpot("B", D1534);
        // B is 1534 m south... opened from its marker; the detail fragment shows title, address,
        // phone, description and distance "1.53km".
        SpotActivity spot = openFromMap("B");
        assertEquals("B", text(spot.getWindow().getDecorView(), R.id.text_title));
        Fragment detail = spot.getSupportFragmentManager().findFragmentById(R.id.container_spot);
        View view = detail.getView();
        assertEquals("B|Phố B|0912345678|Mô tả B|1.53km", text(view,
                R.id.text_title, R.id.text_address, R.id.text_phone, R.id.text_description, R.id.text_distance));
        // The point's own map holds a single marker at B's position.
        ViewGroup spotMap = mapView(detail, R.id.map_spot);
        waitFor(() -> spotMap.getChildCount() == 1);
        assertEquals(new LatLng(LAT + D1534, LNG), ((Marker) spotMap.getChildAt(0).getTag()).getPosition());

        // Calling dials the point's phone number; directions open a maps link from the user's fix
        // (saddr) to the point (daddr), with the doubles written by string concatenation.
        click(view.findViewById(R.id.layout_call));
        Intent call = shadowOf(spot).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:0912345678", call.getAction() + " " + call.getDataString());
        click(view.findViewById(R.id.layout_direction));
        assertEquals("http://maps.google.com/maps?saddr=" + LAT + "," + LNG + "&daddr=" + b.getLat() + "," + LNG,
                shadowOf(spot).getNextStartedActivity().getDataString());
        // Back finishes the screen; a recreate, as after a rotation, must not add a second detail
        // fragment on restore.
        click(spot.findViewById(R.id.image_back));
        assertTrue(spot.isFinishing());
        // Recreated, as after a rotation, it keeps the one detail.
        assertEquals(1, Robolectric.buildActivity(SpotActivity.class, spot.getIntent()).setup().recreate().get()
                .getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void imageViewerShowsThePointsImageAndClosesByTheBackArrow() throws Exception {
        addSpot("A", D850);
        SpotActivity spot = openFromMap("A");
        // Tapping the image starts the viewer, whose bitmap loads asynchronously, hence waiting
        // for a BitmapDrawable before the width check.
        click(spot.findViewById(R.id.image_spot));
        Activity image = next(spot);
        ImageView photo = image.findViewById(R.id.photoview);
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        ViewGroup toolbar = image.findViewById(R.id.my_toolbar);
        // The toolbar's only ImageButton child is its back arrow, and tapping it finishes the
        // viewer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) click(toolbar.getChildAt(i)); // the back arrow
        }
        assertTrue(image.isFinishing());
    }
}
