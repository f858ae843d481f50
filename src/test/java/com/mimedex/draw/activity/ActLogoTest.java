/*
 * Checks the splash screen: it shows version 1.0, replays the newest stored drawing in either
 * storage format, can be hurried by a tap, and goes on to the drawing screen even with nothing
 * readable to replay. Drawings are stored through Host.drawing before the splash is built so it
 * finds them when it starts.
 */
package com.mimedex.draw.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.widget.TextView;

import com.mimedex.draw.Host;
import com.mimedex.draw.HostTest;
import com.mimedex.draw.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ActLogoTest extends HostTest {

    /**
     * One four-point stroke in the JSON form; color -65536 is 0xFFFF0000, opaque red.
     */
    static final String RED = "{\"al\":[{\"arrx\":[100,300,500,700],\"arry\":[100,300,500,700],\"color\":-65536,\"radi\":8}]}";
    /**
     * Four points in the older form: all x lists, three underscores, then all y lists.
     */
    static final String OLD = "[[100.0,300.0,500.0,700.0]]___[[700.0,500.0,300.0,100.0]]";

    private final Application app = RuntimeEnvironment.getApplication();

    private DrawPathView splash() {
        ActLogo logo = Robolectric.buildActivity(ActLogo.class).setup().get();
        assertEquals("1.0", ((TextView) logo.findViewById(R.id.tvVersion)).getText().toString());
        return logo.findViewById(R.id.drawpathview);
    }

    @Test
    public void showsTheVersionReplaysTheNewestDrawingThenOpensTheDrawingScreen() {
        // OLD has the earlier time, so only RED, stored at 2000, should be replayed and show red
        // pixels.
        Host.drawing(app, OLD, null, 1000);
        Host.drawing(app, RED, null, 2000);
        DrawPathView view = splash();
        Host.until(() -> Host.count(Host.capture(view), Color.RED) > 20, 5000);
        Host.started(Host.screen(ActHome.class), 5000);
        // Once the drawing screen has started, the splash view is blank.
        assertEquals(0, Host.dark(Host.capture(view)));
    }

    @Test
    public void replaysTheOldFormat() {
        Host.drawing(app, OLD, null, 1000);
        DrawPathView view = splash();
        Host.until(() -> Host.dark(Host.capture(view)) > 20, 5000);
        Host.started(Host.screen(ActHome.class), 5000);
    }

    @Test
    public void withNoDrawingOrAnUnreadableOneItGoesOn() {
        splash();
        Host.started(Host.screen(ActHome.class), 5000);

        // A data string that is not a drawing must not stop the splash from going on.
        Host.drawing(app, "not a drawing", null, 1000);
        splash();
        Host.started(Host.screen(ActHome.class), 5000);
    }

    @Test
    public void aTapSkipsTheDelays() {
        // 400 points: 8 s at 20 ms a point without the tap
        StringBuilder xs = new StringBuilder("100");
        for (int i = 1; i < 400; i++) {
            xs.append(",").append(100 + i);
        }
        Host.drawing(app, "{\"al\":[{\"arrx\":[" + xs + "],\"arry\":[" + xs + "],\"color\":-65536,\"radi\":8}]}", null, 1000);
        DrawPathView view = splash();
        Host.until(() -> Host.count(Host.capture(view), Color.RED) > 0, 5000);
        // The start must arrive within 4000 ms, half the 8 s the replay would take, so it only
        // passes if the tap skipped the delays.
        view.performClick();
        Host.started(Host.screen(ActHome.class), 4000);
    }
}
