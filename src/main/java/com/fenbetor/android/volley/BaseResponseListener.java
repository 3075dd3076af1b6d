/*
 * Adapts Volley's separate success and error listeners into one object whose abstract onSuccess
 * and onFailure receive a ResponseEntity or a VolleyError. Each outcome first hides the shared
 * loading indicator unless that was turned off. It then notifies an optional Callback set by
 * setCallback before calling the subclass hook.
 */
package com.fenbetor.android.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenbetor.android.AppHelper;
import com.fenbetor.android.model.ResponseEntity;

import java.net.HttpURLConnection;

public abstract class BaseResponseListener<T>
        implements Response.ErrorListener, Response.Listener<T> {

    private Callback callback;
    private Boolean autoHideLoading = true;

    public BaseResponseListener() {
    }

    public BaseResponseListener(Boolean autoHideLoading) {
        this.autoHideLoading = autoHideLoading;
    }

    public interface Callback {
        void onSuccess(ResponseEntity results);

        void onFailure(VolleyError error);
    }

    @Override
    public void onResponse(T response) {
        if (autoHideLoading) {
            AppHelper.hideLoading();
        }

        // The cast assumes the request delivers ResponseEntity results; a null result is reported
        // as a failure instead of reaching onSuccess.
        ResponseEntity res = (ResponseEntity) response;
        if (res == null) {
            onFailure(new VolleyError("登录会话过期失效,请重新登录"));
        } else {
            if (callback != null)
                callback.onSuccess((ResponseEntity) response);
            onSuccess((ResponseEntity) response);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (autoHideLoading) {
            AppHelper.hideLoading();
        }

        NetworkResponse networkResponse = error.networkResponse;
        // When the session handler claims a 403, neither the Callback nor onFailure hears of it.
        if (networkResponse != null
                && networkResponse.statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
            // an unhandled 403 goes only to onFailure, not to the callback
            boolean isHandled = AppHelper.SessionConfig.handleForbidden(error);
            if (!isHandled)
                onFailure(error);
            return;
        }

        // Other errors, including ones without any network response, reach the Callback before
        // onFailure.
        if (callback != null) {
            callback.onFailure(error);
        }
        onFailure(error);
    }

    public void setCallback(Callback callBackListener) {
        this.callback = callBackListener;
    }

    public abstract void onSuccess(ResponseEntity results);

    public abstract void onFailure(VolleyError error);
}
