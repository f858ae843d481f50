/*
 * A singleton uncaught-exception handler. init installs it as the default and remembers whichever
 * handler was there before. On a crash it writes the stack trace to a log file named by the
 * current time under the crash directory, then passes the exception on to that earlier handler.
 */
package com.mimedex.library.util;

import android.content.Context;

import com.mimedex.framework.util.BLTFileUtil;
import com.mimedex.framework.util.ConstantBlt;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常的处理：把堆栈写进 ConstantBlt.FILE_PATH 下的崩溃日志，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler INSTANCE = new CrashHandler();

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 重复 init 时不把自己当成原来的处理器
		if (current != this) {
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		// The write runs on the crashing thread before handing on, so the file exists before the
		// earlier handler runs.
		BLTFileUtil.writeImageToDisk(sw.toString().getBytes(),
				ConstantBlt.FILE_PATH + "/crash/crash_" + System.currentTimeMillis() + ".log");
		// When there was no earlier handler, nothing more happens after the log is written.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
