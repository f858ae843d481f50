/*
 * Adapts Volley string responses to a BLTCallBack: a successful body goes to onReply and a failure
 * to onFailReply. Each carries the queryCode given at construction, letting one callback shared by
 * several requests tell which one answered.
 */
package com.mimedex.draw.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mimedex.framework.util.BLTCallBack;

public class NetworkResponseHandler<T> implements Response.Listener<String> {
	private String URL;
	private BLTCallBack callBack;
	private Class<T> classOfT;
	private int queryCode;

	public NetworkResponseHandler(BLTCallBack cb, String URL, Class<T> claz,
			int queryCode) {
		this.URL = URL;
		this.callBack = cb;
		this.classOfT = claz;
		this.queryCode = queryCode;
	}

	public void onSuccess(String response) {
	}

	/**
	 * Forwards the throwable's message, which may be null, with the queryCode after printing the
	 * stack trace.
	 */
	public void onFailure(Throwable error, String response) {
		error.printStackTrace();
		callBack.onFailReply(error.getMessage(), queryCode);
	}

	@Override
	public void onResponse(String response) {
		String res = response;
		// strip a leading byte order mark
		if (res.startsWith("\uFEFF")) {
            res = res.substring(1);
        }
		callBack.onReply(res, queryCode);
	}

	public void onErrorResponse(VolleyError error) {
		// Sends a fixed message instead of details from the VolleyError, so the cause of the
		// failure does not reach the callback.
		callBack.onFailReply("连接错误", queryCode);
	}
}
