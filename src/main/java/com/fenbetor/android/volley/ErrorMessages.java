/*
 * Turns a failure object, either a Volley error or a plain string, into one user-facing message,
 * and can show that message as a toast. getErrorMessage picks a branch by error type. Server and
 * auth failures are refined by HTTP status in getHttpErrorMessage, where a 401 body is read as
 * JSON for a server-supplied text.
 */
package com.fenbetor.android.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenbetor.android.utils.NetworkUtils;
import com.fenbetor.android.utils.StringUtils;
import com.fenbetor.android.utils.ToastUtils;

import org.apache.http.HttpStatus;

import java.util.Map;

/**
 * Base Error Messages
 */

public class ErrorMessages {
    /**
     * Branch order matters here. NoConnectionError is a kind of NetworkError, so it gets the
     * cannot-connect message only while the device reports a network; otherwise it falls through
     * to the no-network message. Any other VolleyError yields its own localized message, which may
     * be null, and anything else gets a fixed generic message.
     */
    public static String getErrorMessage(Object err) {
        if (err instanceof TimeoutError) {
            return "请求超时";
        } else if (isServerError(err)) {
            return getHttpErrorMessage(err);
        } else if (isNoConnectionError(err) && NetworkUtils.isNetworkAvailable()) {
            return "无法连接至服务器,请稍后再试";
        } else if (isNetworkError(err)) {
            return "无网络连接";
        } else if (err instanceof String) {
            return err.toString();
        } else if (err instanceof VolleyError) {
            return ((VolleyError) err).getLocalizedMessage();
        } else {
            return "应用程序异常,请稍后再试";
        }
    }

    private static boolean isNetworkError(Object err) {
        return err instanceof NetworkError;
    }

    private static boolean isNoConnectionError(Object err) {
        return err instanceof NoConnectionError;
    }

    private static boolean isServerError(Object err) {
        // AuthFailureError is grouped with ServerError so that a 401 or 403 reply is worded by its
        // status code.
        return err instanceof ServerError
                || err instanceof AuthFailureError;
    }

    private static String getHttpErrorMessage(Object err) {
        String errMsg = "";

        // The cast holds because the only caller reaches here after isServerError matched a
        // VolleyError subtype.
        VolleyError error = (VolleyError) err;
        NetworkResponse networkResponse = error.networkResponse;

        if (networkResponse != null) {
            switch (networkResponse.statusCode) {
                case HttpStatus.SC_UNAUTHORIZED:
                    try {
                        // The body is decoded with the platform charset and read as a flat string
                        // map. The first non-empty value of error, errorcode and message wins,
                        // then the exception's own message, then a fixed fallback. For example, a
                        // body of {"errorcode":"E1","message":"m"} gives E1.
                        Map<String, String> errorObj = new Gson().fromJson(
                                new String(networkResponse.data),
                                new TypeToken<Map<String, String>>() {
                                }.getType());
                        if (errorObj != null
                                && errorObj.containsKey("error")
                                && !StringUtils.isEmpty(errorObj.get("error"))) {
                            errMsg = errorObj.get("error");
                        } else if (errorObj != null
                                && errorObj.containsKey("errorcode")
                                && !StringUtils.isEmpty(errorObj.get("errorcode"))) {
                            errMsg = errorObj.get("errorcode");
                        } else if (errorObj != null
                                && errorObj.containsKey("message")
                                && !StringUtils.isEmpty(errorObj.get("message"))) {
                            errMsg = errorObj.get("message");
                        } else if (error.getMessage() != null
                                && !StringUtils.isEmpty(error.getMessage())) {
                            errMsg = error.getMessage();
                        } else {
                            errMsg = "网络繁忙请稍后再试";
                        }
                    } catch (Exception e) {
                        // Malformed JSON, non-string values or a missing body land here and fall
                        // back to the exception message.
                        e.printStackTrace();
                        if (error.getMessage() != null
                                && !StringUtils.isEmpty(error.getMessage())) {
                            errMsg = error.getMessage();
                        } else {
                            errMsg = "网络繁忙请稍后再试";
                        }
                    }
                    break;
                // Statuses with no case below, such as 409, get a generic service message.
                case HttpStatus.SC_BAD_REQUEST:
                    errMsg = "应用程序请求无效,请稍后再试";
                    break;
                case HttpStatus.SC_FORBIDDEN:
                    errMsg = "无访问权限";
                    break;
                case HttpStatus.SC_NOT_FOUND:
                    errMsg = "服务器无响应,请稍后再试";
                    break;
                case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                    errMsg = "服务器内部错误,请稍后再试";
                    break;
                case HttpStatus.SC_NOT_IMPLEMENTED:
                    errMsg = "服务器不支持当前请求,请稍后再试";
                    break;
                case HttpStatus.SC_BAD_GATEWAY:
                    errMsg = "网关错误,请稍后再试";
                    break;
                case HttpStatus.SC_SERVICE_UNAVAILABLE:
                    errMsg = "服务器不可用,请稍后再试";
                    break;
                case HttpStatus.SC_GATEWAY_TIMEOUT:
                    errMsg = "网关超时,请稍后再试";
                    break;
                case HttpStatus.SC_UNPROCESSABLE_ENTITY:
                    errMsg = "应用程序请求对象错误,请稍后再试";
                    break;
                default:
                    errMsg = "网络服务异常,请稍后再试";
                    break;
            }
        } else {
            // With no network response at all there is no status to go by, so the busy message is
            // used.
            errMsg = "网络繁忙请稍后再试";
        }

        return errMsg;
    }


    /**
     * Computes the message and toasts it, using the busy message instead whenever StringUtils
     * reports the computed text as empty.
     */
    public static void showError(Object err) {
        String message = getErrorMessage(err);
        if (!StringUtils.isEmpty(message)) {
            ToastUtils.show(getErrorMessage(err));
        } else {
            ToastUtils.show("网络繁忙请稍后再试");
        }
    }
}
