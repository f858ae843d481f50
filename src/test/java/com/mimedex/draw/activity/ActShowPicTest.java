/*
 * Tests the picture viewer, which takes a row id as a string extra, replays that drawing and then
 * shows its menu. From the menu it saves the drawing as a GIF, whose path is kept in the
 * preference draw_sp_gif_ plus the id, and shares the GIF or a screen image with a QR code below
 * through the chooser. Helpers store a black diagonal, wait for the menu, and inspect GIF files by
 * their bytes and by decoding the last frame with ImageIO.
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
import android.net.Uri;
import android.view.View;

import com.mimedex.draw.Host;
import com.mimedex.draw.HostTest;
import com.mimedex.draw.R;
import com.mimedex.framework.util.BLTPreference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

public class ActShowPicTest extends HostTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void allowStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** a black diagonal of 100 points, from 100 to 892 of 1000, in the DrawPathList format */
    private long diagonal() {
        // color -16777216 is 0xFF000000, opaque black.
        return Host.drawing(app, "{\"al\":[{\"arrx\":[" + diagonalPoints() + "],\"arry\":[" + diagonalPoints() + "],\"color\":-16777216,\"radi\":6}]}", null, 1000);
    }

    private static String diagonalPoints() {
        StringBuilder xs = new StringBuilder("100.0");
        for (int i = 1; i < 100; i++) {
            // Points 100, 108 and so on up to 100 + 8 × 99 = 892, used for both axes, so the line
            // runs at 45 degrees.
            xs.append(",").append(100 + 8 * i).append(".0");
        }
        return xs.toString();
    }

    /** dark pixels of the GIF's last frame around the diagonal's last move (884 of 1000) */
    private static int darkAtTheEndOfTheLastFrame(String gif) throws Exception {
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(new File(gif)));
        BufferedImage last = reader.read(reader.getNumImages(true) - 1);
        // 884 of 1000 scaled to the frame; a 320-pixel frame gives end 282 and checks the 4 by 4
        // square from 278 to 281.
        int end = last.getWidth() * 884 / 1000, dark = 0;
        for (int x = end - 4; x < end; x++) {
            for (int y = end - 4; y < end; y++) {
                // Only the low byte, blue, is tested: below 80 of 255 counts as dark.
                dark += (last.getRGB(x, y) & 0xFF) < 80 ? 1 : 0;
            }
        }
        return dark;
    }

    private ActShowPic viewer(long id) {
        return Robolectric.buildActivity(ActShowPic.class, new Intent().putExtra("id", String.valueOf(id))).setup().get();
    }

    private void untilMenu(ActShowPic viewer) {
        Host.until(() -> viewer.findViewById(R.id.ll_menu).getVisibility() == View.VISIBLE, 8000);
    }

    private String gifOf(long id) {
        // Empty until a GIF has been made for this id, then its file path.
        return BLTPreference.readPreference(app, "draw_sp_gif_" + id, "");
    }

    @Test
    public void replaysTheDrawingItIsGivenInEitherFormatThenOpensTheMenu() {
        // Two viewers run at once: a red drawing in the JSON form and one in the old x-then-y
        // form.
        long red = Host.drawing(app, "{\"al\":[{\"arrx\":[100.0,300.0,500.0,700.0],\"arry\":[100.0,300.0,500.0,700.0],\"color\":-65536,\"radi\":8}]}", null, 1000);
        long old = Host.drawing(app, "[[100.0,300.0,500.0,700.0]]___[[700.0,500.0,300.0,100.0]]", null, 2000);
        ActShowPic first = viewer(red);
        ActShowPic second = viewer(old);
        untilMenu(first);
        untilMenu(second);
        assertTrue(Host.count(Host.capture(first.findViewById(R.id.drawpathview)), Color.RED) > 100);
        assertTrue(Host.dark(Host.capture(second.findViewById(R.id.drawpathview))) > 100);
    }

    @Test
    public void saveAsGifMakesAGifOfTheDrawingKeptPerDrawingAndMadeAgainWhenGone() throws Exception {
        long id = diagonal();
        ActShowPic viewer = viewer(id);
        untilMenu(viewer);

        viewer.findViewById(R.id.tv_savegif).performClick();
        // The preference is polled for up to 15 s until the GIF path appears.
        Host.until(() -> !gifOf(id).isEmpty(), 15000);
        String gif = gifOf(id);
        int frames = frames(gif);
        assertTrue(frames + " frames", frames >= 4);
        // The last frame must reach the diagonal's end, so it holds the whole drawing.
        assertTrue(darkAtTheEndOfTheLastFrame(gif) > 4);
        assertTrue(Host.dark(BitmapFactory.decodeFile(gif)) > 20);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.tv_gif_share).getVisibility());
        viewer.findViewById(R.id.tv_gif_share).performClick();
        Intent chooser = Host.started(i -> Intent.ACTION_CHOOSER.equals(i.getAction()), 1000);
        // The share intent carries a file URI for the very path kept in the preference.
        assertEquals(Uri.fromFile(new File(gif)), chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM));

        // kept: the panel shows it again at once
        viewer.findViewById(R.id.tv_gif_save).performClick();
        // With a GIF on record, reopening the panel shows the share button at once.
        viewer.findViewById(R.id.tv_savegif).performClick();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.tv_gif_share).getVisibility());
        Host.run(6000); // its replay: a second, 100 points, and the reply's two seconds
        // The stored path is unchanged after the wait, so no second GIF was made.
        assertEquals(gif, gifOf(id));

        // made again when its file is gone
        new File(gif).delete();
        viewer.findViewById(R.id.tv_gif_save).performClick();
        viewer.findViewById(R.id.tv_savegif).performClick();
        // With the file deleted, share stays hidden until a new GIF is made under a different
        // path.
        assertEquals(View.GONE, viewer.findViewById(R.id.tv_gif_share).getVisibility());
        Host.until(() -> !gifOf(id).equals(gif) && new File(gifOf(id)).isFile(), 15000);
        assertEquals(frames, frames(gifOf(id)));
    }

    @Test
    public void anOldFormatDrawingGivesAGifOfSeveralFramesEndingOnTheWholeDrawing() throws Exception {
        // Both lists hold the same points, so in the old form this is the same diagonal.
        long id = Host.drawing(app, "[[" + diagonalPoints() + "]]___[[" + diagonalPoints() + "]]", null, 1000);
        ActShowPic viewer = viewer(id);
        untilMenu(viewer);

        viewer.findViewById(R.id.tv_savegif).performClick();
        Host.until(() -> !gifOf(id).isEmpty(), 15000);
        assertTrue(frames(gifOf(id)) >= 4);
        assertTrue(darkAtTheEndOfTheLastFrame(gifOf(id)) > 4);
    }

    /** how many frames the GIF file holds (one graphic control block each) */
    private static int frames(String gif) throws Exception {
        byte[] bytes = Files.readAllBytes(new File(gif).toPath());
        assertEquals("GIF89a", new String(bytes, 0, 6, "US-ASCII"));
        int frames = 0;
        for (int i = 0; i + 1 < bytes.length; i++) {
            // 0x21 followed by 0xF9 opens a graphic control extension in GIF89a.
            if (bytes[i] == 0x21 && bytes[i + 1] == (byte) 0xF9) {
                frames++;
            }
        }
        return frames;
    }

    @Test
    public void sharingAPictureHandsTheScreenWithAQrCodeUnderItToTheChooser() {
        ActShowPic viewer = viewer(diagonal());
        untilMenu(viewer);

        viewer.findViewById(R.id.tv_share).performClick();

        Intent chooser = Host.started(i -> Intent.ACTION_CHOOSER.equals(i.getAction()), 5000);
        Uri picture = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap shared = BitmapFactory.decodeFile(picture.getPath());
        View screen = viewer.getWindow().getDecorView();
        // The shared image is the screen plus a strip a quarter of its width below; 480 by 800
        // gives 920 rows.
        assertEquals(screen.getHeight() + screen.getWidth() / 4, shared.getHeight());
        Bitmap qr = Bitmap.createBitmap(shared, 0, screen.getHeight(), shared.getWidth(), screen.getWidth() / 4);
        // The strip below the screen must hold many dark pixels, the QR code.
        assertTrue(Host.dark(qr) > 500);
    }

    @Test
    public void aTapSkipsTheDelaysTheMenuStillWorksAndASwipeRightClosesTheViewer() {
        ActShowPic viewer = viewer(diagonal());
        View screen = viewer.getWindow().getDecorView(), drawing = viewer.findViewById(R.id.drawpathview);
        // Down and up on one point make a tap; dark pixels in a 10 by 10 square at 270, far along
        // the diagonal, within 2.5 s show the delays were skipped.
        Host.stroke(screen, 100, 200, 100, 200);
        // 100 points at 20 ms would take two seconds after the first second's pause
        Host.until(() -> Host.dark(Bitmap.createBitmap(Host.capture(drawing), 270, 270, 10, 10)) > 0, 2500);

        untilMenu(viewer);
        View cancel = viewer.findViewById(R.id.tv_cancel);
        int[] at = new int[2];
        cancel.getLocationInWindow(at);
        // A tap 10 pixels inside tv_cancel, in window coordinates of the decor view.
        Host.stroke(screen, at[0] + 10, at[1] + 10, at[0] + 10, at[1] + 10);
        Host.run(100);
        assertEquals(View.GONE, viewer.findViewById(R.id.ll_menu).getVisibility());
        assertFalse(viewer.isFinishing());

        // After the menu closes, a swipe across the screen finishes the viewer.
        Host.swipe(screen, 10, 300);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void backClosesTheMenuThenTheGifPanelThenTheScreen() {
        long id = diagonal();
        ActShowPic viewer = viewer(id);
        untilMenu(viewer);
        viewer.onBackPressed();
        assertEquals(View.GONE, viewer.findViewById(R.id.ll_menu).getVisibility());

        viewer.findViewById(R.id.tv_right).performClick();
        // Choosing GIF saving hides the menu and opens the GIF panel; 300 ms lets its entrance
        // run.
        viewer.findViewById(R.id.tv_savegif).performClick();
        assertEquals(View.GONE, viewer.findViewById(R.id.ll_menu).getVisibility());
        Host.run(300);
        viewer.onBackPressed();
        assertEquals(View.GONE, viewer.findViewById(R.id.ll_gif).getVisibility());
        assertFalse(viewer.isFinishing());
        // The GIF is left to finish before the last back press.
        Host.until(() -> !gifOf(id).isEmpty(), 15000);

        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
    }
}
