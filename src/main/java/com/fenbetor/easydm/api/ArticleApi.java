package com.fenbetor.easydm.api;

import com.android.volley.Request;
import com.fenbetor.android.volley.GsonRequest;
import com.fenbetor.android.volley.RequestCallback;
import com.fenbetor.easydm.EasyDMApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Article requests of the knowledge pages (the paths of api2.PostApi).
 */
public class ArticleApi {

    public static void requestArticles(int page, int pageSize, String categoryId, RequestCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // The category id is sent under the name postType.
        params.put("postType", categoryId);
        // page and pageSize are sent as decimal strings; no range is checked here.
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        send("/kl/posts/postList", params, callback);
    }

    public static void requestCollectedArticles(int page, int pageSize, RequestCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        send("/kl/collect/collectList", params, callback);
    }

    public static void requestBanners(String categoryId, RequestCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Here the category id is sent as the banner position.
        params.put("position", categoryId);
        send("/kl/banner/bannerList", params, callback);
    }

    private static void send(String path, Map<String, String> params, RequestCallback callback) {
        GsonRequest req = new GsonRequest(Request.Method.POST, path, callback);
        req.addParams(params);
        EasyDMApplication.getInstance().sendRequest(req, true);
    }
}
