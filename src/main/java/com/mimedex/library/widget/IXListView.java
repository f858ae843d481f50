/*
 * A ListView with a header that can be pulled open and a footer for loading more. onTouchEvent
 * tracks the raw finger y: dragging down at the top grows the header by the drag divided by
 * OFFSET_RADIO, and a release past the refresh height starts a refresh and calls onRefresh, while
 * a smaller pull collapses. Dragging up at the last row arms the footer so the release, like a tap
 * on it, calls onLoadMore. The owner calls stopRefresh and stopLoadMore when its work ends, since
 * until then further refreshes and loads are blocked.
 */
package com.mimedex.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mimedex.library.R;

/**
 * 下拉刷新、上拉（或点底部）加载更多的 ListView。
 * 头部和底部的文字取自 xlistview_ 字符串，进度由 IXListViewListener 报给使用者。
 */
public class IXListView extends ListView {

	/** 手指移动距离与头部拉开高度之比 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 头部拉开超过这个高度（dp）松手即刷新 */
	private static final int REFRESH_HEIGHT_DP = 60;

	private IXListViewListener mListViewListener;
	/** 头部文字所在的内层布局，拉开高度设在它上面：列表把高为 0 的子 View 当作自适应高度 */
	private LinearLayout mHeaderView;
	private TextView mHeaderHint, mHeaderTime;
	private TextView mFooterHint;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	private boolean mFooterReady = false;
	/**
	 * -1 means no gesture is being tracked; it is reset when a gesture ends.
	 */
	private float mLastY = -1;
	/**
	 * The threshold in pixels; e.g. 60 dp at density 2 is 120 px.
	 */
	private int mRefreshHeight;

	public IXListView(Context context) {
		super(context);
		init(context);
	}

	public IXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mRefreshHeight = (int) (REFRESH_HEIGHT_DP * context.getResources().getDisplayMetrics().density);

		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		mHeaderTime = new TextView(context);
		mHeaderView.addView(mHeaderHint);
		mHeaderView.addView(mHeaderTime);
		// A height of 0 keeps the header collapsed until it is pulled.
		mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderView);
		// Not selectable, so taps on it are not item clicks.
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		mFooterHint = new TextView(context);
		// A quarter of the refresh height on each side, 30 px at density 2.
		int padding = mRefreshHeight / 4;
		mFooterHint.setPadding(padding, padding, padding, padding);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		mFooterHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterHint);
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void setRefreshTime(String time) {
		// Appends the caller's text to the localized prefix; the caller formats the time.
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Collapses a pulled header, which then stays shut because pulling checks this flag.
			setHeaderHeight(0);
		}
	}

	/**
	 * 关闭时底部隐藏，不能再加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 头部显示为“正在加载”
	 */
	public void startRefresh() {
		mPullRefreshing = true;
		// Opens the header to exactly the threshold; called from code, this does not call
		// onRefresh.
		setHeaderHeight(mRefreshHeight);
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running, so a stray call does not collapse a header the
		// user is pulling.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	public void stopLoadMore() {
		// Allows startLoadMore to run again and restores the footer text.
		mPullLoading = false;
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	private void startLoadMore() {
		// Blocks a second load while one runs and any load while disabled.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterHint.setText(R.string.xlistview_header_hint_loading);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Negative heights from an upward drag are clamped to 0.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			// the down went to an item; the list took over on the first move
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pulls only while the first row shows and either the header is already open or the
			// finger moves down, so pushing back up shrinks an open header.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：拉开头部
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
				mHeaderHint.setText(getHeaderHeight() > mRefreshHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				// Keeps the list pinned to the top so the drag opens the header instead of
				// scrolling.
				setSelection(0);
				// Returning without super keeps the list from also scrolling by this move.
				return true;
			}
			// getCount includes the header and footer, so this means the footer row is visible.
			if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				// 在底部上拉：松手加载更多
				mFooterReady = true;
				mFooterHint.setText(R.string.xlistview_footer_hint_ready);
			}
			break;
		default:
			// Every other action value, up and cancel among them, ends the gesture.
			mLastY = -1;
			// A running refresh keeps its header; otherwise an open header either starts a refresh
			// or snaps shut.
			if (!mPullRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > mRefreshHeight) {
					startRefresh();
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			// The armed footer loads only on release, after an upward drag that reached the
			// bottom.
			if (mFooterReady) {
				mFooterReady = false;
				startLoadMore();
			}
			break;
		}
		// Every event not taken by a pull also reaches the list, so normal scrolling and item
		// clicks still work.
		return super.onTouchEvent(ev);
	}

	/**
	 * Called from touch and click handling on the UI thread; the owner answers with stopRefresh
	 * and stopLoadMore.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
