package com.mimedex.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimedex.framework.util.ConstantBlt;
import com.mimedex.library.model.ListFind;
import com.mimedex.library.model.ListFindItem;
import com.mimedex.library.network.XListSimpleAdapter;
import com.mimedex.library.util.ActBigPic;
import com.mimedex.library.widget.IXListView;
import com.mimedex.library.widget.IXListViewConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The library's example: a paged list fed by a loopback server, then the picture pager.
 * Run: mvn test -Dtest=LibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    /** page n of ListFind JSON: pages 1 and 2 hold ten items each, later pages none */
    static String page(int n) {
        StringBuilder data = new StringBuilder();
        for (int i = 1; n <= 2 && i <= 10; i++) {
            data.append(data.length() == 0 ? "" : ",")
                    .append("{\"id\":\"").append(n * 100 + i).append("\",\"title\":\"page ").append(n).append(" item ").append(i).append("\"}");
        }
        return "{\"status\":\"1\",\"info\":\"ok\",\"data\":[" + data + "]}";
    }

    @Test
    public void example() throws Exception {
        // the server: the form field index is 0 for a refresh, then 1, 2, ... for each load more
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/list", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int index = Integer.parseInt(form.replaceAll(".*index=(\\d+).*", "$1"));
            byte[] body = page(index + 1).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout frame = new FrameLayout(activity);
            IXListView lv = new IXListView(activity);
            frame.addView(lv);
            activity.setContentView(frame);
            Adapter adapter = new Adapter(new java.util.ArrayList<ListFindItem>(), activity);
            IXListViewConfig<ListFindItem> config = new IXListViewConfig<ListFindItem>(activity);
            config.init(lv, adapter, "http://127.0.0.1:" + server.getAddress().getPort() + "/list", null, ListFind.class);

            run(3000);
            System.out.println("after refresh: " + adapter.getCount() + " items, first: " + adapter.getListData().get(0).title);
            for (int i = 0; i < 2; i++) {
                lv.setSelection(lv.getCount() - 1); // the user scrolls to the end
                run(300);
                footer(lv).performClick();
                run(3000);
                System.out.println("after load more: " + adapter.getCount() + " items, last: "
                        + adapter.getListData().get(adapter.getCount() - 1).title + ", toast: " + ShadowToast.getTextOfLatestToast());
            }
            save(activity, "example-list");
        } finally {
            server.stop(0);
        }

        // the picture pager on two image files
        Context app = RuntimeEnvironment.getApplication();
        String[] uris = { picture(app, "red.png", Color.RED), picture(app, "blue.png", Color.BLUE) };
        ActBigPic bigPic = Robolectric.buildActivity(ActBigPic.class, new Intent()
                .putExtra(ConstantBlt.BIGPICS, uris).putExtra(ConstantBlt.BIGPICS_POSITON, 0)
                .putExtra("isBtnsVisible", true)).setup().get();
        run(2000);
        save(bigPic, "example-bigpic-1");
        ViewPager pager = bigPic.findViewById(R.id.pager);
        swipeLeft(pager);
        run(1000);
        save(bigPic, "example-bigpic-2");
        System.out.println("after a swipe: picture " + (pager.getCurrentItem() + 1) + " of " + uris.length);
        ArrayList<View> save = new ArrayList<View>();
        pager.findViewsWithText(save, "保存图片", View.FIND_VIEWS_WITH_TEXT);
        for (View v : save) {
            if (v.isShown() && ((View) v.getParent()).getLeft() == pager.getScrollX()) {
                v.performClick();
            }
        }
        run(500);
        System.out.println("save: " + ShadowToast.getTextOfLatestToast());
    }

    /** a finger that drags from right to left across the pager */
    static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        int y = v.getHeight() / 2;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() - 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, v.getWidth() - 10 - i * v.getWidth() / 12, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, v.getWidth() / 6, y, 0));
    }

    /** the footer, found by its word as a user finds it */
    static View footer(IXListView lv) {
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        lv.findViewsWithText(found, lv.getContext().getString(R.string.xlistview_footer_hint_normal), View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    static String picture(Context c, String name, int color) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        File f = new File(c.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + f.getAbsolutePath();
    }

    static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static void save(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File f = new File("target/screens/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + f);
    }

    static class Adapter extends XListSimpleAdapter<ListFindItem> {
        Adapter(List<ListFindItem> data, Context c) {
            super(data, c);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = convertView == null ? new TextView(c) : (TextView) convertView;
            tv.setPadding(16, 16, 16, 16);
            tv.setText(getItem(position).title);
            return tv;
        }
    }
}
