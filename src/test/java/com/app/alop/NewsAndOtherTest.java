/*
 * Robolectric tests of the news tab and the other tab. The news tests cover the paged list, pull
 * to refresh, the article detail with its web content, and what stays on screen once the server is
 * stopped. The other-tab tests cover the share, contact and feedback intents, the about page, and
 * the my-service entry by user type. Each test signs in and opens a tab through openTab, then
 * polls views with waitFor. Real draw traversals are on around every test. Helpers find the
 * fragment in the main container, wait for the news list's first row, scroll to load pages and
 * send a drag for pull to refresh.
 */
package com.app.alop;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.alop.fragment.AboutFragment;
import com.app.alop.fragment.NewsDetailFragment;
import com.app.alop.fragment.NewsFragment;
import com.app.alop.fragment.OtherFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Real graphics with real draw traversals: the refresh circle's view animation then ends as on a
 * phone and SwipeRefreshLayout calls its listener (Robolectric's own animation runner never does).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsAndOtherTest extends AppTestCase {
    /**
     * Title of the first news row; the detail view must show it too.
     */
    private static final String NEWEST = "Cân bằng động và căn chỉnh thước lái";

    @Before
    public void drawFrames() {
        // The setting is static, so it is switched off again after each test to keep other tests
        // on the default.
        ShadowView.setUseRealDrawTraversals(true);
    }

    @After
    public void stopDrawingFrames() {
        ShadowView.setUseRealDrawTraversals(false);
    }

    @Test
    public void newsTabPagesUntilEmptyPageAndPullReloads() {
        Activity main = openTab("1", R.id.layout_notification);
        RecyclerView list = newsList(main);
        // Page 1 holds 10 items, so 10 + 1 rows.
        assertEquals(11, list.getAdapter().getItemCount()); // page 1 and the load-more row
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(NEWEST, text(first, R.id.text_title));
        assertEquals(View.GONE, main.findViewById(R.id.progress).getVisibility());
        waitForImage(first.findViewById(R.id.image));

        scrollToEnd(list, 13); // page 2 holds the last 2 items
        scrollToEnd(list, 12); // page 3 is empty: the load-more row goes
        // A further scroll at the end must not load again, so the count stays 12.
        scrollToEnd(list, 12);
        // Once the load-more row is gone, position 11 is the last news item.
        assertEquals("Cách kiểm tra áp suất lốp ô tô đúng cách",
                text(list.findViewHolderForAdapterPosition(11).itemView, R.id.text_title));

        list.scrollToPosition(0);
        // Pulling only starts a refresh once the list is at its very top.
        waitFor(() -> !list.canScrollVertically(-1));
        SwipeRefreshLayout refresh = main.findViewById(R.id.layout_refresh);
        pull(refresh);
        assertTrue(refresh.isRefreshing());
        // A refresh replaces the list with page 1, 10 items plus the load-more row, and the next
        // scroll loads page 2 again (13 rows).
        waitFor(() -> list.getAdapter().getItemCount() == 11 && !refresh.isRefreshing());
        scrollToEnd(list, 13);

        // Logged out and signed in again, the news list pages from page 2 again.
        click(main.findViewById(R.id.layout_other));
        click(main.findViewById(R.id.layout_logout));
        // Confirms the logout dialog, which leads to the login screen.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Activity login = next(main);
        logIn(login, "an@mail.example", "secret");
        Activity again = opened(login);
        click(again.findViewById(R.id.layout_notification));
        scrollToEnd(newsList(again), 13);
    }

    @Test
    public void newsItemOpensDetailWithArticleAndBackReturnsToList() throws Exception {
        // Its time, 22:30:00.9 UTC, is on the 23rd.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // A spot opened from the nearby list before leaves the news bar alone.
        addSpot("A", 0.001);
        // User type 1, on the map tab, to open a spot before visiting the news.
        Activity main = openTab("1", R.id.layout_map);
        grant(main);
        feed(main, LAT);
        click(main.findViewById(R.id.map_list_icon));
        RecyclerView spots = main.findViewById(R.id.recycler_map_position);
        // Exactly one nearby spot: the one addSpot put next to LAT.
        waitFor(() -> spots.getChildCount() == 1);
        click(spots.getChildAt(0));
        // Back from the spot, then on to news; the bar must still show the news title.
        click(main.findViewById(R.id.image_back));
        click(main.findViewById(R.id.layout_notification));
        RecyclerView list = newsList(main);
        click(list.findViewHolderForAdapterPosition(0).itemView);

        assertTrue(shown(main) instanceof NewsDetailFragment);
        View bar = main.findViewById(R.id.actionview);
        assertEquals("Tin tức", text(bar, R.id.text_title));
        View detail = shown(main).getView();
        assertEquals(NEWEST, text(detail, R.id.text_title));
        assertEquals("Vô lăng rung hoặc xe bị nhao lái là dấu hiệu cần cân bằng động và căn chỉnh góc đặt bánh xe.",
                text(detail, R.id.text_description));
        // Dates are shown as day.month.year in the default zone set above.
        assertEquals("23.06.2024", text(detail, R.id.text_time));
        waitForImage(detail.findViewById(R.id.image_news));
        WebView web = detail.findViewById(R.id.webview);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The article body is loaded with zero margin and padding.
        assertTrue(html, html.contains("<body style='margin:0;padding:0;'><p>Cân bằng động giúp phân bổ đều"));

        click(bar.findViewById(R.id.image_back));
        assertTrue(shown(main) instanceof NewsFragment);
        // Back restores the news bar and the list with the same first row.
        assertEquals(View.VISIBLE, main.findViewById(R.id.actionbar_news).getVisibility());
        assertEquals(NEWEST, text(newsList(main).findViewHolderForAdapterPosition(0).itemView, R.id.text_title));
    }

    @Test
    public void newsFailuresKeepWhatIsShownAndStopTheSpinners() {
        Activity main = openTab("1", R.id.layout_notification);
        RecyclerView list = newsList(main);
        // The server stops after page 1 has loaded, so every later call fails while the list
        // stays.
        server.stop();

        click(list.findViewHolderForAdapterPosition(0).itemView);
        View detail = shown(main).getView();
        assertEquals(NEWEST, text(detail, R.id.text_title));
        // Even after settling, the failed article load leaves the web view with no content.
        settle();
        assertNull(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL());

        click(main.findViewById(R.id.image_back));
        // Waits for the list to be back with its first row kept.
        newsList(main);
        SwipeRefreshLayout refresh = main.findViewById(R.id.layout_refresh);
        pull(refresh);
        assertTrue(refresh.isRefreshing());
        waitFor(() -> !refresh.isRefreshing());
        // On failure both the refresh spinner and the progress view stop.
        assertEquals(View.GONE, main.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void otherTabSharesMailsAndShowsAbout() {
        Activity main = openTab("1", R.id.layout_other);
        assertTrue(shown(main) instanceof OtherFragment);
        // User type 1 sees neither the my-service entry nor its divider.
        assertEquals(View.GONE, main.findViewById(R.id.layout_my_service).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.view_line_2).getVisibility());

        click(main.findViewById(R.id.layout_share));
        // Share goes through a chooser that wraps a plain-text SEND carrying the store link.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Chia sẻ qua", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.app.alop", share.getStringExtra(Intent.EXTRA_TEXT));

        click(main.findViewById(R.id.layout_contact));
        assertMail(shadowOf(main).getNextStartedActivity(), "Liên hệ hợp tác");
        click(main.findViewById(R.id.layout_feedback));
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertMail(mail, "Đóng góp ý kiến");
        // With Gmail resolvable, feedback targets its compose activity directly.
        assertEquals("com.google.android.gm.ComposeActivityGmail", mail.getComponent().getClassName());

        click(main.findViewById(R.id.layout_about));
        assertTrue(shown(main) instanceof AboutFragment);
        assertEquals("Giới thiệu", text(main.findViewById(R.id.actionview), R.id.text_title));
        String html = shadowOf((WebView) shown(main).getView().findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h1>Alop</h1><p>Alop giúp bạn tìm nhanh điểm cứu hộ"));
    }

    @Test
    public void otherTabWithoutGmailOrChooserFallsBack() {
        Activity main = openTab("1", R.id.layout_other);
        // From here on, starting an intent that no installed activity resolves fails, so the app
        // takes its fallback paths.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        click(main.findViewById(R.id.layout_share));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Không có ứng dụng nào để share!", ShadowToast.getTextOfLatestToast());

        // A system chooser is registered, so a chooser intent now resolves while Gmail still does
        // not.
        ComponentName system = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(system);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(system, filter);
        click(main.findViewById(R.id.layout_contact));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals("Send mail...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertMail(mail, "Liên hệ hợp tác");
        // The fallback mail has no explicit component and is left to the chooser.
        assertNull(mail.getComponent());
    }

    @Test
    public void serviceOwnerSeesMyService() {
        // User type 2 sees the entry and its divider, and the entry starts EditServiceActivity.
        Activity main = openTab("2", R.id.layout_other);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_my_service).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_line_2).getVisibility());
        click(main.findViewById(R.id.layout_my_service));
        assertEquals("com.app.alop.activity.EditServiceActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Signs in with the given user type, starts the app and opens the tab.
     */
    private static Activity openTab(String userType, int tab) {
        signIn("an@mail.example", userType);
        Activity main = startApp();
        click(main.findViewById(tab));
        // Clears the activities started so far, so later checks read only what the test triggers.
        shadowOf(main).clearNextStartedActivities(); // the location permission request
        return main;
    }

    private static Fragment shown(Activity main) {
        // The fragment now in the main container, which the news, detail, other and about screens
        // replace in turn.
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static RecyclerView newsList(Activity main) {
        // Waits for both the list and its first view holder, so the first page is bound.
        waitFor(() -> main.findViewById(R.id.recycler_news) != null
                && ((RecyclerView) main.findViewById(R.id.recycler_news)).findViewHolderForAdapterPosition(0) != null);
        return main.findViewById(R.id.recycler_news);
    }

    private static void scrollToEnd(RecyclerView list, int rows) {
        // Scrolling to the last row asks for the next page. The method waits for the expected
        // count, then settles and checks that the count did not grow further.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        settle();
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    /** The image loader has put the stand-in's 64 px picture in place of the placeholder. */
    private static void waitForImage(ImageView image) {
        // The cast assumes that the image view holds a BitmapDrawable once its picture is in
        // place.
        waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
    }

    /** A finger pulling the list down from its top. */
    private static void pull(View layout) {
        // All events share one down time. The moves go from y 20 to 400 in 20-pixel steps, one
        // every 20 ms, then the finger lifts at y 400 after 500 ms.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 400; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 400, 0));
    }

    private static void assertMail(Intent mail, String subject) {
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        // Only the first recipient is checked.
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
