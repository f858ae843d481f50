/*
 * Centered empty-state view for a list: a spinner, an image and a text in one inner row, switched
 * between a refreshing state and an idle tip state. startRefresh and stopRefresh flip isRefresh
 * and swap which child is visible. A tap on the row either starts a refresh and notifies the
 * IXTipViewListener, or, while refreshing, reports onStopRefresh. IXListViewConfig calls
 * stopRefresh when its request ends.
 */
package com.mimedex.library.widget;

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

import com.mimedex.library.R;

/**
 * 显示该view时，提示刷新异常或其他信息.
 */
public class IXTipView extends LinearLayout {

    private ImageView iv;
    private TextView tv;
    private LinearLayout ll;
    private ProgressBar progressBar;
    private Context context;
    /**
     * True between startRefresh and stopRefresh; both methods and the click handler check it.
     */
    private boolean isRefresh = false;
    /**
     * Text shown by stopRefresh; null until setTipText is called.
     */
    private String tipText;
    private IXTipViewListener mTipViewListener;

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


    /**
     * Called by every constructor; the spinner and image start hidden, so the idle view shows only
     * the text until the first stopRefresh reveals the image.
     */
    public void init() {
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        tv = new TextView(context);
        tv.setText("点击刷新~");
        iv = new ImageView(context);
        iv.setImageResource(R.drawable.ic_launcher);
        iv.setVisibility(View.GONE);
        ll = new LinearLayout(context);
        ll.addView(progressBar);
        ll.addView(iv);
        ll.addView(tv);
        this.addView(ll);
        this.setGravity(Gravity.CENTER);//居中
        ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.v("onClick", "onClickonClickonClick");

                // A tap while idle shows the spinner and asks the listener to refresh; a tap while
                // refreshing only calls onStopRefresh. Before a listener is set, nobody is asked.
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

    public void setTipText(String tipText) {
        // Takes effect only at the next stopRefresh; the text now on screen is not changed.
        this.tipText = tipText;
    }

    public void setTipDrawable(int id) {
        // Negative resource ids are replaced by 0 before reaching the image view.
        if (id < 0)
            id = 0;
        iv.setImageResource(id);
    }

    public void startRefresh() {
        // The guard makes repeated calls do nothing, so the text and visibility change once per
        // refresh.
        if (!isRefresh) {
            isRefresh = true;
            progressBar.setVisibility(View.VISIBLE);
            iv.setVisibility(View.GONE);
            tv.setText("正在刷新~请稍后~");
        }
    }

    public void stopRefresh() {
        // Restores the image and tipText; does nothing if no refresh is showing.
        if (isRefresh) {
            isRefresh = false;
            progressBar.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            tv.setText(tipText);
        }
    }

    public void setXTipViewListener(IXTipViewListener mTipViewListener) {
        this.mTipViewListener = mTipViewListener;
    }

    public interface IXTipViewListener {

        void onRefresh();

        void onStopRefresh();

    }


}
