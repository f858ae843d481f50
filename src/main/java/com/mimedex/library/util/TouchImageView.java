/*
 * An ImageView drawn through its own matrix: the scale is the fit-inside ratio times zoom, and
 * transX and transY place the image. Pinches change zoom around the fingers' midpoint and
 * single-finger moves pan it. Every change goes through applyMatrix, which centres content smaller
 * than the view and keeps larger content covering it. Size changes and new drawables reapply the
 * current zoom and reset the position.
 */
package com.mimedex.library.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、放大后可拖动的 ImageView。缩放 1 为完整显示在控件里（居中），最大 4 倍。
 */
public class TouchImageView extends ImageView {

	private static final float MIN_ZOOM = 1f;
	private static final float MAX_ZOOM = 4f;

	private Matrix matrix;
	private ScaleGestureDetector scaleDetector;
	/**
	 * Multiplier on the fit scale, kept between MIN_ZOOM and MAX_ZOOM.
	 */
	private float zoom = 1f;
	/** 图片左上角在控件中的位置 */
	private float transX, transY;
	/**
	 * Last touch position; the next move pans by the difference from it.
	 */
	private float lastX, lastY;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		matrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The clamped product of the current zoom and this gesture step; e.g. zoom 3.5
				// with factor 1.5 gives 4, so the ratio is 4/3.5.
				float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
				float ratio = newZoom / zoom;
				// 以两指中点为中心缩放
				transX = detector.getFocusX() - (detector.getFocusX() - transX) * ratio;
				transY = detector.getFocusY() - (detector.getFocusY() - transY) * ratio;
				zoom = newZoom;
				applyMatrix();
				return true;
			}
		});
	}

	/**
	 * 设置缩放倍数，图片回到居中
	 */
	public void setZoom(float scale) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, scale));
		// An out-of-range position that applyMatrix turns into the centred position when the image
		// fits, or into 0, edge aligned, when it is larger.
		transX = Float.MAX_VALUE;
		transY = Float.MAX_VALUE;
		applyMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The super constructor can call this before init has made the matrix, so the zoom is
		// applied only once it exists.
		if (matrix != null) {
			setZoom(zoom);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setZoom(zoom);
	}

	private float scale() {
		Drawable d = getDrawable();
		// Without a drawable of real size, or before layout, the scale is treated as 1.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0) {
			return 1f;
		}
		// The fit-inside ratio times zoom; e.g. a 400x200 image in a 200x200 view gives min(0.5,
		// 1) = 0.5, or 1 at zoom 2.
		return Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight()) * zoom;
	}

	private float contentWidth() {
		Drawable d = getDrawable();
		return d == null ? 0 : d.getIntrinsicWidth() * scale();
	}

	private float contentHeight() {
		Drawable d = getDrawable();
		return d == null ? 0 : d.getIntrinsicHeight() * scale();
	}

	/** 比控件小时居中，比控件大时不留空边 */
	private static float fixTrans(float trans, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return (viewSize - contentSize) / 2;
		}
		// e.g. a view of 200 and content of 400 limit trans to -200..0, so the image edge never
		// comes inside the view.
		return Math.max(viewSize - contentSize, Math.min(0, trans));
	}

	private void applyMatrix() {
		float s = scale();
		transX = fixTrans(transX, getWidth(), contentWidth());
		transY = fixTrans(transY, getHeight(), contentHeight());
		// Scaling comes first and translation is in view pixels, so transX is where the image's
		// left edge lands.
		matrix.setScale(s, s);
		matrix.postTranslate(transX, transY);
		setImageMatrix(matrix);
	}

	/**
	 * 放大后，图片在 direction 方向上还有没显示的部分时为 true（ExtendedViewPager 先让图片滚动）
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		if (direction < 0) {
			// The half-pixel slack keeps float rounding from reporting room that does not exist.
			return transX < -0.5f;
		}
		return transX + contentWidth() > getWidth() + 0.5f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, so a pinch is tracked whatever the switch below
		// does.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Panning is skipped during a pinch and with more than one finger, so the two gestures
			// do not both move the image.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				transX += event.getX() - lastX;
				transY += event.getY() - lastY;
				applyMatrix();
			}
			break;
		default:
			break;
		}
		// Updated on every action, down included, so a pan starts from the finger's first point.
		lastX = event.getX();
		lastY = event.getY();
		// Claims every event, so the rest of the gesture keeps arriving here.
		return true;
	}
}
