/*
 * Thin wrappers over android.util.Log and printStackTrace that do nothing unless the debug flag is
 * on; String.valueOf turns a null message into the text null.
 */
package com.mimedex.framework.util;

import android.util.Log;

/**
 * 日志，只在 ConstantBlt.IS_DEBUG 时输出
 */
public class BLTLog {

	public static void d(String tag, String msg) {
		if (ConstantBlt.IS_DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (ConstantBlt.IS_DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void printStackTrace(Exception e) {
		if (ConstantBlt.IS_DEBUG) {
			e.printStackTrace();
		}
	}
}
