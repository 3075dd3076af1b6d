/*
 * Static helpers that each build one POST GsonRequest for a doctor, hospital or evaluation
 * endpoint and pass it to the application singleton's sendRequest. The caller's listener receives
 * the reply. Nothing is stored between calls, and none of these methods touches the local
 * database.
 */
package com.fenbetor.easydm.api2;

import com.android.volley.Request;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.volley.GsonRequest;
import com.fenbetor.easydm.EasyDMApplication;

import java.util.Map;

public class DoctorApi {

    /**
     * 医生搜索
     * @param params
     * @param responseListener
     */
    public static void searchDoctor(Map params,
                                    BaseResponseListener responseListener) {
        // The caller's map is added as request parameters unchanged; its keys are not checked
        // here.
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/dr/doctor/search", responseListener);

        req.addParams(params);

        EasyDMApplication.getInstance().sendRequest(req, true);
    }

    /**
     * 获取医生信息
     * @param username
     * @param responseListener
     */
    public static void getDoctorInfo(String username, BaseResponseListener responseListener, Boolean isHide) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/dr/doctor/get/"+username, responseListener);
        // isHide picks the sendRequest overload: true uses the boolean form with true, false uses
        // the text-label form. A null Boolean throws NullPointerException when it is unboxed.
        if(isHide) {
            EasyDMApplication.getInstance().sendRequest(req, true);
        }else {
            EasyDMApplication.getInstance().sendRequest(req,"获取信息中...");
        }
    }

    /**
     * 关注取消关注医生
     * @param doctorid
     * @param status
     * @param responseListener
     */
    public static void attentionDoctor(String doctorid,String status,
                                   BaseResponseListener responseListener) {
        // doctorid and status are joined into the path as given; for example "42" and "1" give
        // "/dr/doctor/attention/42/1".
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/dr/doctor/attention/"+doctorid+"/"+status, responseListener);

        EasyDMApplication.getInstance().sendRequest(req,"处理中......");
    }

    /**
     * 获取医院信息
     * @param responseListener
     */
    public static void findHospital(BaseResponseListener responseListener) {
        // Takes no parameters and uses the boolean overload with true.
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/bm/hospital/find", responseListener);
        EasyDMApplication.getInstance().sendRequest(req,true);
    }

    /**
     * 查询医生评价信息
     * @param params
     * @param responseListener
     */
    public static void getDoctorEvaluation(Map params,BaseResponseListener responseListener) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/cm/total/find", responseListener);
        // params is added as the caller built it, and this read uses the text-label overload
        // instead of the boolean one.
        req.addParams(params);
        EasyDMApplication.getInstance().sendRequest(req, "加载医生评价...");
    }


    /**
     * Takes no parameters.
     */
    public static void getExclusiveDoctor(BaseResponseListener responseListener) {
        // Sends no parameters; only the listener is involved.
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/dr/doctor/getExclusiveDoctor", responseListener);

        EasyDMApplication.getInstance().sendRequest(req,true);
    }

}
