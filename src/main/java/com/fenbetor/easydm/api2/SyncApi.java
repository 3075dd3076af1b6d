/*
 * Nine static methods, each sending one POST GsonRequest through the application's sendRequest
 * with the boolean overload set to true. getSyncInfo sends no parameters. Each of the eight sync
 * methods copies a map built by its caller into request parameters under its own server path. None
 * of them writes to the local database.
 */
package com.fenbetor.easydm.api2;

import com.android.volley.Request;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.volley.GsonRequest;
import com.fenbetor.easydm.EasyDMApplication;

import java.util.Map;

public class SyncApi {


    /**
     * 获取同步信息
     * @param responseListener
     */
    public static void getSyncInfo(BaseResponseListener responseListener) {
        // Takes no parameters; only the listener receives the reply.
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/sync/getSyncInfo", responseListener);
        EasyDMApplication.getInstance().sendRequest(req,true);
    }

    /**
     * 同步血糖
     * @param syncParmas
     * @param responseListener
     */
    public static void syncBloodSugar(Map syncParmas,BaseResponseListener responseListener) {
        // The raw Map is added unchanged, so its keys and value types are whatever the caller put
        // in it.
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/md/bloodSugar/sync", responseListener);
        req.addParams(syncParmas);
        EasyDMApplication.getInstance().sendRequest(req,true);
    }

    /**
     * 同步血压
     * @param syncParmas
     * @param responseListener
     */
    public static void syncBloodPressure(Map syncParmas,BaseResponseListener responseListener) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/md/bloodPressure/sync", responseListener);
        req.addParams(syncParmas);
        EasyDMApplication.getInstance().sendRequest(req,true);
    }

    /**
     * 同步药物
     * @param syncParmas
     * @param responseListener
     */
    public static void syncDrugUse(Map syncParmas,BaseResponseListener responseListener) {
        // The paths use two prefixes. Blood sugar, blood pressure, body weight and food records go
        // under /md, while drug use, exercise, remind and lab items go under /hr.
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/hr/drugUse/sync", responseListener);
        req.addParams(syncParmas);
        EasyDMApplication.getInstance().sendRequest(req,true);
    }

    /**
     * 同步运动
     * @param syncParmas
     * @param responseListener
     */
    public static void syncExercise(Map syncParmas,BaseResponseListener responseListener) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/hr/exercise/sync", responseListener);
        req.addParams(syncParmas);
        EasyDMApplication.getInstance().sendRequest(req,true);
    }

    /**
     * 同步提醒
     * @param syncParmas
     * @param responseListener
     */
    public static void syncRemind(Map syncParmas,BaseResponseListener responseListener) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/hr/remind/sync", responseListener);
        req.addParams(syncParmas);
        EasyDMApplication.getInstance().sendRequest(req,true);
    }

    /**
     * 同步体重
     * @param syncParmas
     * @param responseListener
     */
    public static void syncBodyWeight(Map syncParmas,BaseResponseListener responseListener) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/md/bodyWeight/sync", responseListener);
        req.addParams(syncParmas);
        EasyDMApplication.getInstance().sendRequest(req,true);
    }

    /**
     * 同步饮食
     * @param syncParmas
     * @param responseListener
     */
    public static void syncFoodRecord(Map syncParmas,BaseResponseListener responseListener) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/md/foodRecord/sync", responseListener);
        req.addParams(syncParmas);
        EasyDMApplication.getInstance().sendRequest(req,true);
    }

    /**
     * 同步检验指标
     * @param syncParmas
     * @param responseListener
     */
    public static void syncLabItem(Map syncParmas,BaseResponseListener responseListener) {
        // Lab items also have per-item save and delete paths in HealthRecordApi. This bulk path
        // touches no local rows.
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/hr/labitem/sync", responseListener);
        req.addParams(syncParmas);
        EasyDMApplication.getInstance().sendRequest(req,true);
    }


}
