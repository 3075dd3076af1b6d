/*
 * Shows six family-history illness switches for the current user, prefilled from the local
 * database, and sends all six answers to the server when the title bar's right text is tapped.
 * initViews loads the user's stored records and indexes them by illness code in
 * familyHistoryByCode. It also switches on each toggle whose record is marked sick and seeds the
 * matching boolean flag, after which the toggle listeners keep the flags in step with the user.
 * OnSaveClick turns each flag into a record, reusing the stored record for that code or building a
 * new one, and hands the list to HealthRecordApi.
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
import com.fenbetor.easydm.dao.FamilyHistoryDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.FamilyHistory;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 家族史界面
 */
public class FamilyHistoryActivity extends BaseActivity {


    /**
     * Assigned in initViews just before loadFamilyHistories reads it; any earlier call to that
     * query would dereference null.
     */
    private FamilyHistoryDao familyHistoryDao;

    /**
     * Its right text view serves as the save action and is wired to OnSaveClick in initViews.
     */
    @InjectView(R.id.title_family_history)
    TitleBarView mTitleFamilyHistory;
    /**
     * The switches map to illness codes the same way in initViews and OnSaveClick: diabetes DM,
     * hypertension BP, hypercholesterolemia FH, coronary CHD, cerebrovascular CVD, ckd CKD.
     */
    @InjectView(R.id.switch_relative_diabetes)
    ToggleButton mSwitchRelativeDiabetes;
    @InjectView(R.id.switch_relative_hypertension)
    ToggleButton mSwitchRelativeHypertension;
    @InjectView(R.id.switch_relative_hypercholesterolemia)
    ToggleButton mSwitchRelativeHypercholesterolemia;
    @InjectView(R.id.switch_relative_coronary)
    ToggleButton mSwitchRelativeCoronary;
    @InjectView(R.id.switch_relative_cerebrovascular)
    ToggleButton mSwitchRelativeCerebrovascular;
    @InjectView(R.id.switch_relative_ckd)
    ToggleButton mSwitchRelativeCkd;

    // 需要保存的对象列表
    private List<FamilyHistory> familyHistories = new ArrayList();

    // 保存所有家族史的Map
    private Map<String,FamilyHistory> familyHistoryByCode = new HashMap<>();
    // 当前处理的家族史
    private FamilyHistory currentFamilyHistory;

    // 糖尿病
    private boolean diabetesSick = false;
    // 高血压
    private boolean hypertensionSick = false;
    // 高胆固醇血症
    private boolean hypercholesterolemiaSick = false;
    // 冠心病
    private boolean coronarySick = false;
    // 脑血管病
    private boolean cerebrovascularSick = false;
    // 慢性肾病
    private boolean ckdSick = false;

    // 以前是否录入过家族史数据
    private boolean hasExistingRecords = false;


