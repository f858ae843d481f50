/*
 * Holds shared constants: external-storage paths, preference key names, a debug flag, a default
 * connection limit, and an app name left empty for the app to fill in.
 */
package com.mimedex.framework.util;

import android.os.Environment;

/**
 * Both storage paths are computed once, when this class is first loaded.
 */
public class ConstantBlt {
	/**
	 * 文件根目录
	 */
	public final static String FILE_PATH_ROOT = Environment
			.getExternalStorageDirectory().getPath();

	/**
	 * sdcard上的路径
	 */
	public final static String FILE_PATH = Environment
			.getExternalStorageDirectory().getPath()
			+ "/blt";

	/**
	 * Each key's string equals its constant name.
	 */
	public final static String VERSION_NUMBER = "VERSION_NUMBER";

	/**
	 * 是否是debug
	 */
	public static final boolean IS_DEBUG = true;

	public static final String DEVICE_ID = "DEVICE_ID";

	/**
	 * Preference key under which BltApplication.getIMEI stores the last device id it returned.
	 */
	public static final String EMULATOR_DEVICE_ID = "EMULATOR_DEVICE_ID";
	
	/**
	 * 是否是第一次进入应用 
	 */
	public static final String IS_FIRST = "IS_FIRST";
	
	/**
	 * 是否是第一次加载该列表
	 */
	public static final String IS_FIRST_LIST = "IS_FIRST_LIST";
	
	/**
	 * 大图片集合（图片轮播）
	 */
	public static final String BIGPICS = "BIGPICS";
	
	public static final String BIGPICS_POSITON = "BIGPICS_POSITON";

	/**
	 * 应用名称 该名称需要程序猿自己进行填写 建议使用拼音
	 */
	public static String APP_NAME = "";
	
	public static final int DEFAULT_MAX_CONNECTIONS = 10;

}
