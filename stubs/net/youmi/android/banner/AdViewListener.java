/*
 * Stand-in for the Youmi ad SDK's banner listener (net.youmi.android.banner), which no registry
 * serves.
 */
package net.youmi.android.banner;

public interface AdViewListener {
	void onSwitchedAd(AdView adView);

	void onReceivedAd(AdView adView);

	void onFailedToReceivedAd(AdView adView);
}
