/*
 * Screen for adding, editing or deleting one blood sugar reading. onCreate binds the views and
 * passes the launching intent's extras to initViews, which reads DATE, POINT, MEAL, OPERATION and
 * an optional DATA record, fills date, time, title and ruler, and marks the stored symptoms. The
 * ruler, time picker, symptom icons and remark feed shared state (the dirty flag,
 * complaintChecked, bloodSugar) that saveRecord turns back into a BloodSugar. saveRecord and
 * OnDeleteClick send the record through RecordSync, post a BusEvent on EventBus and finish.
 * Leaving through back or the title's left button goes through confirmExit, which asks before
 * discarding changes.
 */
package com.fenbetor.easydm.home;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.widget.dialog.SimpleDialog;
import com.fenbetor.android.widget.dialog.SimpleDialogListener;
import com.fenbetor.android.widget.ruler.RulerView;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.dict.CodeDictionary;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.BloodSugar;
import com.fenbetor.easydm.api2.RecordSync;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;
import com.fenbetor.easydm.bloodsugar.VoiceUtil;
import com.fenbetor.easydm.widget.TimePickerPopup;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 血糖记录页面
 */
public class BloodSugarAddActivity extends BaseActivity {
    /**
     * Slider used to pick the value in mmol/L; its value listener keeps both value texts, the
     * status text and their colors in step.
     */
    @InjectView(R.id.ruler_view_bloodsugar)
    RulerView mRulerViewBloodsugar;
    @InjectView(R.id.tv_record_bloodsugar)
    TextView mTvRecordBloodsugar;//血糖MMOL 比例尺
    @InjectView(R.id.tv_bloodsugar_oldunit)
    TextView mTvBloodsugarOldunit;//血糖mg 比例尺
    @InjectView(R.id.tv_bsrecord_date)
    TextView mTvBsrecordDate;//左上角的日期
    @InjectView(R.id.rv_bsrecord_time)
    RelativeLayout mRvBsrecordTime;
    @InjectView(R.id.tv_bsrecord_time)
    TextView mTvBsrecordTime;//左上角时间
    @InjectView(R.id.editTxt_bsrecord_comment)
    EditText mEditTxtBsrecordComment;//备注
    @InjectView(R.id.btn_bsrecord_delete)
    Button mBtnBsrecordDelete;//底部删除 按钮
    @InjectView(R.id.title_blood_sugar)
    TitleBarView mTitleBloodSugar;
    @InjectView(R.id.iv_complaint_no)
    ImageView mIvComplaintNo;
    @InjectView(R.id.tv_bloodsugar_status)
    TextView tvBloodsugarStatus;
    @InjectView(R.id.iv_complaint_duoyin)
    ImageView mIvComplaintDuoyin;
    @InjectView(R.id.iv_complaint_duoshi)
    ImageView mIvComplaintDuoshi;
    @InjectView(R.id.iv_complaint_duoniao)
    ImageView mIvComplaintDuoniao;
    @InjectView(R.id.iv_complaint_shilimohu)
    ImageView mIvComplaintShilimohu;
    @InjectView(R.id.iv_complaint_ganran)
    ImageView mIvComplaintGanran;
    @InjectView(R.id.iv_complaint_shoujiaofama)
    ImageView mIvComplaintShoujiaofama;
    @InjectView(R.id.iv_complaint_sizhishuizhong)
    ImageView mIvComplaintSizhishuizhong;
    @InjectView(R.id.iv_complaint_tizhongxiajianng)
    ImageView mIvComplaintTizhongxiajianng;
    @InjectView(R.id.iv_complaint_futongfuxie)
    ImageView mIvComplaintFutongfuxie;

