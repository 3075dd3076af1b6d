/*
 * Wraps the account endpoints: register, login, phone and SMS checks, profile read and update,
 * photo upload and fetch, cure-goal fetch, feedback, and password or phone changes. Most methods
 * only build a request and pass it to the application's sendRequest. register, login and
 * updateUserInfo also attach a Callback to the caller's listener, and that callback edits the
 * local database when a reply arrives. register and login share the same cleanup, which deletes at
 * most one exercise row for the current user on today's date.
 */
package com.fenbetor.easydm.api2;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.volley.GsonRequest;
import com.fenbetor.android.volley.MultipartRequest;
import com.fenbetor.android.volley.image.VolleyImageLoader;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.dao.ExerciseDao;
import com.fenbetor.easydm.dao.UserDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.model.Exercise;
import com.fenbetor.easydm.model.User;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserApi {


    /**
     * 注册
     *
     * @param params
     * @param mBaseResponseListener
     */
    public static void register(Map params,
                                BaseResponseListener mBaseResponseListener) {

        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/web/user/register", mBaseResponseListener);

        req.addParams(params);

        // DefaultRetryPolicy(60 * 1000, 0, 1.0f) gives a 60000 ms timeout, no retries and a
        // backoff multiplier of 1.0, so registration is tried once and may wait up to a minute.
        req.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1.0f));

        mBaseResponseListener.setCallback(new BaseResponseListener.Callback() {

            @Override
            public void onSuccess(ResponseEntity mResponseEntity) {
                // 删除当前用户当天的第一条匹配运动记录
                ExerciseDao mExerciseDao = DatabaseHelper.getInstance().getDaoSession().getExerciseDao();
                // The query must match all three conditions at once; when no row matches, nothing
                // is deleted.
                QueryBuilder<Exercise> qb = mExerciseDao.queryBuilder();
                // Formatting the current time as yyyyMMddHHmmss and keeping the first eight
                // characters leaves only the year, month and day digits, which is the form
                // SportDay is compared against.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                // getDmUser() is read when the reply arrives, so the id used is whichever user the
                // app holds at that moment.
                qb.where(ExerciseDao.Properties.UserId.eq(EasyDMApplication.getInstance().getDmUser().getId()),
                        ExerciseDao.Properties.IsSync.eq(0),
                        ExerciseDao.Properties.SportDay.eq(format.format(new Date()).substring(0, 8)));
                List<Exercise> list = qb.list();
                // Only the first match is deleted even when several rows satisfy the query, and
                // the order of qb.list() is not set here.
                if (list.size() > 0) {
                    mExerciseDao.delete(list.get(0));
                }
            }

            // A failed registration leaves the exercise table unchanged.
            @Override
            public void onFailure(VolleyError error) {

            }
        });

        EasyDMApplication.getInstance().sendRequest(req, "注册中...");
    }


    /**
     * 登录
     *
     * @param params
     * @param mBaseResponseListener
     */
    public static void login(Map params,
                             BaseResponseListener mBaseResponseListener) {

        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/web/user/login", mBaseResponseListener);

        req.addParams(params);

        // As in register, no isSuccess() check is made before the cleanup runs.
        mBaseResponseListener.setCallback(new BaseResponseListener.Callback() {

            @Override
            public void onSuccess(ResponseEntity mResponseEntity) {
                // 删除当前用户当天的第一条匹配运动记录
                ExerciseDao mExerciseDao = DatabaseHelper.getInstance().getDaoSession().getExerciseDao();
                QueryBuilder<Exercise> qb = mExerciseDao.queryBuilder();
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                // Same query as in register: the current user, IsSync 0, and today's eight-digit
                // date.
                qb.where(ExerciseDao.Properties.UserId.eq(EasyDMApplication.getInstance().getDmUser().getId()),
                        ExerciseDao.Properties.IsSync.eq(0),
                        ExerciseDao.Properties.SportDay.eq(format.format(new Date()).substring(0, 8)));
                List<Exercise> list = qb.list();
                // At most one row is removed.
                if (list.size() > 0) {
                    mExerciseDao.delete(list.get(0));
                }
            }

            @Override
            public void onFailure(VolleyError error) {

            }
        });


        EasyDMApplication.getInstance().sendRequest(req, "登录中...");
    }


    /**
     * 校验手机号
     *
     * @param phone
     * @param responseListener
     */
    public static void checkPhone(String phone,
                                  Object responseListener) {

        // This is the only GsonRequest in this class built without an explicit method argument.
        // phone is appended to the path as given.
        GsonRequest req = new GsonRequest(
                "/web/user/check/" + phone, responseListener);
        EasyDMApplication.getInstance().sendRequest(req, "手机校验...");
    }


    /**
     * 发送验证码
     *
     * @param telMobile
     * @param captcha
     * @param responseListener
     */
    public static void sendRegisterCode(String telMobile, final String captcha,
                                        BaseResponseListener responseListener) {
        // telMobile and captcha are joined with slashes after the path, in that order.
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/mc/sms/registerCode/" + telMobile + "/" + captcha, responseListener);
        EasyDMApplication.getInstance().sendRequest(req, "发送验证码...");
    }


    /**
     * 更新用户信息
     *
     * @param user
     * @param responseListener
     */
    public static void updateUserInfo(final User user,
                                      BaseResponseListener responseListener) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/web/user/updateWebUserInfo", responseListener);

        // The User object is both the JSON body and the instance captured by onSuccess, so the
        // local row is updated from that same instance after the reply.
        req.setJsonBody(user);

        responseListener.setCallback(new BaseResponseListener.Callback() {

            @Override
            public void onSuccess(ResponseEntity mResponseEntity) {
                UserDao mUserDao = DatabaseHelper.getInstance().getDaoSession().getUserDao();
                // update() rewrites an existing row. Unlike the insertOrReplace calls elsewhere,
                // it does not insert a user who is missing from the table.
                mUserDao.update(user);
            }

            @Override
            public void onFailure(VolleyError error) {

            }
        });

        // The boolean overload is called with false here, while the other boolean calls in these
        // classes pass true.
        EasyDMApplication.getInstance().sendRequest(req, false);
    }


    /**
     * 获取用户信息
     *
     * @param responseListener
     */
    public static void getUserInfo(
            BaseResponseListener responseListener) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/web/user/getWebUserInfo", responseListener);
        EasyDMApplication.getInstance().sendRequest(req, true);
    }

    /**
     * 上传头像
     */
    public static void uploadPhoto(List<HashMap<String, String>> files,
                                   BaseResponseListener responseListener) {
        String url = "/hr/baseInfo/photo/upload";
        // A MultipartRequest is used here instead of a GsonRequest. The files list is handed to
        // addImagePaths unchanged.
        MultipartRequest req = new MultipartRequest(url,
                responseListener);
        req.addImagePaths(files);
        // Width and height are both set to 100.0f on the request before it is sent.
        req.setImageWidth(100.0f);
        req.setImageHeight(100.0f);
        EasyDMApplication.getInstance().sendRequest(req, true);
    }


    /**
     * 获取头像
     *
     * @param responseListener
     */
    public static void getPhoto(
            VolleyImageLoader.ImageListener responseListener) {
        // The photo is fetched through the image loader, not a GsonRequest, so the result goes to
        // an ImageListener.
        VolleyImageLoader.getInstance().get("/hr/baseInfo/photo/get",
                responseListener, false, true);
    }

    /**
     * The caller supplies the text label passed to sendRequest.
     */
    public static void getCureGoal(
            BaseResponseListener responseListener, String loadingMsg) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/hr/cureGoal/get", responseListener);
        // loadingMsg goes straight to the text-label overload, so a null label is passed on as
        // null.
        EasyDMApplication.getInstance().sendRequest(req, loadingMsg);
    }

    /**
     * 提交意见反馈
     *
     * @param params
     * @param responseListener
     */
    public static void submitFeedback(Map params,
                                      BaseResponseListener responseListener) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/info/feedback/save",
                responseListener);
        // The feedback fields arrive as the caller's raw params map and are added unchanged.
        req.addParams(params);
        EasyDMApplication.getInstance().sendRequest(req, "提交中..");
    }

    /**
     * 更改密码
     * @param params
     * @param responseListener
     */
    public static void changePassword(Map params,
                                      BaseResponseListener responseListener) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/web/user/changePassword",
                responseListener);
        // changePassword, changeTelMobile and resetPassword share the same shape and the same
        // label and differ only in their path. The map contents are all built by the caller.
        req.addParams(params);
        EasyDMApplication.getInstance().sendRequest(req, "请求中..");
    }

    /**
     * 更改手机
     * @param params
     * @param responseListener
     */
    public static void changeTelMobile(Map params,
                                      BaseResponseListener responseListener) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/web/user/changeTelMobile",
                responseListener);
        req.addParams(params);
        EasyDMApplication.getInstance().sendRequest(req, "请求中..");
    }

    /**
     * 忘记密码
     * @param params
     * @param responseListener
     */
    public static void resetPassword(Map params,
                                       BaseResponseListener responseListener) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/web/user/resetPassword",
                responseListener);
        req.addParams(params);
        EasyDMApplication.getInstance().sendRequest(req, "请求中..");
    }

}
