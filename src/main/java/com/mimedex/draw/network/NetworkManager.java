/*
 * Sends HTTP requests through one shared Volley RequestQueue, joining a base URL set by init with
 * each relative path. Each method wraps the given listener in a StringRequest and routes errors
 * back through that same listener, cast to NetworkResponseHandler. init must run before any
 * request method, because those use requestQueue directly and only init calls
 * getAsyncHttprequestQueue.
 */
package com.mimedex.draw.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mimedex.library.BltApplication;
import com.mimedex.framework.util.BLTLog;

import java.util.HashMap;
import java.util.Map;

public class NetworkManager {

	private static final String TAG = "NetworkManager";
	/**
	 * Null until init; once created it is kept and reused by every request method.
	 */
	public static RequestQueue requestQueue = null;
	/**
	 * When true, each request method logs its full URL and params before queuing the request.
	 */
	public static boolean DEBUG = true;
	/**
	 * Prefix joined to every url; empty until init, and replaced on each later init call while the
	 * existing queue is kept.
	 */
	private static String BASE_URL = "";


	/**
	 * Synchronized so that concurrent first calls create a single queue; the queue is built from
	 * the application context held by BltApplication.
	 */
	private static synchronized RequestQueue getAsyncHttprequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(BltApplication.getInstance().getApplicationContext());
		}
		return requestQueue;
	}

	public static void init(String BaseURL) {
		BASE_URL = BaseURL;
		getAsyncHttprequestQueue();
	}


	public static void get(String url, final HashMap<String, String> params,
			final Response.Listener<String> responseHandler, Boolean sessionCheck) {
		
		if (DEBUG) {
			BLTLog.d(TAG, "URL:\t" + BASE_URL + url + "\nParams:\t"
					+ (params == null ? "null" : paramsToString(params))
					+ "\n");
		}

		// GET and DELETE hand params to withQuery to build the requested URL, whereas POST and PUT
		// use BASE_URL + url unchanged and supply params only through getParams.
		requestQueue.add(new StringRequest(Request.Method.GET,
				com.mimedex.library.network.NetworkManager.withQuery(BASE_URL + url, params),
				responseHandler, new Response.ErrorListener() {

					// The cast requires responseHandler to be a NetworkResponseHandler; any other
					// Listener would throw ClassCastException when an error arrives.
					@Override
					public void onErrorResponse(VolleyError error) {
						((NetworkResponseHandler) responseHandler)
								.onErrorResponse(error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		});

	}

	public static void post(String url, final HashMap<String, String> params,
			final Response.Listener<String> responseHandler, Boolean sessionCheck) {

		if (DEBUG) {
			BLTLog.d(TAG, "URL:\t" + BASE_URL + url + "\nParams:\t"
					+ (params == null ? "null" : paramsToString(params)) + "\n");
		}

		// The URL carries no query here; params reach the request only through the getParams
		// override below.
		requestQueue.add(new StringRequest(Request.Method.POST, BASE_URL + url,
				responseHandler, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						((NetworkResponseHandler) responseHandler)
								.onErrorResponse(error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		});

	}

	public static void put(String url, final HashMap<String, String> params,
			final Response.Listener<String> responseHandler, Boolean sessionCheck) {
		if (DEBUG) {
			BLTLog.d(TAG, "URL:\t" + BASE_URL + url + "\nParams:\t"
					+ (params == null ? "null" : paramsToString(params))
					+ "\n");
		}

		requestQueue.add(new StringRequest(Request.Method.PUT, BASE_URL + url,
				responseHandler, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						((NetworkResponseHandler) responseHandler)
								.onErrorResponse(error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		});

	}

	public static void delete(String url, final HashMap<String, String> params,
			final Response.Listener<String> responseHandler, Boolean sessionCheck) {
		if (DEBUG) {
			BLTLog.d(TAG, "URL:\t" + BASE_URL + url + "\nParams:\t"
					+ (params == null ? "null" : paramsToString(params))
					+ "\n");
		}
		requestQueue.add(new StringRequest(Request.Method.DELETE,
				com.mimedex.library.network.NetworkManager.withQuery(BASE_URL + url, params),
				responseHandler, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						((NetworkResponseHandler) responseHandler)
								.onErrorResponse(error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		});

	}
	
	/**
	 * Formats params for the debug log only; callers check for null first, since a null map would
	 * throw here.
	 */
	public static String paramsToString(HashMap<String,String> urlParams){
		StringBuilder result = new StringBuilder();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
		   // An ampersand goes before every pair except the first, so {a=1, b=2} gives a=1&b=2 in
		   // HashMap iteration order; values are not encoded, and an empty map gives an empty
		   // string.
		   if (result.length() > 0) {
		      result.append("&");
		   }
		   result.append(entry.getKey());
		   result.append("=");
		   result.append(entry.getValue());
		}
		return result.toString();
	}

}
