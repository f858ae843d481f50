/*
 * Draws two strokes on the backup drawing screen, leaves through the back icon once the list
 * screen has started, and checks the stored row: its data holds all x lists, three underscores,
 * then all y lists, and its thumbnail file has dark pixels.
 */
package com.mimedex.draw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.BitmapFactory;

import com.mimedex.draw.Host;
import com.mimedex.draw.HostTest;
import com.mimedex.draw.R;
import com.mimedex.draw.greendao.draw_path;
import com.mimedex.framework.util.DaoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ActHomeBackupTest extends HostTest {

    @Test
    public void savesTheOldFormatThatTheViewerReads() {
        Application app = RuntimeEnvironment.getApplication();
        ActHomeBackup home = Robolectric.buildActivity(ActHomeBackup.class).setup().get();
        DrawPathView view = home.findViewById(R.id.drawpathview);
        Host.stroke(view, 32, 32, 64, 64, 96, 96);
        Host.stroke(view, 32, 96, 64, 64, 96, 32);

        home.findViewById(R.id.iv_back).performClick();

        Host.started(Host.screen(ActMyList.class), 5000);
        Host.until(() -> DaoUtil.getDaoSession(app).getDraw_pathDao().count() == 1, 5000);
        draw_path row = DaoUtil.getDaoSession(app).getDraw_pathDao().loadAll().get(0);
        // A pixel is 1000/320 of a stored unit, so 32, 64 and 96 give 100, 200 and 300; the second
        // stroke runs upward, so its y list is reversed.
        assertEquals("[[100.0,200.0,300.0],[100.0,200.0,300.0]]___[[100.0,200.0,300.0],[300.0,200.0,100.0]]", row.getData());
        assertTrue(Host.dark(BitmapFactory.decodeFile(row.getPic_path())) > 50);
    }
}
