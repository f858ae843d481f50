/*
 * Stand-in for the Youmi ad SDK's banner (net.youmi.android.banner), which no registry serves:
 * an empty view. With no ad server there is no ad, which the listener is told.
 */
package net.youmi.android.banner;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AdSize size) {
		super(context);
	}

	public void setAdListener(AdViewListener listener) {
		listener.onFailedToReceivedAd(this);
	}
}
