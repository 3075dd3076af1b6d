/*
 * Lets the user create, edit or delete a blood-pressure reminder. onCreate binds the views and
 * builds a Handler through which three picker popups report cycle, time and date choices. initData
 * then fills the form either from a passed Remind (edit) or with the current date and time and a
 * daily cycle (add). saveRemind converts the displayed text back into the Remind's stored formats,
 * sends it through RecordSync and posts a bus event before finishing; OnDeleteClick follows the
 * same path for deletion. The dataChanged flag, set by any picker message, decides whether leaving
 * goes through a confirmation dialog.
 */
package com.fenbetor.easydm.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.StringUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.widget.button.ToggleButton;
import com.fenbetor.android.widget.dialog.PromptDialogFragment;
import com.fenbetor.android.widget.dialog.PromptDialogListener;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;
import com.fenbetor.easydm.api2.RecordSync;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.Remind;
import com.fenbetor.easydm.widget.ReminderPickerPopup;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class BloodPressureRemindAddActivity extends BaseActivity {

    @InjectView(R.id.tv_cycle)
    TextView          mTvCycle;
    @InjectView(R.id.tv_remind_date)
    TextView          mTvRemindDate;
    @InjectView(R.id.title_remind_add)
    TitleBarView      mTitleRemindAdd;
    @InjectView(R.id.btn_remind_delete)
    Button            mBtnRemindDelete;
    @InjectView(R.id.tv_remind_time)
    TextView          mTvRemindTime;
    @InjectView(R.id.switch_remind)
    ToggleButton     mSwitchRemind;

    /**
     * Each popup is built on first use and reused for later clicks; onDestroy dismisses and drops
     * them.
     */
    private ReminderPickerPopup cyclePopup = null;
    private ReminderPickerPopup timePopup = null;
    private ReminderPickerPopup datePopup = null;

    private LayoutInflater layoutInflater;

    /**
     * The reminder being edited or built; it is replaced by the passed one in edit mode and filled
     * in by saveRemind.
     */
    private Remind remind;

    /**
     * Intent extras are kept so saveRemind can re-read OPERATION to choose between update and
     * create.
     */
    private Bundle extras;
    /**
     * Follows the toggle only through its change listener; saveRemind turns it into "1" or "0".
     */
    private Boolean remindOn = true;

    private Handler messageHandler;

    /**
     * Set on every popup message, so picker choices make exit ask for confirmation but toggling
     * the switch does not.
     */
    private boolean dataChanged;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_pressure_remind_add);
        ButterKnife.inject(this);

        layoutInflater = LayoutInflater.from(this);

        // Popups send what 0 with the chosen RadioButton, whose text is shown and whose tag is
        // kept as the cycle code. They send what 1 with space-separated times and what 2 with the
        // date text.
        messageHandler = new Handler() {
            public void handleMessage(Message msg) {
                dataChanged = true;
                switch (msg.what) {
                    case 0:
                        mTvCycle.setText(((RadioButton) msg.obj).getText().toString());
                        mTvCycle.setTag(((RadioButton) msg.obj).getTag());
                        break;
                    case 1:
                        // The times are sorted as strings, which matches clock order for
                        // zero-padded HH:mm values, e.g. "12:00 07:30" becomes "07:30 12:00".
                        List<String> arr = Arrays.asList(msg.obj.toString().split(" "));
                        Collections.sort(arr, new Comparator<String>() {
                            @Override
                            public int compare(String lhs, String rhs) {
                                return lhs.compareTo(rhs);
                            }
                        });
                        String text = StringUtils.join(arr.toArray(), " ");
                        mTvRemindTime.setText(text);
                        break;
                    case 2:
                        mTvRemindDate.setText(msg.obj.toString());
                        break;
                }
            }
        };

        // initData dereferences these extras, so the activity must be started with a bundle that
        // holds OPERATION.
        extras = this.getIntent().getExtras();
        initData(extras);
    }

    @OnClick(R.id.rlyt_cycle)
    public void OnChooseCycleClick(View v) {
        // A tap while the popup is showing returns early so it is not shown twice. Otherwise the
        // current text is passed in so the picker opens on the displayed value.
        if (cyclePopup == null) {
            cyclePopup = new ReminderPickerPopup(getWindow(), this,
                    LayoutInflater.from(this).inflate(R.layout.ppw_remind_repeat, null),
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true, "cycle");
            cyclePopup.setHandler(messageHandler);
            cyclePopup.initViews();
        } else {
            if (cyclePopup.isShowing())
                return;
        }
        cyclePopup.setSelectedValue(mTvCycle.getText().toString());
        cyclePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        HealthIndicators.hideKeyboard(this);
    }

    /**
     * Same create-once, skip-if-showing flow as the cycle picker, seeded from the displayed times.
     */
    @OnClick(R.id.rlyt_remind_time)
    public void OnChooseTimeClick(View v) {
        if (timePopup == null) {
            timePopup = new ReminderPickerPopup(getWindow(), this,
                    LayoutInflater.from(this).inflate(R.layout.ppw_remind_time, null),
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true, "time");
            timePopup.setHandler(messageHandler);
            timePopup.initViews();
        } else {
            if (timePopup.isShowing())
                return;
        }
        timePopup.setSelectedValue(mTvRemindTime.getText().toString());
        timePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        HealthIndicators.hideKeyboard(this);
    }

    /**
     * Same flow again, seeded from the displayed date text.
     */
    @OnClick(R.id.rlyt_date)
    public void OnChooseDateClick(View v) {
        if (datePopup == null) {
            datePopup = new ReminderPickerPopup(getWindow(), this,
                    LayoutInflater.from(this).inflate(R.layout.ppw_datepicker, null),
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true, "date");
            datePopup.setHandler(messageHandler);
            datePopup.initViews();
        } else {
            if (datePopup.isShowing())
                return;
        }
        datePopup.setSelectedValue(mTvRemindDate.getText().toString());
        datePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        HealthIndicators.hideKeyboard(this);
    }

    private void initData(Bundle bundle) {
        this.mSwitchRemind.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                remindOn = on;
            }
        });
        remind = new Remind();
        String timeText = "";
        String dateText = "";
        // Any passed DATA shows the delete button and relabels the title bar's right action,
        // independently of OPERATION.
        if (bundle.getSerializable("DATA") != null) {
            mBtnRemindDelete.setVisibility(View.VISIBLE);
            mTitleRemindAdd.getRightTextView().setText("修改");
        }
        // getString returns null when OPERATION is absent, so this call requires it.
        if (bundle.getString("OPERATION").equals("edit")) {
            remind = (Remind) bundle.getSerializable("DATA");

            // The stored start date is eight digits, read 4/2/2 as year, month and day and shown
            // with the unit characters between them.
            dateText = remind.getStartDate().substring(0, 4) + "年"
                    + remind.getStartDate().substring(4, 6) + "月"
                    + remind.getStartDate().substring(6, 8) + "日";
            // Points are stored ';'-separated and shown space-separated, e.g. "08:00;20:00" shows
            // as "08:00 20:00".
            String[] mTime = remind.getPoint().split(";");
            for (int i = 0; i < mTime.length; i++) {
                if (mTime.length == 1 || i == mTime.length - 1)
                    timeText += mTime[i].toString();
                else
                    timeText += mTime[i].toString() + " ";
            }
            mTvCycle.setText(remind.getFreq());
            // A missing or empty code falls back to "01", the code the add branch pairs with its
            // default cycle, so the tag read by saveRemind is set.
            if (remind.getFreqCode() == null || remind.getFreqCode().length() <= 0) {
                remind.setFreqCode("01");
            }
            mTvCycle.setTag(remind.getFreqCode());

            // Any value other than "0" counts as on.
            if (remind.getIsRemind().equals("0"))
                mSwitchRemind.setToggleOff();
            else
                mSwitchRemind.setToggleOn();
        } else {
            // The add branch formats the current moment, so the date text has the same layout that
            // saveRemind slices by fixed positions.
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy年MM月dd日");
            SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");

            dateText = formatDate.format(new Date());
            timeText = formatTime.format(new Date());

            mTvCycle.setText("每天");
            mTvCycle.setTag("01");
            mSwitchRemind.setToggleOn();
        }

        mTvRemindTime.setText(timeText);
        mTvRemindDate.setText(dateText);

        // 保存按钮延迟1.5秒后才可点击
        mTitleRemindAdd.getRightTextView().setEnabled(false);
        mTitleRemindAdd.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTitleRemindAdd.getRightTextView().setEnabled(true);
            }
        }, 1500);

        // The right title action saves directly, without the confirmation used on exit.
        mTitleRemindAdd.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRemind();
            }
        });

        // The back image goes through the same confirmation as the back key.
        mTitleRemindAdd.getLeftBtnImgView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
    }

    public void saveRemind() {
        // The user id is only used in the add branch.
        Long userId = EasyDMApplication.getInstance().getDmUser().getId();

        BusEvent event = new BusEvent();
        String timeText = "";
        // Reverses initData's conversion by joining the displayed space-separated times with ';',
        // and their count becomes the times value. An empty display yields one empty entry and a
        // count of 1.
        String[] mTime = mTvRemindTime.getText().toString().split(" ");
        for (int i = 0; i < mTime.length; i++) {
            if (mTime.length == 1 || i == mTime.length - 1)
                timeText += mTime[i].toString();
            else
                timeText += mTime[i].toString() + ";";
        }
        remind.setPoint(timeText);
        // Takes characters 0-3, 5-6 and 8-9 of the displayed date, skipping the single unit
        // characters after year and month, to rebuild the eight-digit form.
        String dateText = mTvRemindDate.getText().toString().substring(0, 4)
                + mTvRemindDate.getText().toString().substring(5, 7)
                + mTvRemindDate.getText().toString().substring(8, 10);
        remind.setStartDate(dateText);
        if (remindOn)
            remind.setIsRemind("1");
        else
            remind.setIsRemind("0");
        remind.setTimes(String.valueOf(mTime.length));
        remind.setTitle("血压提醒");
        remind.setType("02");
        remind.setFreq(mTvCycle.getText().toString());
        remind.setFreqCode(mTvCycle.getTag().toString());
        remind.setDrugDetail("");
        // The RecordSync callbacks are empty, so the event is posted and the activity finished
        // without waiting for the server result. Other screens learn of the change from the bus
        // event.
        if (extras.getString("OPERATION").equals("edit")) {
            remind.setUpdateDate(new Date());
            RecordSync.updateRemind(remind, new BaseResponseListener<Object>() {
                @Override
                public void onSuccess(ResponseEntity response) {

                }

                @Override
                public void onFailure(VolleyError error) {

                }
            });

            event.setType("REMIND_EDIT");
            event.setData(remind);
            EventBus.getDefault().post(event);

            finish();
        }
        // A new reminder gets the user id, a random UUID as its id, equal create and update times
        // and a deleted flag of "0". If OPERATION is neither edit nor add, nothing is sent and the
        // activity stays open.
        if (extras.getString("OPERATION").equals("add")) {
            remind.setUserId(userId);
            remind.setRemindId(UUID.randomUUID().toString());
            remind.setCreateDate(new Date());
            remind.setUpdateDate(new Date());
            remind.setIsDel("0");
            RecordSync.saveRemind(remind, new BaseResponseListener<Object>() {
                @Override
                public void onSuccess(ResponseEntity response) {

                }

                @Override
                public void onFailure(VolleyError error) {

                }
            });

            event.setType("REMIND_ADD");
            event.setData(remind);
            EventBus.getDefault().post(event);

            finish();
        }
    }

    /**
     * Deletes the reminder loaded in initData; the button is only made visible when DATA was
     * passed. As with saving, the result is not awaited before the event is posted and the
     * activity finishes.
     */
    @OnClick(R.id.btn_remind_delete)
    public void OnDeleteClick(View view) {
        remind.setUpdateDate(new Date());
        RecordSync.deleteRemind(remind, new BaseResponseListener<Object>() {
            @Override
            public void onSuccess(ResponseEntity response) {

            }

            @Override
            public void onFailure(VolleyError error) {

            }
        });

        BusEvent event = new BusEvent();
        event.setType("REMIND_DELETE");
        event.setData(remind);
        EventBus.getDefault().post(event);

        finish();
    }

    /**
     * Dismisses any popup still held and clears the references.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cyclePopup != null) {
            cyclePopup.dismiss();
            cyclePopup = null;
        }
        if (timePopup != null) {
            timePopup.dismiss();
            timePopup = null;
        }
        if (datePopup != null) {
            datePopup.dismiss();
            datePopup = null;
        }
    }

    /**
     * Returns true when a dialog was shown, so the back key is consumed. With no picker changes it
     * finishes at once and returns false. The dialog cannot be cancelled by touching outside it:
     * positive discards and finishes, negative saves then finishes, and neutral leaves the form
     * open.
     */
    private boolean confirmExit() {
        boolean handled = false;
        if (dataChanged) {
            PromptDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setTitle("提示")
                    .setMessage("您的血压提醒记录还未提交保存")
                    .setPositiveButtonText("放弃")
                    .setNegativeButtonText("保存")
                    .setNeutralButtonText("取消")
                    .setCancelable(false)
                    .setCancelableOnTouchOutside(false).show()
                    .setDialogListener(new PromptDialogListener() {
                        @Override
                        public void onPositiveButtonClicked(int requestCode) {
                            finish();
                        }

                        @Override
                        public void onNegativeButtonClicked(int requestCode) {
                            saveRemind();
                            finish();
                        }

                        @Override
                        public void onNeutralButtonClicked(int requestCode) {
                        }
                    });
            handled = true;
        } else {
            finish();
        }
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return confirmExit();
        }
        return false;
    }
}
