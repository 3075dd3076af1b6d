/*
 * Shows a form for one height-and-weight record, lets the user adjust it with two rulers, a time
 * picker and a remark box, and then saves or deletes it. The form is filled either from a record
 * passed in the extras or from the user's stored body sizes. The "OPERATION" extra picks the mode:
 * "edit" shows the delete button and sends an update, and "add" builds a new record and sends a
 * save. Each save or delete posts a BusEvent carrying the record on the default EventBus and then
 * closes the screen. The dataChanged flag decides whether leaving asks the user to confirm.
 */
package com.fenbetor.easydm.home;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.BeanUtils;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.volley.ErrorMessages;
import com.fenbetor.android.widget.dialog.DialogButtonListener;
import com.fenbetor.android.widget.dialog.SimpleDialogFragment;
import com.fenbetor.android.widget.ruler.RulerView;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.RecordSync;
import com.fenbetor.easydm.bloodsugar.VoiceUtil;
import com.fenbetor.easydm.dao.BodyWeightDao;
import com.fenbetor.easydm.dao.UserDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.BodyWeight;
import com.fenbetor.easydm.model.EasyDMUser;
import com.fenbetor.easydm.model.User;
import com.fenbetor.easydm.widget.TimePickerPopup;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class HeightWeightAddActivity extends BaseActivity {
    @InjectView(R.id.tv_hw_time)
    TextView mTvHwTime;
    @InjectView(R.id.tv_record_height)
    TextView mTvRecordHeight;
    @InjectView(R.id.ruler_view_height)
    RulerView mRulerViewHeight;
    @InjectView(R.id.tv_record_weight)
    TextView mTvRecordWeight;
    @InjectView(R.id.ruler_view_weight)
    RulerView mRulerViewWeight;
    @InjectView(R.id.btn_hwrecord_delete)
    Button mBtnHwrecordDelete;
    @InjectView(R.id.title_height_weight)
    TitleBarView mTitleHeightWeight;
    @InjectView(R.id.tv_hw_date)
    TextView mTvHwDate;
    @InjectView(R.id.editTxt_hwrecord_comment)
    EditText mEditTxtHwrecordComment;
    /**
     * Replaced by the record from the extras when one is passed; otherwise saveRecord fills in
     * this fresh object.
     */
    private BodyWeight bodyWeight = new BodyWeight();
    private BodyWeightDao bodyWeightDao;
    private Bundle intentExtras;
    private TimePickerPopup timePickerWindow;
    /**
     * Set by ruler moves after the start-up window and by picking a time, and never cleared;
     * typing a remark does not set it. confirmExit reads it.
     */
    private boolean dataChanged;
    /**
     * Stays false for the first 1.5 s, so the ruler callbacks fired by the initial scrollToValue calls
     * don't mark the form as changed.
     */
    private boolean inputReady = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heightweight_add);
        // The views must be injected before populateViews reads them.
        ButterKnife.inject(this);
        intentExtras = getIntent().getExtras();
        populateViews(intentExtras);
        bodyWeightDao = DatabaseHelper.getInstance().getDaoSession().getBodyWeightDao();
    }

    @OnClick(R.id.btn_speak)
    public void OnSpeakClick(View v) {
        // Passes the remark box to VoiceUtil's dialog recognition.
        VoiceUtil.startDialogRecognition(this, mEditTxtHwrecordComment);
    }

    /**
     * 把数据放到页面
     *
     * @param bundle
     */
    private void populateViews(Bundle bundle) {
        // The listeners are set before any scrollToValue so the labels also follow the initial
        // scroll. Each label shows the value cut to a whole number, so 172.6 reads "172".
        mRulerViewHeight.setSmoothListener(new RulerView.ValueListener() {
            @Override
            public void onValueChanged(float currentScale) {
                if (inputReady) {
                    dataChanged = true;
                }
                mTvRecordHeight.setText(String.valueOf((int) currentScale));
            }
        });
        mRulerViewWeight.setSmoothListener(new RulerView.ValueListener() {
            @Override
            public void onValueChanged(float currentScale) {
                if (inputReady) {
                    dataChanged = true;
                }
                mTvRecordWeight.setText(String.valueOf((int) currentScale));
            }
        });
        // 第一种情况传进来的是一个实体对象
        String dateTxt, timeTxt;
        // An edited record arrives as a Serializable under "DATA". Its measureDate has the
        // yyyyMMddHHmmss form that saveRecord writes, so characters 8 to 11 give the time: a value
        // ending in "073000" shows "07:30". measureDay's yyyyMMdd is split into yyyy-MM-dd.
        if (bundle.getSerializable("DATA") != null) {
            bodyWeight = (BodyWeight) bundle.getSerializable("DATA");

        /*设置填充时间*/
            timeTxt = bodyWeight.getMeasureDate().substring(8, 10) + ":" + bodyWeight.getMeasureDate().substring(10, 12);

            /*设置填充日期*/
            dateTxt = bodyWeight.getMeasureDay().substring(0, 4) + "-" + bodyWeight.getMeasureDay().substring(4, 6) + "-" + bodyWeight.getMeasureDay().substring(6, 8);

            // A null remark leaves the box empty.
            if (bodyWeight.getRemark() != null) {
                mEditTxtHwrecordComment.setText(bodyWeight.getRemark());
            }
            // Height and weight are stored as text. The rulers get the parsed float, and the
            // labels are set to the stored text directly.
            mRulerViewHeight.scrollToValue(Float.parseFloat(bodyWeight.getHeight().toString()));
            mRulerViewWeight.scrollToValue(Float.parseFloat(bodyWeight.getWeight().toString()));
            mTvRecordHeight.setText(bodyWeight.getHeight());
            mTvRecordWeight.setText(bodyWeight.getWeight());
        } else {
            // A new record takes the date selected elsewhere in the app. It must be in yyyy-MM-dd
            // form to match today's formatted date below.
            dateTxt = EasyDMApplication.getInstance().getCurrentSelectDate();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Only when that date is today does the time default to the current time; any other
            // day defaults to 08:00.
            if (dateFormat.format(new Date()).equals(dateTxt)) {
                // 日期为今天时用当前时间
                dateFormat = new SimpleDateFormat("HH:mm");
                timeTxt = dateFormat.format(new Date());
            } else {
                // 否则
                timeTxt = "08:00";
            }
            EasyDMUser user = EasyDMApplication.getInstance().getDmUser();
            // A missing stored size counts as 0, and 0 falls back to 165 for height and 65 for
            // weight, which saveRecord stores in CM and KG.
            int height = user.getOriginHeight() != null ? user.getOriginHeight() : 0;
            int weight = user.getOriginWeight() != null ? user.getOriginWeight() : 0;
            if (height > 0) {
                mRulerViewHeight.scrollToValue(height);
            } else {
                mRulerViewHeight.scrollToValue(165f);
            }
            if (weight > 0) {
                mRulerViewWeight.scrollToValue(weight);
            } else {
                mRulerViewWeight.scrollToValue(65f);
            }

        }
        // This must run after every initial scrollToValue above, so that only later moves count as
        // changes.
        mRulerViewWeight.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputReady = true;
            }
        }, 1500l);
        mTvHwTime.setText(timeTxt);
        mTvHwDate.setText(dateTxt);
        // Only "edit" shows the delete button and changes the save text; otherwise the layout's
        // defaults stay.
        if (bundle.getString("OPERATION").equals("edit")) {
            mBtnHwrecordDelete.setVisibility(View.VISIBLE);
            mTitleHeightWeight.getRightTextView().setText("修改");
        }

        // Moves the cursor past any remark that was filled in.
        mEditTxtHwrecordComment.setSelection(mEditTxtHwrecordComment.getText().length());

        // Save stays disabled for 1.5 s, the same window as inputReady, so it can't be tapped
        // before ruler changes start to count.
        mTitleHeightWeight.getRightTextView().setEnabled(false);
        mTitleHeightWeight.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTitleHeightWeight.getRightTextView().setEnabled(true);
            }
        }, 1500l);
        // The right text of the title bar saves. The left image goes through confirmExit, the same
        // as the back key.
        mTitleHeightWeight.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRecord();
            }
        });
        mTitleHeightWeight.getLeftBtnImgView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
    }

    @OnClick(R.id.rv_hw_time)
    public void OnChooseTimeClick(View v) {
        // The popup is built once and takes its starting time from the label only at that point;
        // later openings reuse it as it was left. A tap while it is already showing does nothing.
        if (timePickerWindow == null) {
            timePickerWindow = new TimePickerPopup(getWindow(), LayoutInflater.from(this).inflate(
                    R.layout.ppw_timepicker, null), -1, -1, true);
            timePickerWindow.setCurrentTime(mTvHwTime.getText().toString());
            timePickerWindow.initView();
        } else if (timePickerWindow.isShowing()) {
            return;
        }
        timePickerWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        // The listener is replaced on each opening. Choosing a time marks the form as changed,
        // even inside the start-up window.
        timePickerWindow.setListener(new TimePickerPopup.TimePickerListener() {
            @Override
            public void onTimeSelected(String curTime) {
                mTvHwTime.setText(curTime);
                dataChanged = true;
            }

            @Override
            public void onDismissed() {

            }
        });
    }
    /**
     * 监听返回按钮返回事件
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through confirmExit, which returns true to consume the key while the prompt is
        // up and false after finishing directly. Other keys return false.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return confirmExit();
        }
        return false;
    }

    /**
     * Builds the record from the on-screen values, sends it according to "OPERATION", updates the
     * stored body sizes when the user is logged in, then posts the event and closes.
     */
    public void saveRecord() {
        // 获得各个控件的值存到实体类
        BusEvent event = new BusEvent();
        //格式化时间
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-ddHH:mm");
        Date date;
        // The date label (yyyy-MM-dd) and the time label (HH:mm) are joined without a separator to
        // fit the pattern. If parsing fails, the current moment is used instead.
        try {
            String dateStr = mTvHwDate.getText().toString();
            String timeStr = mTvHwTime.getText().toString();
            date = format.parse(dateStr + timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        // Reformats the date as yyyyMMddHHmmss, the same form populateViews slices, so the seconds
        // are 00 whenever the labels parsed. measureDay keeps the first 8 characters, the yyyyMMdd
        // day.
        format = new SimpleDateFormat("yyyyMMddHHmmss");

        bodyWeight.setMeasureDate(format.format(date));
        bodyWeight.setMeasureDay(format.format(date).substring(0, 8));
        // Height and weight come from the label text, not from the rulers.
        bodyWeight.setHeight(mTvRecordHeight.getText().toString());
        bodyWeight.setWeight(mTvRecordWeight.getText().toString());
        bodyWeight.setHeightUnit("CM");
        bodyWeight.setWeightUnit("KG");
        bodyWeight.setDataOriginCode("00");

        // An empty box leaves any remark already on the record unchanged.
        if (mEditTxtHwrecordComment.getText().toString().length() > 0) {
            bodyWeight.setRemark(mEditTxtHwrecordComment.getText().toString());
        }

        // In edit mode the update time is the measured time, not the current time. An unsuccessful
        // response shows its message, or a fixed fallback text when it has none.
        if (intentExtras.getString("OPERATION").equals("edit")) {
                /*修改数据之后的处理*/
            bodyWeight.setUpdateDate(date);
            event.setType("HW_EDIT");
            RecordSync.updateBodyWeight(bodyWeight, new BaseResponseListener<Object>() {
                @Override
                public void onSuccess(ResponseEntity response) {
                    if (!response.isSuccess()) {
                        ToastUtils.show(response.getMessage() == null ? "网络繁忙请稍后再试" : response.getMessage().toString());
                    }
                }

                @Override
                public void onFailure(VolleyError volleyError) {
                    ErrorMessages.showError(volleyError);
                }
            });
        }
        // 添加记录
        if (intentExtras.getString("OPERATION").equals("add")) {
            // A new record gets created and updated times equal to the measured time, isDel "0", a
            // random UUID as its id, and the current user's id.
            bodyWeight.setCreateDate(date);
            bodyWeight.setUpdateDate(date);
            bodyWeight.setIsDel("0");
            bodyWeight.setBodyWeightId(UUID.randomUUID().toString());
            bodyWeight.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
            RecordSync.saveBodyWeight(bodyWeight, new BaseResponseListener<Object>() {
                @Override
                public void onSuccess(ResponseEntity response) {

                }

                @Override
                public void onFailure(VolleyError volleyError) {

                }
            });
            // For an OPERATION other than "edit" or "add", no request is sent and the event is
            // posted without a type.
            event.setType("HW_ADD");
        }
        // Stores the saved sizes as the user's origin height and weight, both in memory and in the
        // local User row with the same webUserId. The rulers of the next new record start from
        // these values.
        if (EasyDMApplication.getInstance().isLoggedIn()) {
            EasyDMUser dmUser = EasyDMApplication.getInstance().getDmUser();
            // The labels hold whole numbers. The stored text of an unmoved edited record may have
            // decimals; those are cut to whole numbers here, as the labels do.
            dmUser.setOriginHeight(Integer.valueOf((int) Float.parseFloat(bodyWeight.getHeight())));
            dmUser.setOriginWeight(Integer.valueOf((int) Float.parseFloat(bodyWeight.getWeight())));
            UserDao userDao = DatabaseHelper.getInstance().getDaoSession().getUserDao();
            List<User> userList = userDao.queryBuilder().where(
                    UserDao.Properties.WebUserId.eq(dmUser.getWebUserId()))
                    .limit(1).list();
            // Expects the logged-in user to have a local row; an empty result throws here.
            User user = userList.get(0);
            BeanUtils.copyProperties(dmUser, user);
            userDao.update(user);
        }
        // The event is posted and the screen closed right after the request is started, whatever
        // its listener later receives.
        event.setData(bodyWeight);
        EventBus.getDefault().post(event);
        finish();
    }


    /**
     * Deletes without asking. It stamps the update time with the current time, sends the delete,
     * posts HW_DELETE with the record and closes, whatever the listener receives.
     */
    @OnClick(R.id.btn_hwrecord_delete)
    public void OnDeleteClick(View button) {
        BusEvent event = new BusEvent();
        bodyWeight.setUpdateDate(new Date());
        event.setData(bodyWeight);
        event.setType("HW_DELETE");
        RecordSync.deleteBodyWeight(bodyWeight, new BaseResponseListener<Object>() {
            @Override
            public void onSuccess(ResponseEntity response) {

            }

            @Override
            public void onFailure(VolleyError volleyError) {

            }
        });
        EventBus.getDefault().post(event);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the popup if it exists, so it does not outlive the activity's window.
        if (timePickerWindow != null) {
            timePickerWindow.dismiss();
            timePickerWindow = null;
        }
    }


    /**
     * Returns true when it has shown the save prompt and the activity stays open. Returns false
     * after finishing directly when nothing changed.
     */
    private boolean confirmExit() {
        boolean inhibitExit = false;
        // 是否有变更数据
        if (dataChanged) {
            // 如果有变更数据，提示用户保存
            SimpleDialogFragment dialog = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
// 创建提示对话框, 提示用户保存身高体重数据
                    .setTitle("提示").setMessage("您的身高体重记录还未提交保存")
                    .setNegativeButtonText("放弃").setPositiveButtonText("保存").setNeutralButtonText("取消")
                    .setCancelable(false).setCancelableOnTouchOutside(false)
                    .show();
            dialog.setButtonListener(new DialogButtonListener() {
                @Override
                public void onNegativeButtonClicked(int requestCode) {
                    // Discard leaves without saving.
                    finish();
                }

                @Override
                public void onPositiveButtonClicked(int requestCode) {
                    // Save runs saveRecord, which posts the event and finishes on its own.
                    saveRecord();
                    finish();
                }

                // Cancel does nothing here, so the form stays open with its current values.
                @Override
                public void onNeutralButtonClicked(int requestCode) {
                }
            });
            inhibitExit = true;
        } else {
            // 如果没有变更数据，直接退出
            finish();
        }
        return inhibitExit;
    }


}
