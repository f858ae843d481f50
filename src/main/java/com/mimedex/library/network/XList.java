/*
 * Base for reply types whose items subclasses return from getListData.
 */
package com.mimedex.library.network;

import java.util.List;

public abstract class XList<T> {
	public abstract List<T> getListData();
}
