/*
 * Lets the user mark six chronic conditions on or off and sends the whole set to the server.
 * onCreate inflates the layout, binds the views and calls loadPastHistory. That method reads the
 * user's stored records, keys them by illness code, switches on the matching toggles and seeds one
 * boolean per condition; toggle listeners then keep those booleans in step with the switches.
 * Tapping the title bar's right-hand text calls OnSaveClick, which turns the six booleans into six
 * records, reusing stored ones by code, and posts them through HealthRecordApi. The activity
 * closes only after the server reports success.
 */
package com.fenbetor.easydm.profile;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.VolleyError;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.volley.ErrorMessages;
import com.fenbetor.android.widget.button.ToggleButton;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.HealthRecordApi;
import com.fenbetor.easydm.dao.PastHistoryDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.PastHistory;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PastHistoryActivity extends BaseActivity {
    @InjectView(R.id.title_past_history)
    TitleBarView mTitlePastHistory;
    @InjectView(R.id.switch_diabetes)
    ToggleButton mSwitchDiabetes;
    @InjectView(R.id.switch_hypertension)
    ToggleButton mSwitchHypertension;
    @InjectView(R.id.switch_hypercholesterolemia)
    ToggleButton mSwitchHypercholesterolemia;
    @InjectView(R.id.switch_coronary)
    ToggleButton mSwitchCoronary;
    @InjectView(R.id.switch_cerebrovascular)
    ToggleButton mSwitchCerebrovascular;
    @InjectView(R.id.switch_ckd)
    ToggleButton mSwitchCkd;

    /**
     * Assigned in loadPastHistory; queryPastHistory reads it, so that query must not run before
     * loadPastHistory has set it.
     */
    private PastHistoryDao pastHistoryDao;
    /**
     * Scratch slot for a record being built in OnSaveClick; each new condition overwrites it, so
     * afterwards it holds only the last record created.
     */
    private PastHistory currentPastHistory;
    /**
     * Request payload, rebuilt from scratch on every save tap.
     */
    private List<PastHistory> pastHistories = new ArrayList<>();
    /**
     * Stored records keyed by illness code, filled once in loadPastHistory; OnSaveClick changes
     * these objects in place instead of creating new ones for codes found here.
     */
    private Map<String, PastHistory> pastHistoryByCode = new HashMap<>();
    /**
     * One flag per switch, set from stored data on load and afterwards by the toggle listeners;
     * OnSaveClick reads only these flags, never the widgets.
     */
    private boolean diabetesSick = false;
    private boolean hypertensionSick = false;
    private boolean hypercholesterolemiaSick = false;
    private boolean coronarySick = false;
    private boolean cerebrovascularSick = false;
    private boolean ckdSick = false;
    /**
     * True when the user had at least one stored record at load time; decides whether a successful
     * save posts the INTEGRITY_DEGREE_CHANGE event.
     */
    private boolean hadPastHistory = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_history);
        // Views must be bound before loadPastHistory touches the switches and the title bar.
        ButterKnife.inject(this);
        loadPastHistory();
    }

    /**
     * 从本地数据库读取用户的既往病史，初始化各开关状态并设置监听
     */
    public void loadPastHistory() {
        // The DAO has to be looked up first because queryPastHistory uses this field.
        pastHistoryDao = DatabaseHelper.getInstance().getDaoSession().getPastHistoryDao();
        // Records come back newest first by create date; an empty list leaves every flag false and
        // hadPastHistory false.
        List<PastHistory> mLastPastHistoryList = queryPastHistory(EasyDMApplication.getInstance().getDmUser().getId());
        if (mLastPastHistoryList.size() > 0) {
            hadPastHistory = true;
            // Every record is put into the map, so when a code appears twice the older record,
            // coming later in the list, overwrites the newer one and is the object a save updates.
            // A switch is turned on when any of its records has isSick "1"; a "0" record changes
            // nothing here. Example: a newer DM with "1" and an older DM with "0" leave the switch
            // on and diabetesSick true, while the map holds the older record.
            for (int i = 0; i < mLastPastHistoryList.size(); i++) {
                pastHistoryByCode.put(mLastPastHistoryList.get(i).getIllnessIcdCode(), mLastPastHistoryList.get(i));
                if (mLastPastHistoryList.get(i).getIllnessIcdCode().equals("DM") && mLastPastHistoryList.get(i).getIsSick().equals("1")) {
                    mSwitchDiabetes.setToggleOn();
                    diabetesSick = true;
                } else if (mLastPastHistoryList.get(i).getIllnessIcdCode().equals("BP") && mLastPastHistoryList.get(i).getIsSick().equals("1")) {
                    mSwitchHypertension.setToggleOn();
                    hypertensionSick = true;
                } else if (mLastPastHistoryList.get(i).getIllnessIcdCode().equals("FH") && mLastPastHistoryList.get(i).getIsSick().equals("1")) {
                    mSwitchHypercholesterolemia.setToggleOn();
                    hypercholesterolemiaSick = true;
                } else if (mLastPastHistoryList.get(i).getIllnessIcdCode().equals("CHD") && mLastPastHistoryList.get(i).getIsSick().equals("1")) {
                    mSwitchCoronary.setToggleOn();
                    coronarySick = true;
                } else if (mLastPastHistoryList.get(i).getIllnessIcdCode().equals("CVD") && mLastPastHistoryList.get(i).getIsSick().equals("1")) {
                    mSwitchCerebrovascular.setToggleOn();
                    cerebrovascularSick = true;
                } else if (mLastPastHistoryList.get(i).getIllnessIcdCode().equals("CKD") && mLastPastHistoryList.get(i).getIsSick().equals("1")) {
                    mSwitchCkd.setToggleOn();
                    ckdSick = true;
                }
            }
        }

        // The title bar's right-hand text serves as the save button.
        mTitlePastHistory.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnSaveClick(v);
            }
        });

        // Listeners are attached only after the setToggleOn calls above, so the initial flags are
        // set directly rather than through these callbacks; from here on each flip overwrites the
        // matching field.
        mSwitchDiabetes.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                diabetesSick = on;
            }
        });

        mSwitchHypertension.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                hypertensionSick = on;
            }
        });

        mSwitchHypercholesterolemia.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                hypercholesterolemiaSick = on;
            }
        });

        mSwitchCoronary.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                coronarySick = on;
            }
        });

        mSwitchCerebrovascular.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                cerebrovascularSick = on;
            }
        });

        mSwitchCkd.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                ckdSick = on;
            }
        });
    }


    /**
     * 此方法用于，用户提交出档案记录，把个人疾病史保存到服务器
     */
    public void OnSaveClick(View view) {
        // Cleared first so a second tap, for example after a failed request, sends six records
        // again rather than twelve.
        pastHistories.clear();
        //先判断本地是否已有该疾病记录，有则更新，没有则新建
        if (pastHistoryByCode.containsKey("DM")) {
            pastHistoryByCode.get("DM").setUpdateDate(new Date());
            if (diabetesSick) {
                pastHistoryByCode.get("DM").setIsSick("1");
            } else {
                pastHistoryByCode.get("DM").setIsSick("0");
            }
            pastHistories.add(pastHistoryByCode.get("DM"));
        } else {
            // A new record gets a random UUID as its id, both dates set to now, the current user's
            // id, the code and a display name. It is added whether the switch is on or off, so the
            // server also receives an explicit "0" for conditions never reported. It is not put
            // into pastHistoryByCode, so another tap before the activity closes builds a fresh
            // record with a new UUID.
            currentPastHistory = new PastHistory();
            currentPastHistory.setPastId(UUID.randomUUID().toString());
            currentPastHistory.setCreateDate(new Date());
            currentPastHistory.setUpdateDate(new Date());
            currentPastHistory.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
            currentPastHistory.setIllnessIcdCode("DM");
            currentPastHistory.setIllnessName("糖尿病");
            if (diabetesSick) {
                currentPastHistory.setIsSick("1");
                pastHistories.add(currentPastHistory);
            } else {
                currentPastHistory.setIsSick("0");
                pastHistories.add(currentPastHistory);
            }
        }

        //先判断本地是否已有该疾病记录，有则更新，没有则新建
        if (pastHistoryByCode.containsKey("BP")) {
            pastHistoryByCode.get("BP").setUpdateDate(new Date());
            if (hypertensionSick) {
                pastHistoryByCode.get("BP").setIsSick("1");
            } else {
                pastHistoryByCode.get("BP").setIsSick("0");
            }
            pastHistories.add(pastHistoryByCode.get("BP"));
        } else {
            currentPastHistory = new PastHistory();
            currentPastHistory.setPastId(UUID.randomUUID().toString());
            currentPastHistory.setCreateDate(new Date());
            currentPastHistory.setUpdateDate(new Date());
            currentPastHistory.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
            currentPastHistory.setIllnessIcdCode("BP");
            currentPastHistory.setIllnessName("高血压");
            if (hypertensionSick) {
                currentPastHistory.setIsSick("1");
                pastHistories.add(currentPastHistory);
            } else {
                currentPastHistory.setIsSick("0");
                pastHistories.add(currentPastHistory);
            }
        }

        //先判断本地是否已有该疾病记录，有则更新，没有则新建
        if (pastHistoryByCode.containsKey("CHD")) {
            pastHistoryByCode.get("CHD").setUpdateDate(new Date());
            if (coronarySick) {
                pastHistoryByCode.get("CHD").setIsSick("1");
            } else {
                pastHistoryByCode.get("CHD").setIsSick("0");
            }
            pastHistories.add(pastHistoryByCode.get("CHD"));
        } else {
            currentPastHistory = new PastHistory();
            currentPastHistory.setPastId(UUID.randomUUID().toString());
            currentPastHistory.setCreateDate(new Date());
            currentPastHistory.setUpdateDate(new Date());
            currentPastHistory.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
            currentPastHistory.setIllnessIcdCode("CHD");
            currentPastHistory.setIllnessName("冠心病");
            if (coronarySick) {
                currentPastHistory.setIsSick("1");
                pastHistories.add(currentPastHistory);
            } else {
                currentPastHistory.setIsSick("0");
                pastHistories.add(currentPastHistory);
            }
        }

        //先判断本地是否已有该疾病记录，有则更新，没有则新建
        if (pastHistoryByCode.containsKey("CVD")) {
            pastHistoryByCode.get("CVD").setUpdateDate(new Date());
            if (cerebrovascularSick) {
                pastHistoryByCode.get("CVD").setIsSick("1");
            } else {
                pastHistoryByCode.get("CVD").setIsSick("0");
            }
            pastHistories.add(pastHistoryByCode.get("CVD"));
        } else {
            currentPastHistory = new PastHistory();
            currentPastHistory.setPastId(UUID.randomUUID().toString());
            currentPastHistory.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
            currentPastHistory.setCreateDate(new Date());
            currentPastHistory.setUpdateDate(new Date());
            currentPastHistory.setIllnessIcdCode("CVD");
            currentPastHistory.setIllnessName("脑血管");
            if (cerebrovascularSick) {
                currentPastHistory.setIsSick("1");
                pastHistories.add(currentPastHistory);
            } else {
                currentPastHistory.setIsSick("0");
                pastHistories.add(currentPastHistory);
            }
        }

        //先判断本地是否已有该疾病记录，有则更新，没有则新建
        if (pastHistoryByCode.containsKey("FH")) {
            pastHistoryByCode.get("FH").setUpdateDate(new Date());
            if (hypercholesterolemiaSick) {
                pastHistoryByCode.get("FH").setIsSick("1");
            } else {
                pastHistoryByCode.get("FH").setIsSick("0");
            }
            pastHistories.add(pastHistoryByCode.get("FH"));
        } else {
            currentPastHistory = new PastHistory();
            currentPastHistory.setPastId(UUID.randomUUID().toString());
            currentPastHistory.setCreateDate(new Date());
            currentPastHistory.setUpdateDate(new Date());
            currentPastHistory.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
            currentPastHistory.setIllnessIcdCode("FH");
            currentPastHistory.setIllnessName("高胆固醇血症");
            if (hypercholesterolemiaSick) {
                currentPastHistory.setIsSick("1");
                pastHistories.add(currentPastHistory);
            } else {
                currentPastHistory.setIsSick("0");
                pastHistories.add(currentPastHistory);
            }
        }

        //先判断本地是否已有该疾病记录，有则更新，没有则新建
        if (pastHistoryByCode.containsKey("CKD")) {
            pastHistoryByCode.get("CKD").setUpdateDate(new Date());
            if (ckdSick) {
                pastHistoryByCode.get("CKD").setIsSick("1");
            } else {
                pastHistoryByCode.get("CKD").setIsSick("0");
            }
            pastHistories.add(pastHistoryByCode.get("CKD"));
        } else {
            currentPastHistory = new PastHistory();
            currentPastHistory.setPastId(UUID.randomUUID().toString());
            currentPastHistory.setCreateDate(new Date());
            currentPastHistory.setUpdateDate(new Date());
            currentPastHistory.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
            currentPastHistory.setIllnessIcdCode("CKD");
            currentPastHistory.setIllnessName("慢性肾病");
            if (ckdSick) {
                currentPastHistory.setIsSick("1");
                pastHistories.add(currentPastHistory);
            } else {
                currentPastHistory.setIsSick("0");
                pastHistories.add(currentPastHistory);
            }
        }

        // The request runs asynchronously and the listener runs once the server answers; until
        // then the activity stays open and the switches stay editable.
        HealthRecordApi.setPastHistory(pastHistories, new BaseResponseListener<Object>() {
            @Override
            public void onSuccess(ResponseEntity response) {
                // A delivered response is not enough on its own: the body's success flag decides
                // between closing the screen and showing a message.
                if (response.isSuccess()) {
                    // The event is posted only when the user had no stored history at load time,
                    // that is, on the first save of this section.
                    if (!hadPastHistory) {
                        BusEvent busEvent = new BusEvent<>();
                        busEvent.setType("INTEGRITY_DEGREE_CHANGE");
                        EventBus.getDefault().post(busEvent);
                    }
                    PastHistoryActivity.this.finish();
                } else {
                    // Falls back to a fixed busy-network message when the server sends none; the
                    // screen stays open.
                    ToastUtils.show(response.getMessage() == null ? "网络繁忙请稍后再试" : response.getMessage().toString());
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                // Transport errors also leave the screen open with the switches as they were, so
                // the user can tap save again.
                ErrorMessages.showError(error);
            }
        });
    }

    /**
     * 本地查询用户的既往病史
     */
    public List<PastHistory> queryPastHistory(Long userID) {
        // Filters by user id and sorts newest first by create date. greenDAO returns an empty list
        // when nothing matches, and loadPastHistory treats that as no history.
        QueryBuilder<PastHistory> qb = pastHistoryDao.queryBuilder();
        qb.where(PastHistoryDao.Properties.UserId.eq(userID)).orderDesc(PastHistoryDao.Properties.CreateDate);
        List<PastHistory> mLastPastHistoryList = qb.list();
        return mLastPastHistoryList;
    }
}
