/*
 * Extends Volley's image request so the headers depend on whether the image comes from the app's
 * server. Every request gets the system user agent and the extra header from the session config.
 * Only server requests also get the custom headers and the stored Authorization value. When a
 * response arrives, its headers go to AppHelper if custom headers are enabled, and any non-null
 * Authorization header replaces AppHelper.authorization so later server requests send it. The
 * retry policy is fixed no matter which policy is passed in.
 */
package com.fenbetor.android.volley.image;

import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.ImageRequest;
import com.fenbetor.android.AppHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ServerImageRequest extends ImageRequest {
	
	private Map<String, String> extraHeaders;
	
	private Map<String,String> params;
	
	/** 是否请求Server*/
	private Boolean reqServer = false;
	/** 待访问的地址*/
	private String sourceUrl;

	
	public ServerImageRequest(String url, Response.Listener<Bitmap> listener,
            int maxWidth, int maxHeight, Bitmap.Config decodeConfig,
            Response.ErrorListener errorListener, boolean reqServer) {
		super(url, listener, maxWidth, maxHeight, decodeConfig, errorListener);
		this.reqServer = reqServer;
		this.sourceUrl = url;
	}

	@Override
    public Map<String, String> getHeaders() throws AuthFailureError {
		// The map is taken from the superclass once and reused on later calls, so entries added
		// earlier stay in it.
		if (extraHeaders == null) {
			extraHeaders = super.getHeaders();
		}
		// Volley's default is an empty map that cannot be modified, so it is swapped for a HashMap
		// before any put.
		if (extraHeaders == null || extraHeaders.equals(Collections.emptyMap())) {
            extraHeaders = new HashMap<String, String>();
        }

        // 删除默认的UserAgent并添加一个新的
        extraHeaders.remove("User-Agent");
        // System.getProperty returns null when http.agent is unset, and the header value is then
        // null.
        extraHeaders.put("User-Agent", System.getProperty("http.agent"));
        
        //部件Id和机构编码
    	extraHeaders.put(AppHelper.SessionConfig.getExtraHeaderName(), AppHelper.SessionConfig.getExtraHeaderValue());
    	
    	// Custom and auth headers are added only for requests that go to the server.
    	if (!reqServer) {
		}else {//调用server
			//验证码
			if (AppHelper.SessionConfig.isCustomHeaderEnabled()) {
				AppHelper.addCustomHeaders(extraHeaders);
			}
			//标识
			if (AppHelper.SessionConfig.isAuthHeaderEnabled()) {
				// addAuthHeader writes into extraHeaders, which must already be set; it is set by
				// this point.
				addAuthHeader();
			}
		}
		
		return extraHeaders;
	}
	
	@Override
	protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
		//调用server标识
		if(AppHelper.SessionConfig.isCustomHeaderEnabled()){
			// When custom headers are enabled, those of every response are kept before
			// the image is decoded.
			AppHelper.handleResponseHeaders(response.headers);
		}
		//判断授权码是否为空
		if (response.headers.containsKey("Authorization") && response.headers.get("Authorization") != null) {
			// A response without the header leaves the earlier token in place for later requests.
			AppHelper.authorization=(response.headers.get("Authorization"));
		}
		
		return super.parseNetworkResponse(response);
	}
	
	@Override
	protected Map<String, String> getParams()
			throws AuthFailureError {
		return  params != null?params:super.getParams();
	}
	
	@Override
	public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
		// The argument is ignored: every request gets a 30000 ms timeout, 0 retries and a backoff
		// multiplier of 1.
		int SOCKET_TIMEOUT = 1000 * 30;
		super.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT, 0, 1f));
		return this;
	}
	
	public void addAuthHeader() throws AuthFailureError{
		//待添加的请求头
		Map<String, String> headers = new HashMap<>();
		//填充authorization
		if (AppHelper.authorization != null) {
			// Nothing is added when no token is stored yet; the call must come after getHeaders
			// has created extraHeaders.
			headers.put("Authorization", AppHelper.authorization);
			extraHeaders.putAll(headers);
		}
	}
	
	
}
