/*
 * Stand-in for Umeng's update SDK (com.umeng.update), which no registry serves: only the members
 * this app calls. It reaches no server and so never finds an update; it only logs the calls.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	private static final String TAG = "UmengUpdateAgent";
	private static boolean updateOnlyWifi = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setDefault() {
		updateOnlyWifi = true;
	}

	public static void update(Context context) {
		Log.i(TAG, "update check skipped (stand-in, no server); only wifi: " + updateOnlyWifi);
	}
}
