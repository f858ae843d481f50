package com.mimedex.draw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start: the host's part of running it in Robolectric. It starts the manifest's
 * MAIN/LAUNCHER activity, lets the splash go on into the drawing screen, and saves a PNG of each
 * screen it reaches under target/screens/. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** how long the host runs the app, in seconds (-Dstart.seconds) */
    private static final int SECONDS = Integer.getInteger("start.seconds", 15);

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, info.activityInfo.name);

        Activity screen = start(launch);
        for (int tick = 0; tick < SECONDS * 10; tick++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Host.screenshot(screen, screen.getClass().getSimpleName());
                screen = start(next);
            }
        }
        Host.screenshot(screen, screen.getClass().getSimpleName());
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("start: " + cls.getSimpleName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

}
