/*
 * A centred row of spinner, icon and "点击刷新~" text that serves as a list's empty view. isRefresh
 * selects what is shown: startRefresh swaps the icon for the spinner and stopRefresh swaps them
 * back, and each does nothing when the view is already in that state. Tapping the row either
 * starts a refresh or asks the listener to stop one.
 */
package com.mimedex.draw.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mimedex.draw.R;

/**
 * 
 * 这个用在当没有数据时充当emptyview 显示刷新按钮
 * 
 */
public class IXTipView extends LinearLayout {
	/**
	 * Starts false, so the first tap starts a refresh.
	 */
	private boolean isRefresh = false;
	private Context context;
	private ImageView iv;// 显示提示图标（用于点击刷新）
	private TextView tv;// 提示图标文字
	private ProgressBar progressBar;// 刷新时的进度条
	private LinearLayout ll; // 横向布局

	public IXTipView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public IXTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	@SuppressLint("NewApi")
	public IXTipView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}

	private IXTipViewListener mTipViewListener;

	/**
	 * Called by every constructor, so views built in code and from XML get the same children.
	 */
	public void init() {
		progressBar = new ProgressBar(context);
		progressBar.setVisibility(View.GONE);
		tv = new TextView(context);
		tv.setText("点击刷新~");
		iv = new ImageView(context);
		iv.setImageResource(R.mipmap.ic_launcher);
		// The icon starts hidden and first appears after a stopRefresh.
		iv.setVisibility(View.GONE);

		ll = new LinearLayout(context);
		ll.addView(progressBar);
		ll.addView(iv);
		ll.addView(tv);

		addView(ll);
		setGravity(Gravity.CENTER);
		// Both branches call the listener, once setXTipViewListener has given one.
		ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 Log.v("onClick", "onClickonClickonClick");
				// The loading look is switched on before the listener sends its request, so
				// whoever owns the listener must call stopRefresh to switch it back.
				if (!isRefresh) {
					startRefresh();
					if (mTipViewListener != null) {
						mTipViewListener.onRefresh();
					}
				} else if (mTipViewListener != null) {
					mTipViewListener.onStopRefresh();
				}
			}
		});
	}

	public void startRefresh() {
		if (!isRefresh) {
			isRefresh = true;
			progressBar.setVisibility(View.VISIBLE);
			iv.setVisibility(View.GONE);
			tv.setText("正在刷新~请稍后~");
		}
	}

	public void stopRefresh() {
		if (isRefresh) {
			isRefresh = false;
			progressBar.setVisibility(View.GONE);
			iv.setVisibility(View.VISIBLE);
			tv.setText("点击刷新~");
		}

	}

	public void setXTipViewListener(IXTipViewListener l) {
		// Holds one listener at a time; a later call replaces the earlier one.
		mTipViewListener = l;
	}

	public interface IXTipViewListener {
		public void onRefresh();

		public void onStopRefresh();
	}
}
