package com.fenbetor.easydm.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.StringUtils;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.widget.button.ToggleButton;
import com.fenbetor.android.widget.dialog.PromptDialogFragment;
import com.fenbetor.android.widget.dialog.PromptDialogListener;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.RecordSync;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.home.adapter.WeekMeasuringPointAdapter;
import com.fenbetor.easydm.model.Remind;
import com.fenbetor.easydm.widget.ReminderPickerPopup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import de.greenrobot.event.EventBus;

/**
 * 血糖监测提醒：一周7天 x 7个监测点（空腹、早餐后、午餐前、午餐后、晚餐前、晚餐后、睡前）。
 * drugDetail 存 {"1".."7"(周一..周日): [7个"HH:mm"或"-1"]}，AlarmIntentService 按此提醒
 */
public class BloodSugarRemindAddActivity extends BaseActivity {

    /** 各监测点的提醒时间 */
    static final String[] POINT_TIMES = {"08:00", "10:00", "12:00", "14:00", "18:00", "20:00", "22:00"};

    private TitleBarView mTitleRemindAdd;
    private RadioGroup mRadioGroupPlan;
    private TextView mTvRemindDate;
    private ToggleButton mSwitchRemind;

    private final List<String> points = new ArrayList<>();
    private WeekMeasuringPointAdapter pointAdapter;
    private ReminderPickerPopup datePopup;
    private Remind remind;
    private Bundle extras;
    private boolean remindOn = true;
    private boolean dataChanged;
    /** 选方案时填表格，不算自定义 */
    private boolean fillingPlan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_sugar_remind_add);
        mTitleRemindAdd = (TitleBarView) findViewById(R.id.title_remind_add);
        mRadioGroupPlan = (RadioGroup) findViewById(R.id.radioGroup_plan);
        mTvRemindDate = (TextView) findViewById(R.id.tv_remind_date);
        mSwitchRemind = (ToggleButton) findViewById(R.id.switch_remind);
        Button btnDelete = (Button) findViewById(R.id.btn_remind_delete);
        extras = getIntent().getExtras();

        RecyclerView grid = (RecyclerView) findViewById(R.id.rv_week_measuring_point);
        // Each grid row is one day, since the column count equals the number of points.
        grid.setLayoutManager(new GridLayoutManager(this, POINT_TIMES.length));
        // This is a flat list of 7x7 cells with index = day * 7 + point, where day 0 is Monday.
        // "-1" means off; otherwise the cell holds an "HH:mm".
        for (int i = 0; i < 7 * POINT_TIMES.length; i++) points.add("-1");
        pointAdapter = new WeekMeasuringPointAdapter(points);
        pointAdapter.setOnItemClickListener(new WeekMeasuringPointAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 点选即改为自定义方案
                points.set(position, "-1".equals(points.get(position)) ? POINT_TIMES[position % POINT_TIMES.length] : "-1");
                pointAdapter.notifyItemChanged(position);
                dataChanged = true;
                // The flag stops the radio listener from refilling the grid from a plan, which
                // would wipe the cell just toggled.
                fillingPlan = true;
                mRadioGroupPlan.check(R.id.rdoBtn_plan_four);
                fillingPlan = false;
            }
        });
        grid.setAdapter(pointAdapter);

        mRadioGroupPlan.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Programmatic checks from checkPlan and from cell taps must not refill the grid.
                if (fillingPlan) return;
                dataChanged = true;
                // Each radio button's tag holds its plan code, 01 to 04.
                fillPlan(findViewById(checkedId).getTag().toString());
            }
        });
        mSwitchRemind.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                remindOn = on;
                dataChanged = true;
            }
        });

        if (extras.getString("OPERATION").equals("edit")) {
            remind = (Remind) extras.getSerializable("DATA");
            btnDelete.setVisibility(View.VISIBLE);
            mTitleRemindAdd.getRightTextView().setText("修改");
            // startDate is expected as yyyyMMdd and must be at least 8 characters.
            mTvRemindDate.setText(remind.getStartDate().substring(0, 4) + "年"
                    + remind.getStartDate().substring(4, 6) + "月" + remind.getStartDate().substring(6, 8) + "日");
            // Gson yields null for an empty drugDetail. Missing days, and entries beyond 7 per
            // day, are ignored, so those cells stay "-1".
            Map<String, List<String>> week = new Gson().fromJson(remind.getDrugDetail(),
                    new TypeToken<Map<String, List<String>>>() {
                    }.getType());
            for (int day = 1; day <= 7; day++) {
                List<String> times = week == null ? null : week.get(String.valueOf(day));
                for (int i = 0; times != null && i < times.size() && i < POINT_TIMES.length; i++) {
                    points.set((day - 1) * POINT_TIMES.length + i, times.get(i));
                }
            }
            // This only checks the radio and does not refill, so the stored grid survives. An
            // unknown code shows as custom.
            checkPlan(remind.getFreqCode());
            if ("0".equals(remind.getIsRemind())) {
                remindOn = false;
                mSwitchRemind.setToggleOff();
            } else mSwitchRemind.setToggleOn();
        } else {
            remind = new Remind();
            mTvRemindDate.setText(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()));
            checkPlan("01");
            fillPlan("01");
            mSwitchRemind.setToggleOn();
        }
        // The dirty flag is reset after setup so that setup itself never counts as an unsaved
        // change.
        pointAdapter.notifyDataSetChanged();
        dataChanged = false;

        mTitleRemindAdd.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRemind();
            }
        });
        mTitleRemindAdd.getLeftBtnImgView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRemind();
            }
        });
        findViewById(R.id.rlyt_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDate(v);
            }
        });
    }

    private void checkPlan(String freqCode) {
        fillingPlan = true;
        int[] ids = {R.id.rdoBtn_plan_one, R.id.rdoBtn_plan_two, R.id.rdoBtn_plan_three};
        // Mapping: 01, 02 and 03 select the first three buttons. Anything else selects custom.
        int index = "01".equals(freqCode) ? 0 : "02".equals(freqCode) ? 1 : "03".equals(freqCode) ? 2 : -1;
        mRadioGroupPlan.check(index < 0 ? R.id.rdoBtn_plan_four : ids[index]);
        fillingPlan = false;
    }

    /**
     * 按方案填表：01 配餐监测（周一早餐、周三午餐、周五晚餐的餐前餐后），02 交替监测（隔天测空腹和晚餐后），
     * 03 短期强化监测（周一至周三全部7个点）；04 自定义保留当前选择
     */
    void fillPlan(String freqCode) {
        // A custom plan leaves the grid exactly as it is.
        if ("04".equals(freqCode)) return;
        for (int i = 0; i < points.size(); i++) {
            int day = i / POINT_TIMES.length, point = i % POINT_TIMES.length;
            boolean on;
            // Plan 01 turns on Mon 08:00 and 10:00, Wed 12:00 and 14:00, and Fri 18:00 and 20:00.
            // Day / 2 picks the point pair, and day < 6 drops Sunday.
            if ("01".equals(freqCode)) on = day % 2 == 0 && day < 6 && point / 2 == day / 2;
            else if ("02".equals(freqCode)) on = day % 2 == 0 && (point == 0 || point == 5);
            else on = day < 3;
            // Plan 02 turns on points 0 and 5 on days 0, 2, 4 and 6, which is 8 cells. Any other
            // code turns on all of Monday to Wednesday, which is 21 cells.
            points.set(i, on ? POINT_TIMES[point] : "-1");
        }
        pointAdapter.notifyDataSetChanged();
    }

    private void chooseDate(View v) {
        if (datePopup == null) {
            datePopup = new ReminderPickerPopup(getWindow(), this,
                    LayoutInflater.from(this).inflate(R.layout.ppw_datepicker, null),
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true, "date");
            datePopup.setHandler(new Handler() {
                public void handleMessage(Message msg) {
                    // Message 2 carries the picked date as "yyyy年MM月dd日" text. saveRemind slices
                    // that text by position.
                    if (msg.what == 2) {
                        mTvRemindDate.setText(msg.obj.toString());
                        dataChanged = true;
                    }
                }
            });
            datePopup.initViews();
        } else if (datePopup.isShowing()) {
            return;
        }
        datePopup.setSelectedValue(mTvRemindDate.getText().toString());
        datePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    public void saveRemind() {
        Map<String, List<String>> week = new LinkedHashMap<>();
        // The TreeSet removes duplicates and sorts times chronologically, since "HH:mm" sorts as
        // text. For example, Mon 08:00 and 10:00 plus Wed 08:00 give point "08:00;10:00" but a
        // count of 3.
        TreeSet<String> times = new TreeSet<>();
        int count = 0;
        for (int day = 1; day <= 7; day++) {
            // This copies the day's cells, so the serialized lists are not views into points.
            List<String> dayTimes = new ArrayList<>(points.subList((day - 1) * POINT_TIMES.length, day * POINT_TIMES.length));
            for (String t : dayTimes) {
                if (!"-1".equals(t)) {
                    times.add(t);
                    count++;
                }
            }
            week.put(String.valueOf(day), dayTimes);
        }
        // At least one cell must be on before anything is saved.
        if (count == 0) {
            ToastUtils.show("请选择监测时间");
            return;
        }
        RadioButton plan = (RadioButton) findViewById(mRadioGroupPlan.getCheckedRadioButtonId());
        String date = mTvRemindDate.getText().toString();
        // In "yyyy年MM月dd日", the year is chars 0-3, the month 5-6 and the day 8-9, which gives
        // yyyyMMdd.
        remind.setStartDate(date.substring(0, 4) + date.substring(5, 7) + date.substring(8, 10));
        remind.setIsRemind(remindOn ? "1" : "0");
        remind.setTitle("血糖提醒");
        remind.setType("03");
        remind.setFreq(plan.getText().toString());
        remind.setFreqCode(plan.getTag().toString());
        remind.setPoint(StringUtils.join(times.toArray(), ";"));
        remind.setTimes(String.valueOf(count));
        remind.setDrugDetail(new Gson().toJson(week));
        BusEvent event = new BusEvent();
        if (extras.getString("OPERATION").equals("edit")) {
            remind.setUpdateDate(new Date());
            // The upload result is ignored. The event and finish happen regardless.
            RecordSync.updateRemind(remind, new BaseResponseListener<Object>() {
                @Override
                public void onSuccess(ResponseEntity response) {
                }

                @Override
                public void onFailure(VolleyError error) {
                }
            });
            event.setType("REMIND_EDIT");
        } else {
            remind.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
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
        }
        event.setData(remind);
        EventBus.getDefault().post(event);
        finish();
    }

    private void deleteRemind() {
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the popup window from outliving the activity.
        if (datePopup != null) {
            datePopup.dismiss();
            datePopup = null;
        }
    }

    /**
     * Returns true when the dialog is shown, so the back key is consumed. With no changes it
     * finishes and returns false.
     */
    private boolean confirmExit() {
        if (!dataChanged) {
            finish();
            return false;
        }
        // "放弃" discards, "保存" saves, and "取消" stays on the page. The dialog cannot be dismissed
        // otherwise.
        PromptDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setTitle("提示")
                .setMessage("您的血糖提醒记录还未提交保存")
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
                    }

                    @Override
                    public void onNeutralButtonClicked(int requestCode) {
                    }
                });
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return confirmExit();
        }
        return false;
    }
}
