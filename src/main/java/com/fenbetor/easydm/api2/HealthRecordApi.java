/*
 * Sends health-record writes to the server and mirrors them into local greenDAO tables through an
 * isSync string on each entity. "0" is written when a send succeeds or is about to be attempted,
 * and "1" when it fails, is rejected or is skipped. The list and single-entity setters attach a
 * Callback to the caller's listener, set the entity as the JSON body and send it. The lab-item
 * save and delete paths write locally first and send only when the app is logged in and the
 * network is available, so edits made otherwise stay in the table flagged "1".
 */
package com.fenbetor.easydm.api2;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.NetworkUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.volley.GsonRequest;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.dao.ComplicationsDao;
import com.fenbetor.easydm.dao.CureGoalDao;
import com.fenbetor.easydm.dao.FamilyHistoryDao;
import com.fenbetor.easydm.dao.LabItemDao;
import com.fenbetor.easydm.dao.LiveBehaviorDao;
import com.fenbetor.easydm.dao.PastHistoryDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.model.Complications;
import com.fenbetor.easydm.model.CureGoal;
import com.fenbetor.easydm.model.FamilyHistory;
import com.fenbetor.easydm.model.LabItem;
import com.fenbetor.easydm.model.LiveBehavior;
import com.fenbetor.easydm.model.PastHistory;

import java.util.List;

public class HealthRecordApi {

    /**
     * 查询健康信息
     *
     * @param responseListener
     */
    public static void getHealthInfo(Object responseListener) {
        // The listener is typed Object and no callback is attached, so nothing from this reply is
        // written to the database here.
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/hr/patientinfo/findHealthInfo", responseListener);

        EasyDMApplication.getInstance().sendRequest(req, true);
    }


    /**
     * 更新检验项
     *
     * @param mLabItemList
     * @param responseListener
     */
    public static void updateLabItems(final List<LabItem> mLabItemList,
                                      BaseResponseListener responseListener) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/hr/labitem/update", responseListener);

        // The DAO is fetched before sending so that the anonymous callback can capture it as a
        // final local.
        final LabItemDao mLabItemDao = DatabaseHelper.getInstance().getDaoSession().getLabItemDao();

        responseListener.setCallback(new BaseResponseListener.Callback() {

            @Override
            public void onSuccess(ResponseEntity mResponseEntity) {
                // Runs on any onSuccess without checking response.isSuccess(), and it changes the
                // caller's own LabItem objects. An empty list writes nothing.
                for (int i = 0; i < mLabItemList.size(); i++) {
                    mLabItemList.get(i).setIsSync("0");
                    mLabItemDao.insertOrReplace(mLabItemList.get(i));
                }
            }

            // A failed request leaves the table unchanged, so the items keep whatever isSync they
            // had before.
            @Override
            public void onFailure(VolleyError error) {

            }
        });
        // The same list reference is passed as the body and captured by onSuccess, so items are
        // written back as they stand when the reply arrives.
        req.setJsonBody(mLabItemList);

