/*
 * Lets the signed-in user edit a lifestyle record covering smoking, drinking, exercise frequency
 * and exercise duration. On create it loads the user's most recently updated stored record, if
 * any, and shows it. Frequency comes back from a separate chooser activity as an EventBus event,
 * while duration is picked in a popup, and both write into the shared behavior object. Saving
 * sends the record to the server, and only after the server accepts it is the record written to
 * the local database in onStop. onDestroy reloads a previously stored record from the database
 * when the screen closes unsaved, dropping in-memory edits.
 */
package com.fenbetor.easydm.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.volley.ErrorMessages;
import com.fenbetor.android.widget.button.ToggleButton;
import com.fenbetor.android.widget.picker.NumberPicker;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.HealthRecordApi;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.dao.LiveBehaviorDao;
import com.fenbetor.easydm.dict.CodeDictionary;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.LiveBehavior;
import com.fenbetor.easydm.widget.NumberPickerPopup;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LiveBehaviorActivity extends BaseActivity {

    @InjectView(R.id.title_live_behavior)
    TitleBarView mTitleLiveBehavior;
    @InjectView(R.id.switch_smoking)
    ToggleButton mSwitchSmoking;
    @InjectView(R.id.switch_drinking)
    ToggleButton mSwitchDrinking;
    @InjectView(R.id.tv_sportfreq)
    TextView mTvSportfreq;
    @InjectView(R.id.tv_sport_duration)
    TextView mTvSportDuration;

    /**
     * Results of queryBehaviors, ordered newest UpdateDate first; only element 0 is used.
     */
    private List<LiveBehavior> behaviorList;
    private LiveBehaviorDao liveBehaviorDao;
    /**
     * A fresh empty record unless init found a stored one, in which case it is the DAO-loaded
     * entity itself, which is why onDestroy can refresh it.
     */
    private LiveBehavior behavior;
    /**
     * These two flags mirror the toggles and are turned into "1" or "0" on the record only in
     * OnSaveClick.
     */
    private boolean isSmoking = false;
    private boolean isDrinking = false;
    /**
     * Decides both whether a successful save posts INTEGRITY_DEGREE_CHANGE and whether onDestroy
     * refreshes the record.
     */
    private boolean hasSavedRecord = false;  //先前是否保存过数据
    /**
     * Set only after the server reports success; it gates the local write in onStop.
     */
    private boolean isSavedToServer = false;

    /**
     * Built lazily on the first duration click and reused afterwards.
     */
    NumberPickerPopup numberPickerPopup  = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_behavior);
        ButterKnife.inject(this);
        // Registration is paired with the unregister in onDestroy; it lets the chooser's
        // SINGLE_CHOOSE result reach onEventMainThread.
        EventBus.getDefault().register(this);
        init();
    }

    public void init() {
        // The DAO must be set before queryBehaviors runs further down.
        liveBehaviorDao = DatabaseHelper.getInstance().getDaoSession().getLiveBehaviorDao();
        behavior = new LiveBehavior();
        // Both toggles start off, and the flags default to false to match; they are switched on
        // only for stored "1" values.
        mSwitchSmoking.setToggleOff();
        mSwitchDrinking.setToggleOff();

        mSwitchSmoking.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean ifOn) {
                isSmoking = ifOn;
            }
        });
        mSwitchDrinking.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean ifOn) {
                isDrinking = ifOn;
            }
        });
        mTitleLiveBehavior.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnSaveClick(view);
            }
        });

        // Looks up records for the application's current user.
        behaviorList = queryBehaviors(EasyDMApplication.getInstance().getDmUser().getId());
        if (behaviorList.size() > 0) {
            hasSavedRecord = true;
            behavior = behaviorList.get(0);
            // Duration is stored as bare minutes and shown with a " 分钟" suffix, or empty when
            // null; onSportDurationClick parses this text back.
            mTvSportDuration.setText((behavior.getExerciseDuration() == null ? ""
                                     : behavior.getExerciseDuration() + " 分钟"));
            mTvSportfreq.setText(behavior.getExerciseFreq());
            // The flag is set directly together with the toggle so that save reflects the stored
            // value even if the user never touches the switch.
            if (behavior.getIsDrinking().equals("1")) {
                mSwitchDrinking.setToggleOn();
                isDrinking = true;
            }
            if (behavior.getIsSmoking().equals("1")) {
                mSwitchSmoking.setToggleOn();
                isSmoking = true;
            }
        }

    }

    /**
     * EventBus delivers this on the main thread. Only SINGLE_CHOOSE events whose code is
     * SPORT_FREQ are handled: value becomes the frequency code and text becomes both the stored
     * label and the displayed text.
     */
    public void onEventMainThread(BusEvent eventBus) {
        //获取选择之后的值
        if (eventBus.getType().equals("SINGLE_CHOOSE")) {
            Map selectedData = (Map) eventBus.getData();
            if (selectedData.get("code").toString().equals("SPORT_FREQ")) {
                behavior.setExerciseFreqCode(selectedData.get("value").toString());
                behavior.setExerciseFreq(selectedData.get("text").toString());
                mTvSportfreq.setText(selectedData.get("text").toString());
            }
        }
    }

    //运动频率选择
    @OnClick(R.id.llyt_sportfreq)
    public void onSportfreqClick(View view) {
        //运动频率
        List<Map> sportfreq = CodeDictionary.getSportFreqs();
        // "4" is the preselected code when no frequency has been chosen yet.
        String selectValue = "4";
        if (behavior.getExerciseFreq() != null) {
            selectValue = behavior.getExerciseFreqCode();
        }

        // 弹出框
        Intent intent = new Intent(LiveBehaviorActivity.this, DialogChooseActivity.class);
        Bundle bundle = new Bundle();
        // The list is cast to Serializable so it fits in the bundle; the chooser's answer returns
        // through the event handler, not through an activity result.
        bundle.putSerializable("data", (Serializable) sportfreq);
        bundle.putString("selectValue", selectValue);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //运动时长选择
    @OnClick(R.id.llyt_sport_duration)
    public void onSportDurationClick(View view) {
        // The popup and its picker are set up only once; later clicks reuse them.
        if(numberPickerPopup == null ) {
            numberPickerPopup = new NumberPickerPopup(getWindow(),
                                                      LayoutInflater.from(this).inflate(R.layout.ppw_numberpicker_float, null),
                                                      WindowManager.LayoutParams.MATCH_PARENT,
                                                      WindowManager.LayoutParams.MATCH_PARENT, true);
            numberPickerPopup.setType("INT");
            numberPickerPopup.setTitle("运动时长");
            numberPickerPopup.setUnit("分钟");
            //初始化滚动选择器
            numberPickerPopup.setupPicker();
            NumberPicker picker = numberPickerPopup.getIntPicker();
            picker.setMinValue(80);
            String[] durationnums = new String[10];
            // Index i shows (i+1)*15 minutes, so index 0 shows 15 and index 9 shows 150.
            for (int i = 0; i < 10; i++) {
                durationnums[i] = String.valueOf((i + 1) * 15);
            }
            picker.setMaxValue(durationnums.length - 1);
            picker.setMinValue(0);
            picker.setWrapSelectorWheel(false);
            picker.setDisplayedValues(durationnums);
        }
        else{
            // A tap while the popup is already showing does nothing.
            if(numberPickerPopup.isShowing()) return ;
        }

        if (mTvSportDuration.getText().length() > 0){
            // Turns the shown minutes back into a picker index: "45 分钟" loses its whitespace and
            // suffix to give "45", and 45/15-1 = 2.
            int position = Integer.parseInt(mTvSportDuration.getText().toString()
                    .replaceAll("\\s+","").replace("分钟", ""))/15 - 1;
            numberPickerPopup.setValue(String.valueOf(position));
        } else {
            // With no duration shown, index 1 is preselected, which displays 30.
            numberPickerPopup.setValue("1");
        }
        //显示在指定窗体靠下方
        numberPickerPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // The listener is replaced on every open, so only the latest one writes the result.
        numberPickerPopup.setListener(new NumberPickerPopup.OnValueSelectedListener() {
            @Override
            public void onSelected(String value) {
                // value is the selected index as a string: index 2 gives (2+1)*15 = 45, shown as
                // "45 分钟" and stored as "45".
                mTvSportDuration.setText(String.valueOf((Integer.parseInt(value) + 1) * 15) + " 分钟");
                behavior.setExerciseDuration(String.valueOf((Integer.parseInt(value) + 1) * 15));
            }
        });
    }

    public void OnSaveClick(View view) {
        if (isSmoking)
            behavior.setIsSmoking("1");
        else
            behavior.setIsSmoking("0");

        if (isDrinking)
            behavior.setIsDrinking("1");
        else
            behavior.setIsDrinking("0");

        behavior.setUpdateDate(new Date());
        // Only a record that has never been saved gets a creation date, the user id and a random
        // UUID; an existing record keeps its id.
        if (behavior.getLiveBehaviorId() == null) {
            behavior.setCreateDate(new Date());
            behavior.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
            behavior.setLiveBehaviorId(UUID.randomUUID().toString());
        }
        // The screen closes only when the server reports success; otherwise it stays open with a
        // message, and nothing is written locally.
        HealthRecordApi.updateLiveBehavior(behavior,  new BaseResponseListener<Object>() {
            @Override
            public void onSuccess(ResponseEntity response) {
                if (response.isSuccess()) {
                    // The event is posted only when the user had no record before this save.
                    if (!hasSavedRecord) {
                        BusEvent<String> busEvent = new BusEvent();
                        busEvent.setType("INTEGRITY_DEGREE_CHANGE");
                        EventBus.getDefault().post(busEvent);
                    }
                    isSavedToServer = true;
                    finish();
                } else {
                    // Falls back to a fixed busy-network text when the server gives no message.
                    ToastUtils.show(response.getMessage() == null ? "网络繁忙请稍后再试" : response.getMessage().toString());
                }
            }
            @Override
            public void onFailure(VolleyError error) {
                ErrorMessages.showError(error);
            }
        });
    }

    /**
     * Returns every record of the given user, newest UpdateDate first; an empty list when there
     * are none.
     */
    public List<LiveBehavior> queryBehaviors(Long userId){
        QueryBuilder<LiveBehavior> qb = liveBehaviorDao.queryBuilder();
        qb.where(LiveBehaviorDao.Properties.UserId.eq(userId));
        qb.orderDesc(LiveBehaviorDao.Properties.UpdateDate);

        return qb.list();
    }

    /**
     * Writes the in-memory record to the local database when the activity stops after the server
     * has accepted it; any RuntimeException is ignored.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // The success callback calls finish() right after setting the flag, so the stop that
        // follows it is the point where the record is persisted.
        if (!isSavedToServer) {
            return;
        }
        try {
            liveBehaviorDao.insertOrReplace(behavior);
        }catch (RuntimeException e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // isFinishing separates a real close from other destruction. Refresh applies only to a
        // record that was loaded from the database, since a new, unsaved one has no row to reload.
        if (isFinishing() && !isSavedToServer && hasSavedRecord) {
            liveBehaviorDao.refresh(behavior);
        }
    }
}
