/*
 * Stand-in for the Youmi ad SDK (net.youmi.android), which no registry serves: only the members
 * this app calls. It reaches no ad server and shows no ad.
 */
package net.youmi.android;

import android.content.Context;

public class AdManager {

	private static AdManager instance;

	public static synchronized AdManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public void init(String appId, String appSecret, boolean isTestModel) {
	}
}
