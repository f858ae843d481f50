package com.mimedex.draw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mimedex.draw.greendao.draw_path;
import com.mimedex.framework.util.DaoUtil;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Test helper: the host's clock and a user's finger. Background threads of the app run in real
 * time; the main looper runs only when a test lets it.
 */
public class Host {

    /** lets real time pass while the main looper runs what falls due */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /** runs until the condition holds, failing after the timeout */
    public static void until(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMillis + " ms");
            }
            step();
        }
    }

    /** waits for the app to start an activity that matches, and returns its intent */
    public static Intent started(Predicate<Intent> which, long timeoutMillis) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        until(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && which.test(next)) {
                found[0] = next;
            }
            return found[0] != null;
        }, timeoutMillis);
        return found[0];
    }

    public static Predicate<Intent> screen(Class<?> cls) {
        return i -> i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName());
    }

    /** a saved drawing, as the drawing screens save it; returns its id */
    public static long drawing(Context c, String data, String picPath, long lastSubmit) {
        return DaoUtil.getDaoSession(c).getDraw_pathDao().insert(new draw_path(null, null, data, picPath,
                new Date(lastSubmit), new Date(lastSubmit), new Date(lastSubmit), 0, 0));
    }

    private static void step() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** a finger that goes down at the first point, moves through the others and lifts at the last */
    public static void stroke(View v, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 10L, action, xy[i], xy[i + 1], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    public static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, 1, 1, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** a finger that drags across the middle of the view from one x to another */
    public static void swipe(View v, float fromX, float toX) {
        float y = v.getHeight() / 2f;
        float[] xy = new float[24];
        for (int i = 0; i < 12; i++) {
            xy[2 * i] = fromX + (toX - fromX) * i / 11;
            xy[2 * i + 1] = y;
        }
        stroke(v, xy);
    }

    /** a picture file of one colour; returns its file: URI */
    public static String picture(Context c, String name, int color) {
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        java.io.File f = new java.io.File(c.getCacheDir(), name);
        com.mimedex.framework.util.BLTViewUtil.saveBitmap(bmp, f.getPath());
        return "file://" + f.getAbsolutePath();
    }

    /** saves a PNG of the activity's window as target/screens/NAME.png */
    public static void screenshot(android.app.Activity activity, String name) {
        String path = "target/screens/" + name + ".png";
        com.mimedex.framework.util.BLTViewUtil.saveBitmap(capture(activity.getWindow().getDecorView()), path);
        System.out.println("screen: " + path);
    }

    public static Bitmap capture(View v) {
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        return bmp;
    }

    /** how many pixels of the picture have the colour */
    public static int count(Bitmap bmp, int color) {
        int n = 0;
        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                if (bmp.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    public static int dark(Bitmap bmp) {
        int n = 0;
        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                int p = bmp.getPixel(x, y);
                if (Color.alpha(p) > 200 && Color.red(p) < 80 && Color.green(p) < 80 && Color.blue(p) < 80) {
                    n++;
                }
            }
        }
        return n;
    }
}
