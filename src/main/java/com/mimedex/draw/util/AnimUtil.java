/*
 * Flies one view onto another. After a post, so the source has been laid out, it measures both
 * views on screen and animates the source's translation and scale together until its centre sits
 * on the target's centre at the target's width. At the end the source is hidden and its transforms
 * are reset, and the caller's listener is notified as well.
 */
package com.mimedex.draw.util;

import android.content.Context;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class AnimUtil {

	/**
	 * Length of the flight in milliseconds.
	 */
	public static final int DURATION = 800;

	/**
	 * from 飞到 to 上并缩小到 to 的大小，落下后隐藏并复位；结束时通知 listener
	 */
	public static void animFromViewToView(Context context, final View from, final View to, final Animator.AnimatorListener listener) {
		// from 往往刚由 GONE 变为 VISIBLE：等它布局完、量得出位置和大小再起飞
		from.post(new Runnable() {
			@Override
			public void run() {
				fly(from, to, listener);
			}
		});
	}

	private static void fly(final View from, View to, Animator.AnimatorListener listener) {
		int[] a = new int[2];
		int[] b = new int[2];
		from.getLocationOnScreen(a);
		to.getLocationOnScreen(b);
		// Offset between the two centres in screen pixels; e.g. a source at x 100 with width 40
		// and a target at x 300 with width 20 give 310 - 120 = 190.
		float dx = b[0] + to.getWidth() / 2f - (a[0] + from.getWidth() / 2f);
		float dy = b[1] + to.getHeight() / 2f - (a[1] + from.getHeight() / 2f);
		// Width ratio, applied to both axes so the source keeps its own aspect; a zero-width
		// source gets scale 0 instead of a division by zero.
		float scale = from.getWidth() == 0 ? 0 : (float) to.getWidth() / from.getWidth();

		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(from, "translationX", 0, dx),
				ObjectAnimator.ofFloat(from, "translationY", 0, dy),
				ObjectAnimator.ofFloat(from, "scaleX", 1, scale),
				ObjectAnimator.ofFloat(from, "scaleY", 1, scale));
		set.setDuration(DURATION);
		// Undoes the transforms so the view can be shown and flown again from its own place.
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				from.setVisibility(View.GONE);
				from.setTranslationX(0);
				from.setTranslationY(0);
				from.setScaleX(1);
				from.setScaleY(1);
			}
		});
		set.addListener(listener);
		set.start();
	}
}
