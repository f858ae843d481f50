/*
 * A base adapter that exposes a list as rows by position; the list is held by reference, so
 * callers change it and then notify the adapter.
 */
package com.mimedex.library.network;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的基类：持有数据和上下文 c，getView 由子类实现
 */
public abstract class XListSimpleAdapter<T> extends BaseAdapter {

	protected List<T> listData;
	protected Context c;

	public XListSimpleAdapter(List<T> listData, Context c) {
		this.listData = listData;
		this.c = c;
	}

	public List<T> getListData() {
		return listData;
	}

	@Override
	public int getCount() {
		// A null list counts as no rows, so the list view asks for no items.
		return listData == null ? 0 : listData.size();
	}

	@Override
	public T getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not follow an item when the list changes.
		return position;
	}
}
