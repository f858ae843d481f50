/*
 * Stand-in for MaterialDesign's ButtonFloatSmall (com.gc.materialdesign), which no registry
 * serves: a small replacement written from this app's calls. A round button filled with its
 * background colour (android:background or setBackgroundColor), its word in a colour that reads
 * on that fill; pressed, the fill fades.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonFloatSmall extends Button {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ButtonFloatSmall(Context context, AttributeSet attrs) {
		super(context, attrs);
		int color = Color.BLACK;
		if (getBackground() instanceof ColorDrawable) {
			color = ((ColorDrawable) getBackground()).getColor();
		}
		setBackground(null);
		setBackgroundColor(color);
	}

	@Override
	public void setBackgroundColor(int color) {
		paint.setColor(color);
		// dark fill: white word; light fill: black word
		int luminance = (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
		setTextColor(luminance < 140 ? Color.WHITE : Color.BLACK);
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setAlpha(isPressed() ? 150 : 255);
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
		super.onDraw(canvas);
	}
}
