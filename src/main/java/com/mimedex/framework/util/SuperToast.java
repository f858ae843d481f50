/*
 * A Toast with a custom inflated view shown across the top of the screen. The setters change the
 * inflated view or store fields, and show builds a new long-duration Toast around that same view,
 * pinned to the top, stretched to the full width and moved down by yOffset pixels.
 */
package com.mimedex.framework.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.mimedex.library.R;

/**
 * 横贯屏幕顶部的提示条，布局为 supertoast，可设背景色、下移距离和飞入动画
 */
public class SuperToast {

	public enum Animations {
		FLYIN
	}

	private final Context context;
	private final View view;
	private final TextView tvMessage;
	private int yOffset;
	/**
	 * Null means no animation.
	 */
	private Animations animations;

	public SuperToast(Context context) {
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.supertoast, null);
		tvMessage = (TextView) view.findViewById(R.id.message_textview);
	}

	/**
	 * Distance in pixels below the top edge, used by show as the toast's y offset.
	 */
	public void setYoffset(int yOffset) {
		this.yOffset = yOffset;
	}

	public void setText(String text) {
		tvMessage.setText(text);
	}

	/**
	 * @param colorRes 背景颜色的资源 id
	 */
	public void setBackground(int colorRes) {
		view.setBackgroundResource(colorRes);
	}

	public void setAnimations(Animations animations) {
		this.animations = animations;
	}

	public void show() {
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, yOffset);
		// The fly-in animation runs on the content view itself and is started just before the
		// toast appears.
		if (animations == Animations.FLYIN) {
			view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.flyin_enter));
		}
		toast.show();
	}
}
