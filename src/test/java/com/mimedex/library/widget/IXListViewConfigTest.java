/*
 * Robolectric tests of the list configuration helper. Each test puts a bare IXListView in an
 * activity and points the helper at a local loopback server whose handler answers page requests.
 * The tests then watch the adapter, the toasts, the empty view and the pull-down header. Because
 * the handler builds each response from the request, a test can make requests fail, succeed or
 * hang until it releases them. show must run in every test, since it creates the server that stop
 * closes.
 */
package com.mimedex.library.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mimedex.draw.Host;
import com.mimedex.draw.HostTest;
import com.mimedex.library.LibraryExample;
import com.mimedex.library.Loopback;
import com.mimedex.library.R;
import com.mimedex.library.model.ListFind;
import com.mimedex.library.model.ListFindItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;

public class IXListViewConfigTest extends HostTest {

    private Activity activity;
    private IXListView lv;
    private LibraryExample.Adapter adapter;
    private Loopback server;

    @Before
    public void aListOnAScreen() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        lv = new IXListView(activity);
        frame.addView(lv);
        activity.setContentView(frame);
        adapter = new LibraryExample.Adapter(new ArrayList<ListFindItem>(), activity);
    }

    @After
    public void stop() throws Exception {
        // server is assigned only in show, so a test that never calls show would end with a
        // NullPointerException here.
        server.close();
    }

    private void show(Loopback.Handler pages) throws Exception {
        server = new Loopback(pages);
        // init starts the first load itself; the tests only wait for the adapter to fill.
        new IXListViewConfig<ListFindItem>(activity).init(lv, adapter, server.url("/list"), null, ListFind.class);
    }

    @Test
    public void refreshesThenLoadsMorePagesUntilThereAreNoMore() throws Exception {
        show(LibraryExample::pages);
        // The first page brings 10 items, titled by page and item number.
        Host.until(() -> adapter.getCount() == 10, 5000);
        assertEquals("page 1 item 1", adapter.getItem(0).title);

        LibraryExample.footer(lv).performClick();
        Host.until(() -> adapter.getCount() == 20, 5000);
        assertEquals("page 2 item 10", adapter.getItem(19).title);

        LibraryExample.footer(lv).performClick();
        // The third request returns nothing more, so the helper shows its no-more toast and the
        // count stays at 20.
        Host.until(() -> "没有更多了~".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(20, adapter.getCount());
        // The first body holds limit=10 and index=0 in either order, followed by a trailing
        // ampersand, so index counts pages from 0; the third request therefore asks for index 2.
        assertTrue(server.requests.get(0).body.matches("(limit=10&index=0|index=0&limit=10)&"));
        assertTrue(server.requests.get(2).body.contains("index=2"));
    }

    @Test
    public void anErrorGivesTheFailureMessageAndTheEmptyViewRefreshesOnATap() throws Exception {
        // This line passes only if clicking a fresh tip before any listener is set does not throw.
        new IXTipView(activity).getChildAt(0).performClick(); // a tip with no listener yet
        boolean[] up = { false };
        // The handler answers 500 until up[0] is set and serves pages after that; the one-element
        // array lets the lambda see the later change.
        show(request -> up[0] ? LibraryExample.pages(request) : Loopback.Response.of(500, "down"));
        Host.until(() -> "网络异常，请检查您的手机能否正常访问网络".equals(ShadowToast.getTextOfLatestToast()), 5000);
        View empty = lv.getEmptyView();
        assertEquals(View.VISIBLE, empty.getVisibility());
        // After the failure the empty view is visible and the list itself is gone.
        assertEquals(View.GONE, lv.getVisibility());

        // With the server up, a tap on the empty view's first child refreshes, and the list
        // returns with 10 items.
        up[0] = true;
        ((ViewGroup) empty).getChildAt(0).performClick();
        Host.until(() -> adapter.getCount() == 10, 5000);
        assertEquals(View.VISIBLE, lv.getVisibility());
    }

    private void pull(int action, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, 50, y, 0);
        lv.dispatchTouchEvent(e);
        e.recycle();
        // Each touch is followed by a 100 ms run before the next step or check.
        Host.run(100);
    }

    private boolean shows(int text) {
        ArrayList<View> found = new ArrayList<View>();
        // A header hint counts as shown when some view under the list carries its string.
        lv.findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void theHeaderIsHiddenAtRestOpensOnAPullAndFoldsAwayAfterTheRefresh() throws Exception {
        CompletableFuture<Void> held = new CompletableFuture<Void>();
        show(request -> {
            // Once more than one request is recorded, the handler blocks on held until the test
            // completes it, so the pulled refresh stays loading.
            if (server.requests.size() > 1) {
                held.join();
            }
            return LibraryExample.pages(request);
        });
        Host.until(() -> adapter.getCount() == 10, 5000);
        Host.run(100);
        View header = lv.getChildAt(0);
        // At rest the header is the list's first child, with zero height.
        assertEquals(0, header.getHeight());

        pull(MotionEvent.ACTION_DOWN, 10);
        // A 30 px pull opens the header partway and shows the normal hint; pulling on to 400 turns
        // the hint to ready.
        pull(MotionEvent.ACTION_MOVE, 40);
        assertTrue(header.getHeight() > 0);
        assertTrue(shows(R.string.xlistview_header_hint_normal));
        pull(MotionEvent.ACTION_MOVE, 400);
        assertTrue(shows(R.string.xlistview_header_hint_ready));

        pull(MotionEvent.ACTION_UP, 400);
        // On release the header settles at 60 dp, e.g. 60 px at density 1 or 90 px at 1.5, while
        // the held request keeps the loading hint up.
        assertEquals((int) (60 * activity.getResources().getDisplayMetrics().density), header.getHeight());
        assertTrue(shows(R.string.xlistview_header_hint_loading));

        held.complete(null);
        // Completing held answers the refresh, and the header folds back to 0. Exactly two
        // requests were made: the first load and the refresh.
        Host.until(() -> header.getHeight() == 0, 5000);
        assertEquals(2, server.requests.size());
    }
}
