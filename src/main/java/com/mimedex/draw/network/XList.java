/*
 * Base for list responses; subclasses such as ListFind expose their parsed items through
 * getListData.
 */
package com.mimedex.draw.network;

import java.util.List;

public abstract class XList<T> {
	public abstract List<T> getListData();
}
