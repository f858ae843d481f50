/*
 * Stand-in for MaterialDesign's ColorSelector (com.gc.materialdesign), which no registry serves:
 * a small replacement written from this app's calls. A dialog opened with the current colour
 * that shows a palette; the colour the user taps is reported to the listener and the dialog
 * closes.
 */
package com.gc.materialdesign.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

public class ColorSelector extends Dialog {

	public interface OnColorSelectedListener {
		void onColorSelected(int color);
	}

	/** the palette, four colours a row */
	public static final int[] COLORS = { Color.BLACK, Color.DKGRAY, Color.GRAY, Color.WHITE,
			0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047,
			0xFF00ACC1, 0xFF1E88E5, 0xFF8E24AA, 0xFF6D4C41 };

	public ColorSelector(Context context, int color, final OnColorSelectedListener listener) {
		super(context);
		setTitle("选择颜色");
		int side = (int) (48 * context.getResources().getDisplayMetrics().density);
		LinearLayout grid = new LinearLayout(context);
		grid.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;
		for (int i = 0; i < COLORS.length; i++) {
			if (i % 4 == 0) {
				row = new LinearLayout(context);
				grid.addView(row);
			}
			final int c = COLORS[i];
			GradientDrawable swatch = new GradientDrawable();
			swatch.setColor(c);
			// the current colour has a thick frame, the others a thin one
			swatch.setStroke(c == color ? side / 8 : 1, Color.GRAY);
			View v = new View(context);
			v.setBackground(swatch);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onColorSelected(c);
					dismiss();
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(side, side);
			lp.setMargins(side / 8, side / 8, side / 8, side / 8);
			row.addView(v, lp);
		}
		setContentView(grid);
	}
}
