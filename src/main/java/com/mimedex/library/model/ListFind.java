/*
 * Holds a list reply: status and info strings, plus items returned by getListData.
 */
package com.mimedex.library.model;

import com.mimedex.library.network.XList;

import java.util.List;

public class ListFind extends XList {

	public String status;
	public String info;
	public List<ListFindItem> data;
	
	@Override
	public List<?> getListData() {
		return data;
	}
}
