/*
 * Reports whether anything, file or directory, exists at a path.
 */
package com.mimedex.framework.util;

import java.io.File;

public class GetFileSizeUtil {

	public static boolean isFileIsExists(String path) {
		return new File(path).exists();
	}
}
