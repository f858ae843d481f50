/*
 * A lazily created singleton whose sendRequest starts a new plain thread for every request, with
 * no pooling or queueing.
 */
package com.mimedex.framework.util;

import android.content.Context;

/**
 * 在后台线程执行 BLTAPPRequest，结果由请求自己的 Handler 送回 UI 线程
 */
public class BLTAPPDo {

	private static BLTAPPDo instance;

	public static synchronized BLTAPPDo getInstance() {
		if (instance == null) {
			instance = new BLTAPPDo();
		}
		return instance;
	}

	public void sendRequest(BLTAPPRequest request, Context context) {
		new Thread(request).start();
	}
}
