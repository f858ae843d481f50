/*
 * Drives a pull-to-refresh, load-more list: init wires an IXListView, its adapter and an IXTipView
 * empty view, then posts page requests through NetworkGeneralAction with this object as the
 * callback. Replies arrive in onReply or onFailReply, keyed by NET_REFRESH or NET_LOADMORE. A
 * refresh replaces itemList and a load-more appends to it, and both then notify mAdapter. The
 * isRefresh and isLoadmore flags allow one request of each kind at a time, and either callback
 * clears them. url, params and curpage are shared by all requests, so init must run before any
 * refresh, load-more or setUrl call.
 */
package com.mimedex.library.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.mimedex.framework.util.BLTCallBack;
import com.mimedex.framework.util.BLTLog;
import com.mimedex.framework.util.BLTToast;
import com.mimedex.library.network.NetworkGeneralAction;
import com.mimedex.library.network.XList;
import com.mimedex.library.network.XListSimpleAdapter;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * IXListView对象辅助类，方便实现List的数据刷新，加载更多的封装.
 */
public class IXListViewConfig<T> implements BLTCallBack {

    public IXListView lv;
    public XListSimpleAdapter<T> mAdapter;

    /**
     * Parameters sent with every post; init adds limit, and refresh and loadMore overwrite index
     * before each request.
     */
    public HashMap<String, String> params;

    public String url;
    /**
     * List the adapter displays; replies change it in place and then notify mAdapter, and the
     * five-argument init passes mAdapter.getListData() here.
     */
    public List<T> itemList;

    public Class<? extends XList> classOfList;

    public IXTipView tipView;

    public Context context;

    public final int NET_REFRESH = 1;
    public final int NET_LOADMORE = 2;

    /**
     * Set when a request of that kind is sent and cleared by onReply or onFailReply, so repeated
     * pulls during a request send nothing.
     */
    protected boolean isRefresh;
    protected boolean isLoadmore;

    /**
     * Bound to the looper of the thread that builds this object; startRefresh and startLoadmore
     * post to it, so the request starts on a later turn of that loop.
     */
    final Handler mHandler = new Handler();

    /**
     * Index of the last page loaded: a successful refresh sets it to 0, each successful load-more
     * adds 1, and loadMore asks for curpage + 1, so after a refresh loads go 1, 2, 3.
     */
    protected int curpage = 1;
    /**
     * 存储上次刷新的时间
     */
    private String lastTime;
    /**
     * Format of the refresh time saved to preferences and shown on the list header.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public IXListViewConfig(Context context) {
        this.context = context;

    }

    /**
     * Builds a Jackson type for a generic container, e.g. (mapper, List.class, Item.class) gives
     * List<Item>, for use with readValue.
     */
    public static JavaType getCollectionType(ObjectMapper mapper, Class<?> collectionClass, Class<?>... elementClasses) {
        return mapper.getTypeFactory().constructParametricType(collectionClass, elementClasses);
    }

    public void init(IXListView lv, XListSimpleAdapter<T> mAdapter, String url, HashMap<String, String> params, Class<? extends XList> classOfList) {
        // Uses the adapter's own getListData list as itemList.
        init(lv, mAdapter, mAdapter.getListData(), url, params, classOfList);
    }

    /**
     * 初始化List
     */
    public void init(IXListView lv, XListSimpleAdapter<T> mAdapter, List<T> itemList, String url, HashMap<String, String> params, Class<? extends XList> classOfList) {

        // A null map is replaced so the puts below and in refresh and loadMore have a target; a
        // caller's map is changed in place.
        if (params == null)
            params = new HashMap<String, String>();

        this.mAdapter = mAdapter;
        this.lv = lv;
        this.url = url;
        this.params = params;
        this.itemList = itemList;
        this.classOfList = classOfList;

        // pageSize is already 10 here because field initializers run before any method, even
        // though it is declared at the end of the class.
        params.put("limit", "" + pageSize);

        //获取上次刷新的时间
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        // Restores the last refresh time saved under the time key, or an empty string on first
        // run.
        String lastTime = preference.getString("time", "");
        lv.setRefreshTime(lastTime);
        lv.setVisibility(View.VISIBLE);
        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(true);

        //添加空view
        tipView = new IXTipView(context);
        ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tipView.setGravity(Gravity.CENTER);
        tipView.setLayoutParams(vp);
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

        // Replaces the listener set above, so pulls call refresh and loadMore directly rather than
        // through the posted start methods, and a pull does not start the tip view's spinner.
        lv.setXListViewListener(new MyListener());


        //刷新
        startRefresh();

    }

