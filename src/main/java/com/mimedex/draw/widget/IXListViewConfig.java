/*
 * Drives a paged IXListView. init wires the list, the adapter and an IXTipView empty view, then
 * asks for the first page. Each refresh or load-more sends one request through
 * NetworkGeneralAction with this object as the callback, and onReply or onFailReply clears the
 * busy flag and stops the spinners. The list holds one page at a time: refresh fetches the page
 * before curpage and load-more the page after, and a non-empty reply replaces itemList and moves
 * curpage. init must run before setUrl, startRefresh or startLoadmore, because they use the views
 * it sets.
 */
package com.mimedex.draw.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.mimedex.draw.network.NetworkGeneralAction;
import com.mimedex.draw.network.XList;
import com.mimedex.library.network.XListSimpleAdapter;
import com.mimedex.library.widget.IXListView;
import com.mimedex.framework.util.BLTCallBack;
import com.mimedex.framework.util.BLTToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 这个类封装了list view的更新获取数据 流程 可以直接复用之
 * 
 * 
 */
public class IXListViewConfig<T> implements BLTCallBack {
	/**
	 * Request codes handed to getData and given back to onReply and onFailReply, so each reply can
	 * be told apart.
	 */
	final public int NET_REFRESH = 1;
	final public int NET_LOADMORE = 2;
	/**
	 * Bound to the thread that builds this object, so posted refreshes and loads run on that
	 * thread's looper after its current work.
	 */
	final Handler mHandler = new Handler();

	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	private String lastTime;

	public IXListView lv;
	/**
	 * 请求的地址
	 */
	public String url;
	/**
	 * 当前页数
	 */
	private int curpage = 1;
	/**
	 * 请求参数
	 */
	public HashMap<String, String> params;
	/**
	 * 当前适配器 其内部的ListData是列表需要的数据
	 */
	public XListSimpleAdapter<T> mAdapter;

	public List<T> itemList;
	/**
	 * 上下文
	 */
	public Context context;
	/**
	 * 类的类型，用来解析数据
	 */
	public Class<? extends XList> classOfList;
	/**
	 * 用来更新 此类用来开关刷新状态
	 */
	private IXTipView tipView;

	/**
	 * 是否正在刷新
	 */
	private boolean isRefresh;// 用以控制不重复刷新数据
	/**
	 * 是否正在加载更多
	 */
	private boolean isLoadmore;// 用于控制不重复加载更多数据

	/**
	 * 初始化参数
	 */
	public IXListViewConfig(Context c) {
		context = c;
	}

	/**
	 * 对于简单的适配器 适用此方法
	 */
	public void init(IXListView lv, XListSimpleAdapter<T> adapter, String url,
			HashMap<String, String> params, Class<? extends XList> clist) {
		// Uses the adapter's own list as itemList, so replies change the data the adapter already
		// shows.
		init(lv, adapter, adapter.getListData(), url, params, clist);
	}

	/**
	 * 对于复杂的需要自己把控数据 可以传入数据列表直接给adapter
	 */
	
	public void init(IXListView lv, XListSimpleAdapter<T> adapter,
			List<T> itemdata, String url, HashMap<String, String> params,
			Class<? extends XList> clist) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		mAdapter = adapter;
		this.lv = lv;
		this.url = url;
		this.params = params;
		itemList = itemdata;
		classOfList = clist;
		// Each request asks for 10 items; when the caller passes a map, this key is written into
		// that map.
		params.put("pagesize", "10");// 每次加载10个条目
		final SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String refreshTime = sharedPreferences.getString("time", "");

		// Shows the time saved by the last successful refresh, or the stored default when none was
		// saved.
		lv.setRefreshTime(refreshTime);
		lv.setVisibility(View.VISIBLE);
		lv.setPullRefreshEnable(true);
		lv.setPullLoadEnable(true);

		// The tip view fills its parent and is added to the list's parent as a sibling, so the
		// list must already sit in a ViewGroup.
		tipView = new IXTipView(context);
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		tipView.setGravity(Gravity.CENTER);// 居中显示
		tipView.setLayoutParams(p);

		((ViewGroup) lv.getParent()).addView(tipView);
		tipView.setXTipViewListener(new IXTipView.IXTipViewListener() {

			@Override
			public void onStopRefresh() {
			}

			@Override
			public void onRefresh() {
				startRefresh();
			}
		});

