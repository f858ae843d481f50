/*
 * Opens the store page for this app's own package through a market: URI; when no app can handle
 * it, a short toast is shown instead of an exception.
 */
package com.mimedex.framework.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class BLTJumpUtil {

	/**
	 * 打开应用市场中本应用的页面
	 */
	public static void jumpToMarket(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有找到应用市场", Toast.LENGTH_SHORT).show();
		}
	}
}
