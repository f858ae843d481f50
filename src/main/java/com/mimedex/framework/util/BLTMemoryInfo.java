/*
 * Logs the system's available memory in kilobytes, whether it is in a low-memory state, and the
 * threshold below which it counts as low.
 */
package com.mimedex.framework.util;

import android.app.ActivityManager;
import android.content.Context;

public class BLTMemoryInfo {
	public static void displayBriefMemory(Context context) {

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();

		am.getMemoryInfo(info);

		// availMem >> 10 divides bytes by 1024, so 2097152 bytes logs as 2048k.
		BLTLog.i("displayBriefMemory", "系统剩余内存:"
				+ (info.availMem >> 10) + "k");

		BLTLog.i("displayBriefMemory", "系统是否处于低内存运行："
				+ info.lowMemory);

		BLTLog.i("displayBriefMemory", "当系统剩余内存低于" + info.threshold
				+ "时就看成低内存运行");

	}
}
