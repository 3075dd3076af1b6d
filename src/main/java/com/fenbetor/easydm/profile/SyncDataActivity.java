/*
 * Shows how many of the current user's records exist on the server and on the phone, and how long
 * ago data last synced; it also starts a sync on request. refreshSyncState fetches the server
 * count through SyncApi and counts local records on a background task. It also works out the last
 * sync time from the user's stored sync-state JSON, which it keeps in lastSyncStates for the next
 * sync. onSyncClick spins the sync image and hands those states to SyncService. When a
 * SYNC_COMPLETE event arrives on the main thread, refreshSyncState runs again, which stops the
 * spin and redraws the counts. The screen is registered with EventBus from onCreate until
 * onDestroy.
 */
package com.fenbetor.easydm.profile;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.task.BackgroundTask;
import com.fenbetor.android.task.TaskCallback;
import com.fenbetor.android.task.TaskRunner;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.DateUtils2;
import com.fenbetor.android.utils.NetworkUtils;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.volley.ErrorMessages;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.SyncApi;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.service.SyncService;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据同步页
 */
public class SyncDataActivity extends BaseActivity {
    @InjectView(R.id.tv_phone_count) TextView mTvPhoneCount;
    @InjectView(R.id.tv_server_count)TextView mTvServerCount ;
    @InjectView(R.id.iv_btn_sync) ImageView mIvBtnSync;
    @InjectView(R.id.tv_sync_days_ago) TextView mTvSyncDaysAgo;
    //数据同步状态标识
    private Map<String, String> lastSyncStates = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);
        ButterKnife.inject(this);

        // Registering before the first refresh lets a SYNC_COMPLETE posted while this screen is
        // open reach onEventMainThread; onDestroy undoes it.
        EventBus.getDefault().register(this);
        refreshSyncState();
    }

    private void refreshSyncState(){
        // Stops the rotation started by onSyncClick, since this method also serves as the refresh
        // after a completed sync.
        mIvBtnSync.clearAnimation();
        SyncApi.getSyncInfo(new BaseResponseListener<Object>() {
            @Override
            public void onSuccess(ResponseEntity response) {
                if (response.isSuccess()) {
                    // The server count is shown only when the entity is a Map; otherwise the text
                    // view keeps its previous value.
                    if(response.getEntity() instanceof Map) {
                        Map entity = (Map) response.getEntity();
                        mTvServerCount.setText(entity.get("recordCount").toString());
                    }
                } else {
                    ToastUtils.show(response.getMessage() == null ? "网络繁忙请稍后再试" : response.getMessage().toString());
                }
            }
            @Override
            public void onFailure(VolleyError error) {
                ErrorMessages.showError(error);
            }
        });


        //同步记录个数
        TaskRunner.execute(new BackgroundTask() {
            @Override
            public Object doInBackground() throws Exception {
                return queryCount();
            }

            public String queryCount()throws Exception{
                String count="";
                Long userId=EasyDMApplication.getInstance().getDmUser().getId();
                SQLiteDatabase db= DatabaseHelper.getInstance().getWritableDatabase();

                //汇总各表中当前用户未删除的记录数
                String query="select sum(recordCount) from ("+
                        " select count(*) recordCount from BLOOD_SUGAR where " +
                        "IS_DEL='0' and " +
                        "USER_ID=" + userId +
                        " "+" union all "+
                        " select count(*) recordCount from BLOOD_PRESSURE where " +
                        "IS_DEL='0' and " +
                        "USER_ID=" + userId +
                        " "+" union all "+
                        " select count(*) recordCount from DRUG_USE where " +
                        "IS_DEL='0' and " +
                        "USER_ID=" + userId +
                        " "+" union all "+
                        " select count(*) recordCount from FOOD_RECORD where " +
                        "IS_DEL='0' and " +
                        "USER_ID=" + userId +
                        " "+" union all "+
                        " select count(*) recordCount from EXERCISE where " +
                        "IS_DEL='0' and " +
                        "USER_ID=" + userId +
                        " " + " union all " +
                        " select count(*) recordCount from REMIND where " +
                        "IS_DEL='0' and " +
                        "USER_ID=" + userId+
                        " " + " union all " +
                        " select count(*) recordCount from BODY_WEIGHT where " +
                        "IS_DEL='0' and " +
                        "USER_ID=" + userId +
                        ")";
                // The query sums one count(*) row per table, seven rows joined by union all,
                // counting this user's rows whose IS_DEL is '0'; e.g. 10 blood sugar rows, 5
                // weight rows and nothing else gives 15.
                Cursor cursor = db.rawQuery(query,null);

                // The outer sum yields one row, so the loop keeps that single value; if no row
                // came back the count would stay the empty string.
                if (cursor.moveToFirst()) {
                    do {
                        count=String.valueOf(cursor.getInt(0));
                    }
                    while (cursor.moveToNext());
                }

                cursor.close();
                return count;
            }

        }, new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The local total replaces the phone count text.
                mTvPhoneCount.setText(result);
            }

            @Override
            public void onFailure(Exception e) {

            }
        });

        String daysAgo="";


        // The stored sync state is parsed as a string-to-string map; a null result skips the
        // search below and leaves lastDate empty.
        lastSyncStates=new Gson().fromJson(EasyDMApplication.getInstance().getDmUser().getLastSyncState(),
                new TypeToken<HashMap<String,String>>(){}.getType());

        String lastDate="";

        if(lastSyncStates!=null){
            //查找最近的同步时间
            for(String date : lastSyncStates.values()){
                // Values are compared as strings, which matches time order when the millisecond
                // strings have the same length, e.g. "1500000000000" beats "1499999999999".
                if(date.compareTo(lastDate)>0) {
                    lastDate = date;
                }
            }
        }

        if(!lastDate.equals("")){
            // The latest stored value is read as epoch milliseconds and compared with the current
            // time.
            Date date=new Date(Long.parseLong(lastDate));
            daysAgo= DateUtils2.formatTimeDiff(date,new Date());
        }

        // An empty difference text, whether from no sync record or from formatTimeDiff, shows the
        // "not synced" label.
        if(daysAgo.equals("")){
            mTvSyncDaysAgo.setText("未同步");
        }
        else
        {
            mTvSyncDaysAgo.setText(daysAgo);
        }
    }

    /**
     * 返回
     * @param v
     */
    @OnClick(R.id.llyt_reback)
    public void onBackClick(View v){
        finish();
    }

    /**
     * 点击同步按钮
     * @param v
     */
    @OnClick(R.id.iv_btn_sync)
    public void onSyncClick(View v) {
        //网络未连接时在同步页面会显示无网络连接
        if(!NetworkUtils.isNetworkAvailable()){
            // Network is checked first, so a logged-out user who is offline sees the no-connection
            // toast rather than the login screen.
            ToastUtils.show("无网络连接");
        }
        else if(!EasyDMApplication.getInstance().isLoggedIn()){
            // A logged-out user is sent to LoginActivity and no sync starts.
            Intent intent=new Intent(this,LoginActivity.class);
            startActivity(intent);
        }
        else{
            //同步中动画
            Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.image_rotate_animate);
            // A linear interpolator keeps the rotation speed constant instead of easing in and
            // out.
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            mIvBtnSync.startAnimation(operatingAnim);

            // Passes the map parsed by the most recent refreshSyncState.
            SyncService.startSync(this.lastSyncStates);
        }
    }

    /**
     * 事件处理函数
     * @param event
     */
    public void onEventMainThread(BusEvent event) {
        // Other BusEvent types are ignored here.
        if (event.getType().equals("SYNC_COMPLETE")) {
            refreshSyncState();
            ToastUtils.show("云端同步完成");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching this finished activity's views.
        EventBus.getDefault().unregister(this);
    }
}
