/*
 * Saves a bitmap as a PNG named by the current time in milliseconds in the image directory and
 * returns the path, whether or not the write succeeded.
 */
package com.mimedex.draw.util;

import android.graphics.Bitmap;

import com.mimedex.draw.constant.ConstantDraw;
import com.mimedex.framework.util.BLTViewUtil;

public class PhotoUtil {

	/**
	 * 把图片存到 ConstantDraw.FILE_PATH_IMG 下，返回它的路径
	 */
	public static String saveToLocal(Bitmap bmp) {
		String path = ConstantDraw.FILE_PATH_IMG + System.currentTimeMillis() + ".png";
		BLTViewUtil.saveBitmap(bmp, path);
		return path;
	}
}