    /**
     * Launch extras, kept because saveRecord and OnDeleteClick read OPERATION and MEAL again after
     * setup.
     */
    private Bundle extras;
    /**
     * Record being edited: replaced by the DATA extra in edit mode, otherwise a fresh instance
     * that saveRecord fills and gives an id.
     */
    private BloodSugar bloodSugar = new BloodSugar();
    /**
     * Symptom codes split from the stored record on ";"; each is parsed as an index into
     * complaintViews.
     */
    private String[] complaintCodes;
    /**
     * Index of the symptom icon last tapped, set by OnImageViewClick from the view id.
     */
    private int selectedIndex;
    /**
     * Checked state per symptom, in the same order as complaintViews and the dictionary list used
     * by saveRecord; index 0 is the "no symptom" entry that excludes all others.
     */
    private boolean[] complaintChecked;
    /**
     * Symptom icons in fixed order 0 to 9; OnImageViewClick's id-to-index mapping and saveRecord's
     * dictionary lookup both rely on this order.
     */
    private ImageView[] complaintViews;
    /**
     * Stays false for 1500 ms after setup, so the slider's own initial scrollToValue callbacks do not
     * mark the record as modified.
     */
    private boolean ready = false;
    private boolean dirty;// 是否修改数据

    /**
     * Binding must follow setContentView so ButterKnife can find the views, and initViews needs
     * the bound fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bloodsugar_add);
        ButterKnife.inject(this);
        extras = getIntent().getExtras();
        initViews(extras);
    }

    /**
     * 语音识别
     */
    @OnClick(R.id.btn_speak)
    public void OnSpeakClick(View view){
        VoiceUtil.startDialogRecognition(this, mEditTxtBsrecordComment);
    }

    /**
     * Created on the first tap on the time row and reused after that; onDestroy dismisses it.
     */
    private TimePickerPopup timePicker;


