/*
 * One ListFind entry; every field, even num and posttime, is a plain public string.
 */
package com.mimedex.library.model;

import com.mimedex.library.network.XListItem;

public class ListFindItem extends XListItem {

	public String id;
	public String pic;
	public String title;
	public String num;
	public String type;
	public String posttime;
	public String name;
	public String userid;
	
}
