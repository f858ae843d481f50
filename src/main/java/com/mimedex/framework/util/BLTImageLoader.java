/*
 * Initialises the Universal Image Loader singleton with display options that cache in memory and
 * on disk.
 */
package com.mimedex.framework.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Universal Image Loader 的默认配置：内存与磁盘缓存，复用的 View 先清空再加载
 */
public class BLTImageLoader {

	/**
	 * Must run before the loader displays anything, since it needs a configuration; resetting the
	 * view makes a recycled list row show blank instead of its old image while loading.
	 */
	public static void initDefault(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
	}
}
