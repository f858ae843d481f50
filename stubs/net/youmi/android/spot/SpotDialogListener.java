/*
 * Stand-in for the Youmi ad SDK's spot-ad listener (net.youmi.android.spot), which no registry
 * serves.
 */
package net.youmi.android.spot;

public interface SpotDialogListener {
	void onShowSuccess();

	void onShowFailed();

	void onSpotClosed();

	void onSpotClick(boolean isWebPath);
}
