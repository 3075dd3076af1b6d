package com.fenbetor.easydm.api;

import com.android.volley.Request;
import com.fenbetor.android.volley.GsonRequest;
import com.fenbetor.android.volley.RequestCallback;
import com.fenbetor.easydm.EasyDMApplication;

import java.util.Map;

/**
 * 健康方案接口：身体信息
 */
public class HealthApi {

    /**
     * 查询身体信息，返回 birthday, height, weight, waistline, hipline, bodyfat, sportTaboo,
     * illnessInfo, hightBloodSugar, lowBloodSugar, isSport；未填写过时返回空
     */
    public static void getBodyInfo(RequestCallback callback) {
        GsonRequest req = new GsonRequest(Request.Method.POST, "/hr/bodyInfo/get", callback);
        EasyDMApplication.getInstance().sendRequest(req, true);
    }

    /**
     * 保存身体信息，返回运动方案 psDetail
     */
    public static void saveBodyInfo(Map<String, String> params, RequestCallback callback) {
        GsonRequest req = new GsonRequest(Request.Method.POST, "/hr/bodyInfo/save", callback);
        // Unlike the get calls, which send no params, these go as a JSON body.
        req.setJsonBody(params);
        EasyDMApplication.getInstance().sendRequest(req, "保存中...");
    }

    /**
     * 提交饮食信息（height, weight, labourInfo, mealScale）计算饮食方案，返回 psDetail（餐次 → 食物）, foodLevel
     */
    public static void calculateDiet(Map<String, String> params, RequestCallback callback) {
        GsonRequest req = new GsonRequest(Request.Method.POST, "/hr/dietInfo/save", callback);
        req.setJsonBody(params);
        EasyDMApplication.getInstance().sendRequest(req, "计算中...");
    }

    /**
     * 查询饮食信息 height, weight, labourInfo, mealScale；未填写过时返回空
     */
    public static void getDietInfo(RequestCallback callback) {
        GsonRequest req = new GsonRequest(Request.Method.POST, "/hr/dietInfo/get", callback);
        EasyDMApplication.getInstance().sendRequest(req, true);
    }

    /**
     * 查询当前饮食方案 psDetail, foodLevel
     */
    public static void getFoodPlan(RequestCallback callback) {
        GsonRequest req = new GsonRequest(Request.Method.POST, "/hr/foodPlan/get", callback);
        EasyDMApplication.getInstance().sendRequest(req, true);
    }

    /**
     * 按热量等级换一份饮食方案
     */
    public static void getFoodPlanByLevel(String foodLevel, RequestCallback callback) {
        // foodLevel is joined into the path as it is, so it must contain only characters valid in
        // a URL path.
        GsonRequest req = new GsonRequest(Request.Method.POST, "/hr/foodPlan/level/" + foodLevel, callback);
        EasyDMApplication.getInstance().sendRequest(req, true);
    }
}
