/*
 * Holds one writable database and one greenDAO session, created on first use and shared by every
 * caller with the same application context.
 */
package com.mimedex.framework.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mimedex.draw.greendao.DaoMaster;
import com.mimedex.draw.greendao.DaoSession;

/**
 * 应用数据库上的唯一 greenDAO 会话
 */
public class DaoUtil {

	public static final String DB_NAME = "draw-db";

	private static Context app;
	private static SQLiteDatabase db;
	private static DaoSession daoSession;

	/**
	 * 打开一次，之后共用；换了 Application（新的进程）才重新打开
	 */
	public static synchronized SQLiteDatabase getDb(Context context) {
		Context appContext = context.getApplicationContext();
		// A different application context means the cached connection belongs to an earlier one,
		// so the database and session are both reopened.
		if (db == null || app != appContext) {
			app = appContext;
			db = new DaoMaster.DevOpenHelper(appContext, DB_NAME, null).getWritableDatabase();
			daoSession = new DaoMaster(db).newSession();
		}
		return db;
	}

	public static synchronized DaoSession getDaoSession(Context context) {
		// Makes sure the session exists and belongs to this application before returning it.
		getDb(context);
		return daoSession;
	}
}
