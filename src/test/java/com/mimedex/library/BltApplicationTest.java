/*
 * Checks the BltApplication instance this Robolectric run starts with: its singleton, its version,
 * the image loader and network queue it starts, the device id it reports, and the crash handler it
 * installs. The crash test swaps the process-wide default exception handler and restores the
 * previous one in finally, so later tests keep the handler they started with.
 */
package com.mimedex.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.mimedex.framework.util.BLTPreference;
import com.mimedex.framework.util.ConstantBlt;
import com.mimedex.library.network.NetworkManager;
import com.mimedex.library.util.CrashHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BltApplicationTest {

    private final BltApplication app = (BltApplication) RuntimeEnvironment.getApplication();

    @Test
    public void knowsItsVersionAndStartsTheImageLoaderTheNetworkQueueAndTheCrashHandler() {
        assertSame(app, BltApplication.getInstance());
        assertEquals("1.0", app.getAppVersion());
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(NetworkManager.requestQueue);
        // The crash handler must be the process default right after startup.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void theDeviceIdFallsBackToAnIdKeptInPreferences() {
        String id = app.getIMEI(); // no permission to read the phone's
        // Without the permission, the id starts with emu and is saved under EMULATOR_DEVICE_ID, so
        // a second call returns the same value.
        assertTrue(id, id.startsWith("emu"));
        assertEquals(id, BLTPreference.readPreference(app, ConstantBlt.EMULATOR_DEVICE_ID, ""));
        assertEquals(id, app.getIMEI());

        // Once READ_PHONE_STATE is granted, the telephony id is returned in lower case, A1B2C3
        // becoming a1b2c3, and it replaces the saved value.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("A1B2C3");
        assertEquals("a1b2c3", app.getIMEI());
        assertEquals("a1b2c3", BLTPreference.readPreference(app, ConstantBlt.EMULATOR_DEVICE_ID, ""));
    }

    @Test
    public void theCrashHandlerWritesACrashLogAndHandsOn() throws Exception {
        Throwable[] handedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before init, and the test expects CrashHandler to pass the same throwable on
        // to this handler after logging it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        try {
            CrashHandler.getInstance().init(app);
            RuntimeException boom = new RuntimeException("boom");
            // Calls the now-installed default handler directly, as an uncaught exception on this
            // thread would.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);

            assertSame(boom, handedOn[0]);
            boolean logged = false;
            // Any file in the crash folder may hold the entry; one match among them is enough.
            for (File log : new File(ConstantBlt.FILE_PATH + "/crash").listFiles()) {
                logged |= new String(Files.readAllBytes(log.toPath())).contains("java.lang.RuntimeException: boom");
            }
            assertTrue(logged);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
