/*
 * Robolectric tests of the full-screen picture activity. Setup writes a red and a blue picture,
 * opens the activity on the first with its buttons shown, and waits until the current page's image
 * holds a bitmap. Each test finds the page on screen by its left edge and reads the image view
 * inside it. It then drives that page with synthetic swipes, pinches, clicks or accelerometer
 * events. The checks cover the shown colour, the selected dot, the toast after a save and the
 * bitmap's size.
 */
package com.mimedex.library.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mimedex.draw.Host;
import com.mimedex.draw.HostTest;
import com.mimedex.framework.util.ConstantBlt;
import com.mimedex.library.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class ActBigPicTest extends HostTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActBigPic bigPic;
    private ViewPager pager;

    @Before
    public void twoPictures() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is registered before the activity is built, so it is already present
        // when the activity starts; the turn test later fetches this same default sensor to send
        // its event to the listeners.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        String[] uris = { Host.picture(app, "red.png", Color.RED), Host.picture(app, "blue.png", Color.BLUE) };
        bigPic = Robolectric.buildActivity(ActBigPic.class, new Intent().putExtra(ConstantBlt.BIGPICS, uris)
                .putExtra(ConstantBlt.BIGPICS_POSITON, 0).putExtra("isBtnsVisible", true)).setup().get();
        pager = bigPic.findViewById(R.id.pager);
        // Setup waits up to 5000 ms until the current page's image has a BitmapDrawable, so every
        // test starts with the first picture loaded and can read its pixels at once.
        Host.until(() -> shown() != null && shown().getDrawable() instanceof BitmapDrawable, 5000);
    }

    /** the page of the current item */
    private View page() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager's children need not be in item order, so the current page is the child
            // whose left edge equals item index times pager width; on a 480 px wide pager, item 1
            // is the child at left 480.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        // Null while no child sits at that offset, for example during a page change, which is why
        // the waits check page() before reading from it.
        return null;
    }

    private TouchImageView shown() {
        return page() == null ? null : (TouchImageView) page().findViewById(R.id.image);
    }

    private int shownColor() {
        // Pixel (1,1) of the red or blue test picture is exactly Color.RED or Color.BLUE; callers
        // must already know the drawable is a BitmapDrawable or the cast throws.
        return ((BitmapDrawable) shown().getDrawable()).getBitmap().getPixel(1, 1);
    }

    private boolean dotSelected(int i) {
        ImageView dot = (ImageView) ((LinearLayout) bigPic.findViewById(R.id.ll)).getChildAt(i);
        // The dots are the children of the ll layout, one per picture; a dot counts as selected
        // when its drawable was created from the selected-dot resource.
        return shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.icon_bigpic_select;
    }

    @Test
    public void showsThePicturesFollowsASwipeWithItsDotsAndSavesTheShownOne() {
        assertEquals(Color.RED, shownColor());
        assertTrue(dotSelected(0));
        assertFalse(dotSelected(1));

        // Drags leftward from 10 px inside the pager's right edge to x 10, nearly the full width,
        // which moves the pager to item 1.
        Host.swipe(pager, pager.getWidth() - 10, 10);
        Host.until(() -> pager.getCurrentItem() == 1 && page() != null && shownColor() == Color.BLUE, 3000);
        assertFalse(dotSelected(0));
        assertTrue(dotSelected(1));

        page().findViewById(R.id.tv_downloadpic).performClick();
        // The save toast is a fixed prefix followed by the file's path, so stripping the prefix
        // leaves the path to decode.
        String saved = ShadowToast.getTextOfLatestToast().replace("成功保存到：", "");
        int pixel = BitmapFactory.decodeFile(new File(saved).getPath()).getPixel(5, 5); // a JPEG's
        // JPEG compression shifts pixel values, so the check accepts blue above 240 and red below
        // 15 rather than exactly Color.BLUE.
        assertTrue(Color.blue(pixel) > 240 && Color.red(pixel) < 15);
    }

    @Test
    public void aSaveThatFailsSaysSo() throws Exception {
        File storage = new File(ConstantBlt.FILE_PATH).getParentFile();
        File away = new File(storage.getPath() + ".away");
        // The rename must succeed; otherwise the test would run against the real folder and the
        // finally block would have nothing to restore.
        assertTrue(storage.renameTo(away));
        try {
            assertTrue(storage.createNewFile()); // no folder to save in
            page().findViewById(R.id.tv_downloadpic).performClick();
            assertEquals("图片保存失败~", ShadowToast.getTextOfLatestToast());
        } finally {
            // The placeholder file is deleted first so the name is free again for renaming the
            // folder back, whether or not the assertions passed.
            storage.delete();
            away.renameTo(storage);
        }
    }

    @Test
    public void aPinchZoomsAndAZoomedPictureScrollsBeforeThePagerPages() {
        TouchImageView image = shown();
        int w = image.getWidth();
        int h = image.getHeight();
        // the platform's detector starts from a span of about 27 mm
        pinch(image, w / 2f - 90, w / 2f + 90, w / 2f - 155, w / 2f + 155, h / 2f);
        // The fingers go from a gap of 180 px to 310 px, a scale of about 1.7, so the picture
        // becomes wider than the view and can scroll right; its offset is noted to compare after
        // the drag.
        assertTrue(image.canScrollHorizontally(1));
        float left = translateX(image);

        Host.swipe(pager, w * 3 / 4, 10); // from inside: a drag from the edge pages whatever is shown
        Host.run(500);
        // The drag stayed with the zoomed image. The pager is still on item 0, and the image's x
        // offset moved left by more than 50 px.
        assertEquals(0, pager.getCurrentItem());
        assertTrue(translateX(image) < left - 50);
    }

    private static float translateX(ImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // MTRANS_X is the matrix's horizontal translation, the picture's left edge relative to the
        // view; it grows more negative as a zoomed picture scrolls to show its right side.
        return values[android.graphics.Matrix.MTRANS_X];
    }

    @Test
    public void turnsWithTheAccelerometer() {
        // The test pictures are 40 px wide. The wait below needs a new BitmapDrawable 30 wide, and
        // the assertion after it checks that the height stays 40.
        assertEquals(40, shown().getDrawable().getIntrinsicWidth());
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // turned left
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { -7, 0, 6 }).build());
        Host.until(() -> shown() != null && shown().getDrawable() instanceof BitmapDrawable
                && shown().getDrawable().getIntrinsicWidth() == 30, 5000);
        assertEquals(40, shown().getDrawable().getIntrinsicHeight());
    }

    /** two fingers that go down a gap apart on a line and move apart to another gap */
    private static void pinch(View v, float a0, float b0, float a1, float b1, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        props[1].id = 1;
        // The first finger goes down alone at (a0, y) through the short obtain form; the loop then
        // adds the second finger as pointer index 1 and moves both.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a0, y, 0));
        for (int i = 0; i <= 10; i++) {
            MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
            at[0].x = a0 + (a1 - a0) * i / 10;
            at[1].x = b0 + (b1 - b0) * i / 10;
            at[0].y = at[1].y = y;
            at[0].pressure = at[1].pressure = at[0].size = at[1].size = 1;
            // Step 0 is a POINTER_DOWN whose pointer index 1 is shifted into the action's index
            // bits. Steps 1 to 10 are moves in which each finger covers a tenth of its way, e.g.
            // from centre minus 90 to centre minus 155 the first finger moves 6.5 px a step.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            // Event times run 20 ms apart from t + 20, and both fingers carry pressure and size 1;
            // no up event is sent.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i + 20, action, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }
}
