/*
 * Writes a byte array to a path after creating any missing parent directories; write errors are
 * only logged.
 */
package com.mimedex.framework.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BLTFileUtil {

	/**
	 * 把字节写到文件，目录不存在时创建
	 */
	public static void writeImageToDisk(byte[] data, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		} catch (IOException e) {
			BLTLog.printStackTrace(e);
		}
	}
}
