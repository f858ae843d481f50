package com.mimedex.draw.constant;

import android.os.Build;
import android.os.Environment;

public class ConstantDraw {
	/**
	 * Android 6 and later: storage needs a runtime permission.
	 */
	public static final boolean isUp6 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

	/**
	 * 应用在sdcard上的目录，以分隔符结尾
	 */
	public final static String FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/draw/";

	/**
	 * 图片目录，以分隔符结尾
	 */
	public final static String FILE_PATH_IMG = FILE_PATH + "img/";
}
