/*
 * Stand-in for the WAPS ad SDK (cn.waps), which no registry serves: only the members this app
 * calls. It reaches no ad server and shows no ad. getPopAdDialog never returns null: the list
 * screen dismisses the pop-up ad's dialog even when none was shown.
 */
package cn.waps;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

public class AppConnect {

	private static AppConnect instance;
	private final Dialog popAdDialog;

	private AppConnect(Context context) {
		popAdDialog = new Dialog(context.getApplicationContext());
	}

	public static AppConnect getInstance(String appId, String pid, Context context) {
		return getInstance(context);
	}

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect(context);
		}
		return instance;
	}

	public void initPopAd(Context context) {
	}

	public void initUninstallAd(Context context) {
	}

	public void showBannerAd(Context context, LinearLayout layout) {
	}

	public void setPopAdBack(boolean back) {
	}

	public void showPopAd(Context context) {
	}

	public Dialog getPopAdDialog() {
		return popAdDialog;
	}

	public void close() {
	}
}
