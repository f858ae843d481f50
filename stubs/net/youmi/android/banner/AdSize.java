/*
 * Stand-in for the Youmi ad SDK's banner size (net.youmi.android.banner), which no registry
 * serves: the one size this app asks for.
 */
package net.youmi.android.banner;

public enum AdSize {
	FIT_SCREEN
}
