/*
 * Builds Volley requests that send JSON or query-string parameters and parse JSON replies with
 * Gson, into a ResponseEntity by default. Callers pass one listener implementing both Volley
 * listener interfaces and may call addParams or setJsonBody before queueing. Volley then calls
 * getHeaders, getBody and parseNetworkResponse. Each reply may refresh the process-wide
 * Authorization value that later requests send, and failures evict the request's cache entry.
 */
package com.fenbetor.android.volley;

import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenbetor.android.AppHelper;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.volley.json.DateTypeAdapter;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {
    private final Gson gson;

    private Class<T> responseClass = null;
    private Class<T> defaultResponseClass = (Class<T>) ResponseEntity.class;

    private String body;
    private Map<String, String> headers;

    private Boolean useCache = true;

    /**
     * Holds the full URL, including any query string appended by addParams; getUrl and
     * getOriginUrl return it instead of the URL given to the base constructor.
     */
    private String url;
    private int method = Method.GET;

    private Map<String, String> params;
    private final Response.Listener<T> listener;
    private final Response.ErrorListener errorListener;

    public GsonRequest(String url, Object listener) {
        this(Method.GET, url, listener);
    }

    public GsonRequest(int method, String url, Object listener) {
        // The listener is cast to both interfaces, so an object lacking either fails here with
        // ClassCastException; BaseResponseListener implements both.
        super(method, AppHelper.buildUrl(url), (Response.ErrorListener) listener);
        this.listener = (Response.Listener<T>) listener;
        this.errorListener = (Response.ErrorListener) listener;
        this.gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateTypeAdapter())
                .create();

        this.method = method;
        this.url = AppHelper.buildUrl(url);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {

        try {
            // Header handling runs before parsing, so session data from the reply is recorded even
            // if the body later fails to parse.
            if (AppHelper.SessionConfig.isCustomHeaderEnabled()) {
                AppHelper.handleResponseHeaders(response.headers);
            }
            //更新Authorization
            if (response.headers.containsKey("Authorization")
                    && response.headers.get("Authorization") != null) {
                AppHelper.authorization = response.headers.get("Authorization");
                // The token is also persisted with a synchronous commit, so it is written before
                // the reply is delivered and outlives the process.
                SharedPreferences.Editor prefEditor = AppHelper.getPreferences().edit();
                prefEditor.putString("CURRENT_USER_AUTHORIZATION", AppHelper.authorization);
                prefEditor.commit();
            }

            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            if (this.responseClass == null) {
                Object responseEntity;
                try {
                    // A body that Gson cannot read becomes a failed ResponseEntity carrying a
                    // network message. It is still delivered as a success, and its cache entry is
                    // dropped so the bad reply is not served again.
                    responseEntity = gson.fromJson(json, defaultResponseClass);
                } catch (Exception e) {
                    responseEntity = new ResponseEntity<>();
                    ((ResponseEntity) responseEntity).setSuccess(false);
                    ((ResponseEntity) responseEntity).setMessage("网络连接异常,请检查网络设置!");

                    removeCache();
                }

                // With useCache the entry follows the server's cache headers; otherwise
                // buildCacheEntry imposes fixed lifetimes.
                return (Response<T>) Response.success(
                        responseEntity,
                        useCache ? HttpHeaderParser.parseCacheHeaders(response) : buildCacheEntry(response));
            } else {
                return Response.success(
                        gson.fromJson(json, responseClass),
                        useCache ? HttpHeaderParser.parseCacheHeaders(response) : buildCacheEntry(response));
            }
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }

        // Evicting after a failure keeps a cached reply for this key from being served on the next
        // attempt.
        removeCache();
    }

    @Override
    public String getUrl() {
        return url != null ? url : super.getUrl();
    }

    @Override
    public String getOriginUrl() {
        return url;
    }

    /**
     * Relies on headers having been created by getHeaders. The value is the one kept in AppHelper,
     * which parseNetworkResponse updates from replies.
     */
    public void addAuthHeader() throws AuthFailureError {
        if (AppHelper.authorization != null) {
            Map headerMap = new HashMap();
            headerMap.put("Authorization", AppHelper.authorization);
            headers.putAll(headerMap);
        }
    }

    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // Ignores the policy passed in and always installs a 10000 ms timeout with one retry and a
        // backoff multiplier of 1.0, so each attempt gets the same timeout.
        super.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        return this;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        byte[] bytes = null;
        try {
            // Without a body set by addParams or setJsonBody this returns null, and Volley sends
            // no body.
            if (body != null) {
                bytes = body.getBytes("utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", new Object[]{body, "utf-8"});
        }
        return bytes;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Volley's default is an immutable empty map, so it is swapped for a writable HashMap.
        // That map is kept in the field and reused on later calls.
        if (headers == null) {
            headers = super.getHeaders();
        }
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }

        headers.put("Content-Type", getBodyContentType());
        //setUserAgent
        headers.put("User-Agent", System.getProperty("http.agent"));
        headers.put(AppHelper.SessionConfig.getExtraHeaderName(), AppHelper.SessionConfig.getExtraHeaderValue());
        //添加自定义通用头
        if (AppHelper.SessionConfig.isCustomHeaderEnabled()) {
            AppHelper.addCustomHeaders(headers);
        }
        //追加授权头
        if (AppHelper.SessionConfig.isAuthHeaderEnabled()) {
            addAuthHeader();
        }

        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params != null ? params : super.getParams();
    }

    /**
     * Parameters accumulate across calls. For GET, each call appends only its own pairs in map
     * order, with values URL-encoded and keys as given. For example, base /a plus {x=1} gives
     * /a?x=1, and a later {y=2} gives /a?x=1&y=2 because a question mark is already present. For
     * POST, the whole accumulated map becomes the JSON body, replacing any body from setJsonBody.
     * Other methods only store the map.
     */
    public void addParams(Map<String, String> value) {
        if (params == null)
            params = new HashMap<>();
        params.putAll(value);
        if (method == Method.GET) {
            StringBuffer paramUrl = new StringBuffer();
            int i = 0;
            for (String index : value.keySet()) {
                if (i == 0 && (url == null || url.indexOf("?") == -1)) {
                    paramUrl.append("?");
                } else {
                    paramUrl.append("&");
                }
                try {
                    paramUrl.append(index)
                            .append("=")
                            .append(URLEncoder.encode(value.get(index).toString(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                i++;
            }

            // Only the parameters passed in this call are appended, so earlier ones are not
            // repeated in the URL.
            this.url += paramUrl;
        } else if (method == Method.POST) {
            body = gson.toJson(params);
        }
    }

    /**
     * Only POST takes a body this way, and a later addParams call on the same request replaces it.
     */
    public void setJsonBody(Object value) {
        if (method == Method.POST) {
            body = gson.toJson(value);
        }
    }

    public void removeCache() {
        try {
            // Reads the queue through reflection on the direct superclass, so it finds Request's
            // field only when the runtime class is GsonRequest itself. A missing field, or a
            // request not yet queued, leaves the cache untouched.
            Field field = this.getClass()
                    .getSuperclass()
                    .getDeclaredField("mRequestQueue");
            field.setAccessible(true);

            RequestQueue mRequestQueue = (RequestQueue) field.get(this);
            if (mRequestQueue != null
                    && mRequestQueue.getCache() != null
                    && mRequestQueue.getCache().get(getCacheKey()) != null) {
                mRequestQueue.getCache().remove(getCacheKey());
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an entry from the reply's Date and ETag headers with lifetimes counted from now. With
     * now = T, softTtl is T + 180000 ms and ttl is T + 86400000 ms. Volley therefore serves the
     * entry directly for three minutes, then serves it while refreshing until a day has passed.
     */
    private Cache.Entry buildCacheEntry(NetworkResponse response) {
        long now = System.currentTimeMillis();

        Map<String, String> headers = response.headers;
        long serverDate = 0;
        String serverEtag = null;
        String headerValue;

        headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        serverEtag = headers.get("ETag");

        final long cacheExpirationMs = 1000 * 60 * 3;
        final long cacheHitButRefreshedMs = 1000 * 60 * 60 * 24;
        final long softExpire = now + cacheExpirationMs;
        final long ttl = now + cacheHitButRefreshedMs;

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        entry.softTtl = softExpire;
        entry.ttl = ttl;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;

        return entry;
    }
}
