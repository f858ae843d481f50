/*
 * Stand-in for Sugar ORM's SugarContext (com.orm), whose runtime this app does not otherwise
 * use: the two calls the application class makes, holding the context and nothing more.
 */
package com.orm;

import android.content.Context;

public class SugarContext {

	private static Context context;

	public static void init(Context c) {
		context = c;
	}

	public static void terminate() {
		context = null;
	}
}
