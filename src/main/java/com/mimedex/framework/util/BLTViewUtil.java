/*
 * Static helpers for views and bitmaps: starting an activity, screen size and dp conversion,
 * drawing a view into a bitmap, saving bitmaps to files and stacking two bitmaps, plus two string
 * helpers.
 */
package com.mimedex.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BLTViewUtil {

	public static void jump2Act(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dp) {
		// Adds 0.5 before truncating to round to the nearest pixel; e.g. 3 dp at density 1.5 gives
		// 4.5 + 0.5, so 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 截取整个窗口
	 */
	public static Bitmap captureScreen(Activity activity) {
		return captureScreen(activity, activity.getWindow().getDecorView());
	}

	/**
	 * 截取一个控件，包括它的背景
	 */
	public static Bitmap captureScreen(Activity activity, View view) {
		// The view must already be laid out, since createBitmap throws for a width or height of 0.
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		return bmp;
	}

	/**
	 * 保存图片，目录不存在时创建；.jpg 存为 JPEG，其余存为 PNG
	 */
	public static void saveBitmap(Bitmap bmp, String path) {
		File file = new File(path);
		// getParentFile is null for a bare file name, so the path needs a directory part.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 100 matters only for JPEG; PNG is lossless and ignores it.
			bmp.compress(path.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			BLTLog.printStackTrace(e);
		}
	}

	/**
	 * 把 down 居中放在 top 的下面，拼成一张白底的图
	 */
	public static Bitmap createBitmapDown(Bitmap top, Bitmap down) {
		// The wider width and the summed height; e.g. 100x50 over 80x30 gives 100x80, with the
		// lower image drawn from x 10.
		int width = Math.max(top.getWidth(), down.getWidth());
		Bitmap bmp = Bitmap.createBitmap(width, top.getHeight() + down.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		// White goes down first so the margins beside the narrower image and any transparent
		// pixels come out white.
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(top, (width - top.getWidth()) / 2f, 0, null);
		canvas.drawBitmap(down, (width - down.getWidth()) / 2f, top.getHeight(), null);
		return bmp;
	}

	public static String getStringValue(String s) {
		return s == null ? "" : s;
	}

	public static boolean isNull(String s) {
		// Text made only of whitespace counts as empty too.
		return s == null || s.trim().length() == 0;
	}
}
