/*
 * Runs the list and picture-pager example end to end and prints what a user would see at each
 * step. A Loopback server answers every list request through pages, which maps the index form
 * field i to page i + 1, so the refresh and two load-mores ask for pages 1, 2 and 3.
 * IXListViewConfig ties the IXListView, the text-only Adapter and the server URL together;
 * Host.run advances time between steps and Host.screenshot saves images. The second half opens
 * ActBigPic on two generated images, swipes once, and taps save on the page in view.
 */
package com.mimedex.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mimedex.draw.Host;
import com.mimedex.framework.util.ConstantBlt;
import com.mimedex.library.model.ListFind;
import com.mimedex.library.model.ListFindItem;
import com.mimedex.library.network.XListSimpleAdapter;
import com.mimedex.library.util.ActBigPic;
import com.mimedex.library.widget.IXListView;
import com.mimedex.library.widget.IXListViewConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's example: a paged list fed by a loopback server, then the picture pager.
 * Run: mvn test -Dtest=LibraryExample (PNGs under target/screens/)
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    /** page n of ListFind JSON: pages 1 and 2 hold ten items each, later pages none */
    public static String page(int n) {
        // The loop runs only while n <= 2, so page 3 and later get an empty data array. Ids are
        // n*100 + i; page 2 item 3, for example, has id 203.
        StringBuilder data = new StringBuilder();
        for (int i = 1; n <= 2 && i <= 10; i++) {
            // A comma goes before every item except the first, keeping the array valid JSON.
            data.append(data.length() == 0 ? "" : ",")
                    .append("{\"id\":\"").append(n * 100 + i).append("\",\"title\":\"page ").append(n).append(" item ").append(i).append("\"}");
        }
        return "{\"status\":\"1\",\"info\":\"ok\",\"data\":[" + data + "]}";
    }

    /** the list's form field index is 0 for a refresh, then 1, 2, ... for each load more */
    public static Loopback.Response pages(Loopback.Request request) {
        // Needs an index=digits field in the body. Without one, replaceAll returns the body
        // unchanged and parseInt throws.
        int index = Integer.parseInt(request.body.replaceAll(".*index=(\\d+).*", "$1"));
        return Loopback.Response.of(200, page(index + 1));
    }

    /** the footer, found by its word as a user finds it, once the list is scrolled to its end */
    public static View footer(IXListView lv) {
        // Scrolling to the last row gets the footer laid out before it is searched for.
        lv.setSelection(lv.getCount() - 1);
        Host.run(300);
        ArrayList<View> found = new ArrayList<View>();
        lv.findViewsWithText(found, lv.getContext().getString(R.string.xlistview_footer_hint_normal), View.FIND_VIEWS_WITH_TEXT);
        // found.get(0) throws if no view shows the footer hint text.
        return found.get(0);
    }

    @Test
    public void example() throws Exception {
        try (Loopback server = new Loopback(LibraryExample::pages)) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout frame = new FrameLayout(activity);
            IXListView lv = new IXListView(activity);
            frame.addView(lv);
            activity.setContentView(frame);
            Adapter adapter = new Adapter(new ArrayList<ListFindItem>(), activity);
            IXListViewConfig<ListFindItem> config = new IXListViewConfig<ListFindItem>(activity);
            config.init(lv, adapter, server.url("/list"), null, ListFind.class);

            // Each 3000 wait follows one request and comes before the adapter is read.
            Host.run(3000);
            System.out.println("after refresh: " + adapter.getCount() + " items, first: " + adapter.getItem(0).title);
            // Two load-mores ask for pages 2 and 3. The third answer holds no items, and the
            // latest toast text is printed alongside the count.
            for (int i = 0; i < 2; i++) {
                footer(lv).performClick();
                Host.run(3000);
                System.out.println("after load more: " + adapter.getCount() + " items, last: "
                        + adapter.getItem(adapter.getCount() - 1).title + ", toast: " + ShadowToast.getTextOfLatestToast());
            }
            Host.screenshot(activity, "example-list");
        }

        // the picture pager on two image files
        Context app = RuntimeEnvironment.getApplication();
        // Host.picture writes a solid-colour image and returns its URI. The pager gets both URIs
        // as BIGPICS, starting at position 0.
        String[] uris = { Host.picture(app, "red.png", Color.RED), Host.picture(app, "blue.png", Color.BLUE) };
        ActBigPic bigPic = Robolectric.buildActivity(ActBigPic.class, new Intent()
                .putExtra(ConstantBlt.BIGPICS, uris).putExtra(ConstantBlt.BIGPICS_POSITON, 0)
                .putExtra("isBtnsVisible", true)).setup().get();
        Host.run(2000);
        Host.screenshot(bigPic, "example-bigpic-1");
        ViewPager pager = bigPic.findViewById(R.id.pager);
        // Swipes between the two x positions given, starting near the pager's right edge.
        Host.swipe(pager, pager.getWidth() - 10, 10);
        Host.run(1000);
        Host.screenshot(bigPic, "example-bigpic-2");
        System.out.println("after a swipe: picture " + (pager.getCurrentItem() + 1) + " of " + uris.length);
        // ViewPager keeps neighbouring pages as children too, so only the page whose left edge
        // equals the current scroll is on screen, and only its save button is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                page.findViewById(R.id.tv_downloadpic).performClick();
            }
        }
        System.out.println("save: " + ShadowToast.getTextOfLatestToast());
    }


    public static class Adapter extends XListSimpleAdapter<ListFindItem> {
        public Adapter(List<ListFindItem> data, Context c) {
            super(data, c);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are plain TextViews, reusing convertView when the list passes one in.
            TextView tv = convertView == null ? new TextView(c) : (TextView) convertView;
            tv.setPadding(16, 16, 16, 16);
            tv.setText(getItem(position).title);
            return tv;
        }
    }
}
