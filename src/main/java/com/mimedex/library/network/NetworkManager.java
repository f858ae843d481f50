/*
 * Sends form-encoded GET, POST, PUT and DELETE requests through one shared Volley queue, against a
 * base URL set by init. init must run before any request, because each request method adds to
 * requestQueue directly. Each request builds a StringRequest whose headers come from setHeaders
 * and whose replies pass through getCookie, so the latest Set-Cookie name=value goes back on later
 * requests. Reply bodies are decoded by getRealString when isGzip is set. Successes reach the
 * given listener, and errors reach the same object cast to NetworkResponseHandler.
 */
package com.mimedex.library.network;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mimedex.framework.util.BLTLog;
import com.mimedex.library.BltApplication;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class NetworkManager {
	
	private final static String TAG="NetworkManager";
	/**
	 * Created lazily by getAsyncHttprequestQueue and used by all four request methods.
	 */
	public static RequestQueue requestQueue = null;
	/**
	 * When true, requests ask for gzip, and every reply is decoded by getRealString instead of
	 * Volley's default string parsing.
	 */
	public static boolean isGzip = false;
	/**
	 * When true, POST bodies are gzipped in getBody and marked with Content-Encoding; PUT does not
	 * override getBody, so its body is never compressed.
	 */
	public static boolean isGzipPost = false;
    /**
     * Prefix for every request url; the url arguments are appended with no separator added, so a
     * base of "base/" with url "list" gives "base/list".
     */
    private static String BASE_URL = "";
    /**
     * Last session cookie seen in any reply, shared by all requests and sent in their Cookie
     * header; it is empty until a Set-Cookie header arrives.
     */
    private static String mCookie = "";
    
    /**
     * Synchronized so that concurrent first calls create only one queue; it takes its context from
     * BltApplication's instance.
     */
    private synchronized static RequestQueue getAsyncHttprequestQueue() {
        if (requestQueue == null) {
        	requestQueue = Volley.newRequestQueue(BltApplication.getInstance().getApplicationContext());
        }
        return requestQueue;
    }
    
    /**
     * Must run before get, post, put or delete, since those add to requestQueue without creating
     * it; a later call only replaces the base URL and keeps the queue.
     */
    public static void init(String BaseURL) {
        BASE_URL = BaseURL;
        getAsyncHttprequestQueue();
    }
    
    
    public static void get(final String url, final HashMap<String, String> params, 
    		final Response.Listener<String> responseHandler, Boolean sessionCheck ) {
    		// The logged params are joined raw by paramsToString, while the url actually sent is
    		// encoded by withQuery, so the two differ for values with spaces or symbols.
    		BLTLog.d("NetworkManager：get", "URL:\t" + BASE_URL + url + "?"
				+ (params == null ? "null" : paramsToString(params))+"\n");
		StringRequest stringRequest = new StringRequest(Request.Method.GET, withQuery(BASE_URL + url, params),
                responseHandler, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
		                ((NetworkResponseHandler)responseHandler).onErrorResponse(error);
					}
        }) 
		{
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return setHeaders();
			}

			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				// The cookie is captured before parsing, so even a reply that then fails to parse
				// still updates mCookie.
				getCookie(response);
				if (isGzip) {
					return parseNetworkResponseGzip(response);
				} else {
                	return super.parseNetworkResponse(response);
                }
			}
        };
        
        requestQueue.add(stringRequest);
    }
    
    public static void post(final String url, final HashMap<String, String> params, 
    		final Response.Listener<String> responseHandler, Boolean sessionCheck) {
		BLTLog.d("NetworkManager：post", "URL:\t" + BASE_URL + url + "?"
				+ (params == null ? "null" : paramsToString(params))+"\n");
		// Unlike get, the url carries no query string; params reach the server as the form body
		// that getBody builds.
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				BASE_URL + url, responseHandler, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						((NetworkResponseHandler) responseHandler).onErrorResponse(error);
					}
				}) 
		{
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

			@Override
			public byte[] getBody() throws AuthFailureError {
				// super.getBody form-encodes params and returns null when they are null or empty,
				// in which case nothing is compressed.
				byte[] jsondata = super.getBody();
				if (isGzipPost && jsondata != null) {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					GZIPOutputStream gos = null;
					try {
						gos = new GZIPOutputStream(bos);
						gos.write(jsondata);
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (gos != null) {
							try {
								// close finishes the gzip stream and writes its trailer into bos,
								// which is why toByteArray is called only after this block.
								gos.close();
							} catch (IOException e1) {
							}
						}
					}
					jsondata = bos.toByteArray();
				}
				return jsondata;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = setHeaders();
				// getBody compresses a non-empty params body, and the server is told so.
				if (isGzipPost && params != null && !params.isEmpty()) {
					headers.put("Content-Encoding", "gzip");
				}
				return headers;
			}

			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				getCookie(response);
				if (isGzip) {
					return parseNetworkResponseGzip(response);
				} else {
                	return super.parseNetworkResponse(response);
                }
			}
        };
        requestQueue.add(stringRequest);
    }
    


	public static void put(final String url, final HashMap<String, String> params, 
    		final Response.Listener<String> responseHandler, Boolean sessionCheck) {
				BLTLog.d("NetworkManager：put", "URL:\t" + BASE_URL + url + "?"
						+ (params == null ? "null" : paramsToString(params))+"\n");
				// PUT sends its params as the form body, like post, but without the gzip step.
				StringRequest stringRequest = new StringRequest(Request.Method.PUT, BASE_URL + url,
                responseHandler, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
		                ((NetworkResponseHandler)responseHandler).onErrorResponse(error);
					}
        }) 
		{
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return setHeaders();
			}

			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				getCookie(response);
				if (isGzip) {
					return parseNetworkResponseGzip(response);
				} else {
                	return super.parseNetworkResponse(response);
                }
			}
        };
        
        requestQueue.add(stringRequest);
    }
    

	public static void delete(final String url, final HashMap<String, String> params, 
    		final Response.Listener<String> responseHandler, Boolean sessionCheck) {
		BLTLog.d("NetworkManager：delete", "URL:\t" + BASE_URL + url+"?"
				+ (params == null ? "null" : paramsToString(params))+"\n");
		// DELETE, like GET, sends its params as a query string built by withQuery.
		StringRequest stringRequest = new StringRequest(Request.Method.DELETE, withQuery(BASE_URL + url, params),
                responseHandler, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
		                ((NetworkResponseHandler)responseHandler).onErrorResponse(error);
					}
        }) 
		{
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return setHeaders();
			}

			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				getCookie(response);
				if (isGzip) {
					return parseNetworkResponseGzip(response);
				} else {
                	return super.parseNetworkResponse(response);
                }
			}
        };
        
        requestQueue.add(stringRequest);
    }
	
	/**
	 * Joins entries as key=value pairs separated by "&", without encoding. Order follows the
	 * HashMap, so {a=1, b=2} may come out as "b=2&a=1". A null map throws, and the callers here
	 * check for null first.
	 */
	public static String paramsToString(HashMap<String, String> urlParams) {
	    StringBuilder result = new StringBuilder();
	    for (Map.Entry<String, String> entry : urlParams.entrySet()) {
	    	if (result.length() > 0) {
				result.append("&");
			}
	    	result.append(entry.getKey());
	        result.append("=");
	        result.append(entry.getValue());
	    }
	    return result.toString();
	}
	
	/**
	 * GET and DELETE carry no body, so their params go into the url, URL-encoded.
	 */
	public static String withQuery(String url, HashMap<String, String> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		// Any query already in url is kept and the new pairs are appended after it;
		// appendQueryParameter percent-encodes each key and value, so "a b" is sent as "a%20b".
		Uri.Builder builder = Uri.parse(url).buildUpon();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.appendQueryParameter(entry.getKey(), entry.getValue());
		}
		return builder.build().toString();
	}

	private  static void getCookie(NetworkResponse response) {
      // Only the first header whose name contains Set-Cookie is used, and the match is
      // case-sensitive; a reply without such a header leaves mCookie unchanged.
      for (String key : response.headers.keySet() ) {
          // For a value "sid=42; Path=/; HttpOnly" the stored cookie is "sid=42".
          if (key.contains("Set-Cookie")) {
                  // Only name=value goes back; path, expiry and flags are for the client.
                  mCookie = ("" + response.headers.get(key)).split(";")[0];
                  BLTLog.i("Response->cookie", "received");
                  break;
          }
      }
	}
	
	/**
	 * Builds a fresh map on every call, so post can add Content-Encoding to its own headers
	 * without touching other requests.
	 */
	private static Map<String,String> setHeaders(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("Content-Type", "application/x-www-form-urlencoded");
        map.put("Charset", "UTF-8");
        // Gzip is asked for only when isGzip is on, since only then is the reply run through
        // getRealString.
        if (isGzip) {
        	map.put("Accept-Encoding", "gzip,deflate");
        }
        
        // The Cookie header goes out on every request, carrying an empty value until a cookie is
        // received.
        map.put("Cookie", mCookie);
        
        BLTLog.i("Header", map.keySet().toString());
        return map;
	}
	
	
	/**
	 * A null from getRealString becomes a ParseError, which Volley hands to the error listener, so
	 * the caller gets the failure path rather than an empty success.
	 */
	protected static Response<String> parseNetworkResponseGzip(NetworkResponse response) {
        String parsed = getRealString(response.data);
        if (parsed == null) {
            return Response.error(new ParseError(response));
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}
	

    private static int getShort(byte[] data) {
        // Precedence makes this (data[0] << 8) | (data[1] & 0xFF); for bytes 0x1f and 0x8b that is
        // 0x1f00 | 0x8b = 0x1f8b. The mask stops the negative byte 0x8b from sign-extending over
        // the high bits.
        return (data[0] << 8) | data[1] & 0xFF;
    }
    private static String getRealString(byte[] data) {
        // The first two bytes choose the path. Gzip data is inflated, and anything else, including
        // a body shorter than two bytes, is read as plain text, so isGzip also works with servers
        // that ignore Accept-Encoding.
        boolean gzip = false;
        // 0x1f8b is the gzip magic number
        if (data.length > 1 && getShort(new byte[]{data[0], data[1]}) == 0x1f8b) {
            gzip = true;
        }
        StringBuilder sb = new StringBuilder();
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            InputStream is;
            if (gzip) {
                is = new GZIPInputStream(bis);
            } else {
                is = bis;
            }
            // InputStreamReader uses the platform default charset, not one named in the response
            // headers; 1000 is the buffer size in chars.
            BufferedReader r = new BufferedReader(new InputStreamReader(is), 1000);
            // readLine drops line terminators, so a body "a\nb" comes back as "ab".
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                sb.append(line);
            }
            is.close();
        } catch (Exception e) {
        	e.printStackTrace();
        	// A body that cannot be read whole is a failed reply, not a short one.
        	return null;
        }
        return sb.toString();
    }
}