    /**
     * The layout must be set before ButterKnife.inject can find the views, and injection must
     * finish before initViews touches the switches.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_history);
        ButterKnife.inject(this);
        initViews();
    }

    /**
     * Wires the save action, then applies the stored records to the switches, and only after that
     * attaches the toggle listeners.
     */
    public void initViews(){
        mTitleFamilyHistory.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnSaveClick(v);
            }
        });

        // This must stay ahead of the loadFamilyHistories call on the next statement, which uses
        // the DAO.
        familyHistoryDao = DatabaseHelper.getInstance().getDaoSession().getFamilyHistoryDao();
        // 获取当前用户
        List<FamilyHistory> mLastFamilyHistoryList = loadFamilyHistories(EasyDMApplication.getInstance().getDmUser().getId());
        // An empty result leaves hasExistingRecords false, every flag false and the map empty, so
        // a later save builds all six records new.
        if (mLastFamilyHistoryList.size()>0){
            hasExistingRecords = true;
            for (int i=0;i<mLastFamilyHistoryList.size();i++){
                // Records arrive newest first, so when a code appears more than once, each later
                // put replaces the earlier one and the map keeps the oldest. Example: DM records
                // created on day 2 and day 1 come in that order, and the day-1 record is the one a
                // save updates.
                familyHistoryByCode.put(mLastFamilyHistoryList.get(i).getIllnessIcdCode(),mLastFamilyHistoryList.get(i));
                // Any record with a matching code and isSick "1" turns its switch on. Records with
                // another isSick value, or with a code outside the six, are only indexed and never
                // shown.
                if (mLastFamilyHistoryList.get(i).getIllnessIcdCode().equals("DM")&&mLastFamilyHistoryList.get(i).getIsSick().equals("1")){
                    // No listener is attached yet, so the flag is set by hand on the next line
                    // rather than through onToggle.
                    mSwitchRelativeDiabetes.setToggleOn();
                    diabetesSick = true;
                }else if (mLastFamilyHistoryList.get(i).getIllnessIcdCode().equals("BP")&&mLastFamilyHistoryList.get(i).getIsSick().equals("1")){
                    mSwitchRelativeHypertension.setToggleOn();
                    hypertensionSick = true;
                }else if (mLastFamilyHistoryList.get(i).getIllnessIcdCode().equals("FH")&&mLastFamilyHistoryList.get(i).getIsSick().equals("1")){
                    mSwitchRelativeHypercholesterolemia.setToggleOn();
                    hypercholesterolemiaSick = true;
                }else if (mLastFamilyHistoryList.get(i).getIllnessIcdCode().equals("CHD")&&mLastFamilyHistoryList.get(i).getIsSick().equals("1")){
                    mSwitchRelativeCoronary.setToggleOn();
                    coronarySick = true;
                }else if (mLastFamilyHistoryList.get(i).getIllnessIcdCode().equals("CVD")&&mLastFamilyHistoryList.get(i).getIsSick().equals("1")){
                    mSwitchRelativeCerebrovascular.setToggleOn();
                    cerebrovascularSick = true;
                }else if (mLastFamilyHistoryList.get(i).getIllnessIcdCode().equals("CKD")&&mLastFamilyHistoryList.get(i).getIsSick().equals("1")){
                    mSwitchRelativeCkd.setToggleOn();
                    ckdSick = true;
                }
            }
        }
        // From here on each switch writes its state straight into its flag; OnSaveClick reads only
        // the flags, never the switches.
        mSwitchRelativeDiabetes.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                diabetesSick = on;
            }
        });

        mSwitchRelativeHypertension.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                hypertensionSick = on;
            }
        });

        mSwitchRelativeHypercholesterolemia.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                hypercholesterolemiaSick = on;
            }
        });

        mSwitchRelativeCoronary.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                coronarySick = on;
            }
        });

        mSwitchRelativeCerebrovascular.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                cerebrovascularSick = on;
            }
        });

        mSwitchRelativeCkd.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                ckdSick = on;
            }
        });
    }

    /**
     * Rebuilds familyHistories from scratch with one record per code, in the order DM, BP, CHD,
     * CVD, FH, CKD, and sends it. A code already in familyHistoryByCode has its stored object
     * changed in place. Otherwise a new record is built with a random UUID id, both dates set to
     * now and the current user's id. isSick is "1" for a true flag and "0" otherwise, so an
     * unchecked switch is sent as an explicit "0" rather than left out.
     */
    public void OnSaveClick(View view){
        // 清除原有数据
        familyHistories.clear();

        // 处理糖尿病的家族史
        if (familyHistoryByCode.containsKey("DM")){
            // Changes the indexed object itself, so that instance carries the new date and isSick
            // into any later save from this screen.
            familyHistoryByCode.get("DM").setUpdateDate(new Date());
            if (diabetesSick){
                familyHistoryByCode.get("DM").setIsSick("1");
            }
            else {
                familyHistoryByCode.get("DM").setIsSick("0");
            }

            familyHistories.add(familyHistoryByCode.get("DM"));
        }
        else {
            // New records are not added to familyHistoryByCode, so another save on this screen
            // builds them again with fresh UUIDs.
            currentFamilyHistory = new FamilyHistory();
            currentFamilyHistory.setFamilyId(UUID.randomUUID().toString());
            currentFamilyHistory.setCreateDate(new Date());
            currentFamilyHistory.setUpdateDate(new Date());
            currentFamilyHistory.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
            currentFamilyHistory.setIllnessIcdCode("DM");
            // The code and its display name are set together; each branch below pairs its own code
            // and name the same way.
            currentFamilyHistory.setIllnessName("糖尿病");
            if (diabetesSick){
                currentFamilyHistory.setIsSick("1");
                familyHistories.add(currentFamilyHistory);
            }
            else {
                // Both branches add the record and differ only in isSick, so every save sends
                // exactly six entries.
                currentFamilyHistory.setIsSick("0");
                familyHistories.add(currentFamilyHistory);
            }
        }

        // 处理高血压
        if (familyHistoryByCode.containsKey("BP")){
            familyHistoryByCode.get("BP").setUpdateDate(new Date());
            if (hypertensionSick){
                familyHistoryByCode.get("BP").setIsSick("1");
            }
            else {
                familyHistoryByCode.get("BP").setIsSick("0");
            }

            familyHistories.add(familyHistoryByCode.get("BP"));
        }
        else {
            currentFamilyHistory = new FamilyHistory();
            currentFamilyHistory.setFamilyId(UUID.randomUUID().toString());
            currentFamilyHistory.setCreateDate(new Date());
            currentFamilyHistory.setUpdateDate(new Date());
            currentFamilyHistory.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
            currentFamilyHistory.setIllnessIcdCode("BP");
            currentFamilyHistory.setIllnessName("高血压");
            if (hypertensionSick){
                currentFamilyHistory.setIsSick("1");
                familyHistories.add(currentFamilyHistory);
            }
            else {
                currentFamilyHistory.setIsSick("0");
                familyHistories.add(currentFamilyHistory);
            }
        }

        // 处理冠心病
        if (familyHistoryByCode.containsKey("CHD")){
            familyHistoryByCode.get("CHD").setUpdateDate(new Date());
            if (coronarySick){
                familyHistoryByCode.get("CHD").setIsSick("1");
            }
            else {
                familyHistoryByCode.get("CHD").setIsSick("0");
            }

            familyHistories.add(familyHistoryByCode.get("CHD"));
        }
        else {
            currentFamilyHistory = new FamilyHistory();
            currentFamilyHistory.setFamilyId(UUID.randomUUID().toString());
            currentFamilyHistory.setCreateDate(new Date());
            currentFamilyHistory.setUpdateDate(new Date());
            currentFamilyHistory.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
            currentFamilyHistory.setIllnessIcdCode("CHD");
            currentFamilyHistory.setIllnessName("冠心病");
            if (coronarySick){
                currentFamilyHistory.setIsSick("1");
                familyHistories.add(currentFamilyHistory);
            }
            else {
                currentFamilyHistory.setIsSick("0");
                familyHistories.add(currentFamilyHistory);
            }
        }

        // 处理脑血管病
        if (familyHistoryByCode.containsKey("CVD")){
            familyHistoryByCode.get("CVD").setUpdateDate(new Date());
            if (cerebrovascularSick){
                familyHistoryByCode.get("CVD").setIsSick("1");
            }
            else {
                familyHistoryByCode.get("CVD").setIsSick("0");
            }

            familyHistories.add(familyHistoryByCode.get("CVD"));
        }
        else {
            currentFamilyHistory = new FamilyHistory();
            currentFamilyHistory.setFamilyId(UUID.randomUUID().toString());
            currentFamilyHistory.setCreateDate(new Date());
            currentFamilyHistory.setUpdateDate(new Date());
            currentFamilyHistory.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
            currentFamilyHistory.setIllnessIcdCode("CVD");
            currentFamilyHistory.setIllnessName("脑血管");
            if (cerebrovascularSick){
                currentFamilyHistory.setIsSick("1");
                familyHistories.add(currentFamilyHistory);
            }
            else {
                currentFamilyHistory.setIsSick("0");
                familyHistories.add(currentFamilyHistory);
            }
        }

        // 处理高胆固醇血症
        if (familyHistoryByCode.containsKey("FH")){
            // FH is handled after CVD, so its record is fifth in the sent list even though its
            // switch is third among the fields.
            familyHistoryByCode.get("FH").setUpdateDate(new Date());
            if (hypercholesterolemiaSick){
                familyHistoryByCode.get("FH").setIsSick("1");
            }
            else {
                familyHistoryByCode.get("FH").setIsSick("0");
            }

            familyHistories.add(familyHistoryByCode.get("FH"));
        }
        else {
            currentFamilyHistory = new FamilyHistory();
            currentFamilyHistory.setFamilyId(UUID.randomUUID().toString());
            currentFamilyHistory.setCreateDate(new Date());
            currentFamilyHistory.setUpdateDate(new Date());
            currentFamilyHistory.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
            currentFamilyHistory.setIllnessIcdCode("FH");
            currentFamilyHistory.setIllnessName("高胆固醇血症");
            if (hypercholesterolemiaSick){
                currentFamilyHistory.setIsSick("1");
                familyHistories.add(currentFamilyHistory);
            }
            else {
                currentFamilyHistory.setIsSick("0");
                familyHistories.add(currentFamilyHistory);
            }
        }

        // 处理慢性肾病
        if (familyHistoryByCode.containsKey("CKD")){
            familyHistoryByCode.get("CKD").setUpdateDate(new Date());
            if (ckdSick){
                familyHistoryByCode.get("CKD").setIsSick("1");
            }
            else {
                familyHistoryByCode.get("CKD").setIsSick("0");
            }

            familyHistories.add(familyHistoryByCode.get("CKD"));
        }
        else {
            currentFamilyHistory = new FamilyHistory();
            currentFamilyHistory.setFamilyId(UUID.randomUUID().toString());
            currentFamilyHistory.setCreateDate(new Date());
            currentFamilyHistory.setUpdateDate(new Date());
            currentFamilyHistory.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
            currentFamilyHistory.setIllnessIcdCode("CKD");
            currentFamilyHistory.setIllnessName("慢性肾病");
            if (ckdSick){
                currentFamilyHistory.setIsSick("1");
                familyHistories.add(currentFamilyHistory);
            }
            else {
                currentFamilyHistory.setIsSick("0");
                familyHistories.add(currentFamilyHistory);
            }
        }

        // 调用接口保存
        HealthRecordApi.setFamilyHistory(familyHistories, new BaseResponseListener<Object>() {
            @Override
            public void onSuccess(ResponseEntity response) {
                // Only a successful response moves on: the completeness event is posted, and then
                // the screen closes. A failed response shows the server message, or a fixed busy
                // text when that is null, and keeps the screen open for another try.
                if (response.isSuccess()) {
                    // Because finish follows, this event goes out at most once per screen, and
                    // only when the user had no stored records when the screen opened.
                    if (!hasExistingRecords){
                        BusEvent busEvent = new BusEvent();
                        busEvent.setType("INTEGRITY_DEGREE_CHANGE");
                        EventBus.getDefault().post(busEvent);
                    }
                    finish();
                } else {
                    ToastUtils.show(response.getMessage() == null ? "网络繁忙请稍后再试" : response.getMessage().toString());

                }
            }

            @Override
            public void onFailure(VolleyError error) {
                // The screen stays open with the flags unchanged, so tapping save again resends
                // all six records.
                ErrorMessages.showError(error);
            }
        });
    }

    /**
     * Returns the records stored for userId, newest CreateDate first; greenDAO's list() gives an
     * empty list when nothing matches, which initViews relies on for its size check.
     */
    public List<FamilyHistory> loadFamilyHistories(Long userId) {
        QueryBuilder<FamilyHistory> qb = familyHistoryDao.queryBuilder();
        qb.where(FamilyHistoryDao.Properties.UserId.eq(userId));
        qb.orderDesc(FamilyHistoryDao.Properties.CreateDate);
        return qb.list();
    }

}