    /**
     * Switches the endpoint and resets paging, both flags and all indicators without sending
     * anything; nothing loads until the next refresh.
     */
    public void setUrl(String url) {

        this.url = url;
        curpage = 1;

        isRefresh = false;
        tipView.stopRefresh();

        isLoadmore = false;
        lv.stopLoadMore();
        lv.stopRefresh();
    }

    public void setParams(HashMap<String, String> params) {
        // Replaces the map outright; limit is not added again, so the new map carries it only if
        // the caller put it there.
        this.params = params;
    }

    /**
     * 刷新列表
     */
    protected void refresh() {
        if (!isRefresh) {
            isRefresh = true;
            lv.startRefresh();

            //刷新数据
            params.put("index", "" + 0);
            NetworkGeneralAction.postData(this, url, params, classOfList, NET_REFRESH);
        }
    }

    /**
     * 异步加载数据
     */
    protected void loadMore() {
        Log.v("loadMore", "loadMoreloadMoreloadMore");

        if (!isLoadmore) {
            isLoadmore = true;

            //加载数据
            params.put("index", "" + (curpage + 1));
            NetworkGeneralAction.postData(this, url, params, classOfList, NET_LOADMORE);
        }
    }

    /**
     * 开始刷新列表
     */
    public void startRefresh() {

        tipView.startRefresh();
        // Posting defers the request to the handler's loop, after the tip view has switched to its
        // spinner.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                refresh();
            }
        });

    }

    /**
     * 开始加载更多列表
     */
    public void startLoadmore() {

        mHandler.post(new Runnable() {

            @Override
            public void run() {
                loadMore();
            }
        });

    }

    @Override
    public void onReply(Object obj, int quercode) {

        // NetworkResponseHandler has already parsed the reply into classOfList.
        List<T> list = ((XList<T>) obj).getListData();
        // An empty reply of either kind shows a toast before the switch handles it.
        if (list == null || list.size() == 0) {
            BLTToast.showToast(context, "没有更多了~");
        }

        switch (quercode) {
            case NET_REFRESH://刷新
                Log.v("NET_REFRESH", "NET_REFRESH");

                // The time is saved even when the refresh brought no items.
                lastTime = dateFormat.format(new Date());
                SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
                preference.edit().putString("time", lastTime).apply();
                lv.setRefreshTime(lastTime);

                // An empty refresh keeps the old items and curpage.
                if (!(list == null || list.size() == 0)) {

                    itemList.clear();
                    itemList.addAll(0, list);
                    mAdapter.notifyDataSetChanged();
                    curpage = 0;

                    // A short page, e.g. 7 items with pageSize 10, means there is nothing more, so
                    // pull-to-load is turned off; a full page turns it back on.
                    if (list.size() < pageSize) {

                        lv.setPullLoadEnable(false);
                    } else {

                        lv.setPullLoadEnable(true);
                    }
                }

                //刷新
                isRefresh = false;
                tipView.stopRefresh();

                lv.stopRefresh();

                break;

            case NET_LOADMORE://异步加载更多数据
                Log.v("NET_LOADMORE", "NET_LOADMORE");


                if (!(list == null || list.size() == 0)) {
                    itemList.addAll(itemList.size(), list);
                    mAdapter.notifyDataSetChanged();
                    curpage++;
                    // A short page stops further loading; a full one leaves the setting as it was.
                    if (list.size() < pageSize) {

                        lv.setPullLoadEnable(false);
                    }
                }

                //刷新
                isLoadmore = false;
                lv.stopLoadMore();

                break;

        }
    }

    @Override
    public void onFailReply(String jsonString, int quercode) {
        // The failure text is shown as is, then only the matching flag and indicators are reset;
        // itemList and curpage stay unchanged.
        BLTToast.showToast(context, jsonString);
        switch (quercode) {
            case NET_REFRESH://刷新
                isRefresh = false;
                tipView.stopRefresh();
                lv.stopRefresh();

                break;

            case NET_LOADMORE://异步加载更多数据
                isLoadmore = false;
                lv.stopLoadMore();
                break;

        }
    }

    /**
     * Listener installed by init that calls refresh and loadMore straight away, with no handler
     * post.
     */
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

    /**
     * Sent as limit and compared with each reply's size to decide whether more pages exist.
     */
    private int pageSize = 10;
}
