/*
 * Checks the settings screen: dragging the width slider stores PAINT_WIDTH, which a drawing screen
 * built afterwards paints with, and the help panel opens on a click and is closed by the first
 * back press, while a second one finishes the screen.
 */
package com.mimedex.draw.activity;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.gc.materialdesign.views.Slider;
import com.mimedex.draw.Host;
import com.mimedex.draw.HostTest;
import com.mimedex.draw.R;
import com.mimedex.framework.util.BLTPreference;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActSettingTest extends HostTest {

    @Test
    public void theSliderSavesTheWidthThatTheDrawingScreenDrawsWith() {
        ActSetting setting = Robolectric.buildActivity(ActSetting.class).setup().get();
        Slider slider = setting.findViewById(R.id.slider_ra);
        assertEquals(5, slider.getProgress());
        float y = slider.getHeight() / 2f;
        // Drags along the slider's middle from 20% to 70% of its width, which must raise the value
        // from 5 to above 15.
        Host.stroke(slider, slider.getWidth() * 0.2f, y, slider.getWidth() * 0.5f, y, slider.getWidth() * 0.7f, y);
        int width = BLTPreference.readPreference(setting, "PAINT_WIDTH", -1);
        assertTrue("saved " + width, width > 15);

        ActHome home = Robolectric.buildActivity(ActHome.class).setup().get();
        DrawPathView view = home.findViewById(R.id.drawpathview);
        Host.stroke(view, 20, 100, 100, 100, 200, 100);
        // A one-pixel column at x 100 crossing the stroke at y 100, so its dark count is the
        // stroke's thickness; a saved width of 20 must give 18 to 22.
        Bitmap column = Bitmap.createBitmap(Host.capture(view), 100, 0, 1, 200);
        int thickness = Host.dark(column);
        assertTrue(thickness + " for " + width, thickness >= width - 2 && thickness <= width + 2);
    }

    @Test
    public void theHelpPanelFlipsInAndBackClosesItFirst() {
        ActSetting setting = Robolectric.buildActivity(ActSetting.class).setup().get();
        View panel = setting.findViewById(R.id.ll_help_text);
        setting.findViewById(R.id.ll_help).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(((TextView) setting.findViewById(R.id.tv_help)).getText().toString().contains("双击标题栏"));

        setting.onBackPressed();
        // 700 ms lets the closing flip finish before the panel is checked.
        Host.run(700);
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(setting.isFinishing());

        setting.onBackPressed();
        assertTrue(setting.isFinishing());
    }
}