        EasyDMApplication.getInstance().sendRequest(req, "保存中...");
    }


    /**
     * 保存单个检验项
     *
     * @param mLabItem
     * @param responseListener
     */
    public static void saveLabItem(final LabItem mLabItem,
                                   BaseResponseListener responseListener) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/hr/labitem/save", responseListener);

        final LabItemDao mLabItemDao = DatabaseHelper.getInstance().getDaoSession().getLabItemDao();

        // Both conditions must hold to send. Otherwise the else branch stores the item with isSync
        // "1" and the request built above is never sent, so the listener gets no reply from this
        // call.
        if (EasyDMApplication.getInstance().isLoggedIn() && NetworkUtils.isNetworkAvailable()) {
            // The row is written as "0" before the request goes out, so the table holds the item
            // even before any reply. The callback below turns it back to "1" on rejection or
            // error.
            mLabItem.setIsSync("0");
            mLabItemDao.insertOrReplace(mLabItem);

            responseListener.setCallback(new BaseResponseListener.Callback() {
                @Override
                public void onSuccess(ResponseEntity response) {
                    // A reply whose isSuccess() is false is treated like an error, and the item is
                    // rewritten with "1".
                    if (!response.isSuccess()) {
                        mLabItem.setIsSync("1");
                        mLabItemDao.insertOrReplace(mLabItem);
                    }
                }

                @Override
                public void onFailure(VolleyError error) {
                    // Volley errors land here and mark the row "1", the same as a rejected reply.
                    mLabItem.setIsSync("1");
                    mLabItemDao.insertOrReplace(mLabItem);
                }
            });

            req.setJsonBody(mLabItem);

            EasyDMApplication.getInstance().sendRequest(req, "保存中...");
        } else {
            mLabItem.setIsSync("1");
            mLabItemDao.insertOrReplace(mLabItem);
        }

    }

    /**
     * 删除检验项
     *
     * @param mLabItem
     * @param responseListener
     */
    public static void deleteLabItem(final LabItem mLabItem,
                                     BaseResponseListener responseListener) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/hr/labitem/delete", responseListener);

        final LabItemDao mLabItemDao = DatabaseHelper.getInstance().getDaoSession().getLabItemDao();

        if (EasyDMApplication.getInstance().isLoggedIn() && NetworkUtils.isNetworkAvailable()) {
            mLabItem.setIsSync("0");
            // Deletion is soft: the row stays in the table with isDel "1" rather than being
            // removed.
            mLabItem.setIsDel("1");
            mLabItemDao.insertOrReplace(mLabItem);

            responseListener.setCallback(new BaseResponseListener.Callback() {
                @Override
                public void onSuccess(ResponseEntity response) {
                    // Same rejection and error handling as saveLabItem. isDel stays "1" in either
                    // case, so the item remains deleted locally even when the server did not
                    // accept it.
                    if (!response.isSuccess()) {
                        mLabItem.setIsSync("1");
                        mLabItemDao.insertOrReplace(mLabItem);
                    }
                }

                @Override
                public void onFailure(VolleyError error) {
                    mLabItem.setIsSync("1");
                    mLabItemDao.insertOrReplace(mLabItem);
                }
            });

            req.setJsonBody(mLabItem);

            EasyDMApplication.getInstance().sendRequest(req, "保存中...");
        } else {
            // When the app is logged out or has no network, both flags are set and no request is
            // sent.
            mLabItem.setIsSync("1");
            mLabItem.setIsDel("1");
            mLabItemDao.insertOrReplace(mLabItem);
        }
    }


    /**
     * 更新既往史
     * @param mPastHistoryList
     * @param responseListener
     */
    public static void setPastHistory(final List<PastHistory> mPastHistoryList,
                                      BaseResponseListener responseListener) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/hr/pastHistory/set", responseListener);

        final PastHistoryDao mPastHistoryDao = DatabaseHelper.getInstance().getDaoSession().getPastHistoryDao();

        responseListener.setCallback(new BaseResponseListener.Callback() {

            @Override
            public void onSuccess(ResponseEntity mResponseEntity) {
                // Like updateLabItems, every item is rewritten with "0" on any onSuccess, without
                // looking at the response's success flag.
                for (int i = 0; i < mPastHistoryList.size(); i++) {
                    mPastHistoryList.get(i).setIsSync("0");
                    mPastHistoryDao.insertOrReplace(mPastHistoryList.get(i));
                }
            }

            @Override
            public void onFailure(VolleyError error) {

            }
        });

        req.setJsonBody(mPastHistoryList);

        EasyDMApplication.getInstance().sendRequest(req, "保存中...");
    }

    /**
     * 更新家族史
     * @param mFamilyHistoryList
     * @param responseListener
     */
    public static void setFamilyHistory(final List<FamilyHistory> mFamilyHistoryList,
                                        BaseResponseListener responseListener) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/hr/familyHistory/set", responseListener);

        final FamilyHistoryDao mFamilyHistoryDao = DatabaseHelper.getInstance().getDaoSession().getFamilyHistoryDao();

        responseListener.setCallback(new BaseResponseListener.Callback() {

            @Override
            public void onSuccess(ResponseEntity mResponseEntity) {
                // Same pattern as setPastHistory, applied to the family-history table.
                for (int i = 0; i < mFamilyHistoryList.size(); i++) {
                    mFamilyHistoryList.get(i).setIsSync("0");
                    mFamilyHistoryDao.insertOrReplace(mFamilyHistoryList.get(i));
                }
            }

            @Override
            public void onFailure(VolleyError error) {

            }
        });
        req.setJsonBody(mFamilyHistoryList);

        EasyDMApplication.getInstance().sendRequest(req, "保存中...");
    }

    /**
     * 更新生活行为
     * @param mLiveBehavior
     * @param responseListener
     */
    public static void updateLiveBehavior(final LiveBehavior mLiveBehavior,
                                          BaseResponseListener responseListener) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/hr/liveBehavior/update", responseListener);

        final LiveBehaviorDao mLiveBehaviorDao = DatabaseHelper.getInstance().getDaoSession().getLiveBehaviorDao();

        responseListener.setCallback(new BaseResponseListener.Callback() {

            @Override
            public void onSuccess(ResponseEntity mResponseEntity) {

                // Unlike the list setters, only a reply whose isSuccess() is true updates the
                // local row. A rejected reply or an error leaves the row untouched.
                if (mResponseEntity.isSuccess()) {
                    mLiveBehavior.setIsSync("0");
                    mLiveBehaviorDao.insertOrReplace(mLiveBehavior);
                }
            }

            @Override
            public void onFailure(VolleyError error) {

            }
        });
        req.setJsonBody(mLiveBehavior);

        EasyDMApplication.getInstance().sendRequest(req, "保存中...");
    }

    /**
     * 设置治疗目标
     * @param mCureGoal
     * @param responseListener
     */
    public static void setCureGoal(final CureGoal mCureGoal,
                                   BaseResponseListener responseListener) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/hr/cureGoal/set", responseListener);

        final CureGoalDao mCureGoalDao = DatabaseHelper.getInstance().getDaoSession().getCureGoalDao();

        responseListener.setCallback(new BaseResponseListener.Callback() {

            @Override
            public void onSuccess(ResponseEntity mResponseEntity) {

                // Same success check as updateLiveBehavior, applied to the cure-goal row.
                if (mResponseEntity.isSuccess()) {
                    mCureGoal.setIsSync("0");
                    mCureGoalDao.insertOrReplace(mCureGoal);
                }
            }

            @Override
            public void onFailure(VolleyError error) {

            }
        });
        req.setJsonBody(mCureGoal);

        EasyDMApplication.getInstance().sendRequest(req, "保存中...");
    }

    /**
     * 设置并发症
     * @param mComplicationsList
     * @param responseListener
     */
    public static void setComplications(final List<Complications> mComplicationsList,
                                        BaseResponseListener responseListener) {
        GsonRequest req = new GsonRequest(Request.Method.POST,
                "/hr/complications/set", responseListener);

        final ComplicationsDao mComplicationsDao = DatabaseHelper.getInstance().getDaoSession().getComplicationsDao();

        responseListener.setCallback(new BaseResponseListener.Callback() {

            @Override
            public void onSuccess(ResponseEntity mResponseEntity) {

                // The size is read once, when the reply arrives, not when the request was built.
                int mComplicationListSize = mComplicationsList.size();

                for (int i = 0; i < mComplicationListSize; i++) {
                    mComplicationsList.get(i).setIsSync("0");
                    mComplicationsDao.insertOrReplace(mComplicationsList.get(i));
                }
            }

            @Override
            public void onFailure(VolleyError error) {

            }
        });
        // The list reference is both the body and what onSuccess walks, so the entries rewritten
        // with "0" are the caller's own objects.
        req.setJsonBody(mComplicationsList);

        EasyDMApplication.getInstance().sendRequest(req, "保存中...");
    }

}
