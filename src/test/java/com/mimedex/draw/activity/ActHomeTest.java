/*
 * Exercises the main drawing screen by feeding strokes to its DrawPathView, touching the title
 * bar, pressing back and using the colour selector, then checks what the view shows and the
 * draw_path row it saves. Each test builds a fresh screen with read-storage permission already
 * granted.
 */
package com.mimedex.draw.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gc.materialdesign.widgets.ColorSelector;
import com.mimedex.draw.Host;
import com.mimedex.draw.HostTest;
import com.mimedex.draw.R;
import com.mimedex.draw.greendao.draw_path;
import com.mimedex.framework.util.DaoUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ActHomeTest extends HostTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActHome home;
    private DrawPathView view;

    @Before
    public void open() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        home = Robolectric.buildActivity(ActHome.class).setup().get();
        view = home.findViewById(R.id.drawpathview);
    }

    /** waits for the row that the screen saves in the background */
    private draw_path saved() {
        Host.until(() -> DaoUtil.getDaoSession(app).getDraw_pathDao().count() == 1, 5000);
        return DaoUtil.getDaoSession(app).getDraw_pathDao().loadAll().get(0);
    }

    private void doubleTapTitle() {
        View title = home.findViewById(R.id.tv_title);
        // Two ACTION_DOWN events back to back, with no looper time run between them, make the
        // double tap.
        Host.touch(title, MotionEvent.ACTION_DOWN);
        Host.touch(title, MotionEvent.ACTION_DOWN);
    }

    private void longPressTitle() {
        View title = home.findViewById(R.id.tv_title);
        Host.touch(title, MotionEvent.ACTION_DOWN);
        // Holds the press for 1100 ms of looper time before the up, so it counts as a long press.
        Host.run(1100);
        Host.touch(title, MotionEvent.ACTION_UP);
    }

    private int darkIn(int left, int top, int right, int bottom) {
        // Crops the capture to the box from left to right and top to bottom and counts its dark
        // pixels; (0, 150, 150, 250) is a 150 by 100 strip.
        Bitmap b = Host.capture(view);
        return Host.dark(Bitmap.createBitmap(b, left, top, right - left, bottom - top));
    }

    @Test
    public void strokesAreSavedAsARowAndAThumbnailThatFliesToTheOpeningList() {
        Host.stroke(view, 20, 20, 60, 60, 100, 100, 140, 140);
        Host.stroke(view, 20, 140, 140, 20);

        // the thumbnail's last drawn place in flight: its centre and width on the screen
        View thumbnail = home.findViewById(R.id.iv), icon = home.findViewById(R.id.iv_see);
        float[] flight = new float[3];
        // Runs before every frame, so after the flight the array holds the thumbnail's last
        // visible frame; sizes are multiplied by the scale factors so an animated scale is
        // counted.
        thumbnail.getViewTreeObserver().addOnPreDrawListener(() -> {
            if (thumbnail.getVisibility() == View.VISIBLE) {
                int[] at = new int[2];
                thumbnail.getLocationOnScreen(at);
                flight[2] = thumbnail.getWidth() * thumbnail.getScaleX();
                flight[0] = at[0] + flight[2] / 2;
                flight[1] = at[1] + thumbnail.getHeight() * thumbnail.getScaleY() / 2;
            }
            return true;
        });
        home.findViewById(R.id.iv_back).performClick();

        Host.started(Host.screen(ActMyList.class), 5000);
        int[] target = new int[2];
        icon.getLocationOnScreen(target);
        // The flight must end centred on the list screen's iv_see icon and as wide as it, each
        // within 2 pixels.
        assertEquals(target[0] + icon.getWidth() / 2f, flight[0], 2);
        assertEquals(target[1] + icon.getHeight() / 2f, flight[1], 2);
        assertEquals(icon.getWidth(), flight[2], 2);
        draw_path row = saved();
        // 20, 60, 100 and 140 pixels times 1000/320 give 62.5, 187.5, 312.5 and 437.5 stored
        // units.
        assertTrue(row.getData(), row.getData().startsWith("{\"al\":[{\"arrx\":[62.5,187.5,312.5,437.5],"));
        Bitmap thumb = BitmapFactory.decodeFile(row.getPic_path());
        assertTrue(Host.dark(thumb) > 100);
        assertEquals(0, Host.dark(Host.capture(view)));
    }

    @Test
    public void aDoubleTapOnTheTitleUndoesTheLastStroke() {
        Host.stroke(view, 20, 20, 60, 20, 100, 20);
        Host.stroke(view, 20, 200, 60, 200, 100, 200);

        doubleTapTitle();

        // The stroke at y 20 stays in the top strip while the band around y 200, where the last
        // stroke was, is empty.
        assertTrue(darkIn(0, 0, 150, 50) > 50);
        assertEquals(0, darkIn(0, 150, 150, 250));
    }

    @Test
    public void clearingIsOfferedFromTwoStrokesAndDoneAfterConfirming() {
        Host.stroke(view, 20, 20, 60, 20, 100, 20);
        longPressTitle();
        // One stroke is too few for clearing to be offered, so no dialog exists yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Host.stroke(view, 20, 200, 60, 200, 100, 200);
        longPressTitle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否要清除全部？", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(100);
        assertEquals(0, Host.dark(Host.capture(view)));
    }

    @Test
    public void backOffersSavingFromTwoStrokesAndQuitsOnRequest() {
        Host.stroke(view, 20, 20, 60, 20, 100, 20);
        // With one stroke back asks whether to stop drawing and its positive button keeps the
        // screen open; with two strokes it asks whether to save instead.
        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("不再画画吗？", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(home.isFinishing());

        Host.stroke(view, 20, 200, 60, 200, 100, 200);
        home.onBackPressed();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否要保存？", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.run(100);
        assertTrue(home.isFinishing());
    }

    @Test
    public void aTapIsNudgedIntoADot() {
        // Strokes whose points all sit on one spot, which the screen must still paint.
        Host.stroke(view, 32, 32, 32, 32);
        Host.stroke(view, 64, 64, 64, 64);
        assertTrue(darkIn(28, 28, 37, 37) > 0);

        // Leaving saves the row; the tap at 32 is stored as 100.0 and a second point one pixel
        // along, at 33, as 103.125.
        home.findViewById(R.id.iv_back).performClick();

        // one pixel is 1000/320 of the stored units
        assertTrue(saved().getData().startsWith("{\"al\":[{\"arrx\":[100.0,103.125],\"arry\":[100.0,103.125],"));
    }

    @Test
    public void theColourButtonOpensTheSelectorWhoseChoiceDrawsTheNextStroke() {
        home.findViewById(R.id.bfs_color).performClick();
        ColorSelector selector = (ColorSelector) ShadowDialog.getLatestDialog();
        int red = ColorSelector.COLORS[4];
        ViewGroup grid = (ViewGroup) selector.findViewById(android.R.id.content);
        // The content holds a container of rows; row 1, cell 0 is expected to carry COLORS[4], and
        // choosing it closes the dialog.
        ViewGroup rows = (ViewGroup) grid.getChildAt(0);
        ((ViewGroup) rows.getChildAt(1)).getChildAt(0).performClick();
        assertFalse(selector.isShowing());

        Host.stroke(view, 20, 20, 60, 20, 100, 20);
        // More than 50 pixels of exactly that colour show the next stroke used the choice.
        assertTrue(Host.count(Host.capture(view), red) > 50);
    }

    @Test
    public void theTipShowsOnTheFirstLaunchOnly() {
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_tip).getVisibility());
        // A second instance in the same test no longer shows the tip, so the first-launch flag
        // outlives the first activity.
        ActHome again = Robolectric.buildActivity(ActHome.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.iv_tip).getVisibility());
    }
}
