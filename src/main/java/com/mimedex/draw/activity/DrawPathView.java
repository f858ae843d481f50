/*
 * A drawing surface that keeps finished strokes in an offscreen bitmap and draws the stroke in
 * progress as a path on top of it. With setDraw(true), touch input drives touch_start, touch_move
 * and touch_up. Replay code may call those same methods from another thread, so they, the paint
 * setters, onSizeChanged and onDraw all lock on the view. A stroke reaches the bitmap only when it
 * begins with touch_start and ends with touch_up.
 */
package com.mimedex.draw.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 画板：每一笔画完后落到一张位图上，重绘时保留。
 * setDraw(true) 时手指的笔画由它自己画；回放时由调用者经 touch_start、touch_move、touch_up 画出，
 * 这些方法可在后台线程调用。
 */
public class DrawPathView extends View {

	/**
	 * A move of less than this many pixels on both axes is ignored, so small jitters add no curve
	 * segments.
	 */
	private static final float TOUCH_TOLERANCE = 2;

	private Bitmap mBitmap;
	private Canvas mCanvas;
	private final Path mPath = new Path();
	private final Paint mPaint = new Paint();
	private final Paint mBitmapPaint = new Paint(Paint.DITHER_FLAG);
	/**
	 * Last point reached by the path; touch_move uses it as the curve's control point.
	 */
	private float mX, mY;
	private boolean isDraw = false;

	public DrawPathView(Context context) {
		this(context, null);
	}

	public DrawPathView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(5);
	}

	/**
	 * @param draw true：手指在上面画；false：只用来回放（点击交给 OnClickListener）
	 */
	public void setDraw(boolean draw) {
		isDraw = draw;
	}

	public synchronized void setFroeGroundColor(int color) {
		mPaint.setColor(color);
	}

	public synchronized void setPaintWidth(int width) {
		mPaint.setStrokeWidth(width);
	}

	@Override
	protected synchronized void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero or negative size cannot back a bitmap, so the previous bitmap is kept.
		if (w <= 0 || h <= 0) {
			return;
		}
		// Copies the old drawing into the new bitmap at the top-left, so a resize keeps what was
		// drawn, cropped if the view shrank.
		Bitmap old = mBitmap;
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		if (old != null) {
			mCanvas.drawBitmap(old, 0, 0, mBitmapPaint);
		}
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
		}
		canvas.drawPath(mPath, mPaint);
	}

	public synchronized void touch_start(double x, double y) {
		mPath.reset();
		mPath.moveTo((float) x, (float) y);
		mX = (float) x;
		mY = (float) y;
	}

	public synchronized void touch_move(double x, double y) {
		float dx = Math.abs((float) x - mX);
		float dy = Math.abs((float) y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// Curves through the previous point to the midpoint between it and the new point,
			// which smooths the line; e.g. last (0,0) and new (10,4) add a curve ending at (5,2).
			mPath.quadTo(mX, mY, ((float) x + mX) / 2, ((float) y + mY) / 2);
			mX = (float) x;
			mY = (float) y;
		}
	}

	/**
	 * 结束这一笔并落到位图上；没有移动的一笔画成一个圆点
	 */
	public synchronized void touch_up() {
		// Closes the gap between the last midpoint and the last point; a stroke with no moves
		// becomes a zero-length line, which the round cap draws as a dot.
		mPath.lineTo(mX, mY);
		// Before the first size change there is no canvas, so the stroke is dropped.
		if (mCanvas != null) {
			mCanvas.drawPath(mPath, mPaint);
		}
		mPath.reset();
	}

	/**
	 * 清空画板
	 */
	public synchronized void cleardraw() {
		mPath.reset();
		if (mBitmap != null) {
			mBitmap.eraseColor(Color.TRANSPARENT);
		}
		// postInvalidate can be called from any thread, unlike invalidate.
		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isDraw) {
			return super.onTouchEvent(event);
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touch_start(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			touch_move(x, y);
			break;
		case MotionEvent.ACTION_UP:
			touch_up();
			break;
		default:
			break;
		}
		// Only finger input requests a redraw here; callers replaying through touch_* must
		// invalidate the view themselves.
		invalidate();
		return true;
	}
}
