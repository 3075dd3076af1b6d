/*
 * Screen for entering, editing or deleting one blood pressure record, with optional heart rate,
 * complaint icons and a remark. onCreate binds the views and hands the intent extras to initViews.
 * initViews either loads the record passed as DATA or fills in defaults, then wires the rulers and
 * title bar and starts a 1.5 second settling delay. User actions update the on-screen text and the
 * hasChanges flag. saveRecord and OnDeleteClick read that text back into bloodPressure, send it
 * through RecordSync, post a BusEvent on EventBus and finish. Both back and the title's left
 * button go through confirmExit, which asks before changes are dropped.
 */
package com.fenbetor.easydm.home;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.widget.dialog.AlertDialogFragment;
import com.fenbetor.android.widget.dialog.DialogButtonListener;
import com.fenbetor.android.widget.picker.NumberPicker;
import com.fenbetor.android.widget.ruler.RulerView;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.RecordSync;
import com.fenbetor.easydm.dict.CodeDictionary;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.BloodPressure;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;
import com.fenbetor.easydm.bloodsugar.VoiceUtil;
import com.fenbetor.easydm.widget.TimePickerPopup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 血压记录Acitvity
 */
public class BloodPressureAddActivity extends BaseActivity {

    /**
     * The injector assigns these fields directly, so they must not be private. Each of SBP and DBP
     * has a ruler that feeds a text view and a status view.
     */
    @InjectView(R.id.tv_record_sbp)
    TextView mTvRecordSbp;
    @InjectView(R.id.tv_record_dbp)
    TextView mTvRecordDbp;
    @InjectView(R.id.ruler_view_sbp)
    RulerView mRulerViewSbp;
    @InjectView(R.id.ruler_view_dbp)
    RulerView mRulerViewDbp;
    /**
     * Holds HH:mm text. saveRecord appends it to the date text and parses the pair into the
     * measure time.
     */
    @InjectView(R.id.tv_bprecord_time)
    TextView mTvBprecordTime;//录入血压的小时
    @InjectView(R.id.editTxt_bprecord_comment)
    EditText mEditTxtBprecordComment;
    /**
     * Holds yyyy-MM-dd text, filled from the stored record or the application's selected date.
     */
    @InjectView(R.id.tv_bprecord_date)
    TextView mTvBprecordDate;
    @InjectView(R.id.title_bprecord_add)
    TitleBarView titleBprecordAdd;
    @InjectView(R.id.btn_bprecord_delete)
    Button btnBprecordDelete;
    @InjectView(R.id.tv_sp_status)
    TextView tvSpStatus;
    @InjectView(R.id.tv_dp_status)
    TextView tvDpStatus;


    /**
     * Kept so saveRecord can read OPERATION again to choose between the edit branch and the add
     * branch.
     */
    private Bundle intentExtras;
    private LayoutInflater inflater;
    //血压记录对象
    private BloodPressure bloodPressure = new BloodPressure();
    //时间选择器
    private TimePickerPopup timePopup;
    //血压主诉图标数组
    private ImageView[] complaintViews;

    //被点击的主诉序号

    private int clickedComplaintIndex;
    //主诉是否被选中
    private boolean[] complaintChecked;
    /**
     * Only filled when an edited record carries a complaint code. Its entries are read as indexes
     * into complaintViews.
     */
    private String[] complaintCodes;

    /**
     * initViews places these ten icons into complaintViews in this order. The order must match the
     * slot numbers in OnImageViewClick's switch.
     */
    @InjectView(R.id.iv_complaint_no)
    ImageView mIvComplaintNo;
    @InjectView(R.id.iv_complaint_toutong)
    ImageView mIvComplaintToutong;
    @InjectView(R.id.iv_complaint_exinotou)
    ImageView mIvComplaintExinotou;
    @InjectView(R.id.iv_complaint_yanhuaeming)
    ImageView mIvComplaintYanhuaeming;
    @InjectView(R.id.iv_complaint_breath)
    ImageView mIvComplaintBreath;
    @InjectView(R.id.iv_complaint_xinjixiongmen)
    ImageView mIvComplaintXinjixiongmen;
    @InjectView(R.id.iv_complaint_binvchuxue)
    ImageView mIvComplaintBinvchuxue;
    @InjectView(R.id.iv_complaint_sizhishuizhong)
    ImageView mIvComplaintSizhishuizhong;
    @InjectView(R.id.iv_complaint_shoujiaofama)
    ImageView mIvComplaintShoujiaofama;
    @InjectView(R.id.iv_complaint_pifawuli)
    ImageView mIvComplaintPifawuli;

