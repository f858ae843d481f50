/*
 * Static entry points that pair each HTTP verb in NetworkManager with a new
 * NetworkResponseHandler. A caller then gets either callBack.onReply with the reply mapped to
 * classOfT, or callBack.onFailReply, both tagged with queryCode so one callback can tell requests
 * apart. URL is a path relative to the base set by NetworkManager.init, and sessionCheck is passed
 * as false by every method here.
 */
package com.mimedex.library.network;

import com.mimedex.framework.util.BLTCallBack;
import com.mimedex.framework.util.BLTLog;

import java.util.HashMap;

public class NetworkGeneralAction {

	public static<T> void getData(BLTCallBack callBack, String URL, HashMap<String, String> params, Class<T> classOfT, int queryCode) {
		BLTLog.d("NetworkGeneralAction", "URL:\t"+"NetworkGeneralAction");
		NetworkManager.get(URL, params, new NetworkResponseHandler<T>(callBack, URL, classOfT, queryCode), false);
	}
	
	
	public static<T> void postData(BLTCallBack callBack, String URL, HashMap<String, String> params, Class<T> classOfT, int queryCode) {
		NetworkManager.post(URL, params, new NetworkResponseHandler<T>(callBack, URL, classOfT, queryCode), false);
	}
	
	public static<T> void putData(BLTCallBack callBack, String URL, HashMap<String, String> params, Class<T> classOfT, int queryCode) {
		NetworkManager.put(URL, params, new NetworkResponseHandler<T>(callBack, URL, classOfT, queryCode), false);
	}
	
	
	public static<T> void deleteData(BLTCallBack callBack, String URL, HashMap<String, String> params, Class<T> classOfT, int queryCode) {
		NetworkManager.delete(URL, params, new NetworkResponseHandler<T>(callBack, URL, classOfT, queryCode), false);
	}
}
