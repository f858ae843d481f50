/*
 * Receives a request's result or failure text, tagged with its query code.
 */
package com.mimedex.framework.util;

public interface BLTCallBack {
	public void onReply(Object o, int queryCode);
	public void onFailReply(String info, int queryCode);
}
