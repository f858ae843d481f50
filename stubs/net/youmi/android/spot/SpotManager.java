/*
 * Stand-in for the Youmi ad SDK's spot ads (net.youmi.android.spot), which no registry serves:
 * only the members this app calls. It reaches no ad server, so it has no ad to show and says so.
 */
package net.youmi.android.spot;

import android.content.Context;

public class SpotManager {

	private static SpotManager instance;

	public static synchronized SpotManager getInstance(Context context) {
		if (instance == null) {
			instance = new SpotManager();
		}
		return instance;
	}

	public void loadSpotAds() {
	}

	public void setSpotTimeout(long timeout) {
	}

	public void setAnimationType(int type) {
	}

	public void showSpotAds(Context context, SpotDialogListener listener) {
		listener.onShowFailed();
	}

	public void disMiss() {
	}

	public void onDestroy() {
	}
}