		// The list shows the tip view while the adapter is empty, and a tap on it starts a refresh
		// through the listener above.
		lv.setEmptyView(tipView);

		lv.setXListViewListener(new IXListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				startRefresh();
			}

			@Override
			public void onLoadMore() {
				startLoadmore();
			}
		});

		lv.setAdapter(mAdapter);
		// MyListener calls refresh and loadMore at once instead of posting them to the handler.
		lv.setXListViewListener(new MyListener());
		// This is posted, so the first request goes out after init returns.
		startRefresh();
	}

	public void setUrl(String url) {
		this.url = url;

		// Resets paging and clears both busy flags and spinners without sending a request; the
		// next refresh asks for page 1.
		curpage = 1;
		isRefresh = false;
		tipView.stopRefresh();

		isLoadmore = false;
		lv.stopLoadMore();
		lv.stopRefresh();
	}

	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}

	private void refresh() {
		// While a refresh is in flight, further calls do nothing until a reply clears the flag.
		if (!isRefresh) {
			isRefresh = true;
			lv.startRefresh();
			// 刷新的时候获取上一页 当前页为第一页时仍取第一页
			params.put("pageindex", (curpage == 1 ? 1 : curpage - 1) + "");
			NetworkGeneralAction.getData(this, url, params, classOfList,
					NET_REFRESH);
		}
	}

	private void loadMore() {
		Log.v("loadMore", "loadMoreloadMoreloadMore");
		if (!isLoadmore) {
			isLoadmore = true;

			// For example, curpage 3 requests page 4; curpage itself moves only when onReply
			// receives data.
			params.put("pageindex", (curpage + 1) + "");
			NetworkGeneralAction.getData(this, url, params, classOfList,
					NET_LOADMORE);
		}
	}

    public void startRefresh() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    public void startLoadmore() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                loadMore();
            }
        });
    }

    @Override
	public void onReply(Object o, int quercode) {
		switch (quercode) {
		case NET_REFRESH:
			Log.v("NET_REFRESH", "NET_REFRESH");
			lastTime = dateFormat.format(new Date());

			final SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(context);

			sharedPreferences.edit().putString("time", lastTime).apply();
			lv.setRefreshTime(lastTime);

			// The reply is cast unchecked to the list type that classOfList named for parsing.
			XList<T> l = (XList<T>) o;
			// An empty or missing page leaves both the list and curpage as they were.
			if (l.getListData() == null || l.getListData().size() == 0) {
				BLTToast.showToast(context, "没有更多了~");
			} else {
				// The list is cleared first, so the new page replaces the old items instead of
				// joining them.
				itemList.clear();
				itemList.addAll(0, l.getListData());
				mAdapter.notifyDataSetChanged();
				BLTToast.showToast(context, "成功刷新" + l.getListData().size() + "条");
				// Matches the index requested: curpage 3 asked for page 2 and now becomes 2, while
				// at 1 it stays 1.
				curpage = curpage == 1 ? 1 : curpage - 1;
			}

			isRefresh = false;
			tipView.stopRefresh();
			lv.stopRefresh();
			break;
		case NET_LOADMORE:
			Log.v("NET_LOADMORE", "NET_LOADMORE");
			XList<T> l1 = (XList<T>) o;
			if (l1.getListData() == null || l1.getListData().size() == 0) {
				BLTToast.showToast(context, "没有更多了~");
			} else {
				itemList.clear();
				itemList.addAll(0, l1.getListData());
				mAdapter.notifyDataSetChanged();
				BLTToast.showToast(context, "成功加载" + l1.getListData().size() + "条");
				curpage = curpage + 1;
				// Scrolls back to the top because the list now holds only the new page.
				lv.smoothScrollToPosition(0);
			}

			isLoadmore = false;
			lv.stopLoadMore();
			break;
		}
	}

	@Override
	public void onFailReply(String str, int quercode) {
		// Shows the network layer's failure text as is and resets only the flag and spinners of
		// the failed kind; curpage is unchanged.
		BLTToast.showToast(context, str);
		switch (quercode) {
		case NET_REFRESH:
			isRefresh = false;
			tipView.stopRefresh();
			lv.stopRefresh();
			break;
		case NET_LOADMORE:
			isLoadmore = false;
			lv.stopLoadMore();
			break;
		}
	}

	public class MyListener implements IXListView.IXListViewListener {
		@Override
		public void onRefresh() {
			refresh();
		}

		@Override
		public void onLoadMore() {
			loadMore();
		}
	}
}