    /**
     * Shows the heart rate followed by the four-character suffix 次/分钟. It stays empty when no rate
     * has been chosen or stored.
     */
    @InjectView(R.id.tv_heart_rate)
    TextView tvHeartRate;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bloodpressure_add);
        // Must follow setContentView, because every bound view is required and is looked up in
        // that layout. The cached inflater is used later by chooseHeartRate.
        ButterKnife.inject(this);
        inflater = LayoutInflater.from(this);
        // initViews and saveRecord both read OPERATION from these extras, so the starting intent
        // has to supply it.
        intentExtras = getIntent().getExtras();
        initViews(intentExtras);
    }

    @OnClick(R.id.btn_speak)
    public void OnSpeakClick(View v) {

        VoiceUtil.startDialogRecognition(this, mEditTxtBprecordComment);

    }

    /**
     * 测量时间点击事件
     * @param v
     */
    @OnClick(R.id.rv_bprecord_time)
    public void OnChooseTimeClick(View v) {


        // The popup is built once and seeded with the time shown at that moment. Later taps reuse
        // it without reseeding it. A tap while it is already showing is ignored.
        if (timePopup == null) {
            timePopup = new TimePickerPopup(getWindow(), LayoutInflater.from(this).inflate(R.layout.ppw_timepicker, null), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            timePopup.setCurrentTime(mTvBprecordTime.getText().toString());
            timePopup.initView();

        } else if (timePopup.isShowing()) {
            return;
        }

        timePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        // The listener is set again on every opening. A pick writes the time text and marks the
        // form as changed; closing the popup does nothing more.
        timePopup.setListener(new TimePickerPopup.TimePickerListener() {
            @Override
            public void onTimeSelected(String time) {
                mTvBprecordTime.setText(time);
                hasChanges = true;
            }

            @Override
            public void onDismissed() {

            }


        });
    }

    /**
     * 选择心率
     * @param v
     */
    @OnClick(R.id.rv_bprecord_heartrate)
    public void chooseHeartRate(View v) {
        // A new popup and picker are built on every tap, so no picker state carries over between
        // openings.
        final PopupWindow dosePopwin;
        View winView = inflater.inflate(R.layout.ppw_numberpicker_showunit, null);
        dosePopwin = new PopupWindow(winView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, false);
        ((TextView) winView.findViewById(R.id.tv_popupwindow_title))
                .setText("选择心率");
        ((TextView) winView.findViewById(R.id.tv_numberpicker_unit)).setText("次/分钟");
        dosePopwin.setBackgroundDrawable(new BitmapDrawable());
        dosePopwin.setTouchable(true);
        // The background drawable is set together with outside-touchable so that touches outside
        // the content close the popup.
        dosePopwin.setOutsideTouchable(true);
        dosePopwin.setAnimationStyle(R.style.PopupWin_Anim);
        final NumberPicker numPicker = (NumberPicker) winView.findViewById(R.id.drugdose_picker);
        // Blocks focus for all of the picker's child views.
        numPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numPicker.setMaxValue(200);//最大值
        numPicker.setMinValue(40);//最小值
        // The unit suffix is four characters, so dropping the last four leaves the number. For
        // example, "72次/分钟" has length 6; substring(0,2) gives "72" and the picker starts at 72.
        // With empty text it starts at 80. Either way the value sits inside the 40–200 range.
        if(tvHeartRate.getText().toString().length()>0){
            //取出tvHeartRate中的value，去除“次/分钟”
            numPicker.setValue(Integer.parseInt(tvHeartRate.getText().toString().substring(0,(tvHeartRate.getText().length()-4))));
        }else{
            numPicker.setValue(80);
        }


        // Also runs when the popup closes from an outside touch. It puts the window alpha back to
        // 1, so the dimming never outlasts the popup.
        dosePopwin.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                dosePopwin.dismiss();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                // On the one manufacturer checked here, from Honeycomb on, the alpha goes to the
                // decor view. On every other device it goes through the window attributes. Each
                // close path repeats this same branch.
                if (Build.MANUFACTURER.equals("HUAWEI") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    getWindow().getDecorView().setAlpha(lp.alpha);
                } else {
                    getWindow().setAttributes(lp);
                }
            }
        });

        winView.findViewById(R.id.btn_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dosePopwin.dismiss();
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1f;
                        if (Build.MANUFACTURER.equals("HUAWEI") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            getWindow().getDecorView().setAlpha(lp.alpha);
                        } else {
                            getWindow().setAttributes(lp);
                        }

                    }
                });
        winView.findViewById(R.id.btn_confirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dosePopwin.dismiss();
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1f;
                        if (Build.MANUFACTURER.equals("HUAWEI") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            getWindow().getDecorView().setAlpha(lp.alpha);
                        } else {
                            getWindow().setAttributes(lp);
                        }

                        // For example, a picker value of 72 becomes "72次/分钟". saveRecord strips it
                        // back to "72" by dropping the last four characters.
                        String rate = numPicker.getValue() + "次/分钟";
                        tvHeartRate.setText(rate);
                        hasChanges=true;

                    }
                });

        // Dims the activity to 0.6 alpha before showing the popup. Cancel, confirm and dismiss
        // each restore it to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        if (Build.MANUFACTURER.equals("HUAWEI") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().getDecorView().setAlpha(lp.alpha);
        } else {
            getWindow().setAttributes(lp);
        }


        dosePopwin.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }




    /**
     * 血压相关主诉图片点击事件
     */
    @OnClick({R.id.iv_complaint_no,R.id.iv_complaint_toutong,R.id.iv_complaint_exinotou,R.id.iv_complaint_yanhuaeming,R.id.iv_complaint_breath,R.id.iv_complaint_xinjixiongmen,
            R.id.iv_complaint_binvchuxue,R.id.iv_complaint_sizhishuizhong,R.id.iv_complaint_shoujiaofama,R.id.iv_complaint_pifawuli})
    public void OnImageViewClick(View view) {

        // Every tap counts as a change, even one that ends with the same selection.
        hasChanges=true;
        // Maps the tapped view to its slot in complaintViews and complaintChecked. The code keeps
        // slot 0 (mIvComplaintNo) exclusive of all the others.
        switch (view.getId()) {
            case R.id.iv_complaint_no:
                clickedComplaintIndex=0;
                break;
            case R.id.iv_complaint_toutong:
                clickedComplaintIndex=1;
                break;
            case R.id.iv_complaint_exinotou:
                clickedComplaintIndex=2;
                break;
            case R.id.iv_complaint_yanhuaeming:
                clickedComplaintIndex=3;
                break;
            case R.id.iv_complaint_breath:
                clickedComplaintIndex=4;
                break;
            case R.id.iv_complaint_xinjixiongmen:
                clickedComplaintIndex=5;
                break;
            case R.id.iv_complaint_binvchuxue:
                clickedComplaintIndex=6;
                break;
            case R.id.iv_complaint_sizhishuizhong:
                clickedComplaintIndex=7;
                break;
            case R.id.iv_complaint_shoujiaofama:
                clickedComplaintIndex=8;
                break;
            case R.id.iv_complaint_pifawuli:
                clickedComplaintIndex=9;
                break;
        }

        // On deselect, both the icon and its label are cleared. The label is the second child of
        // the icon's LinearLayout parent. The loop then re-checks slot 0 only when all ten slots
        // are unchecked. Example: if only slot 3 is checked and slot 3 is tapped, every slot is
        // false, so slot 0 is checked. If slot 5 is still checked, the loop breaks at i=5 and slot
        // 0 stays off. Tapping slot 0 while it is the only checked slot unchecks it and at once
        // checks it again, so at least one slot stays checked.
        if(complaintChecked[clickedComplaintIndex]){

            complaintViews[clickedComplaintIndex].setSelected(false);
            ((LinearLayout)complaintViews[clickedComplaintIndex].getParent()).getChildAt(1).setSelected(false);
            complaintChecked[clickedComplaintIndex]=false;

            for (int i=0;i<10;i++) {
                if(!complaintChecked[i]){
                    if(i==9){
                        //如果所有主诉均未被选中，则选中“无症状”
                        complaintViews[0].setSelected(true);
                        ((LinearLayout)complaintViews[0].getParent()).getChildAt(1).setSelected(true);
                        complaintChecked[0]=true;
                    }
                }else{
                    break;
                }
            }


        }else{
            //如果点击的不是“无症状”，则“无症状”自动解除勾选
            if(clickedComplaintIndex!=0){
                if(complaintChecked[0]){
                    complaintViews[0].setSelected(false);
                    ((LinearLayout)complaintViews[0].getParent()).getChildAt(1).setSelected(false);
                    complaintChecked[0]=false;
                }

            }
            //将主诉换成已选中状态
            complaintViews[clickedComplaintIndex].setSelected(true);
            ((LinearLayout)complaintViews[clickedComplaintIndex].getParent()).getChildAt(1).setSelected(true);
            // After this branch, slot 0 and any other slot are never checked together. Picking
            // another slot clears slot 0, and picking slot 0 clears slots 1 to 9.
            complaintChecked[clickedComplaintIndex]=true;

            //如果选中“无症状”，则其它主诉的图标变更未选中状态
            if(clickedComplaintIndex==0){
                for(int i=1;i<10;i++){
                    complaintViews[i].setSelected(false);
                    ((LinearLayout)complaintViews[i].getParent()).getChildAt(1).setSelected(false);
                    complaintChecked[i]=false;
                }
            }
        }


    }


    /**
     * Set by ruler moves after settling, by time and heart-rate picks and by complaint taps. Only
     * confirmExit reads it.
     */
    private boolean hasChanges;
    private boolean rulerSettled = false;//标记滑动尺是否初始化完成，前期改变不认作变更
    /**
     * Requires the injected views to be in place and bundle to carry OPERATION. DATA is optional
     * and selects the edit path.
     */
    private void initViews(Bundle bundle) {


        //将主诉图标view添加到数组中
        complaintViews = new ImageView[10];
        // Array positions must line up with the slot numbers in OnImageViewClick and with the rows
        // of CodeDictionary.getPressureComplaints that saveRecord reads.
        complaintViews[0] = mIvComplaintNo;
        complaintViews[1] = mIvComplaintToutong;
        complaintViews[2] = mIvComplaintExinotou;
        complaintViews[3] = mIvComplaintYanhuaeming;
        complaintViews[4] = mIvComplaintBreath;
        complaintViews[5] = mIvComplaintXinjixiongmen;
        complaintViews[6] = mIvComplaintBinvchuxue;
        complaintViews[7] = mIvComplaintSizhishuizhong;
        complaintViews[8] = mIvComplaintShoujiaofama;
        complaintViews[9] = mIvComplaintPifawuli;

        // Starts all false. Each branch below then checks either slot 0 or the stored complaint
        // slots.
        complaintChecked =new boolean[10];

        //设置滑动尺监听
        mRulerViewSbp.setSmoothListener(new RulerView.ValueListener() {
            @Override
            public void onValueChanged(float sbp) {
                // Color and level both come from HealthIndicators using the "SBP" key. The text
                // shows the value truncated to an int, so 128.6 displays as "128".
                int color = HealthIndicators.bloodPressureColor(getResources(), sbp, "SBP");
                String status = HealthIndicators.bloodPressureLevel(sbp,"SBP");
                if (rulerSettled) {
                    hasChanges = true;
                }
                mTvRecordSbp.setText(String.valueOf((int)sbp));
                mTvRecordSbp.setTextColor(color);
                tvSpStatus.setText(status);
                tvSpStatus.setTextColor(color);
            }
        });

        // Same as the SBP listener but with the "DBP" key, writing to the diastolic text and
        // status views.
        mRulerViewDbp.setSmoothListener(new RulerView.ValueListener() {
            @Override
            public void onValueChanged(float dbp) {
                int color = HealthIndicators.bloodPressureColor(getResources(), dbp, "DBP");
                String status = HealthIndicators.bloodPressureLevel(dbp,"DBP");
                if (rulerSettled) {
                    hasChanges = true;
                }
                mTvRecordDbp.setText(String.valueOf((int) dbp));
                mTvRecordDbp.setTextColor(color);
                tvDpStatus.setText(status);
                tvDpStatus.setTextColor(color);
            }
        });

        String dateStr, hourStr;
        if (bundle.getSerializable("DATA") != null) {
            bloodPressure = (BloodPressure) bundle.getSerializable("DATA");
            // measureDate is read as yyyyMMddHHmmss. Positions 8–9 give the hour and 10–11 the
            // minute, producing "HH:mm". measureDay's yyyyMMdd becomes yyyy-MM-dd. These are the
            // formats saveRecord parses back.
            hourStr = bloodPressure.getMeasureDate().substring(8,10)+ ":" + bloodPressure.getMeasureDate().substring(10,12);
            dateStr = bloodPressure.getMeasureDay().substring(0,4)+"-"+bloodPressure.getMeasureDay().substring(4,6)+"-"+bloodPressure.getMeasureDay().substring(6,8);
            mRulerViewSbp.scrollToValue(Float.parseFloat(bloodPressure.getSbp()));
            mRulerViewDbp.scrollToValue(Float.parseFloat(bloodPressure.getDbp()));
            mTvRecordSbp.setText(bloodPressure.getSbp());
            mTvRecordDbp.setText(bloodPressure.getDbp());

            // The heart rate is stored without its unit; the suffix is added here for display and
            // stripped again on save.
            if(bloodPressure.getHeartRate()!=null){
                tvHeartRate.setText(bloodPressure.getHeartRate()+"次/分钟");

            }

            if(bloodPressure.getRemark()!=null){

                mEditTxtBprecordComment.setText(bloodPressure.getRemark());
            }

            //根据记录的主诉，选中相关图标。
            if(bloodPressure.getComplaintCode()!=null){

                // Example: "1;3" checks slots 1 and 3. At most ten codes are read. The loop stops
                // at the first code of 10 or more. A code that fails to parse or index throws into
                // the catch below, which keeps the slots already applied.
                complaintCodes = bloodPressure.getComplaintCode().trim().split(";");

                try{
                    for(int i=0;i<complaintCodes.length&&i<complaintViews.length;i++){
                        //[0,9]
                        if(Integer.parseInt(complaintCodes[i])<complaintViews.length){

                            complaintViews[Integer.parseInt(complaintCodes[i])].setSelected(true);
                            ((LinearLayout)complaintViews[Integer.parseInt(complaintCodes[i])].getParent()).getChildAt(1).setSelected(true);
                            complaintChecked[Integer.parseInt(complaintCodes[i])]=true;
                        }else{
                            break;
                        }

                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

            }else{
                //无症状
                complaintViews[0].setSelected(true);
                ((LinearLayout)complaintViews[0].getParent()).getChildAt(1).setSelected(true);
                complaintChecked[0]=true;
            }

        } else {
            // A new record takes its date from the application's selected date. The hour is the
            // current time when that date is today, otherwise 08:00. The rulers start at 120 and
            // 80.
            dateStr = EasyDMApplication.getInstance().getCurrentSelectDate();
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
            String currDateStr = dateFormatter.format(new Date());
            if (currDateStr.equals(dateStr)) {
                SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                hourStr = df.format(new Date());

            } else {
                hourStr = "08:00";
            }

            mRulerViewSbp.scrollToValue(120f);
            mRulerViewDbp.scrollToValue(80f);

            //无症状
            complaintViews[0].setSelected(true);
            ((LinearLayout)complaintViews[0].getParent()).getChildAt(1).setSelected(true);
            complaintChecked[0]=true;

        }
        mRulerViewDbp.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Until this runs, ruler changes count as setup rather than user edits, so the
                // rulers' initial scrollToValue callbacks do not mark the form as changed.
                rulerSettled = true;//初始化滑动尺
            }
        }, 1500);
        // Both branches above set hourStr and dateStr, so these texts are always filled.
        mTvBprecordTime.setText(hourStr);

        mTvBprecordDate.setText(dateStr);


        // OPERATION must be present. "edit" reveals the delete button and relabels the title's
        // right text.
        if (bundle.getString("OPERATION").equals("edit")) {
            btnBprecordDelete.setVisibility(View.VISIBLE);
            titleBprecordAdd.getRightTextView().setText("修改");
        }

        mEditTxtBprecordComment.setSelection(mEditTxtBprecordComment.getText().length());//把光标定位到最后

        //1.5秒后确认按钮才可用
        titleBprecordAdd.getRightTextView().setEnabled(false);
        // Uses the same 1500 ms delay as the rulerSettled runnable above.
        titleBprecordAdd.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleBprecordAdd.getRightTextView().setEnabled(true);
            }
        }, 1500);
        // The title's right text acts as the save button.
        titleBprecordAdd.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRecord();

            }
        });


        titleBprecordAdd.getLeftBtnImgView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });



    }

    /**
     * Reads every value back from the displayed texts rather than from the rulers. It either
     * rejects the input and returns, or fills bloodPressure, sends it and finishes.
     */
    public void saveRecord(){

        BusEvent<BloodPressure> event = new BusEvent<BloodPressure>();

        // Rejects only when DBP is above SBP; equal values pass. For example, SBP 80 with DBP 90
        // shows the toast and leaves the screen open with the input kept.
        if(Integer.parseInt(mTvRecordDbp.getText().toString())>Integer.parseInt(mTvRecordSbp.getText().toString())){
            Toast toast = Toast.makeText(getApplicationContext(), "收缩压必须高于舒张压", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        // The date and time texts are joined with no separator, for example yyyy-MM-dd followed by
        // HH:mm, which is what this pattern expects. If parsing fails, the current time is used
        // instead.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHH:mm");
        Date date;
        try {
            date = sdf.parse(mTvBprecordDate.getText().toString() + mTvBprecordTime.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        //解析血压主诉代码

        //遍历主诉，将选中的加入字符串


        String complaintCode="";
        String complaintName="";

        int size =0;
        // size counts the items already appended, so ";" goes only between items. Example: with
        // slots 1 and 4 checked, the code becomes value1;value4 and the name becomes text1;text4,
        // taken from dictionary rows 1 and 4.
        for(int i=0;i<complaintChecked.length;i++){
            List<Map> pressureComplaints = CodeDictionary.getPressureComplaints();

            if(complaintChecked[i]){

                if(size==0){
                    complaintCode +=pressureComplaints.get(i).get("value");

                    complaintName +=pressureComplaints.get(i).get("text");


                }else{
                    complaintCode +=";"+pressureComplaints.get(i).get("value");

                    complaintName +=";"+pressureComplaints.get(i).get("text");
                }


                size++;
            }
        }

        // measureDay is the first eight characters of the yyyyMMddHHmmss string, that is,
        // yyyyMMdd.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        bloodPressure.setMeasureDate(dateFormat.format(date));//测量时间
        bloodPressure.setMeasureDay((dateFormat.format(date)).substring(0,8));//测量日期
        bloodPressure.setSbp(mTvRecordSbp.getText().toString());//收缩压
        bloodPressure.setDbp(mTvRecordDbp.getText().toString());//舒张压

        bloodPressure.setUnit("mmHg");

        bloodPressure.setComplaintCode(complaintCode);

        bloodPressure.setComplaintName(complaintName);


        bloodPressure.setDataOriginCode("00");
        // Strips the four-character unit, so "72次/分钟" becomes "72". Empty text leaves the record's
        // heart rate unchanged.
        if(tvHeartRate.getText().toString()!=null&&tvHeartRate.getText().toString().length() > 0){

            //	脉率：脉率的单位为次/分钟
            bloodPressure.setHeartRate(tvHeartRate.getText().toString().substring(0,(tvHeartRate.getText().toString().length()-4)));
        }
        // The remark is written only when non-empty; otherwise the record keeps whatever remark it
        // already had.
        if (mEditTxtBprecordComment.getText().toString().length() > 0) {
            bloodPressure.setRemark(mEditTxtBprecordComment.getText().toString());//测量备注
        }
        // Edit path: stamps the update date, tags the event BP_EDIT and sends an update. Both
        // callbacks are empty, so nothing waits for or reacts to the server's answer.
        if (intentExtras.getString("OPERATION").equals("edit")) {
            bloodPressure.setUpdateDate(new Date());
            event.setType("BP_EDIT");
            RecordSync.updateBloodPressure(bloodPressure, new BaseResponseListener<Object>() {
                @Override
                public void onSuccess(ResponseEntity response) {
                }

                @Override
                public void onFailure(VolleyError error) {
                }
            });

        }
        // Add path: gives the record a new random UUID, create and update dates, the current
        // user's id and isDel "0", then tags the event BP_ADD.
        if (intentExtras.getString("OPERATION").equals("add")) {
            bloodPressure.setCreateDate(new Date());
            bloodPressure.setUpdateDate(new Date());
            bloodPressure.setBloodPressureId(UUID.randomUUID().toString());
            bloodPressure.setUserId(EasyDMApplication.getInstance()
                    .getDmUser().getId());

            bloodPressure.setIsDel("0");

            event.setType("BP_ADD");

            RecordSync.saveBloodPressure(bloodPressure,
                    new BaseResponseListener<Object>() {
                        @Override
                        public void onSuccess(ResponseEntity response) {
                        }

                        @Override
                        public void onFailure(VolleyError error) {
                        }
                    });
        }

        // The event carries this same bloodPressure object. It is posted and the screen closes
        // right after the request is sent.
        event.setData(bloodPressure);
        de.greenrobot.event.EventBus.getDefault().post(event);
        finish();


    }



    @OnClick(R.id.btn_bprecord_delete)
    public void OnDeleteClick(View view) {

        BusEvent<BloodPressure> event = new BusEvent<BloodPressure>();
        // Sends the record as it was loaded, with only a fresh update date. The delete button is
        // shown only in edit mode, so the record came from DATA. The BP_DELETE event is posted and
        // the screen finishes without waiting for the response.
        bloodPressure.setUpdateDate(new Date());
        RecordSync.deleteBloodPressure(bloodPressure,
                new BaseResponseListener<Object>() {
                    @Override
                    public void onSuccess(ResponseEntity response) {
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                    }
                });

         event.setData(bloodPressure);
        event.setType("BP_DELETE");
        de.greenrobot.event.EventBus.getDefault().post(event);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the time popup if one was built, so it does not stay open after the activity is
        // destroyed.
        if (timePopup != null) {
            timePopup.dismiss();
            timePopup = null;
        }
    }

    /**
     * Returns true when the dialog is shown, so the back key is consumed. With no changes it
     * finishes the screen and returns false.
     */
    private boolean confirmExit() {
        if (hasChanges) {
            // Positive discards the changes and finishes. Negative runs saveRecord. Neutral only
            // closes the dialog. Outside touches and cancel are disabled, so one of the three
            // buttons must be chosen.
            AlertDialogFragment.createBuilder(this, getDialogFragmentManager())
                    .setTitle("提示")
                    .setMessage("您的血压记录还未提交保存")
                    .setPositiveButtonText("放弃")
                    .setNegativeButtonText("保存")
                    .setNeutralButtonText("取消")
                    .setCancelable(false)
                    .setCancelableOnTouchOutside(false)
                    .show()
                    .setButtonListener(new DialogButtonListener() {
                        @Override
                        public void onPositiveButtonClicked(int requestCode) {
                            finish();
                        }

                        @Override
                        public void onNegativeButtonClicked(int requestCode) {

                            // saveRecord closes the screen itself once it saves. If it rejects
                            // the values, the screen stays open with the input kept.
                            saveRecord();
                        }

                        @Override
                        public void onNeutralButtonClicked(int requestCode) {
                        }
                    });

            return true;
        } else {//销毁界面
            finish();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back defers to confirmExit and returns its result. Every other key returns false.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return confirmExit();
        }
        return false;
    }
}
