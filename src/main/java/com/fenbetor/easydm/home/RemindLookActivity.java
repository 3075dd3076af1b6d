/*
 * Shows a due medication reminder and records that the dose was taken. onCreate binds the views
 * and calls initRemind, which rebuilds the Alarm from a byte-array extra and loads the matching
 * Remind on a background task. On success, that task stamps the current time into alarmDate and
 * lists each drug from the reminder's JSON detail. OnFinishClick reads alarmDate and remind, both
 * set by that callback, to build a DrugUse record, hands it to RecordSync and closes. The back
 * arrow, the finish button and the back key each open MainActivity first when this screen is the
 * task root, so leaving lands on the main screen.
 */
package com.fenbetor.easydm.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.alarm.Alarm;
import com.fenbetor.easydm.api2.RecordSync;
import com.fenbetor.easydm.dao.RemindDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.dict.CodeDictionary;
import com.fenbetor.easydm.main.MainActivity;
import com.fenbetor.easydm.model.DrugUse;
import com.fenbetor.easydm.model.Remind;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RemindLookActivity extends BaseActivity {
    //    标题控件
    @InjectView(R.id.title_remind_look)
    TitleBarView mTitleRemindLook;
    //    全部药品视图
    @InjectView(R.id.llyt_drug_add)
    LinearLayout mLlytDrugAdd;
    //    备注内容
    @InjectView(R.id.editTxt_remind_comment)
    EditText mEditTxtRemindComment;
    //    时间文本框
    @InjectView(R.id.tv_remind_time)
    TextView mTvRemindTime;
    //    日期文本框
    @InjectView(R.id.tv_remind_date)
    TextView mTvRemindDate;
    //	通过Intent传来的对象
    private Bundle extras;
    //	布局装载器
    private LayoutInflater inflater;
    // 用药次数
    private int drugCount = 0;
    //	Remind数据访问对象
    private RemindDao remindDao;
    /**
     * Written on the background thread in doInBackground and read by onSuccess and OnFinishClick;
     * it stays null until the query has returned a row.
     */
    private Remind remind;

    //	通过Intent传来的Alarm对象
    private Alarm alarm;
    //	药物完成时间(系统时间)
    private Date alarmDate;


    //	界面初始化
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_look);
        ButterKnife.inject(this);

        extras = getIntent().getExtras();
        inflater = LayoutInflater.from(this);
        // Must be set before initRemind, because the background query in queryRemindsById uses it.
        remindDao = DatabaseHelper.getInstance().getDaoSession().getRemindDao();
        initRemind(extras);

    }

    private void initRemind(Bundle extras){

        // The alarm arrives as a marshalled Parcel byte array, not a Parcelable extra, so it is
        // rebuilt by hand. If the extra is absent, alarm stays null and the background query below
        // fails on alarm.getRefId(), which closes the screen.
        byte[] data = getIntent().getByteArrayExtra("android.intent.extra.ALARM_DATA");
        if (data != null) {
            Parcel in = Parcel.obtain();
            in.unmarshall(data, 0, data.length);
            // unmarshall leaves the read position at the end of the data, so it is rewound before
            // CREATOR reads the fields back in order.
            in.setDataPosition(0);
            alarm = Alarm.CREATOR.createFromParcel(in);
        }
        //在后台执行耗时操作
        TaskRunner.execute(new BackgroundTask<Remind>() {
            @Override
            public Remind doInBackground() throws Exception{

                // Takes the first match by id. An empty result makes get(0) throw, which routes to
                // onFailure, which closes the screen.
                List<Remind> reminds=queryRemindsById(alarm.getRefId());
                remind=reminds.get(0);
                return remind;
            }
        },  new TaskCallback<Remind>() {
            @Override
            public void onSuccess(Remind result) {

                // 获取系统日期
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                alarmDate=new Date();
                String sysdatetime = sdf.format(alarmDate);
                String dateString =sysdatetime.substring(0, 10);
                String timeString =sysdatetime.substring(11, 16);
                // Gson reads drugDetail as a JSON array of objects, one HashMap per drug. The rows
                // below read the keys drugName, spec, useMethod, usage and unit. A key that is
                // absent shows as the text null in the concatenated fields.
                List<HashMap<String,String>> alldrugs=new Gson().fromJson(
                        remind.getDrugDetail(), new TypeToken<List<HashMap>>() {
                        }.getType());
                for (HashMap<String,String> al : alldrugs) {
                    drugCount++;
                    // Each drug inflates its own read-only row, which is filled and appended in
                    // array order.
                    LinearLayout tplexecute = (LinearLayout) inflater.inflate(
                            R.layout.tpl_drug_readonly, null);
                    // 编号，名称，用法，用量
                    final TextView tvnumber = (TextView) tplexecute
                            .findViewById(R.id.tv_drug_number);
                    final TextView tvname = (TextView) tplexecute
                            .findViewById(R.id.tv_drug_name);
                    final TextView tvmethod = (TextView) tplexecute
                            .findViewById(R.id.tv_drug_use_method);
                    final TextView tvdspnum = (TextView) tplexecute
                            .findViewById(R.id.tv_drug_dose);

                    tvnumber.setText("用药" + drugCount);
                    tvname.setText(al.get("drugName") + "  " + al.get("spec"));
                    tvmethod.setText(al.get("useMethod"));
                    // The dose joins usage and unit with no space; for example, usage "2" and unit
                    // "片" show as "2片".
                    tvdspnum.setText(al.get("usage") + al.get("unit"));

                    //设置用药信息视图
                    mLlytDrugAdd.addView(tplexecute);
                }

                //显示系统时间信息
                mTvRemindTime.setText(timeString);
                mTvRemindDate.setText(dateString);
            }

            // Reached both when alarm is null and when the query returns no rows, because get(0)
            // then throws.
            @Override
            public void onFailure(Exception exception) {
                // the reminder is gone: there is nothing to show or to record
                ToastUtils.show("该提醒已不存在");
                RemindLookActivity.this.finish();
            }
        });
        // This is set right after the task is started, not in its callback, so the back arrow
        // works while the reminder is still loading.
        mTitleRemindLook.getLeftBtnImgView().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 若当前界面为任务栈根，先打开主界面
                        if (isTaskRoot()) {
                            Intent bakIntent = new Intent(RemindLookActivity.this,
                                    MainActivity.class);
                            startActivity(bakIntent);
                        }
                        RemindLookActivity.this.finish();
                    }
                });

    }

    //	通过id查询用药提醒列表
    public List<Remind> queryRemindsById(String id) {
        // Builds a list of reminders whose RemindId equals id, newest UpdateDate first. The caller
        // takes element 0, so if there are duplicates the most recently updated one is shown.
        QueryBuilder<Remind> qb = remindDao.queryBuilder();
        // Newest update first.
        qb.orderDesc(RemindDao.Properties.UpdateDate);
        qb.where(RemindDao.Properties.RemindId.eq(id));
        return qb.list();
    }

    //	完成按钮点击，提交用药记录
    @OnClick(R.id.btn_remind_finish)
    public void OnFinishClick(View view){
        DrugUse mDrugUse = new DrugUse();
        // The remark is set only when the comment box has text; otherwise DrugUse keeps its
        // default.
        if (!(mEditTxtRemindComment.getText().length() == 0)) {
            mDrugUse.setRemark(mEditTxtRemindComment.getText().toString());
        }

//		设置用药日期
        SimpleDateFormat format=new SimpleDateFormat("yyyyMMddHHmmss");
        // The pattern yields a 14-digit stamp. The full stamp goes to useDate, and its first eight
        // digits, the yyyyMMdd day, go to useDay.
        mDrugUse.setUseDay(format.format(alarmDate).substring(0,8));
        mDrugUse.setUseDate(format.format(alarmDate));
        // A fresh random UUID per press, so each tap of finish produces a separate record id.
        mDrugUse.setDrugUseId(UUID.randomUUID().toString());
        //设置病症
        mDrugUse.setComplaintCode(((Map) CodeDictionary.getDrugComplaints().get(0)).get("value").toString());
        mDrugUse.setComplaintName(((Map) CodeDictionary.getDrugComplaints().get(0)).get("text").toString());
        // The record reuses the reminder's drug JSON unchanged.
        mDrugUse.setDrugDetail(remind.getDrugDetail());
        mDrugUse.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
        mDrugUse.setCreateDate(new Date());
        mDrugUse.setUpdateDate(new Date());
        mDrugUse.setIsDel("0");

        // Both response callbacks are empty, and the screen closes right after this call without
        // waiting. The outcome of the save is therefore never shown to the user.
        RecordSync.saveDrugUse(mDrugUse, new BaseResponseListener<Object>() {

            @Override
            public void onSuccess(ResponseEntity response) {

            }

            @Override
            public void onFailure(VolleyError error) {

            }
        });
        // 若当前界面为任务栈根，先打开主界面
        if (isTaskRoot()) {
            Intent bakIntent = new Intent(this,
                    MainActivity.class);
            startActivity(bakIntent);
        }
        this.finish();
    }

    //	返回键处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the screen is the task root, the back key opens MainActivity and finishes. In every
        // case the key event still goes on to super.onKeyDown for the default back handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isTaskRoot()) {
                Intent bakIntent = new Intent(this,
                        MainActivity.class);
                startActivity(bakIntent);
                this.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
