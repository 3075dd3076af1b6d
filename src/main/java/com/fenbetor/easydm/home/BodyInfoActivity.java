/*
 * Collects a user's body profile and submits it to the server. The profile covers birth date,
 * height, weight, waist, hip, body fat, sport taboos, illnesses, the week's highest and lowest
 * blood sugar, and the exercise habit. onCreate binds the views and starts two background loads:
 * the cached profile JSON, and the last seven days of local blood-sugar readings. The cache result
 * fills the fields through applyInfoMap, or else falls back to a server fetch or to the
 * application's user object. Rows open lazily built picker popups or child activities, and the
 * displayed TextView text is itself the stored value: submitBodyInfo strips the unit suffixes back
 * off to build the request. On success it caches the request map, posts a RECOMMEND_SPORT event
 * and finishes.
 */
package com.fenbetor.easydm.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.task.ContextAsyncTask;
import com.fenbetor.android.utils.BeanUtils;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.RequestCallback;
import com.fenbetor.android.volley.ErrorMessages;
import com.fenbetor.android.widget.button.ToggleButton;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.cache.DataCache;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.dao.BloodSugarDao;
import com.fenbetor.easydm.dao.LiveBehaviorDao;
import com.fenbetor.easydm.event.AppEvent;
import com.fenbetor.easydm.api.HealthApi;
import com.fenbetor.easydm.model.BloodSugar;
import com.fenbetor.easydm.model.LiveBehavior;
import com.fenbetor.easydm.model.User;
import com.fenbetor.easydm.widget.DatePickerPopupWindow;
import com.fenbetor.easydm.widget.NumberPickerPopup;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BodyInfoActivity extends BaseActivity {
    /**
     * The injected TextViews hold formatted values with units attached. submitBodyInfo and the
     * blood-sugar swap parse this text back, so any change to a display format must keep the
     * suffix they remove.
     */
    @InjectView(R.id.tv_sport_taboo_count)
    TextView mTvSportTabooCount;
    @InjectView(R.id.tv_date_of_birth)
    TextView mTvDateOfBirth;
    @InjectView(R.id.tv_height)
    TextView mTvHeight;
    @InjectView(R.id.tv_weight)
    TextView mTvWeight;
    @InjectView(R.id.tv_waistline)
    TextView mTvWaistline;
    @InjectView(R.id.tv_hipline)
    TextView mTvHipline;
    @InjectView(R.id.tv_body_fat_percentage)
    TextView mTvBodyFatPercentage;
    @InjectView(R.id.tv_illness_count)
    TextView mTvIllnessCount;
    @InjectView(R.id.tv_highest_blood_sugar_level)
    TextView mTvHighestBloodSugarLevel;
    @InjectView(R.id.tv_lowest_blood_sugar_level)
    TextView mTvLowestBloodSugarLevel;
    @InjectView(R.id.switch_exercise_habit)
    ToggleButton mSwitchExerciseHabit;
    /**
     * Each popup is built on the first click of its row and reused afterwards; onDestroy dismisses
     * and clears every one of them.
     */
    private DatePickerPopupWindow datePickerPopup;
    private NumberPickerPopup heightPopup;
    private NumberPickerPopup weightPopup;
    private NumberPickerPopup waistlinePopup;
    private NumberPickerPopup hiplinePopup;
    private NumberPickerPopup bodyFatPopup;
    private NumberPickerPopup highestBloodSugarPopup;
    private NumberPickerPopup lowestBloodSugarPopup;

    // "00" means nothing selected
    private String sportTabooData;
    /**
     * The illness data follows the same "00" rule as the sport taboo data: a semicolon-separated
     * string that only the child activity and the server interpret, and this class only counts its
     * entries.
     */
    private String illnessInfoData;
    /**
     * Both request codes must stay final with constant initializers, because onActivityResult uses
     * them as case labels.
     */
    public final int sportTabooRequestCode = 0;
    public final int illnessInfoRequestCode = 1;
    /**
     * Written by the toggle listener, by applyInfoMap and by applyLiveBehaviors; submitBodyInfo
     * sends it as "1" or "0".
     */
    private boolean exerciseHabit;
    /**
     * A working copy of the user: showUserInfo fills it from the application user, and the birth
     * date, height and weight pickers update it. submitBodyInfo builds its request from the
     * TextViews, not from this object.
     */
    private User user = new User();

    /**
     * Assigned in onCreate before LoadBloodSugarsTask starts, because loadBloodSugarsOfLastWeek
     * queries through it.
     */
    private BloodSugarDao bloodSugarDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_info);
        ButterKnife.inject(this);
        // Keeps exerciseHabit in step with the user's taps on the switch, so submit sends the
        // value the switch last showed.
        mSwitchExerciseHabit.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                exerciseHabit = on;
            }
        });
        // Must come before the task below is started, since the background query reads
        // bloodSugarDao.
        bloodSugarDao = DatabaseHelper.getInstance().getDaoSession().getBloodSugarDao();
        // The two loads run independently and either can finish first. The outcome is the same in
        // both orders when readings exist. If the cache is applied first, applyBloodSugars then
        // overwrites the blood-sugar text. If the readings arrive first, applyInfoMap skips fields
        // that are no longer empty.
        new LoadCachedInfoTask(this).execute();
        new LoadBloodSugarsTask(this).execute();
    }


    /**
     * Used when no cached profile applies. The birthday must be at least six characters in
     * yyyyMMdd form: for example, "19800512" becomes "1980-05-12". Height and weight go through
     * the cms and kgs format strings, the same ones applyInfoMap uses. Finally it starts
     * LoadLiveBehaviorsTask so the exercise switch reflects the newest local record.
     */
    public void showUserInfo() {
        BeanUtils.copyProperties(EasyDMApplication.getInstance().getDmUser(), user, true);
        if (!TextUtils.isEmpty(user.getBirthday())) {
            mTvDateOfBirth.setText(user.getBirthday().substring(0, 4) + "-" + user.getBirthday().substring(4, 6)
                    + "-" + user.getBirthday().substring(6));
        }
        if (user.getOriginHeight() != null) {
            mTvHeight.setText(String.format(getString(R.string.cms), user.getOriginHeight().toString()));
        }
        if (user.getOriginWeight() != null) {
            mTvWeight.setText(String.format(getString(R.string.kgs), user.getOriginWeight().toString()));
        }
        new LoadLiveBehaviorsTask(this).execute();
    }


    /**
     * Every popup case follows one pattern. It builds and configures the popup once, and if the
     * popup is already showing, it breaks so the popup is not shown twice. Otherwise it seeds the
     * popup from the field's current text, shows it at the bottom, and replaces its listener.
     */
    @OnClick({R.id.llyt_sport_taboo, R.id.llyt_date_of_birth, R.id.llyt_height,
            R.id.llyt_weight, R.id.llyt_waistline, R.id.llyt_hipline, R.id.llyt_body_fat_percentage,
            R.id.llyt_illness_info, R.id.llyt_highest_blood_sugar_level, R.id.llyt_lowest_blood_sugar_level
            , R.id.llyt_exercise_habit,R.id.btn_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            // The current taboo string is sent under "data", and the child returns the updated
            // string under the same key in onActivityResult.
            case R.id.llyt_sport_taboo: {
                Intent exerciseTabooIntent = new Intent(this, SportTabooActivity.class);
                exerciseTabooIntent.putExtra("data", sportTabooData);
                startActivityForResult(exerciseTabooIntent, sportTabooRequestCode);
                break;
            }
            case R.id.llyt_date_of_birth: {
                if (datePickerPopup == null) {
                    // The field text is passed as the initial date, so this text must be in a
                    // format DatePickerPopupWindow accepts, such as yyyy-MM-dd.
                    datePickerPopup = new DatePickerPopupWindow(getWindow(), LayoutInflater.from(this).inflate(R.layout.ppw_datepicker, null), -1, -1, true);
                    // Capping at today keeps a future birth date from being picked.
                    datePickerPopup.setMaxDate(new Date());
                    datePickerPopup.setDate(mTvDateOfBirth.getText().toString());
                } else if (datePickerPopup.isShowing()) {
                    break;
                }

                // Reseeding on every open makes the picker start at what the field currently
                // shows, including a value loaded from the cache after the popup was built.
                datePickerPopup.setDate(mTvDateOfBirth.getText().toString());
                datePickerPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                datePickerPopup.setDateSelectListener(new DatePickerPopupWindow.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(String time) {
                        mTvDateOfBirth.setText(time);
                        // The birthday is stored without dashes, so "1980-05-12" becomes
                        // "19800512", the form showUserInfo slices apart again.
                        user.setBirthday(time.replaceAll("-", ""));
                    }
                });
                break;
            }
            case R.id.llyt_height: {
                if (heightPopup == null) {
                    heightPopup = new NumberPickerPopup(getWindow(),
                            LayoutInflater.from(BodyInfoActivity.this).inflate(R.layout.ppw_numberpicker_float, null), -1, -1, true);
                    heightPopup.setType("HEIGHT");
                    heightPopup.setTitle(getString(R.string.height));
                    heightPopup.setUnit(getString(R.string.cm));
                    heightPopup.setupPicker();
                } else if (heightPopup.isShowing()) {
                    break;
                }
                heightPopup.setValue(mTvHeight.getText().toString());
                heightPopup.showAtLocation(view,
                        Gravity.BOTTOM, 0, 0);
                heightPopup.setListener(new NumberPickerPopup.OnValueSelectedListener() {
                    @Override
                    public void onSelected(String value) {
                        mTvHeight.setText(String.format(getString(R.string.cms), value));
                        // Integer.parseInt needs a whole-number string from the picker; a value
                        // with a fraction part would throw here after the text has already been
                        // updated.
                        user.setOriginHeight(Integer.parseInt(value));
                    }
                });
                break;
            }
            case R.id.llyt_weight: {
                if (weightPopup == null) {
                    weightPopup = new NumberPickerPopup(getWindow(),
                            LayoutInflater.from(BodyInfoActivity.this).inflate(R.layout.ppw_numberpicker_float, null), -1, -1, true);
                    weightPopup.setType("WEIGHT");
                    weightPopup.setTitle(getString(R.string.weight));
                    weightPopup.setUnit(getString(R.string.kg));
                    weightPopup.setupPicker();
                } else if (weightPopup.isShowing()) {
                    break;
                }
                weightPopup.setValue(mTvWeight.getText().toString());
                weightPopup.showAtLocation(view,
                        Gravity.BOTTOM, 0, 0);
                weightPopup.setListener(new NumberPickerPopup.OnValueSelectedListener() {
                    @Override
                    public void onSelected(String value) {
                        mTvWeight.setText(String.format(getString(R.string.kgs), value));
                        user.setOriginWeight(Integer.parseInt(value));
                    }
                });
                break;
            }

            case R.id.llyt_waistline: {
                if (waistlinePopup == null) {
                    waistlinePopup = new NumberPickerPopup(getWindow(),
                            LayoutInflater.from(BodyInfoActivity.this).inflate(R.layout.ppw_numberpicker_float, null), -1, -1, true);
                    waistlinePopup.setType("WAISTLINE");
                    waistlinePopup.setTitle(getString(R.string.waistline));
                    waistlinePopup.setUnit(getString(R.string.cm));
                    waistlinePopup.setupPicker();
                } else if (waistlinePopup.isShowing()) {
                    break;
                }
                waistlinePopup.setValue(mTvWaistline.getText().toString());
                waistlinePopup.showAtLocation(view,
                        Gravity.BOTTOM, 0, 0);
                waistlinePopup.setListener(new NumberPickerPopup.OnValueSelectedListener() {
                    @Override
                    public void onSelected(String value) {
                        // Waist and hip only change the displayed text; submitBodyInfo reads the
                        // value back from there.
                        mTvWaistline.setText(String.format(getString(R.string.cms), value));
                    }
                });
                break;
            }

            case R.id.llyt_hipline: {
                if (hiplinePopup == null) {
                    hiplinePopup = new NumberPickerPopup(getWindow(),
                            LayoutInflater.from(BodyInfoActivity.this).inflate(R.layout.ppw_numberpicker_float, null), -1, -1, true);
                    hiplinePopup.setType("HIPLINE");
                    hiplinePopup.setTitle(getString(R.string.hipline));
                    hiplinePopup.setUnit(getString(R.string.cm));
                    hiplinePopup.setupPicker();
                } else if (hiplinePopup.isShowing()) {
                    break;
                }
                hiplinePopup.setValue(mTvHipline.getText().toString());
                hiplinePopup.showAtLocation(view,
                        Gravity.BOTTOM, 0, 0);
                hiplinePopup.setListener(new NumberPickerPopup.OnValueSelectedListener() {
                    @Override
                    public void onSelected(String value) {
                        mTvHipline.setText(String.format(getString(R.string.cms), value));
                    }
                });
                break;
            }

            case R.id.llyt_body_fat_percentage: {
                if (bodyFatPopup == null) {
                    bodyFatPopup = new NumberPickerPopup(getWindow(),
                            LayoutInflater.from(BodyInfoActivity.this).inflate(R.layout.ppw_numberpicker_float, null), -1, -1, true);
                    bodyFatPopup.setType("BODY_FAT_PERCENTAGE");
                    bodyFatPopup.setTitle(getString(R.string.body_fat_percentage));
                    bodyFatPopup.setUnit(getString(R.string.percent));
                    bodyFatPopup.setupPicker();

                } else if (bodyFatPopup.isShowing()) {
                    break;
                }
                bodyFatPopup.setValue(mTvBodyFatPercentage.getText().toString());
                bodyFatPopup.showAtLocation(view,
                        Gravity.BOTTOM, 0, 0);
                bodyFatPopup.setListener(new NumberPickerPopup.OnValueSelectedListener() {
                    @Override
                    public void onSelected(String value) {
                        // Body fat appends the percent string directly instead of using a format
                        // string, and submitBodyInfo removes that same string again.
                        mTvBodyFatPercentage.setText(value + getString(R.string.percent));
                    }
                });
                break;
            }
            case R.id.llyt_illness_info: {
                Intent diseaseInfoIntent = new Intent(this, IllnessInfoActivity.class);
                diseaseInfoIntent.putExtra("data", illnessInfoData);
                startActivityForResult(diseaseInfoIntent, illnessInfoRequestCode);
                break;
            }
            case R.id.llyt_highest_blood_sugar_level: {
                if (highestBloodSugarPopup == null) {
                    highestBloodSugarPopup = new NumberPickerPopup(getWindow(),
                            LayoutInflater.from(BodyInfoActivity.this).inflate(R.layout.ppw_numberpicker_float, null), -1, -1, true);
                    highestBloodSugarPopup.setType("BS");
                    highestBloodSugarPopup.setTitle("最高血糖值");
                    highestBloodSugarPopup.setUnit("mmol/L");
                    highestBloodSugarPopup.setupPicker();
                } else if (highestBloodSugarPopup.isShowing()) {
                    break;
                }
                // An empty field seeds the picker with 7.0 for the highest value here and 4.0 for
                // the lowest one below; otherwise the current text, with its unit, is passed.
                if (TextUtils.isEmpty(mTvHighestBloodSugarLevel.getText().toString())) {
                    highestBloodSugarPopup.setValue("7.0");
                } else {
                    highestBloodSugarPopup.setValue(mTvHighestBloodSugarLevel.getText().toString());
                }
                highestBloodSugarPopup.showAtLocation(view,
                        Gravity.BOTTOM, 0, 0);
                highestBloodSugarPopup.setListener(new NumberPickerPopup.OnValueSelectedListener() {
                    @Override
                    public void onSelected(String value) {
                        // The unit is appended with no space, and both the swap check and
                        // submitBodyInfo remove exactly "mmol/L".
                        mTvHighestBloodSugarLevel.setText(value + "mmol/L");
                        // Either pick can leave the pair inverted, so both listeners reorder the
                        // two fields after writing.
                        swapBloodSugarLevelsIfInverted();
                    }
                });
                break;
            }
            case R.id.llyt_lowest_blood_sugar_level: {
                if (lowestBloodSugarPopup == null) {
                    lowestBloodSugarPopup = new NumberPickerPopup(getWindow(),
                            LayoutInflater.from(BodyInfoActivity.this).inflate(R.layout.ppw_numberpicker_float, null), -1, -1, true);
                    lowestBloodSugarPopup.setType("BS");
                    lowestBloodSugarPopup.setTitle("最低血糖值");
                    lowestBloodSugarPopup.setUnit("mmol/L");
                    lowestBloodSugarPopup.setupPicker();
                } else if (lowestBloodSugarPopup.isShowing()) {
                    break;
                }
                if (TextUtils.isEmpty(mTvLowestBloodSugarLevel.getText().toString())) {
                    lowestBloodSugarPopup.setValue("4.0");
                } else {
                    lowestBloodSugarPopup.setValue(mTvLowestBloodSugarLevel.getText().toString());
                }
                lowestBloodSugarPopup.showAtLocation(view,
                        Gravity.BOTTOM, 0, 0);
                lowestBloodSugarPopup.setListener(new NumberPickerPopup.OnValueSelectedListener() {
                    @Override
                    public void onSelected(String value) {
                        mTvLowestBloodSugarLevel.setText(value + "mmol/L");
                        swapBloodSugarLevelsIfInverted();
                    }
                });
                break;
            }
            case R.id.btn_submit:
                submitBodyInfo();
                break;
        }
    }



    /**
     * Only acts when both fields are non-empty and the highest is numerically smaller. For
     * example, highest "6.5mmol/L" and lowest "8.0mmol/L" are swapped so the highest shows 8.0.
     * Equal values are left as they are, and a parse failure is printed and changes nothing.
     */
    public void  swapBloodSugarLevelsIfInverted(){
        String highLevel = mTvHighestBloodSugarLevel.getText().toString();
        String lowLevel = mTvLowestBloodSugarLevel.getText().toString();
        try{
            if(!TextUtils.isEmpty(highLevel) && !TextUtils.isEmpty(lowLevel) && Float.parseFloat(highLevel.replaceAll("mmol/L","")) < Float.parseFloat(lowLevel.replaceAll("mmol/L",""))){
                mTvHighestBloodSugarLevel.setText(lowLevel);
                mTvLowestBloodSugarLevel.setText(highLevel);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child leaves the previous string and count untouched; only RESULT_OK
        // replaces them.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case sportTabooRequestCode:
                    sportTabooData = data.getStringExtra("data");
                    refreshSportTabooCount();
                    break;
                case illnessInfoRequestCode:
                    illnessInfoData = data.getStringExtra("data");
                    refreshIllnessCount();
                    break;
            }
        }
    }

    /**
     * Shows the number of semicolon-separated entries, except that a string which reduces to "00"
     * once its semicolons are removed shows 0. For example, "00" and "00;" give 0, while "12;35;"
     * gives 2 because split drops the trailing empty piece. sportTabooData must already be
     * non-null, which applyCachedData and applyInfoMap ensure.
     */
    public void refreshSportTabooCount() {
        if ("00".equals(sportTabooData.replaceAll(";", ""))) {
            mTvSportTabooCount.setText("0");
        } else {
            mTvSportTabooCount.setText("" + sportTabooData.split(";").length);
        }
    }


    /**
     * Uses the same counting rule as refreshSportTabooCount, applied to illnessInfoData.
     */
    public void refreshIllnessCount() {
        if ("00".equals(illnessInfoData.replaceAll(";", ""))) {
            mTvIllnessCount.setText("0");
        } else {
            mTvIllnessCount.setText("" + illnessInfoData.split(";").length);
        }
    }

    /**
     * Nothing is sent until validateInput passes. This map is also cached as the profile JSON that
     * applyInfoMap reads next time. Its keys, including the spelling "hightBloodSugar", must
     * therefore match what applyInfoMap looks up.
     */
    public void submitBodyInfo() {
        if (!validateInput()) {
            return;
        }
        final Map<String, String> paramMap = new HashMap<String, String>();
        // Units are stripped with replaceAll, which treats the unit text as a regular expression.
        // For example, "7.2mmol/L" becomes "7.2" and "1980-05-12" becomes "19800512".
        paramMap.put("birthday", mTvDateOfBirth.getText().toString().replaceAll("-", ""));
        paramMap.put("weight", mTvWeight.getText().toString().replaceAll(getString(R.string.kg), ""));
        paramMap.put("height", mTvHeight.getText().toString().replaceAll(getString(R.string.cm), ""));
        paramMap.put("sportTaboo", sportTabooData);
        // Optional fields are only sent when filled in, so an empty waist, hip or body fat leaves
        // its key out.
        if (!TextUtils.isEmpty(mTvWaistline.getText().toString())) {
            paramMap.put("waistline", mTvWaistline.getText().toString().replaceAll(getString(R.string.cm), ""));
        }
        if (!TextUtils.isEmpty(mTvHipline.getText().toString())) {
            paramMap.put("hipline", mTvHipline.getText().toString().replaceAll(getString(R.string.cm), ""));
        }
        if (!TextUtils.isEmpty(mTvBodyFatPercentage.getText().toString())) {
            paramMap.put("bodyfat", mTvBodyFatPercentage.getText().toString().replaceAll(getString(R.string.percent), ""));
        }
        paramMap.put("illnessInfo", illnessInfoData);
        paramMap.put("hightBloodSugar", mTvHighestBloodSugarLevel.getText().toString().replaceAll("mmol/L",""));
        paramMap.put("lowBloodSugar", mTvLowestBloodSugarLevel.getText().toString().replaceAll("mmol/L",""));
        paramMap.put("isSport", exerciseHabit ? "1" : "0");

        HealthApi.saveBodyInfo(paramMap, new RequestCallback<Objects>() {
            @Override
            public void onResponse(ResponseEntity response) {
                if (response.isSuccess()) {
                    // The response entity is cast to a string map; its "psDetail" value is both
                    // cached and sent with the event.
                    final Map<String, String> map = (Map<String, String>) response.getEntity();
                    // The cache writes run on a new thread so the caller isn't blocked, and the
                    // event and finish() below do not wait for them. The lifetime
                    // 24*60*60*1000l*70l is 6,048,000,000 ms, which is past the int range, so the
                    // long literals are required.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // cached for 70 days
                            DataCache.put(getSportCacheKey(), map.get("psDetail"), 24 * 60 * 60 * 1000l * 70l, 1);
                            Gson gson = new Gson();
                            DataCache.put(getBodyInfoCacheKey(), gson.toJson(paramMap), 24 * 60 * 60 * 1000l * 70l,1);
                        }
                    }).start();
                    AppEvent event = new AppEvent();
                    event.setType("RECOMMEND_SPORT");
                    event.setData(map.get("psDetail"));
                    // Posting on the default EventBus hands the recommended sport detail to
                    // whatever subscribers are registered for AppEvent.
                    EventBus.getDefault().post(event);
                    finish();
                } else {
                    ToastUtils.show(response.getMessage() == null ? "网络繁忙请稍后再试" : response.getMessage().toString());
                }
            }

            @Override
            public void onError(VolleyError error) {
                ErrorMessages.showError(error);
            }
        });
    }


    /**
     * The cache key is scoped to the user, so different users on one device don't share
     * entries.
     */
    protected String getSportCacheKey() {
        // For user id 42 this returns "42_PS_SPORT".
        return new StringBuffer().append(EasyDMApplication.getInstance().getCurrentUserId()).append("_")
                .append("PS_SPORT").toString();
    }


    /**
     * Fields are checked in screen order, and the first empty one is reported in a toast and stops
     * the check, so only one missing field is named per attempt. Waist, hip, body fat, taboo and
     * illness data are optional.
     */
    private boolean validateInput() {
        boolean valid = false;
        if (TextUtils.isEmpty(mTvDateOfBirth.getText().toString())) {
            ToastUtils.show("您还未填写出生日期");
        } else if (TextUtils.isEmpty(mTvHeight.getText().toString())) {
            ToastUtils.show("您还未填写身高");
        } else if (TextUtils.isEmpty(mTvWeight.getText().toString())) {
            ToastUtils.show("您还未填写体重");
        } else if (TextUtils.isEmpty(mTvHighestBloodSugarLevel.getText().toString())) {
            ToastUtils.show("你未记录最近一周的最高血糖值");
        } else if (TextUtils.isEmpty(mTvLowestBloodSugarLevel.getText().toString())) {
            ToastUtils.show("你未记录最近一周的最低血糖值");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Dismissing each popup here keeps a still-showing popup from outliving its window, and
     * clearing the references lets the popups and their inflated views be released with the
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (datePickerPopup != null) {
            datePickerPopup.dismiss();
            datePickerPopup = null;
        }
        if (heightPopup != null) {
            heightPopup.dismiss();
            heightPopup = null;
        }
        if (weightPopup != null) {
            weightPopup.dismiss();
            weightPopup = null;
        }
        if (waistlinePopup != null) {
            waistlinePopup.dismiss();
            waistlinePopup = null;
        }
        if (hiplinePopup != null) {
            hiplinePopup.dismiss();
            hiplinePopup = null;
        }
        if (bodyFatPopup != null) {
            bodyFatPopup.dismiss();
            bodyFatPopup = null;
        }
        if (highestBloodSugarPopup != null) {
            highestBloodSugarPopup.dismiss();
            highestBloodSugarPopup = null;
        }
        if (lowestBloodSugarPopup != null) {
            lowestBloodSugarPopup.dismiss();
            lowestBloodSugarPopup = null;
        }
    }

    /**
     * For user id 42 this returns "42_BODY_INFO". LoadCachedInfoTask reads this key;
     * submitBodyInfo and fetchBodyInfoFromServer write it.
     */
    protected String getBodyInfoCacheKey() {
        return new StringBuffer().append(EasyDMApplication.getInstance().getCurrentUserId()).append("_")
                .append("BODY_INFO").toString();
    }


    /**
     * ContextAsyncTask is given the activity so that it is passed back to the callbacks rather than
     * captured directly.
     */
    static class LoadCachedInfoTask extends ContextAsyncTask<Void, Void, Object, BodyInfoActivity> {

        public LoadCachedInfoTask(BodyInfoActivity context) {
            super(context);
        }

        @Override
        protected Object doInBackground(BodyInfoActivity context, Void... params) {
            // The cache lookup runs in doInBackground, and the raw result, which may be null, is
            // handed to applyCachedData in onPostExecute.
            Object data = DataCache.get(context.getBodyInfoCacheKey());
            return data;
        }

        @Override
        protected void onPostExecute(BodyInfoActivity context, Object result) {
            super.onPostExecute(context, result);
            context.applyCachedData(result);
        }
    }

    /**
     * Picks between three cases. With no cached entry, both data strings are set to "00". A
     * logged-in user then gets a server fetch, while anyone else gets showUserInfo. An empty
     * cached string gives the same defaults plus showUserInfo but no fetch;
     * fetchBodyInfoFromServer relies on this branch when it passes an empty entity back, so the
     * two methods don't loop. Any other value is parsed as JSON.
     */
    public void applyCachedData(Object data) {
        if (data == null) {
            sportTabooData = "00";
            illnessInfoData = "00";
            if (EasyDMApplication.getInstance().isLoggedIn()) {
                fetchBodyInfoFromServer();
            } else {
                showUserInfo();
            }
            // These counts run at once with "00" and show 0; in the server path, applyInfoMap
            // refreshes them again when the response arrives.
            refreshSportTabooCount();
            refreshIllnessCount();
        }else {
            if(TextUtils.isEmpty(data.toString())){
                sportTabooData = "00";
                illnessInfoData = "00";
                showUserInfo();
                refreshSportTabooCount();
                refreshIllnessCount();
            }else{
                // The TypeToken gives Gson the full Map<String, String> type, so the JSON values
                // come back as strings for applyInfoMap.
                Gson gson = new Gson();
                Map<String, String> mInfoMap = gson
                        .fromJson(data.toString(), new TypeToken<Map<String, String>>() {
                        }.getType());
                applyInfoMap(mInfoMap);
            }
        }

    }

    /**
     * A missing or empty taboo or illness entry becomes "00", so the refresh methods below always
     * see a non-null string. Every other field is written only when its key holds a non-empty
     * value, so missing keys leave the current text alone.
     */
    public void applyInfoMap(Map<String, String> data){
        if(TextUtils.isEmpty(data.get("sportTaboo"))){
            sportTabooData = "00";
        }else {
            sportTabooData = data.get("sportTaboo");
        }
        if(TextUtils.isEmpty(data.get("illnessInfo"))){
            illnessInfoData = "00";
        }else {
            illnessInfoData = data.get("illnessInfo");
        }
        if(data.containsKey("birthday") && !TextUtils.isEmpty(data.get("birthday"))){
            String birth = data.get("birthday");
            // Same yyyyMMdd slicing as showUserInfo: "19800512" is displayed as "1980-05-12".
            mTvDateOfBirth.setText(birth.substring(0,4) + "-" + birth.substring(4,6) + "-" + birth.substring(6));
        }
        if(data.containsKey("height") && !TextUtils.isEmpty(data.get("height"))){
            mTvHeight.setText(String.format(getString(R.string.cms),data.get("height")));
        }
        if(data.containsKey("weight") && !TextUtils.isEmpty(data.get("weight"))){
            mTvWeight.setText(String.format(getString(R.string.kgs), data.get("weight")));
        }
        if(data.containsKey("waistline") && !TextUtils.isEmpty(data.get("waistline"))){
            mTvWaistline.setText(String.format(getString(R.string.cms), data.get("waistline")));
        }
        if(data.containsKey("hipline") && !TextUtils.isEmpty(data.get("hipline"))){
            mTvHipline.setText(String.format(getString(R.string.cms), data.get("hipline")));
        }
        if(data.containsKey("bodyfat") && !TextUtils.isEmpty(data.get("bodyfat"))){
            mTvBodyFatPercentage.setText(data.get("bodyfat") + getString(R.string.percent));
        }
        // blood sugar values recorded locally take precedence
        if(data.containsKey("hightBloodSugar") && !TextUtils.isEmpty(data.get("hightBloodSugar"))
         && TextUtils.isEmpty(mTvHighestBloodSugarLevel.getText().toString())){
            mTvHighestBloodSugarLevel.setText(data.get("hightBloodSugar") + "mmol/L");
        }
        if(data.containsKey("lowBloodSugar") && !TextUtils.isEmpty(data.get("lowBloodSugar"))
         && TextUtils.isEmpty(mTvLowestBloodSugarLevel.getText().toString())){
            mTvLowestBloodSugarLevel.setText(data.get("lowBloodSugar") + "mmol/L");
        }

        // Only the exact value "1" turns the habit on; a missing key or any other value turns it
        // off, and the switch is then updated to match.
        if(data.containsKey("isSport") && !TextUtils.isEmpty(data.get("isSport")) && "1".equals(data.get("isSport"))){
            exerciseHabit = true;
        }else{
            exerciseHabit = false;
        }
        updateExerciseSwitch();

        refreshSportTabooCount();
        refreshIllnessCount();
    }

    /**
     * On success with a non-empty entity, the map is cached as JSON on a separate thread and
     * applied to the screen right away, without waiting for the write. An empty entity goes back
     * through applyCachedData's empty-string branch. A failed response or a network error only
     * shows a message.
     */
    public void fetchBodyInfoFromServer(){
        HealthApi.getBodyInfo(new RequestCallback<Objects>() {
            @Override
            public void onResponse(ResponseEntity response) {
                if (response.isSuccess()) {
                    if(!TextUtils.isEmpty(response.getEntity().toString())){
                        final Map<String, String> map = (Map<String, String>)response.getEntity();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Gson gson = new Gson();
                                DataCache.put(getBodyInfoCacheKey(), gson.toJson(map), 24 * 60 * 60 * 1000l * 70l,1);
                            }
                        }).start();
                        applyInfoMap(map);
                    }else{
                        applyCachedData(response.getEntity());
                    }
                } else {
                    ToastUtils.show(response.getMessage() == null ? "网络繁忙请稍后再试" : response.getMessage().toString());
                }
            }

            @Override
            public void onError(VolleyError error) {
                ErrorMessages.showError(error);
            }
        });
    }



    /**
     * Started only from showUserInfo, so the local behaviour records set the switch only in the
     * cases where no cached profile was applied.
     */
    static class LoadLiveBehaviorsTask extends ContextAsyncTask<Void, Void, List<LiveBehavior>, BodyInfoActivity> {

        public LoadLiveBehaviorsTask(BodyInfoActivity context) {
            super(context);
        }

        @Override
        protected List<LiveBehavior> doInBackground(BodyInfoActivity context, Void... params) {
            List<LiveBehavior> data = context.loadLiveBehaviors();
            return data;
        }

        @Override
        protected void onPostExecute(BodyInfoActivity context, List<LiveBehavior> result) {
            super.onPostExecute(context, result);
            context.applyLiveBehaviors(result);
        }
    }

    /**
     * Returns the current application user's behaviour records, newest UpdateDate first, copied
     * into a new ArrayList.
     */
    public List<LiveBehavior> loadLiveBehaviors() {
        QueryBuilder<LiveBehavior> qb = DatabaseHelper.getInstance().getDaoSession().getLiveBehaviorDao().queryBuilder();
        qb.where(LiveBehaviorDao.Properties.UserId.eq(EasyDMApplication.getInstance().getDmUser().getId()));
        qb.orderDesc(LiveBehaviorDao.Properties.UpdateDate);
        List<LiveBehavior> list = new ArrayList<>();
        list.addAll(qb.list());
        return list;
    }

    /**
     * Only the first record, the most recently updated one, counts. An empty code or "4" means no
     * exercise habit, and any other code means a habit. An empty list leaves exerciseHabit and the
     * switch as they were.
     */
    public void applyLiveBehaviors(List<LiveBehavior> result) {
        if (result.size() > 0) {
            LiveBehavior behavior = result.get(0);
            if (TextUtils.isEmpty(behavior.getExerciseFreqCode()) || "4".equals(behavior.getExerciseFreqCode())) {
                exerciseHabit = false;
            } else {
                exerciseHabit = true;
            }
            updateExerciseSwitch();
        }

    }

    /**
     * Pushes exerciseHabit onto the switch; applyInfoMap and applyLiveBehaviors call this after
     * changing the flag.
     */
    public void updateExerciseSwitch() {
        if (exerciseHabit) {
            mSwitchExerciseHabit.setToggleOn();
        } else {
            mSwitchExerciseHabit.setToggleOff();
        }
    }
    /**
     * Started from onCreate; its result goes to applyBloodSugars without waiting for the cached
     * profile.
     */
    static class LoadBloodSugarsTask extends ContextAsyncTask<Void, Void, List<BloodSugar>, BodyInfoActivity> {

        public LoadBloodSugarsTask(BodyInfoActivity context) {
            super(context);
        }

        @Override
        protected List<BloodSugar> doInBackground(BodyInfoActivity context, Void... params) {
            List<BloodSugar> data = context.loadBloodSugarsOfLastWeek();
            return data;
        }

        @Override
        protected void onPostExecute(BodyInfoActivity context, List<BloodSugar> result) {
            super.onPostExecute(context, result);
            context.applyBloodSugars(result);
        }
    }


    /**
     * The window covers today and the six days before it: the cutoff is now minus six days,
     * formatted as yyyyMMdd and compared with MeasureDate using ge. Deleted rows (IsDel other than
     * "0") and other users' readings are excluded. mOneDay is a long, so 6 * mOneDay is computed
     * without int overflow.
     */
    public List<BloodSugar> loadBloodSugarsOfLastWeek() {
        long mOneDay = 24 * 60 * 60 * 1000;
        String mLastWeekDay = new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis() - 6 * mOneDay).toString();
        QueryBuilder<BloodSugar> qb = bloodSugarDao.queryBuilder();
        qb.where(BloodSugarDao.Properties.UserId.eq(EasyDMApplication.getInstance().getDmUser().getId()),
                BloodSugarDao.Properties.IsDel.eq("0"), BloodSugarDao.Properties.MeasureDate.ge(mLastWeekDay));
        qb.orderAsc(BloodSugarDao.Properties.MeasureValue);
        List<BloodSugar> list = new ArrayList<>();
        list.addAll(qb.list());
        return list;
    }

    /**
     * A single reading fills only one field: 6.1 or above goes to the highest field, so 7.3 shows
     * as highest and 5.0 as lowest. An empty list changes nothing, and a value that fails to parse
     * is printed and sets neither field.
     */
    public void applyBloodSugars(List<BloodSugar> result) {
        if (result.size() == 1) {
            BloodSugar bs = result.get(0);
            try {
                if (Float.parseFloat(bs.getMeasureValue()) >= 6.1f) {
                    mTvHighestBloodSugarLevel.setText(result.get(0).getMeasureValue() + "mmol/L");
                } else {
                    mTvLowestBloodSugarLevel.setText(result.get(0).getMeasureValue() + "mmol/L");
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        } else if (result.size() > 1) {
            // the lowest and highest readings are picked by numeric value
            BloodSugar lowest = result.get(0);
            // For example, readings stored as "10.2", "5.6", "8.1" in that sorted order start the
            // scan with lowest "10.2" and highest "8.1". After the scan, lowest is 5.6 and highest
            // is 10.2.
            BloodSugar highest = result.get(result.size() - 1);
            try {
                for (BloodSugar bs : result) {
                    float value = Float.parseFloat(bs.getMeasureValue());
                    if (value < Float.parseFloat(lowest.getMeasureValue())) {
                        lowest = bs;
                    }
                    if (value > Float.parseFloat(highest.getMeasureValue())) {
                        highest = bs;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If a value fails to parse partway through the scan, the loop stops, and both fields
            // still get the lowest and highest found up to that point.
            mTvLowestBloodSugarLevel.setText(lowest.getMeasureValue() + "mmol/L");
            // The list is sorted by MeasureValue as stored, which may be lexical, so the
            // numeric comparison above decides the lowest and highest.
            mTvHighestBloodSugarLevel.setText(highest.getMeasureValue() + "mmol/L");
        }
    }

}
