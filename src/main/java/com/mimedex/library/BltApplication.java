/*
 * Application object that keeps a static reference to itself. At startup it loads default shared
 * preferences and sets up the image loader, the network manager, the Sugar ORM context and a crash
 * handler. It also reports the app's version name, falling back to "1.0". It returns a device id
 * from the telephony service, or a stored or generated id starting with "emu".
 */
package com.mimedex.library;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.mimedex.framework.util.BLTImageLoader;
import com.mimedex.framework.util.BLTLog;
import com.mimedex.framework.util.BLTPreference;
import com.mimedex.framework.util.ConstantBlt;
import com.mimedex.library.network.NetworkManager;
import com.mimedex.library.util.CrashHandler;
import com.orm.SugarContext;

import java.util.Random;

public class BltApplication extends Application {

	SharedPreferences sp;

	private static BltApplication me;

	public static BltApplication getInstance() {
		// Null until onCreate has run.
		return me;
	}

	public void onCreate() {
		super.onCreate();
		initTools();
		// initTools runs before me is set, so getInstance returns null inside it.
		me = this;
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		BLTImageLoader.initDefault(getApplicationContext());
		NetworkManager.init("");
		SugarContext.init(getApplicationContext());
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Android calls onTerminate only in emulated process environments, so this terminate is
		// not reached on real devices.
		SugarContext.terminate();
	}

	private void initTools() {

	}

	/**
	 * 业务逻辑区 *
	 */

	public String getAppVersion() {
		// Returned when the package lookup fails or the version name is null or empty.
		String versionName = "1.0";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			if (pi.versionName != null && pi.versionName.length() > 0) {
				versionName = pi.versionName;
			} else
				versionName = "1.0";
		} catch (Exception e) {
		}
		return versionName;
	}

	public String getIMEI() {
		String deviceId = "";
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		try {
			// getDeviceId can return null or throw without permission, and either way the catch
			// below supplies the id.
			deviceId = telephonyManager.getDeviceId().toLowerCase();
			if (deviceId.equals("000000000000000")) {
				// An all-zero id is replaced by "emu" plus up to 12 random digits, made once and
				// then read back from the stored id.
				deviceId = BLTPreference.readPreference(this, ConstantBlt.EMULATOR_DEVICE_ID, "");
				if (!deviceId.startsWith("emu")) {
					// Math.random times 10^12, truncated, gives 0 to 999999999999, so 0.5 yields
					// "emu500000000000".
					long longrand = (long) (Math.random() * 1000000000000d);
					deviceId = "emu" + longrand;
				}
			}

			BLTLog.i("deviceid", "deviceId=" + deviceId);

			// Every successful read is written back, a real id included, so the catch path later
			// returns the last id seen.
			BLTPreference.writePreference(this, ConstantBlt.EMULATOR_DEVICE_ID,
					deviceId);

		} catch (Exception ex) {
			String id = BLTPreference.readPreference(this,
					ConstantBlt.EMULATOR_DEVICE_ID, "");
			if (id.equals("")) {
				Random rad = new Random(System.currentTimeMillis());
				// nextLong can be negative, giving an id such as "emu-" followed by digits.
				deviceId = "emu" + rad.nextLong();
				BLTLog.i("deviceid", "Exception not contains deviceId="
						+ deviceId);
				BLTPreference.writePreference(this,
						ConstantBlt.EMULATOR_DEVICE_ID, deviceId);
			} else {
				deviceId = id;
			}
		}
		return deviceId;
	}

}
