/*
 * Empty base type for list entries, such as ListFindItem.
 */
package com.mimedex.library.network;

public class XListItem {
	
	/**
	 * 列表项，构成列表的每个条目。
	 */
	
	public XListItem() {
		super();
	}
	
}
