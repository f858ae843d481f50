/*
 * Static entry points, one for each HTTP verb, that forward to the matching NetworkManager method.
 * Each wraps the caller's BLTCallBack and queryCode in a new NetworkResponseHandler, so the reply
 * or failure comes back tagged with that code. The URL is relative to the base URL set by
 * NetworkManager.init, and sessionCheck is always passed as false.
 */
package com.mimedex.draw.network;

import com.mimedex.framework.util.BLTCallBack;
import com.mimedex.framework.util.BLTLog;

import java.util.HashMap;

public class NetworkGeneralAction {

	public static <T> void getData(BLTCallBack callback, final String URL, HashMap<String,String> params,
			Class<T> classOfT, int queryCode) {
		// Logs a fixed tag string; the request itself is logged with its full URL and params by
		// NetworkManager when its DEBUG flag is on.
		BLTLog.d("NetworkGeneralAction", "URL:\t"+"NetworkGeneralAction");
			NetworkManager.get(URL, params, new NetworkResponseHandler<T>(callback, URL, classOfT,
					queryCode),false);
	}
	
	public static <T> void postData(BLTCallBack callback, final String URL, HashMap<String,String> params,
			Class<T> classOfT, int queryCode) {
			NetworkManager.post(URL, params, new NetworkResponseHandler<T>(callback, URL, classOfT,
					queryCode),false);
	}
	
	public static <T> void putData(BLTCallBack callback, final String URL, HashMap<String,String> params,
			Class<T> classOfT, int queryCode) {
			NetworkManager.put(URL, params, new NetworkResponseHandler<T>(callback, URL, classOfT,
					queryCode),false);
	}
	
	public static <T> void deleteData(BLTCallBack callback, final String URL, HashMap<String,String> params,
			Class<T> classOfT, int queryCode) {
			NetworkManager.delete(URL, params, new NetworkResponseHandler<T>(callback, URL, classOfT,
					queryCode),false);
	}
}
