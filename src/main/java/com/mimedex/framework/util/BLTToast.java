/*
 * Shows short messages either as a platform Toast or as a SuperToast placed below the current
 * screen's top bar, optionally with a sound. The static toastStyle picks the form for the
 * two-argument showToast, while the colored overload always uses SuperToast. Sound uses one shared
 * MediaPlayer that is released and cleared after each playback, so it is created again for the
 * next one.
 */
package com.mimedex.framework.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Toast;

import com.mimedex.library.ActBase;
import com.mimedex.library.R;

public class BLTToast {
	public static boolean isSound = false;
	public static MediaPlayer mPlayer;
	public static BLTToastStyle toastStyle = BLTToastStyle.NORMAL;

	public enum BLTToastStyle {
		NORMAL, TOPTODWON;
	}

	public enum BLTToastColor {
		RED, YELLOW, BLUE, GREEN;
	}

	private static void initSound(Context act) {
		if (mPlayer == null) {
			mPlayer = MediaPlayer.create(act, R.raw.newdatatoast);
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					// a released player cannot be started again
					if (mPlayer == mp) {
						mPlayer = null;
					}
				}
			});
		}
	}

	public static void showToastSound(Context act, String text) {
		initSound(act);
		// initSound must run first, because after a playback completes mPlayer is null until it is
		// recreated.
		mPlayer.start();
		showToast(act, text);
	}

	public static void showToast(Context act, String text) {

		switch (toastStyle) {
		case NORMAL:
			Toast.makeText(act, text, Toast.LENGTH_LONG).show();
			break;
		case TOPTODWON:
			SuperToast toast = new SuperToast(act);
			try {
				// This works only if act is an ActBase whose layout has a topbar view. Otherwise
				// the cast or the null view throws, the trace is printed, and the toast keeps its
				// default offset.
				View bar = ((ActBase) act).findViewById(R.id.topbar);
				// getMeasuredHeight is 0 until the bar has been laid out.
				toast.setYoffset(bar.getMeasuredHeight());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			toast.setText(text);
			toast.setAnimations(SuperToast.Animations.FLYIN);
			toast.show();
			break;
		}
	}

	public static void showToast(Context act, String text, BLTToastColor type) {
		SuperToast toast = new SuperToast(act);
		try {
			View bar = ((ActBase) act).findViewById(R.id.topbar);
			toast.setYoffset(bar.getMeasuredHeight());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		toast.setText(text);
		// Each color value maps to its same-named color resource as the toast background.
		switch (type) {
		case RED:
			toast.setBackground(R.color.red);
			break;
		case YELLOW:
			toast.setBackground(R.color.yellow);
			break;
		case BLUE:
			toast.setBackground(R.color.blue);
			break;
		case GREEN:
			toast.setBackground(R.color.green);
			break;
		}
		toast.setAnimations(SuperToast.Animations.FLYIN);
		toast.show();

	}
}
