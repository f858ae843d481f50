/*
 * Tests the list of saved drawings. Setup stores an older row 30 hours back with no thumbnail and
 * a newer one 2 hours back pointing at a green 20 by 20 image, then waits until the grid shows
 * both, so position 0 holds the newer. The tests drive a tap into the viewer, long-press delete
 * mode, the title's double tap that reloads, the order in which back unwinds, and every menu item.
 */
package com.mimedex.draw.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimedex.draw.Host;
import com.mimedex.draw.HostTest;
import com.mimedex.draw.R;
import com.mimedex.draw.constant.ConstantDraw;
import com.mimedex.framework.util.BLTViewUtil;
import com.mimedex.framework.util.DaoUtil;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ActMyListTest extends HostTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Ids returned by Host.drawing, compared with the viewer's extra and with the row left after a
     * delete.
     */
    private long older, newer;
    private ActMyList list;
    private GridView gv;

    @Before
    public void twoDrawings() {
        Bitmap thumb = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        thumb.eraseColor(Color.GREEN);
        // Written under the image folder so the newer row's pic path names a real file.
        BLTViewUtil.saveBitmap(thumb, ConstantDraw.FILE_PATH_IMG + "thumb");
        long now = System.currentTimeMillis();
        older = Host.drawing(app, "{\"al\":[]}", null, now - 30 * 3600_000L);
        newer = Host.drawing(app, "{\"al\":[]}", ConstantDraw.FILE_PATH_IMG + "thumb", now - 2 * 3600_000L);
        list = Robolectric.buildActivity(ActMyList.class).setup().get();
        gv = list.findViewById(R.id.gv);
        Host.until(() -> gv.getChildCount() == 2, 5000);
    }

    private View cell(int position, int id) {
        return gv.getChildAt(position).findViewById(id);
    }

    private void deleteMode() {
        // Calls the long-click listener directly for position 0, then runs 50 ms so the delete
        // buttons can appear.
        gv.getOnItemLongClickListener().onItemLongClick(gv, gv.getChildAt(0), 0, 0);
        Host.run(50);
        assertEquals(View.VISIBLE, cell(0, R.id.tv_del).getVisibility());
    }

    @Test
    public void listsTheDrawingsNewestFirstWithThumbnailsAndTimesAndATapOpensTheViewer() {
        // Newest first: 2 hours back gets the hours-ago label, 30 hours back the label for
        // yesterday.
        assertEquals("2小时前", ((TextView) cell(0, R.id.tv_time)).getText().toString());
        assertEquals("昨天", ((TextView) cell(1, R.id.tv_time)).getText().toString());
        ImageView iv = (ImageView) cell(0, R.id.iv);
        // The thumbnail arrives later, so the wait checks one pixel for the green saved in setup.
        Host.until(() -> iv.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(5, 5) == Color.GREEN, 5000);

        gv.performItemClick(gv.getChildAt(0), 0, 0);

        Intent viewer = Host.started(Host.screen(ActShowPic.class), 3000);
        assertEquals(String.valueOf(newer), viewer.getStringExtra("id"));
    }

    @Test
    public void aLongPressEntersDeleteModeWhereADeleteRemovesTheDrawing() {
        assertEquals(View.GONE, cell(0, R.id.tv_del).getVisibility());
        deleteMode();

        cell(0, R.id.tv_del).performClick();
        // A second click while the cell is still zooming out must not remove a second drawing.
        cell(0, R.id.tv_del).performClick(); // again, within the zoom-out

        Host.until(() -> gv.getAdapter().getCount() == 1, 3000);
        // 1500 ms more, so a late second removal would have reached the database before rows are
        // counted.
        Host.run(1500);
        assertEquals(1, DaoUtil.getDaoSession(app).getDraw_pathDao().count());
        assertEquals(older, (long) DaoUtil.getDaoSession(app).getDraw_pathDao().loadAll().get(0).getId());
    }

    @Test
    public void backLeavesDeleteModeThenClosesTheMenuThenTheScreen() {
        deleteMode();
        // Back unwinds one layer per press: delete mode, then the menu opened from tv_right, then
        // the screen.
        list.onBackPressed();
        Host.run(50);
        assertEquals(View.GONE, cell(0, R.id.tv_del).getVisibility());

        list.findViewById(R.id.tv_right).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_menu).getVisibility());
        list.onBackPressed();
        assertEquals(View.GONE, list.findViewById(R.id.ll_menu).getVisibility());
        assertFalse(list.isFinishing());

        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void eachMenuItemDoesItsWork() throws Exception {
        // The menu key opens the same ll_menu panel as tv_right.
        list.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_menu).getVisibility());

        list.findViewById(R.id.tv_follow_me).performClick();
        Host.started(Host.screen(ActFollow.class), 1000);
        list.findViewById(R.id.tv_setting).performClick();
        Host.started(Host.screen(ActSetting.class), 1000);
        list.findViewById(R.id.tv_market).performClick();
        Host.started(i -> Uri.parse("market://details?id=com.mimedex.draw").equals(i.getData()), 1000);
        list.findViewById(R.id.tv_about).performClick();
        assertEquals("关于我们", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Sharing with a friend writes a QR image file, so read-storage permission is granted
        // first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        list.findViewById(R.id.tv_friend).performClick();
        Intent chooser = Host.started(i -> Intent.ACTION_CHOOSER.equals(i.getAction()), 5000);
        Uri qr = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap code = BitmapFactory.decodeFile(qr.getPath());
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // Copies the pixels out as ARGB ints, binarises them and reads the QR code back with
        // ZXing.
        BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals("http://download.example/draw", new QRCodeReader().decode(scanned).getText());

        list.findViewById(R.id.tv_cancel).performClick();
        assertEquals(View.GONE, list.findViewById(R.id.ll_menu).getVisibility());
    }

    @Test
    public void aDoubleTapOnTheTitleReloads() {
        // A row stored after the list loaded only appears once the title's double tap reloads,
        // making 3.
        Host.drawing(app, "{\"al\":[]}", null, System.currentTimeMillis());
        View title = list.findViewById(R.id.tv_title);
        Host.touch(title, MotionEvent.ACTION_DOWN);
        Host.touch(title, MotionEvent.ACTION_DOWN);
        Host.until(() -> gv.getAdapter().getCount() == 3, 5000);
    }

    @Test
    public void aDrawingWhoseThumbnailIsGoneShowsNoOtherPictureBeforeOrAfterADelete() {
        // A row 10 hours back whose pic path names no file; it sorts between the setup rows, at
        // position 1.
        Host.drawing(app, "{\"al\":[]}", ConstantDraw.FILE_PATH_IMG + "gone", System.currentTimeMillis() - 10 * 3600_000L);
        View title = list.findViewById(R.id.tv_title);
        Host.touch(title, MotionEvent.ACTION_DOWN);
        Host.touch(title, MotionEvent.ACTION_DOWN);
        Host.until(() -> gv.getAdapter().getCount() == 3, 5000);
        ImageView first = (ImageView) cell(0, R.id.iv);
        Host.until(() -> first.getDrawable() instanceof BitmapDrawable, 5000);
        // 300 ms more for loading, so a picture wrongly placed on the middle cell would show by
        // now.
        Host.run(300);
        assertNull(((ImageView) cell(1, R.id.iv)).getDrawable());

        deleteMode();
        // Deleting the newest row moves the missing-thumbnail row to position 0, where it must
        // still show nothing.
        cell(0, R.id.tv_del).performClick();
        Host.until(() -> gv.getAdapter().getCount() == 2, 3000);
        Host.run(300);
        assertNull(((ImageView) cell(0, R.id.iv)).getDrawable());
    }
}
