/*
 * Response model holding status, info and a data list, which getListData returns as is.
 */
package com.mimedex.draw.model;

import com.mimedex.draw.network.XList;

import java.util.List;

public class ListFind extends XList{

	public String status;
	public String info;
	public List<ListFindItem> data;
	
	@Override
	public List<ListFindItem> getListData(){
		return data;
	}
}
