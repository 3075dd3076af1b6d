/*
 * Builds POST GsonRequests for posts, banners, comments and collections, turning each method's
 * arguments into a string-keyed parameter map before handing the request to the application's
 * sendRequest. Reads and the collect toggles use the boolean overload with true; publishing and
 * deleting comments use the text-label overload. No local state is read or written.
 */
package com.fenbetor.easydm.api2;

import com.android.volley.Request;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.volley.GsonRequest;
import com.fenbetor.easydm.EasyDMApplication;

import java.util.HashMap;
import java.util.Map;

public class PostApi {


    public static void getPost(String postId,
                               BaseResponseListener responseListener) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/kl/posts/getPost", responseListener);

        // A fresh HashMap is built on each call, so parameters are never shared between requests.
        Map<String, String> params = new HashMap<String, String>();

        params.put("postId", postId);



        req.addParams(params);

        EasyDMApplication.getInstance().sendRequest(req, true);
    }


    public static void getPostList(int page,int pageSize,
                                   String postType,
                                   BaseResponseListener responseListener) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/kl/posts/postList", responseListener);

        Map<String, String> params = new HashMap<String, String>();

        // page and pageSize become decimal strings; for example, page 2 and pageSize 20 give "2"
        // and "20". Neither value is range-checked here.
        params.put("postType", postType);
            params.put("page", String.valueOf(page));
            params.put("pageSize", String.valueOf(pageSize));


        req.addParams(params);

        EasyDMApplication.getInstance().sendRequest(req, true);
    }

    public static void getBannerList(String position,
                                   BaseResponseListener responseListener) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/kl/banner/bannerList", responseListener);

        Map<String, String> params = new HashMap<String, String>();

        // position is passed through as given and is not checked here.
        params.put("position", position);


        req.addParams(params);

        EasyDMApplication.getInstance().sendRequest(req, true);
    }


    public static void getCommentList(String commentPostId,int page,int pageSize,
                                   BaseResponseListener responseListener) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/kl/comments/commentList", responseListener);

        Map<String, String> params = new HashMap<String, String>();

        // Uses the same paging encoding as getPostList, plus commentPostId.
        params.put("commentPostId", commentPostId);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));


        req.addParams(params);

        EasyDMApplication.getInstance().sendRequest(req, true);
    }

    public static void publishComment(String commentPostId,String commentParent,String commentContent,
                                   BaseResponseListener responseListener) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/kl/comments/publishComment", responseListener);

        Map<String, String> params = new HashMap<String, String>();

        params.put("commentPostId", commentPostId);
        params.put("commentContent", commentContent);


        // commentParent is optional: when it is null the key is left out entirely rather than sent
        // with a null value.
        if(commentParent!=null) {
            params.put("commentParent", commentParent);
        }

        req.addParams(params);

        // This uses the sendRequest overload that takes a text label, not the boolean one used by
        // the read calls above.
        EasyDMApplication.getInstance().sendRequest(req, "发表评论...");
    }

    public static void deleteComment(String commentId,
                                      BaseResponseListener responseListener) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/kl/comments/deleteComment", responseListener);

        Map<String, String> params = new HashMap<String, String>();

        // Only the comment id is sent; no post id goes with it.
        params.put("commentId", commentId);


        req.addParams(params);

        EasyDMApplication.getInstance().sendRequest(req, "删除评论...");
    }


    public static void addCollect(String postId,
                                   BaseResponseListener responseListener) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/kl/collect/addCollect", responseListener);

        Map<String, String> params = new HashMap<String, String>();

        // addCollect and cancelCollect send the same parameter map and differ only in their path.
        params.put("postId", postId);



        req.addParams(params);

        EasyDMApplication.getInstance().sendRequest(req, true);
    }

    public static void cancelCollect(String postId,
                                    BaseResponseListener responseListener) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/kl/collect/cancleCollect", responseListener);

        Map<String, String> params = new HashMap<String, String>();

        params.put("postId", postId);



        req.addParams(params);

        EasyDMApplication.getInstance().sendRequest(req, true);
    }

    public static void getChildCommentList(String commentParent,int page,int pageSize,
                                                BaseResponseListener responseListener) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/kl/comments/childCommentList", responseListener);

        Map<String, String> params = new HashMap<String, String>();

        // Paging uses the same string form, keyed by commentParent instead of a post id.
        params.put("commentParent", commentParent);
        params.put("page",String.valueOf(page));
        params.put("pageSize",String.valueOf(pageSize));


        req.addParams(params);

        EasyDMApplication.getInstance().sendRequest(req, true);
    }

    public static void getCollectList(int page,int pageSize,BaseResponseListener responseListener) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/kl/collect/collectList", responseListener);

        // Only paging values are sent; no user id is added here.
        Map<String, String> params = new HashMap<String, String>();
        params.put("page",String.valueOf(page));
        params.put("pageSize",String.valueOf(pageSize));


        req.addParams(params);

        EasyDMApplication.getInstance().sendRequest(req, true);
    }

}