    /**
     * Reads the extras and sets up every view. Date and time come from DATE, the DATA record or
     * the clock; the title text comes from POINT and MEAL; the ruler and symptoms come from DATA
     * in edit mode or defaults when adding. It then defers enabling edits, and wires the time
     * picker and title buttons. Callers must pass extras holding DATE, POINT and OPERATION.
     */
    private void initViews(final Bundle bundle) {
        complaintViews = new ImageView[]{
                mIvComplaintNo,
                mIvComplaintDuoyin,
                mIvComplaintDuoshi,
                mIvComplaintDuoniao,
                mIvComplaintShilimohu,
                mIvComplaintGanran,
                mIvComplaintShoujiaofama,
                mIvComplaintSizhishuizhong,
                mIvComplaintTizhongxiajianng,
                mIvComplaintFutongfuxie};
        complaintChecked = new boolean[]{
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false};

        // Shows the application's selected date for now; it is overwritten with the DATE extra
        // further down.
        mTvBsrecordDate.setText(EasyDMApplication.getInstance().getCurrentSelectDate());

        // 添加滚动比例尺的监听事件，可以知道smooth的值
        mRulerViewBloodsugar.setSmoothListener(new RulerView.ValueListener() {
            @Override
            public void onValueChanged(float bsvalue) {
                String meal;

                // Meal is read on every change; without a MEAL extra the value is colored and
                // graded as "aftermeal".
                if(bundle.containsKey("MEAL"))
                    meal = bundle.getString("MEAL");
                else meal = "aftermeal";

                int color = HealthIndicators.bloodSugarColor(getResources(), bsvalue, meal);
                mTvRecordBloodsugar.setTextColor(color);
                mTvBloodsugarOldunit.setTextColor(color);

                // Converts to the second unit by multiplying by 18 and rounding half up to one
                // decimal, e.g. 6.1 gives 109.8.
                float oldunit_value = new BigDecimal(bsvalue * 18.0f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                // Until ready flips, value changes come from programmatic scrollToValue calls and do
                // not count as user edits.
                if (ready) dirty = true;
                mTvRecordBloodsugar.setText(String.valueOf(bsvalue));
                mTvBloodsugarOldunit.setText(String.valueOf(oldunit_value));
                tvBloodsugarStatus.setText(HealthIndicators.bloodSugarLevel(bsvalue, meal));
                tvBloodsugarStatus.setTextColor(color);
            }
        });

        String date = bundle.getString("DATE");
        String time = "";
        String point = "";
        //排除编辑状态
        boolean isToday = true;

        // With a DATA record, the time comes from its measure date and isToday stays true, so the
        // fixed times below are never applied in that case.
        if (bundle.getSerializable("DATA") != null) {
            bloodSugar = (BloodSugar) bundle.getSerializable("DATA");
            // measureDate uses the yyyyMMddHHmmss layout that saveRecord writes, so characters 8
            // to 9 are the hour and 10 to 11 the minute, e.g. "...0830..." shows "08:30".
            time = bloodSugar.getMeasureDate().substring(8, 10) + ":" + bloodSugar.getMeasureDate().substring(10, 12);
        } else {
            // New record: when DATE is today the current HH:mm is used; for another day isToday
            // becomes false and the time is taken from the chosen measuring point.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            if (sdf.format(new Date()).equals(date)) {
                sdf = new SimpleDateFormat("HH:mm");
                time = sdf.format(new Date());
            } else isToday = false;
        }

        // With MEAL present, POINT is breakfast, lunch or dinner, and MEAL "premeal" picks the
        // before-meal title; any other MEAL value picks the after-meal one. Without MEAL, POINT is
        // bedtime, daybreak or random. An unmatched POINT leaves the title, and possibly the time,
        // empty.
        if(bundle.containsKey("MEAL"))
        {
            switch(bundle.getString("POINT"))
            {
                case "breakfast": {
                    if (bundle.getString("MEAL").equals("premeal")) {
                        point = "空腹";
                        if(!isToday)time = "08:00";
                    } else {
                        point = "早餐后";
                        if(!isToday)time = "10:00";
                    }
                }break;
                case "lunch": {
                    if (bundle.getString("MEAL").equals("premeal")) {
                        point = "午餐前";
                        if(!isToday)time = "12:00";
                    } else {
                        point = "午餐后";
                        if(!isToday)time = "14:00";
                    }
                }break;
                case "dinner": {
                    if (bundle.getString("MEAL").equals("premeal")) {
                        point = "晚餐前";
                        if(!isToday)time = "18:00";
                    } else {
                        point = "晚餐后";
                        if(!isToday)time = "20:00";
                    }
                }break;
            }
        }else
        switch(bundle.getString("POINT"))
        {
            case "bedtime":point = "睡前"; if(!isToday)time = "22:00";break;
            case "daybreak":point = "凌晨"; if(!isToday)time = "06:00";break;
            case "random":point = "随机"; if(!isToday)time = "00:00";break;
        }

        mTvBsrecordDate.setText(date);
        mTvBsrecordTime.setText(time);
        mTitleBloodSugar.setTitleText(point);

        // OPERATION "edit" shows the modify text and delete button and loads the record; any other
        // value is treated as adding.
        if (bundle.getString("OPERATION").equals("edit"))// 编辑状态
        {
            mTitleBloodSugar.getRightTextView().setText("修改");
            mBtnBsrecordDelete.setVisibility(View.VISIBLE);

            // A record without a value falls back to the same 6.1 the add mode uses.
            if (bloodSugar.getMeasureValue() == null) {
                // 设置默认值,防止空指针的bug
                mRulerViewBloodsugar.scrollToValue(6.1f);
            } else {
                mRulerViewBloodsugar.scrollToValue(Float.parseFloat(bloodSugar.getMeasureValue()));
            }
            if (bloodSugar.getRemark() != null) {
                mEditTxtBsrecordComment.setText(bloodSugar.getRemark());
            }

            //血糖异常症状显示
            if (bloodSugar.getComplaintCode() != null) {
                // For an empty code string, split yields one empty entry whose parse fails, so no
                // icon, not even "no symptom", ends up checked.
                complaintCodes = bloodSugar.getComplaintCode().split(";");

                // A non-numeric or negative code throws and lands in the catch, keeping the codes
                // already applied before it.
                try {
                    // 遇到超出范围的症状编码时停止
                    for (int i = 0; i < complaintCodes.length && i < complaintViews.length
                            && Integer.parseInt(complaintCodes[i]) < complaintViews.length; i++) {
                        // Each icon's selected state is mirrored onto child 1 of its LinearLayout
                        // parent, and complaintChecked is kept equal to both.
                        complaintViews[Integer.parseInt(complaintCodes[i])].setSelected(true);
                        ((LinearLayout) complaintViews[Integer.parseInt(complaintCodes[i])].getParent()).getChildAt(1).setSelected(true);
                        complaintChecked[Integer.parseInt(complaintCodes[i])] = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A record with no code at all starts with only "no symptom" checked.
                complaintViews[0].setSelected(true);
                ((LinearLayout) complaintViews[0].getParent()).getChildAt(1).setSelected(true);
                complaintChecked[0] = true;
            }

        } else// 添加状态
        {
            //设置默认值,防止空指针的bug
            mRulerViewBloodsugar.scrollToValue(6.1f);
            complaintViews[0].setSelected(true);
            ((LinearLayout) complaintViews[0].getParent()).getChildAt(1).setSelected(true);
            complaintChecked[0] = true;
        }

        // Flips ready after 1500 ms, so the ruler callbacks triggered by the scrollToValue calls
        // above do not set dirty.
        mRulerViewBloodsugar.postDelayed(new Runnable() {
            @Override
            public void run() {
                ready = true;
            }
        }, 1500);

        mRvBsrecordTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap builds the popup and seeds it with the time on screen; later taps
                // reuse it and do nothing while it is still showing.
                if (timePicker == null) {
                    timePicker = new TimePickerPopup(getWindow(), LayoutInflater.from(BloodSugarAddActivity.this).inflate(R.layout.ppw_timepicker,null),WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
                    timePicker.setCurrentTime(mTvBsrecordTime.getText().toString());
                    timePicker.initView();
                } else {
                    if (timePicker.isShowing()) return;
                }

                timePicker.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                // The listener is re-set on every show; choosing a time updates the text and marks
                // the record dirty.
                timePicker.setListener(new TimePickerPopup.TimePickerListener() {
                    @Override
                    public void onTimeSelected(String time) {
                        mTvBsrecordTime.setText(time);
                        dirty = true;
                    }

                    @Override
                    public void onDismissed() {
                    }
                });

            }
        });
        // Puts the cursor after any loaded remark.
        mEditTxtBsrecordComment.setSelection(mEditTxtBsrecordComment.getText().length());

        // 设置右上角保存按钮
        mTitleBloodSugar.getRightTextView().setEnabled(false);
        // The save text stays disabled for the same 1500 ms as the ready delay.
        mTitleBloodSugar.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTitleBloodSugar.getRightTextView().setEnabled(true);
            }
        }, 1500);

        mTitleBloodSugar.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRecord();
            }
        });

        // The title's back icon goes through the same unsaved-changes check as the hardware back
        // key.
        mTitleBloodSugar.getLeftBtnImgView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmExit();
            }
        });

    }

    /**
     * 点击症状图标事件
     */
    @OnClick({R.id.iv_complaint_no,
            R.id.iv_complaint_duoyin,
            R.id.iv_complaint_duoshi,
            R.id.iv_complaint_duoniao,
            R.id.iv_complaint_shilimohu,
            R.id.iv_complaint_ganran,
            R.id.iv_complaint_shoujiaofama,
            R.id.iv_complaint_sizhishuizhong,
            R.id.iv_complaint_tizhongxiajianng,
            R.id.iv_complaint_futongfuxie})
    public void OnImageViewClick(View view) {
        // Any tap counts as a change, even one that ends with the same selection.
        dirty = true;
        // 互斥项（其它与无异常）
        switch (view.getId()) {
            // Maps the view id to its position in complaintViews; the cases are not in array
            // order, but each value matches it.
            case R.id.iv_complaint_no:
                selectedIndex = 0;
                break;
            case R.id.iv_complaint_sizhishuizhong:
                selectedIndex = 7;
                break;
            case R.id.iv_complaint_shoujiaofama:
                selectedIndex = 6;
                break;
            case R.id.iv_complaint_duoyin:
                selectedIndex = 1;
                break;
            case R.id.iv_complaint_duoshi:
                selectedIndex = 2;
                break;
            case R.id.iv_complaint_duoniao:
                selectedIndex = 3;
                break;
            case R.id.iv_complaint_shilimohu:
                selectedIndex = 4;
                break;
            case R.id.iv_complaint_ganran:
                selectedIndex = 5;
                break;
            case R.id.iv_complaint_tizhongxiajianng:
                selectedIndex = 8;
                break;
            case R.id.iv_complaint_futongfuxie:
                selectedIndex = 9;
                break;
        }
        // Unchecking: after clearing this icon, the loop stops at the first checked entry; if it
        // reaches the last index without one, "no symptom" is checked again. So tapping a checked
        // "no symptom" clears it and at once re-checks it, and at least one entry always stays
        // checked.
        if (complaintChecked[selectedIndex]) {
            complaintViews[selectedIndex].setSelected(false);
            ((LinearLayout) complaintViews[selectedIndex].getParent()).getChildAt(1).setSelected(false);
            complaintChecked[selectedIndex] = false;
            for (int i = 0; i < complaintChecked.length; i++) {
                if (complaintChecked[i]) {
                    break;
                } else {
                    if (i == complaintChecked.length - 1) {
                        complaintViews[0].setSelected(true);
                        ((LinearLayout) complaintViews[0].getParent()).getChildAt(1).setSelected(true);
                        complaintChecked[0] = true;
                    }
                }
            }
        } else {
            // Checking: a real symptom clears "no symptom", and checking "no symptom" clears
            // indices 1 to 9. Example: with 0 checked, tapping index 3 leaves only 3; tapping 3
            // again leaves only 0.
            if (selectedIndex != 0 && complaintChecked[0]) {
                complaintViews[0].setSelected(false);
                ((LinearLayout) complaintViews[0].getParent()).getChildAt(1).setSelected(false);
                complaintChecked[0] = false;
            }
            complaintViews[selectedIndex].setSelected(true);
            ((LinearLayout) complaintViews[selectedIndex].getParent()).getChildAt(1).setSelected(true);
            complaintChecked[selectedIndex] = true;
            if (selectedIndex == 0) {
                for (int i = 1; i <= 9; i++) {
                    complaintViews[i].setSelected(false);
                    ((LinearLayout) complaintViews[i].getParent()).getChildAt(1).setSelected(false);
                    complaintChecked[i] = false;
                }
            }
        }
    }

    /**
     * 保存记录
     */
    public void saveRecord() {
        // Fills bloodSugar from the screen, sends it to RecordSync, posts a BusEvent carrying
        // OPERATION, DATA and MEAL, and closes. The event and finish happen right after the
        // request is issued; its empty callbacks do not wait for success or failure.
        Map parms = new HashMap();

        // The date and time texts are joined with no separator, so the pattern has none between dd
        // and HH; text that does not parse falls back to the current moment.
        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-ddHH:mm");

        Date cur_day;
        try {
            cur_day = oldFormat.parse(mTvBsrecordDate.getText().toString() + mTvBsrecordTime.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
            cur_day = new Date();
        }

        SimpleDateFormat newFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = newFormat.format(cur_day);

        // The first 8 characters of the yyyyMMddHHmmss string give the day.
        bloodSugar.setMeasureDay(date.substring(0, 8));
        bloodSugar.setMeasureDate(date);
        List<Map> times = CodeDictionary.getMonitorTimes();

        // The monitor time is chosen by comparing each dictionary entry's text with the title
        // text; the first equal entry supplies name and code.
        for (Map e : times) {
            if (e.get("text").equals(mTitleBloodSugar.getTitleText().getText())) {
                bloodSugar.setMonitorTime(e.get("text").toString());
                bloodSugar.setMonitorTimeCode(e.get("value").toString());
                break;
            }
        }

        // Without a match, for instance an empty title, name "随机" with code "08" is stored.
        if(bloodSugar.getMonitorTimeCode() == null || bloodSugar.getMonitorTimeCode().length() == 0)
        {
            bloodSugar.setMonitorTime("随机");
            bloodSugar.setMonitorTimeCode("08");
        }

        // Stores the mmol/L value as shown, i.e. the float's String.valueOf form.
        bloodSugar.setMeasureValue(mTvRecordBloodsugar.getText().toString());
        bloodSugar.setUnit("mmol/L");
        String code = "";
        String name = "";

        List<Map> complaint = CodeDictionary.getSugarComplaints();

        int count = 0;

        // Joins dictionary value and text of every checked index with ";" in index order, e.g.
        // indices 1 and 3 give "v1;v3"; the lookup assumes the dictionary list has an entry at
        // each of the ten positions.
        for (int i = 0; i < complaintChecked.length; i++) {
            if (complaintChecked[i]) {
                if (count == 0) {
                    code += complaint.get(i).get("value");
                    name += complaint.get(i).get("text");
                } else {
                    code += ";" + complaint.get(i).get("value");
                    name += ";" + complaint.get(i).get("text");
                }
                count++;
            }
        }
        bloodSugar.setComplaintCode(code);
        bloodSugar.setComplaintName(name);
        bloodSugar.setRemark(mEditTxtBsrecordComment.getText().toString());
        bloodSugar.setDataOriginCode("00");//数据来源

        BusEvent e = new BusEvent<>();

        // OPERATION "add" gives a new random UUID, the current user, create and update dates and
        // isDel "0"; every other operation updates the existing record with only a new update
        // date.
        if (extras.getString("OPERATION").equals("add")) {
            parms.put("OPERATION", "add");
            e.setType("BS_ADD");
            String bloodSugarId = UUID.randomUUID().toString();
            bloodSugar.setBloodSugarId(bloodSugarId);
            bloodSugar.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
            bloodSugar.setCreateDate(new Date());
            bloodSugar.setUpdateDate(new Date());
            bloodSugar.setIsDel("0");
            RecordSync.saveBloodSugar(bloodSugar, new BaseResponseListener<Object>() {
                @Override
                public void onSuccess(ResponseEntity response) {

                }

                @Override
                public void onFailure(VolleyError error) {

                }
            });

        } else {
            parms.put("OPERATION", "modify");
            e.setType("BS_EDIT");
            bloodSugar.setUpdateDate(new Date());
            RecordSync.updateBloodSugar(bloodSugar, new BaseResponseListener<Object>() {
                @Override
                public void onSuccess(ResponseEntity response) {

                }

                @Override
                public void onFailure(VolleyError error) {

                }
            });
        }
        parms.put("DATA", bloodSugar);

        // MEAL is passed on only when it was in the extras.
        if(extras.getString("MEAL") != null)
        {
            parms.put("MEAL",extras.getString("MEAL"));
        }
        e.setData(parms);
        EventBus.getDefault().post(e);

        finish();
    }


    /**
     * 删除记录
     */
    @OnClick(R.id.btn_bsrecord_delete)
    public void OnDeleteClick(View view) {
        // Deletes the loaded record through RecordSync and posts a BS_DELETE event carrying the
        // record and, when present, MEAL. The event and finish are not held back for the request's
        // result.
        Map parms = new HashMap();
        parms.put("OPERATION", "delete");
        bloodSugar.setUpdateDate(new Date());
        RecordSync.deleteBloodSugar(bloodSugar, new BaseResponseListener<Object>() {
            @Override
            public void onSuccess(ResponseEntity response) {

            }

            @Override
            public void onFailure(VolleyError error) {

            }
        });
        parms.put("DATA", bloodSugar);

        if(extras.getString("MEAL") != null)
        {
            parms.put("MEAL",extras.getString("MEAL"));
        }
        BusEvent e = new BusEvent<>();
        e.setType("BS_DELETE");
        e.setData(parms);
        EventBus.getDefault().post(e);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A popup still on screen is dismissed so it does not outlive the window it was shown in.
        if(timePicker != null)
        {
            timePicker.dismiss();
            timePicker = null;
        }
    }


    /**
     * 退出确认对话框
     */
    private boolean confirmExit() {
        // Returns true when the dialog was shown (the back key is then consumed) and false after
        // finishing directly. In the dialog, the positive button discards, the negative one saves,
        // and the neutral one just closes it.
        if (dirty) {
            SimpleDialog.createBuilder(this, getDialogFragmentManager())
                    .setTitle("提示")
                    .setMessage("您的血糖记录还未提交保存")
                    .setPositiveButtonText("放弃")
                    .setNegativeButtonText("保存")
                    .setNeutralButtonText("取消")
                    .setCancelable(false)
                    .setCancelableOnTouchOutside(false)
                    .show()
                    .setListener(new SimpleDialogListener() {
                        @Override
                        public void onPositiveButtonClicked(int requestCode) {
                            finish();
                        }

                        @Override
                        public void onNegativeButtonClicked(int requestCode) {
                            // saveRecord already finishes the activity; the following finish runs
                            // afterwards anyway.
                            saveRecord();
                            finish();
                        }

                        @Override
                        public void onNeutralButtonClicked(int requestCode) {

                        }
                    });
            return true;
        } else {
            finish();
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; returning false for other keys skips the superclass
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return confirmExit();
        }
        return false;
    }
}
