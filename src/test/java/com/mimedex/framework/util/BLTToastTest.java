/*
 * Checks the three ways BLTToast shows a message under Robolectric, reading each toast back
 * through ShadowToast. Each test instance builds its own ActFollow screen. The toast style is the
 * static BLTToast.toastStyle: a test may switch it, and the @After method sets it back to NORMAL
 * afterwards.
 */
package com.mimedex.framework.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mimedex.draw.Host;
import com.mimedex.draw.HostTest;
import com.mimedex.draw.activity.ActFollow;
import com.mimedex.library.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class BLTToastTest extends HostTest {

    /**
     * Built with setup(), which runs the whole create-start-resume sequence, so the screen's views
     * exist and can be measured before any toast is anchored to them.
     */
    private final ActFollow screen = Robolectric.buildActivity(ActFollow.class).setup().get();

    /**
     * toastStyle is static, so a style left by one test would carry into every test that runs
     * after it in the same process.
     */
    @After
    public void plainAgain() {
        BLTToast.toastStyle = BLTToast.BLTToastStyle.NORMAL;
    }

    /**
     * Reads the message from the message_textview inside the toast's own view. The styled toasts
     * are checked this way rather than through getTextOfLatestToast.
     */
    private static String text(Toast toast) {
        return ((TextView) toast.getView().findViewById(R.id.message_textview)).getText().toString();
    }

    @Test
    public void aPlainToastShowsTheText() {
        BLTToast.showToast(screen, "plain");
        assertEquals("plain", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTopDownToastHangsUnderTheTitleBarAndTheColouredOneTakesItsColour() {
        // Called before the toast, so the offset check that follows can require a height above
        // zero.
        Host.run(100);
        BLTToast.toastStyle = BLTToast.BLTToastStyle.TOPTODWON;
        BLTToast.showToast(screen, "top");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("top", text(toast));
        assertEquals(Gravity.TOP | Gravity.FILL_HORIZONTAL, toast.getGravity());
        assertEquals(screen.findViewById(R.id.topbar).getMeasuredHeight(), toast.getYOffset());
        assertTrue(toast.getYOffset() > 0);

        // The coloured variant is shown while the top-down style is still set, and its colour is
        // read back from the view's ColorDrawable background.
        BLTToast.showToast(screen, "red", BLTToast.BLTToastColor.RED);
        toast = ShadowToast.getLatestToast();
        assertEquals("red", text(toast));
        assertEquals(screen.getColor(R.color.red), ((ColorDrawable) toast.getView().getBackground()).getColor());
    }

    @Test
    public void theToastWithSoundPlaysIt() {
        // Registers a 200 ms clip with no preparation delay for the sound resource's URI, so
        // ShadowMediaPlayer has media info to prepare and play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.mimedex.draw/" + R.raw.newdatatoast),
                new ShadowMediaPlayer.MediaInfo(200, 0));
        BLTToast.showToastSound(screen, "sound");
        // mPlayer is static in BLTToast and is read right after the call, while the 200 ms clip
        // still counts as playing.
        assertTrue(BLTToast.mPlayer.isPlaying());
        assertEquals("sound", ShadowToast.getTextOfLatestToast());
    }
}
