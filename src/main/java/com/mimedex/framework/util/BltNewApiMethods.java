/*
 * Small checks on the running Android version and on whether an activity has been destroyed.
 */
package com.mimedex.framework.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

public class BltNewApiMethods {
	
	/**
	 * 判断当前版本是否高于给定版本
	 * @param sdkInt 传入版本
	 */
	public static boolean isVersionHigher(int sdkInt) {
		// The comparison is strict, so isVersionHigher(17) is false on API 17 itself.
		return Build.VERSION.SDK_INT > sdkInt;
	}
	 
/**
 *	
 *     判断是否已经销毁
 */
	 @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	 @SuppressLint("NewApi")
	public static boolean isDestoryed(Activity activity) {
		// Activity.isDestroyed exists only from API 17, so callers on older versions must not
		// reach this.
		return activity.isDestroyed();

	}
}
