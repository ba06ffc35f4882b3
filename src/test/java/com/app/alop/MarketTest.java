/*
 * Tests of the market tab: the paged sell and transport lists, a post's detail, the post form
 * (SellActivity) and loading while the server is down. Posts are created up front through
 * ServiceRequest with the signed-in token, so the stub server holds known titles "Lốp n" and "Xe
 * n", the highest number being the newest; openMarket then starts the app and taps the market tab.
 * Native graphics and real draw traversals are on, so bitmaps carry real pixels and a dragged
 * pull-to-refresh finishes as it would under a finger. Rows are reached by scrolling the
 * RecyclerView and waiting for their view holders.
 */
package com.app.alop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.alop.activity.ImageActivity;
import com.app.alop.activity.SellActivity;
import com.app.alop.manager.DataManager;
import com.app.alop.manager.PrefManager;
import com.app.alop.model.SellPost;
import com.app.alop.model.request.SellRequest;
import com.app.alop.service.ServiceRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics give real bitmaps, so compressed PNGs decode to real pixels and getPixel can
 * check a colour.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketTest extends AppTestCase {
    /**
     * Set by openMarket; post() and the form test's token reset both use it, so post() only works
     * after openMarket has signed in.
     */
    private String token;

    @Before
    public void drawFrames() {
        // The refresh layout's listener runs when its spinner ends in a drawn frame; each new
        // server numbers its uploads from 1 again.
        ShadowView.setUseRealDrawTraversals(true);
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * The flag is static on ShadowView, so it is switched back after each test.
     */
    @After
    public void stopDrawingFrames() {
        ShadowView.setUseRealDrawTraversals(false);
    }

    private static File imageFile(int color) throws Exception {
        // A 60×40 PNG of one colour in the app's cache dir; the width of 60 is what the viewer,
        // form and row checks look for, and red or blue tells a posted image from a picked one.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("pick", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Posts with a red image through the app's ServiceRequest and token, as SellActivity does. */
    private void post(String type, String title) throws Exception {
        SellRequest request = new SellRequest();
        request.item = new SellRequest.Item();
        request.item.type = type;
        request.item.title = title;
        request.item.description = "Mô tả " + title;
        request.item.phone = "0912345678";
        request.item.image = "data:image/png;base64," + Base64.getUrlEncoder().encodeToString(Files.readAllBytes(imageFile(Color.RED).toPath()));
        // done is set only for a successful answer; an error or failure leaves it false, so
        // waitFor throws after 20 s.
        boolean[] done = new boolean[1];
        ServiceRequest.getSevice().postSell("Bearer " + token, request, new Callback() {
            public void onResponse(Call call, Response response) {
                done[0] = response.isSuccessful();
            }

            public void onFailure(Call call, Throwable t) {
            }
        });
        waitFor(() -> done[0]);
    }

    /** Signs in, posts "Lốp 1".. and "Xe 1".., starts the app, opens the market tab. */
    private Activity openMarket(int sell, int transport) throws Exception {
        // Posts are made in order, so the newest, "Lốp 12" of twelve, heads the list.
        token = signIn("an@mail.example", "1").token.accessToken;
        for (int i = 1; i <= sell; i++) post("sell", "Lốp " + i);
        for (int i = 1; i <= transport; i++) post("transport", "Xe " + i);
        Activity main = startApp();
        tap(main, R.id.layout_market);
        // The list exists and its progress view is hidden once the first page is shown.
        waitFor(() -> list(main) != null && !main.findViewById(R.id.progress).isShown());
        return main;
    }

    private static RecyclerView list(Activity main) {
        return main.findViewById(R.id.recycler_market_list);
    }

    private static int count(Activity main) {
        return list(main).getAdapter().getItemCount();
    }

    private static View row(Activity main, int position) {
        // Scrolling lays out on a later pass, so the view holder is waited for before it is read.
        list(main).scrollToPosition(position);
        waitFor(() -> list(main).findViewHolderForAdapterPosition(position) != null);
        return list(main).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(Activity main, int position) {
        return text(row(main, position), R.id.text_title);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Scrolls to the last row, the load-more row while there is one, waits for the count. */
    private static void scrollToEnd(Activity main, int expectedCount) {
        // With 12 sell posts the first page shows 11 rows, ten posts plus the load-more row;
        // scrolling to it loads page 2 for 13 rows, and scrolling again finds page 3 empty and
        // drops the row, leaving 12.
        list(main).scrollToPosition(count(main) - 1);
        waitFor(() -> count(main) == expectedCount);
    }

    /** The drawable resources of the sell and the transport button: icon, background. */
    private static List<Integer> buttons(Activity main) {
        // Order is sell icon, sell background, transport icon, transport background; the icon is
        // the button's first child.
        List<Integer> shown = new ArrayList<>();
        for (int id : new int[]{R.id.layout_sell, R.id.layout_transport}) {
            ViewGroup button = main.findViewById(id);
            shown.add(shadowOf(((ImageView) button.getChildAt(0)).getDrawable()).getCreatedFromResId());
            shown.add(shadowOf(button.getBackground()).getCreatedFromResId());
        }
        return shown;
    }

    /** Drags the list's top down as a finger would and waits until the spinner stops. */
    private static void pullToRefresh(Activity main) {
        SwipeRefreshLayout layout = main.findViewById(R.id.layout_refresh);
        // The drag must start with the list at its top, or the list would scroll instead of the
        // layout pulling.
        list(main).scrollToPosition(0);
        waitFor(() -> !list(main).canScrollVertically(-1));
        // The finger goes down at y = 10, moves in 20-pixel steps and lifts at y = 610, a
        // 600-pixel drag at x = 100.
        for (int y = 10; y <= 610; y += 20) {
            int action = y == 10 ? MotionEvent.ACTION_DOWN : y == 610 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
        }
        assertTrue(layout.isRefreshing());
        waitFor(() -> !layout.isRefreshing());
    }


    private static void tap(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    private static View openPost(Activity main, int position) {
        // The detail replaces the list in the same activity, and layout_content appears only once
        // that switch has run.
        click(row(main, position));
        waitFor(() -> main.findViewById(R.id.layout_content) != null && main.findViewById(R.id.layout_content).isShown());
        return main.findViewById(R.id.layout_content);
    }

    private static SellActivity openForm(Activity main) {
        // The sell icon in the action bar starts SellActivity with the current mode as its type.
        click(main.findViewById(R.id.actionview).findViewById(R.id.image_sell));
        return (SellActivity) next(main);
    }

    /** Taps the form's image, answers a permission request with the grant, then the chooser. */
    private static void pickImage(SellActivity form, int grant, int result) throws Exception {
        // Read before the tap, which is what asks for the permission when it is missing; with the
        // grant it is added to the app before the result is delivered, so the app's own check then
        // passes.
        boolean asks = form.checkSelfPermission(READ_EXTERNAL_STORAGE) != PERMISSION_GRANTED;
        tap(form, R.id.layout_image);
        PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        if (asks && grant == PERMISSION_GRANTED) shadowOf(form.getApplication()).grantPermissions(asked.requestedPermissions);
        if (asks) form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{grant});
        Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
        if (grant == PERMISSION_GRANTED) {
            assertEquals("image/*", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
            shadowOf(form).receiveResult(chooser, result, new Intent().setData(Uri.fromFile(imageFile(Color.BLUE))));
        } else {
            assertNotEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        }
    }

    private static ListView typeDialog(SellActivity form) {
        // Tapping the type field shows a list dialog, whose ListView is returned.
        tap(form, R.id.text_type);
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private static void fill(SellActivity form, String title, String description, String phone) {
        ((TextView) form.findViewById(R.id.text_title)).setText(title);
        ((TextView) form.findViewById(R.id.text_description)).setText(description);
        ((TextView) form.findViewById(R.id.text_phone)).setText(phone);
    }

    private static Bitmap bitmapOf(View view) {
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    @Test
    public void marketListsSellThenTransportPagesAndRefreshes() throws Exception {
        // Ten sell posts plus the load-more row give 11; the second scroll leaves the oldest, "Lốp
        // 1", as row 11.
        Activity main = openMarket(12, 11);
        assertEquals("Lốp 12", title(main, 0));
        assertEquals(11, count(main));
        scrollToEnd(main, 13);
        scrollToEnd(main, 12);
        assertEquals("Lốp 1", title(main, 11));

        // The transport tab's eleven posts also give 11 rows with "Xe 11" first, and the two
        // buttons swap their active and selected drawables.
        tap(main, R.id.layout_transport);
        waitFor(() -> count(main) == 11 && title(main, 0).equals("Xe 11"));
        assertEquals(Arrays.asList(R.drawable.market_sell_unactive, R.drawable.market_button_unselected,
                R.drawable.market_transport_active, R.drawable.market_button_selected), buttons(main));
        scrollToEnd(main, 12);
        scrollToEnd(main, 11);

        // The new post heads the list after the pull while the count stays 11, since the reload
        // returns only the first page.
        post("transport", "Xe mới");
        pullToRefresh(main);
        waitFor(() -> count(main) == 11 && title(main, 0).equals("Xe mới"));

        tap(main, R.id.layout_sell);
        waitFor(() -> count(main) == 11 && title(main, 0).equals("Lốp 12"));
        assertEquals(Arrays.asList(R.drawable.market_sell_active, R.drawable.market_button_selected,
                R.drawable.market_transport_unactive, R.drawable.market_button_unselected), buttons(main));
    }

    @Test
    public void tappedPostShowsDetailContactsImageAndGoesBack() throws Exception {
        // A post made just now is today's also in a zone where it is another day than in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone(LocalTime.now(ZoneOffset.UTC).getHour() >= 11 ? "Etc/GMT-14" : "Etc/GMT+12"));
        Activity main = openMarket(1, 0);
        View detail = openPost(main, 0);
        assertEquals("Lốp 1", text(main.findViewById(R.id.actionview), R.id.text_title));
        // The time text starts with a space.
        assertEquals("Lốp 1|Mô tả Lốp 1| Hôm nay|Nguyễn An", text(detail, R.id.text_title) + "|" + text(detail, R.id.text_description)
                + "|" + text(detail, R.id.text_time) + "|" + text(detail, R.id.text_name));

        // Intents are compared through toUri(0), which includes action and data.
        tap(main, R.id.layout_call);
        assertEquals(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0912345678")).toUri(0), shadowOf(main).getNextStartedActivity().toUri(0));
        tap(main, R.id.layout_msg);
        assertEquals(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:0912345678")).toUri(0), shadowOf(main).getNextStartedActivity().toUri(0));
        // The viewer shows the posted red image, 60 pixels wide.
        tap(main, R.id.image_sell_detail);
        ImageActivity image = (ImageActivity) next(main);
        waitFor(() -> ((ImageView) image.findViewById(R.id.photoview)).getDrawable() != null);
        assertEquals(60, bitmapOf(image.findViewById(R.id.photoview)).getWidth());

        // Back returns to the list of one post and its list action bar.
        tap(main, R.id.image_back);
        waitFor(() -> list(main) != null && count(main) == 1 && title(main, 0).equals("Lốp 1"));
        assertTrue(main.findViewById(R.id.actionbar_market_list).isShown());

        // A post from the last day of the month before is counted in days until a month has passed.
        LocalDate today = LocalDate.now(TimeZone.getDefault().toZoneId());
        // Noon local time on the last day of the previous month, written as a UTC timestamp with
        // seven fraction digits and a Z.
        LocalDate last = today.withDayOfMonth(1).minusDays(1);
        String lastMonth = last.atTime(12, 0).atZone(TimeZone.getDefault().toZoneId())
                .withZoneSameInstant(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'"));
        // The test expects the listener to receive the posts the screen shows, so that changing
        // updated_at here changes what the next openPost shows.
        DataManager.getInstance().getSellPostList(false, new DataManager.OnGetSellPostListener() {
            public void onSuccess(List<SellPost> posts) {
                posts.get(0).updated_at = lastMonth;
            }

            public void onFailed(String message) {
            }
        });
        detail = openPost(main, 0);
        int days = today.getDayOfMonth();
        // The expected days count from that last day: on the 5th after a 30-day month, " 5 hôm
        // trước"; on the 1st, " Hôm qua"; from the 30th on, " 1 tháng trước".
        assertEquals(days >= last.getDayOfMonth() ? " 1 tháng trước" : days == 1 ? " Hôm qua" : " " + days + " hôm trước",
                text(detail, R.id.text_time));
    }

    @Test
    public void newPostIsUploadedAndShownInTheReloadedList() throws Exception {
        Activity main = openMarket(1, 0);
        SellActivity form = openForm(main);
        // The market is in sell mode, so the form gets the type "sell".
        assertEquals("sell", form.getIntent().getStringExtra(SellActivity.EXTRA_TYPE));
        pickImage(form, PERMISSION_GRANTED, RESULT_OK);
        assertEquals(READ_EXTERNAL_STORAGE, shadowOf(form).getLastRequestedPermission().requestedPermissions[0]);
        // The picked blue image is shown in place of the header.
        assertEquals(60, bitmapOf(form.findViewById(R.id.image)).getWidth());
        assertTrue(form.findViewById(R.id.image).isShown() && !form.findViewById(R.id.text_header).isShown());
        // The first item of the type dialog gives "Chợ lốp".
        typeDialog(form).performItemClick(null, 0, 0);
        assertEquals("Chợ lốp", text(form.findViewById(R.id.layout_image).getRootView(), R.id.text_type));
        fill(form, "Lốp mới", "Còn mới", "0987654321");
        tap(form, R.id.text_sell);
        waitFor(form::isFinishing);
        assertEquals(RESULT_OK, shadowOf(form).getResultCode());

        // The form's result is handed to the main screen by hand, which reloads the list: the new
        // post comes first, and its row image is blue at the centre, so it is the picked image and
        // not post()'s red one.
        shadowOf(main).receiveResult(form.getIntent(), RESULT_OK, null);
        waitFor(() -> count(main) == 2 && title(main, 0).equals("Lốp mới"));
        waitFor(() -> bitmapOf(row(main, 0).findViewById(R.id.image)).getWidth() == 60);
        int pixel = bitmapOf(row(main, 0).findViewById(R.id.image)).getPixel(30, 20);
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50);
    }

    @Test
    public void backFromTransportPostShowsSellListAndOfflineLoadsChangeNothing() throws Exception {
        // Twelve sell posts and one transport post.
        Activity main = openMarket(12, 1);
        tap(main, R.id.layout_transport);
        // Its load-more row, shown at once, asks for page 2 and goes when it comes back empty.
        waitFor(() -> title(main, 0).equals("Xe 1"));
        openPost(main, 0);
        // Back in sell mode, as its buttons show: the load-more row pages sell posts.
        tap(main, R.id.image_back);
        // Back shows the sell list's first page, and scrolling loads page 2.
        waitFor(() -> list(main) != null && count(main) == 11 && title(main, 0).equals("Lốp 12"));
        scrollToEnd(main, 13);

        server.stop();
        // With the server down the second row, "Lốp 11", still opens, and its poster's name reads
        // "Unknown".
        View detail = openPost(main, 1);
        assertEquals("Lốp 11 Unknown", text(detail, R.id.text_title) + " " + text(detail, R.id.text_name));
        tap(main, R.id.image_back);
        waitFor(() -> list(main) != null);
        // A pull with the server down shows "Error!", and the transport tab's load then shows a
        // second toast and hides its progress view.
        pullToRefresh(main);
        assertEquals("Error!", ShadowToast.getTextOfLatestToast());
        tap(main, R.id.layout_transport);
        waitFor(() -> ShadowToast.shownToastCount() == 2 && !main.findViewById(R.id.progress).isShown());
    }

    @Test
    public void formAsksInOrderAndPostsTheChosenTypeAfterAFailedUpload() throws Exception {
        // No posts: the list is empty, and transport mode gives the form the type "transport".
        Activity main = openMarket(0, 0);
        assertEquals(0, count(main));
        tap(main, R.id.layout_transport);
        SellActivity form = openForm(main);
        assertEquals("transport", form.getIntent().getStringExtra(SellActivity.EXTRA_TYPE));
        // Refused, nothing is picked; granted but cancelled, the header stays shown as no image
        // was taken.
        pickImage(form, PERMISSION_DENIED, RESULT_OK);
        pickImage(form, PERMISSION_GRANTED, RESULT_CANCELED);
        assertTrue(form.findViewById(R.id.text_header).isShown());

        String[] asks = {"Hãy nhâp tiêu đề sản phẩm", "Hãy nhâp mô tả", "Hãy nhâp số điện thoại", "Hãy chọn ảnh", "Hãy chọn loại tin"};
        // Each submit names the first missing field, in order title, description, phone, image,
        // type; each round fills one more, and step 3 picks an image with the permission already
        // held.
        for (int step = 0; step < asks.length; step++) {
            tap(form, R.id.text_sell);
            assertEquals(asks[step], ShadowToast.getTextOfLatestToast());
            fill(form, "Xe tải", step > 0 ? "Chiều về" : "", step > 1 ? "0987654321" : "");
            if (step == 3) pickImage(form, PERMISSION_GRANTED, RESULT_OK);
        }
        // The second item is chosen, and reopening the dialog shows it checked; the negative
        // button closes the dialog and the field keeps the second type's label.
        typeDialog(form).performItemClick(null, 1, 1);
        assertEquals(1, typeDialog(form).getCheckedItemPosition());
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("Vận tải 2 chiều", text(form.findViewById(R.id.layout_image).getRootView(), R.id.text_type));

        // An invalid token makes the upload fail with the retry toast, leaving the form open with
        // no dialog showing.
        PrefManager.getInstance(form).saveString("EXTRA_ACCESS_TOKEN", "expired");
        tap(form, R.id.text_sell);
        waitFor(() -> "Đã xảy ra lỗi, hãy thử lại!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
        // With the real token back, the same form posts, finishes, and the reloaded transport list
        // shows its one post.
        PrefManager.getInstance(form).saveString("EXTRA_ACCESS_TOKEN", token);
        tap(form, R.id.text_sell);
        waitFor(form::isFinishing);
        shadowOf(main).receiveResult(form.getIntent(), RESULT_OK, null);
        waitFor(() -> count(main) == 1 && title(main, 0).equals("Xe tải"));
    }
}
