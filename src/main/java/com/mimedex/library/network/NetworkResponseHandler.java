/*
 * Turns a reply string into an object of classOfT with Jackson and reports it to a BLTCallBack,
 * tagged with the queryCode given at construction. NetworkManager delivers successes to
 * onResponse, and it casts the listener to this type to reach onErrorResponse. Each failure ends
 * in onFailReply with a fixed message.
 */
package com.mimedex.library.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mimedex.framework.util.BLTCallBack;
import com.mimedex.framework.util.BLTLog;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkResponseHandler<T> implements Response.Listener<String>{
	private BLTCallBack callBack;
	private Class<T> classOfT;
	private int queryCode;
	private String URL;

	public NetworkResponseHandler(BLTCallBack callBack, String URL, Class<T> classOfT, int queryCode) {
		this.URL = URL;
		this.callBack = callBack;
		this.classOfT = classOfT;
		this.queryCode = queryCode;
	}

	public void onSuccess(String response) {
	}

	public void onFailure(Throwable throwable, String strMsg) {
		throwable.printStackTrace();
		callBack.onFailReply(throwable.getMessage(), queryCode);
	}

	@Override
	public void onResponse(String response) {
			// A leading byte-order mark is removed so that both parsers see text that starts at
			// the JSON itself.
			if (response.startsWith("\uFEFF")) {
			    response = response.substring(1);
		}
		JSONObject object;
		try {
			// Parsing with JSONObject first means a top-level JSON array ends in JSONException
			// even if classOfT could map it; the object also gives the 4-space indented log
			// output.
			object = new JSONObject(response);
			BLTLog.d(URL, object.toString(4));
			ObjectMapper m = new ObjectMapper();
			T data = m.readValue(response, classOfT);
			callBack.onReply(data, queryCode);
		} catch (JsonParseException e) {
			BLTLog.d("response", response);
			BLTLog.printStackTrace(e);
			callBack.onFailReply("未知错误", queryCode);
		} catch (JsonMappingException e) {
			BLTLog.d("response", response);
			BLTLog.printStackTrace(e);
			callBack.onFailReply("未知错误", queryCode);
		} catch (IOException e) {
			BLTLog.d("response", response);
			BLTLog.printStackTrace(e);
			callBack.onFailReply("未知错误", queryCode);
		} catch (JSONException e) {
			BLTLog.d("response", response);
			BLTLog.printStackTrace(e);
			callBack.onFailReply("未知错误", queryCode);
		}
	}


	/**
	 * Every Volley error, timeouts included, gives one fixed message asking the user to check
	 * network access; the VolleyError itself is not passed on.
	 */
	public void onErrorResponse(VolleyError error) {
		callBack.onFailReply("网络异常，请检查您的手机能否正常访问网络", queryCode);

	}
}
