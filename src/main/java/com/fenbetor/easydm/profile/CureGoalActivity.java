/*
 * Lets the current app user view and edit treatment goals, namely blood sugar limits, blood
 * pressure, HbA1c, weight, exercise time, calorie and sugar intake, and send them to the server.
 * On the first resume it fetches the goal from the server when the network is up, mirrors it into
 * the local database and fills the views through refreshGoalViews. When offline, or when the fetch
 * fails, it falls back to the newest stored row. The picker popups and the two text fields write
 * into the shared goal object, and the title bar's right text triggers OnSaveClick, which
 * validates, sends the goal and, on success, updates global thresholds and finishes. goalChanged
 * is set when the blood sugar or pressure goals differ from savedGoal, and onPause uses it to
 * reload health goals as the activity finishes.
 */
package com.fenbetor.easydm.profile;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.BeanUtils;
import com.fenbetor.android.utils.NetworkUtils;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.volley.ErrorMessages;
import com.fenbetor.android.widget.picker.NumberPicker;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;
import com.fenbetor.easydm.api2.HealthRecordApi;
import com.fenbetor.easydm.api2.UserApi;
import com.fenbetor.easydm.dao.CureGoalDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.dict.HealthThresholds;
import com.fenbetor.easydm.model.CureGoal;
import com.fenbetor.easydm.model.EasyDMUser;
import com.fenbetor.easydm.widget.NumberPickerPopup;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CureGoalActivity extends BaseActivity {

    @InjectView(R.id.title_cure_goal)
    TitleBarView mTitleCureGoal;

    @InjectView(R.id.tv_bloodsugar_premeal)
    TextView mTvBloodsugarPremeal;
    @InjectView(R.id.tv_bloodsugar_aftermeal)
    TextView mTvBloodsugarAftermeal;
    @InjectView(R.id.tv_bloodsugar_min)
    TextView mTvBloodsugarMin;
    @InjectView(R.id.tv_a1c_goal)
    TextView mTvA1cGoal;
    @InjectView(R.id.tv_sbp_goal)
    TextView mTvSbpGoal;
    @InjectView(R.id.tv_dbp_goal)
    TextView mTvDbpGoal;

    @InjectView(R.id.tv_weight_goal)
    TextView mTvWeightGoal;
    @InjectView(R.id.tv_sport_duration)
    TextView mTvSportDuration;
    @InjectView(R.id.editTxt_take_calories)
    EditText mEditTxtTakeCalories;
    @InjectView(R.id.editTxt_take_sugar)
    EditText mEditTxtTakeSugar;
    /**
     * Working copy that every picker and OnSaveClick write into. It is replaced by the fetched
     * goal, or set by refreshGoalViews to a stored or empty goal.
     */
    private CureGoal goal;
    /**
     * Baseline for change detection: the stored row the fetched goal was compared with, the row
     * loaded by refreshGoalViews, or null when neither happened.
     */
    private CureGoal savedGoal;
    /**
     * Makes the fetch run once per activity instance, even though onResume runs on every return to
     * the foreground.
     */
    private boolean goalRequested = false;
    /**
     * Read in onPause when the activity finishes. Nothing here resets it to false, so a difference
     * found at load time also triggers the reload on exit.
     */
    private boolean goalChanged = false;
    /**
     * Taken in onCreate from the shared database session. onResume's callback and loadCureGoals
     * both depend on it being set first.
     */
    private CureGoalDao cureGoalDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.inject, because injection looks every view
        // up in the inflated layout.
        setContentView(R.layout.activity_cure_goal);
        ButterKnife.inject(this);

        cureGoalDao = DatabaseHelper.getInstance().getDaoSession().getCureGoalDao();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // goalRequested is set right after the request is started, not inside the callbacks, so
        // resuming again while the request is in flight does not send a second one.
        if (!goalRequested) {
            if (NetworkUtils.isNetworkAvailable()) {
                UserApi.getCureGoal(new BaseResponseListener() {
                    @Override
                    public void onSuccess(ResponseEntity response) {
                        // A response that reports failure leaves goal null, so refreshGoalViews
                        // falls back to the newest stored row.
                        if(!response.isSuccess()){
                            refreshGoalViews();
                        } else {
                            Map goalMap = (Map) response.getEntity();
                            EasyDMUser dmUser = EasyDMApplication.getInstance().getDmUser();
                            // A fresh object filled from the response map replaces whatever goal
                            // held before.
                            goal = new CureGoal();
                            BeanUtils.copyProperties(goalMap, goal);
                            // Fetches at most one stored row for this user to compare against.
                            // Unlike loadCureGoals, this query sets no ordering.
                            List<CureGoal> mCureGoals = cureGoalDao.queryBuilder().where(CureGoalDao.Properties.UserId.eq(dmUser.getId())).limit(1).list();
                            // The fetched goal is written to the database, compared against the
                            // stored row or an empty goal when none exists.
                            if(mCureGoals != null){
                                savedGoal = mCureGoals.size()>0 ? mCureGoals.get(0) : null;
                                // Having no stored row counts as a change, so leaving the screen
                                // reloads the health goals even when the fetched values are all
                                // empty.
                                if ( savedGoal == null ) {
                                    savedGoal = new CureGoal();
                                    goalChanged = true;
                                }
                                // Only these five fields count as a change that needs a reload.
                                if ( !TextUtils.equals(goal.getBsAfterMeal(), savedGoal.getBsAfterMeal())
                                        || !TextUtils.equals(goal.getBsPreMeal(), savedGoal.getBsPreMeal())
                                        || !TextUtils.equals(goal.getBsLowerLimit(), savedGoal.getBsLowerLimit())
                                        || !TextUtils.equals(goal.getSbp(), savedGoal.getSbp())
                                        || !TextUtils.equals(goal.getDbp(), savedGoal.getDbp()) ) {
                                    // For example, a stored pre-meal goal of 7.0 against a fetched
                                    // 6.5 sets the flag. TextUtils.equals treats two nulls as
                                    // equal, so a field missing on both sides is not a change.
                                    goalChanged = true;
                                }
                                // Before the insert, the row is tied to the current user and its
                                // isSync value is set to "0".
                                goal.setUserId(dmUser.getId());
                                goal.setIsSync("0");
                                // A missing or empty id gets a fresh UUID so the row has a key
                                // before cureGoalDao.insertOrReplace(goal) is called.
                                if (goal.getCureGoalId() == null
                                        || goal.getCureGoalId().length() == 0) {
                                    goal.setCureGoalId(UUID.randomUUID().toString());
                                }
                                // Dates the response did not carry are filled with the current
                                // time; dates that are already present are kept.
                                if (goal.getCreateDate() == null) {
                                    goal.setCreateDate(new Date());
                                }
                                if (goal.getUpdateDate() == null) {
                                    goal.setUpdateDate(new Date());
                                }
                                // insertOrReplace overwrites the row with the same key, so a
                                // fetched goal with an existing id replaces that copy. A new id
                                // adds another row for the same user.
                                cureGoalDao.insertOrReplace(goal);
                            }
                            // This runs after goal is assigned, so refreshGoalViews skips its
                            // database fallback and shows the fetched values.
                            refreshGoalViews();
                        }
                    }


                    @Override
                    public void onFailure(VolleyError error) {
                        // A failed request also leaves goal null, so the stored copy is shown
                        // instead.
                        refreshGoalViews();
                    }
                }, "获取目标..");
            } else {
                // Without a network no request is made, and the views come from the database or
                // stay empty.
                refreshGoalViews();
            }
            goalRequested = true;
        }
    }

    /**
     * Fills the views from goal. If nothing was fetched, it takes the newest stored goal by UpdateDate
     * and uses it as savedGoal too. Otherwise it uses an empty goal. Null or empty fields leave
     * the view text as it is.
     */
    public void refreshGoalViews() {
        if (goal == null) {
            List<CureGoal> mCureGoalList=loadCureGoals(EasyDMApplication.getInstance().getDmUser().getId());
            // loadCureGoals returns rows newest first, so index 0 is the latest update. savedGoal
            // is pointed at the same object as goal.
            if(mCureGoalList.size()>0) {
                goal = mCureGoalList.get(0);
                savedGoal = goal;
            }
        }
        if (goal == null) {
            // With no fetch and no stored row, an empty goal lets the null checks below leave the
            // layout text untouched and gives the pickers an object to write into.
            goal = new CureGoal();
        }
        // Each field is shown only when it is non-null and non-empty, and a unit suffix is
        // appended.
        if (goal.getA1c() != null && goal.getA1c().length() > 0) {
            mTvA1cGoal.setText(goal.getA1c() + " %");
        }
        if (goal.getBsAfterMeal() != null && goal.getBsAfterMeal().length() > 0) {
            mTvBloodsugarAftermeal.setText(
                    goal.getBsAfterMeal() + " mmol/L");
        }
        if (goal.getBsPreMeal() != null && goal.getBsPreMeal().length() > 0) {
            mTvBloodsugarPremeal.setText(goal.getBsPreMeal() + " mmol/L");
        }
        if (goal.getBsLowerLimit() != null && goal.getBsLowerLimit().length() > 0) {
            mTvBloodsugarMin.setText(goal.getBsLowerLimit() + " mmol/L");
        }
        if (goal.getDbp() != null && goal.getDbp().length() > 0) {
            mTvDbpGoal.setText(goal.getDbp() + " mmHg");
        }
        if (goal.getSbp() != null && goal.getSbp().length() > 0) {
            mTvSbpGoal.setText(goal.getSbp() + " mmHg");
        }
        // For these four fields a stored "0" means unset, because OnSaveClick writes "0" for empty
        // entries. The view is therefore left empty instead of showing zero.
        if (goal.getSportDuration() != null && goal.getSportDuration().length() > 0) {
            if(!goal.getSportDuration().equals("0")){
                mTvSportDuration.setText(goal.getSportDuration() + " 分钟");
            }
        }
        if (goal.getWeight() != null && goal.getWeight().length() > 0) {
            if(!goal.getWeight().equals("0")){
                mTvWeightGoal.setText(goal.getWeight() + " 公斤");
            }
        }
        if (goal.getTakeCalories() != null && goal.getTakeCalories().length() > 0) {
            if(!goal.getTakeCalories().equals("0")){
                mEditTxtTakeCalories.setText(goal.getTakeCalories());
            }
            // The cursor is moved to the end whether or not the text was replaced.
            mEditTxtTakeCalories.setSelection(mEditTxtTakeCalories.getText().length());
        }
        if (goal.getSugarContent() != null && goal.getSugarContent().length() > 0) {
            if(!goal.getSugarContent().equals("0")){
                mEditTxtTakeSugar.setText(goal.getSugarContent());
            }
            mEditTxtTakeSugar.setSelection(mEditTxtTakeSugar.getText().length());
        }
        // The save listener is attached here, after goal is guaranteed non-null, so OnSaveClick
        // cannot run before goal exists. Each call replaces the earlier listener.
        mTitleCureGoal.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnSaveClick(v);
            }
        });
    }

    /**
     * 空腹血糖 对应popupwindow
     */
    NumberPickerPopup bloodSugarPremealPopup = null;

    /**
     * Each picker handler builds its popup on first use and reuses it after that. A tap while the
     * popup is already open returns early, so the popup is never shown twice.
     */
    @OnClick(R.id.llyt_bloodsugar_premeal)
    public void onBloodSugarPremealClick(final View clickView) {
        if (bloodSugarPremealPopup == null) {
            bloodSugarPremealPopup = new NumberPickerPopup(this.getWindow(),
                    LayoutInflater.from(this)
                            .inflate(R.layout.ppw_numberpicker_float, null),
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);

            // The type, title and unit are set before setupPicker, and the range overrides come
            // after it, so they apply on top of what setupPicker configured.
            bloodSugarPremealPopup.setType("BS");
            bloodSugarPremealPopup.setTitle("餐前血糖");
            bloodSugarPremealPopup.setUnit("mmol/L");
            bloodSugarPremealPopup.setupPicker();
            final NumberPicker intNumPicker = bloodSugarPremealPopup.getIntPicker();
            final NumberPicker decimalNumPicker = bloodSugarPremealPopup.getDecimalPicker();
            // The integer part runs from 6 to 18. When the wheel reaches 6, the decimal minimum
            // becomes 1, so the lowest value reachable by scrolling is 6.1.
            intNumPicker.setMinValue(6);
            intNumPicker.setMaxValue(18);
            intNumPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                    if (newValue == 6) {
                        decimalNumPicker.setMinValue(1);
                    } else {
                        decimalNumPicker.setMinValue(0);
                    }
                }
            });
        } else {
            // Only the already-showing case returns early; an existing popup that is closed is
            // preset and shown again below.
            if (bloodSugarPremealPopup.isShowing()) {
                return;
            }
        }
        // The popup is preset from the view's current text, with the unit suffix included.
        bloodSugarPremealPopup.setValue(mTvBloodsugarPremeal.getText().toString());
        bloodSugarPremealPopup.showAtLocation(clickView, Gravity.BOTTOM, 0, 0);
        // Each show sets a new listener. It writes the picked string to the view with its unit and
        // into goal, which OnSaveClick later sends.
        bloodSugarPremealPopup
                .setListener(new NumberPickerPopup.OnValueSelectedListener() {
                    @Override
                    public void onSelected(String value) {
                        mTvBloodsugarPremeal.setText(value + " mmol/L");
                        goal.setBsPreMeal(value);
                    }
                });
        // Hides any soft keyboard left open by the calorie or sugar fields while the picker is
        // shown.
        HealthIndicators.hideKeyboard(CureGoalActivity.this);
    }

    /**
     * 餐后血糖 对应popupwindow
     */
    NumberPickerPopup bloodSugarAftermealPopup = null;

    @OnClick(R.id.llyt_bloodsugar_aftermeal)
    public void onBloodSugarAftermealClick(final View clickView) {
        if (bloodSugarAftermealPopup == null) {
            bloodSugarAftermealPopup = new NumberPickerPopup(this.getWindow(),
                    LayoutInflater.from(this)
                            .inflate(R.layout.ppw_numberpicker_float, null),
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);

            bloodSugarAftermealPopup.setType("BS");
            bloodSugarAftermealPopup.setTitle("餐后血糖");
            bloodSugarAftermealPopup.setUnit("mmol/L");
            bloodSugarAftermealPopup.setupPicker();
            final NumberPicker intNumPicker = bloodSugarAftermealPopup.getIntPicker();
            final NumberPicker decimalNumPicker = bloodSugarAftermealPopup.getDecimalPicker();
            // The after-meal integer part runs from 7 to 18. At 7 the decimal minimum becomes 8,
            // so the lowest value reachable by scrolling is 7.8.
            intNumPicker.setMinValue(7);
            intNumPicker.setMaxValue(18);
            intNumPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                    if (newValue == 7) {
                        decimalNumPicker.setMinValue(8);
                    } else {
                        decimalNumPicker.setMinValue(0);
                    }
                }
            });
        } else {
            if (bloodSugarAftermealPopup.isShowing()) {
                return;
            }
        }
        bloodSugarAftermealPopup.setValue(mTvBloodsugarAftermeal.getText().toString());
        bloodSugarAftermealPopup.showAtLocation(clickView, Gravity.BOTTOM, 0, 0);
        bloodSugarAftermealPopup
                .setListener(new NumberPickerPopup.OnValueSelectedListener() {
                    @Override
                    public void onSelected(String value) {
                        mTvBloodsugarAftermeal.setText(value + " mmol/L");
                        goal.setBsAfterMeal(value);
                    }
                });
        HealthIndicators.hideKeyboard(CureGoalActivity.this);
    }

    /**
     * 血糖最低 对应popupwindow
     */
    NumberPickerPopup bloodSugarMinPopup = null;

    @OnClick(R.id.llyt_bloodsugar_min)
    public void onBloodSugarMinClick(final View clickView) {
        if (bloodSugarMinPopup == null) {
            bloodSugarMinPopup = new NumberPickerPopup(this.getWindow(),
                    LayoutInflater.from(this)
                            .inflate(R.layout.ppw_numberpicker_float, null),
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);

            bloodSugarMinPopup.setType("BS");
            bloodSugarMinPopup.setTitle("血糖低限");
            bloodSugarMinPopup.setUnit("mmol/L");
            bloodSugarMinPopup.setupPicker();
            final NumberPicker intNumPicker = bloodSugarMinPopup.getIntPicker();
            // Only the maximum is set, so the integer part tops out at 5 and the minimum is
            // whatever setupPicker chose for type BS.
            intNumPicker.setMaxValue(5);
        } else {
            if (bloodSugarMinPopup.isShowing()) {
                return;
            }
        }
        bloodSugarMinPopup.setValue(mTvBloodsugarMin.getText().toString());
        bloodSugarMinPopup.showAtLocation(clickView, Gravity.BOTTOM, 0, 0);
        bloodSugarMinPopup
                .setListener(new NumberPickerPopup.OnValueSelectedListener() {
                    @Override
                    public void onSelected(String value) {
                        mTvBloodsugarMin.setText(value + " mmol/L");
                        goal.setBsLowerLimit(value);
                    }
                });
        HealthIndicators.hideKeyboard(CureGoalActivity.this);
    }

    /**
     * sbp 对应popupwindow
     */
    NumberPickerPopup sbpPopup = null;

    @OnClick(R.id.llyt_sbp_goal)
    public void onSbpGoalClick(final View clickView) {
        if (sbpPopup == null) {
            sbpPopup = new NumberPickerPopup(this.getWindow(),
                    LayoutInflater.from(this)
                            .inflate(R.layout.ppw_numberpicker_float, null),
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);

            sbpPopup.setType("SBP");
            sbpPopup.setTitle("收缩压");
            sbpPopup.setUnit("mmHg");
            sbpPopup.setupPicker();
            final NumberPicker intNumPicker = sbpPopup.getIntPicker();
            // The systolic goal runs from 120 to 180 whole mmHg. No decimal picker is adjusted for
            // this type.
            intNumPicker.setMinValue(120);
            intNumPicker.setMaxValue(180);
        } else {
            if (sbpPopup.isShowing()) {
                return;
            }
        }
        sbpPopup.setValue(mTvSbpGoal.getText().toString());
        sbpPopup.showAtLocation(clickView, Gravity.BOTTOM, 0, 0);
        sbpPopup
                .setListener(new NumberPickerPopup.OnValueSelectedListener() {
                    @Override
                    public void onSelected(String value) {
                        mTvSbpGoal.setText(value + " mmHg");
                        goal.setSbp(value);
                    }
                });
        HealthIndicators.hideKeyboard(CureGoalActivity.this);
    }

    /**
     * dbp 对应popupwindow
     */
    NumberPickerPopup dbpPopup = null;

    @OnClick(R.id.llyt_dbp_goal)
    public void onDbpGoalClick(final View clickView) {
        if (dbpPopup == null) {
            dbpPopup = new NumberPickerPopup(this.getWindow(),
                    LayoutInflater.from(this)
                            .inflate(R.layout.ppw_numberpicker_float, null),
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);

        dbpPopup.setType("DBP");
        dbpPopup.setTitle("舒张压");
        dbpPopup.setUnit("mmHg");
        dbpPopup.setupPicker();
        final NumberPicker intNumPicker = dbpPopup.getIntPicker();
        // The diastolic goal runs from 80 to 160 whole mmHg.
        intNumPicker.setMinValue(80);
        intNumPicker.setMaxValue(160);
        } else {
            if (dbpPopup.isShowing()) {
                return;
            }
        }
        dbpPopup.setValue(mTvDbpGoal.getText().toString());
        dbpPopup.showAtLocation(clickView, Gravity.BOTTOM, 0, 0);
        dbpPopup
                .setListener(new NumberPickerPopup.OnValueSelectedListener() {
                    @Override
                    public void onSelected(String value) {
                        mTvDbpGoal.setText(value + " mmHg");
                        goal.setDbp(value);
                    }
                });
        HealthIndicators.hideKeyboard(CureGoalActivity.this);
    }

    /**
     * HbA1c 对应popupwindow
     */
    NumberPickerPopup a1cPopup = null;

    @OnClick(R.id.llyt_a1c_goal)
    public void onChooseHbA1cClick(final View clickView) {
        if (a1cPopup == null) {
            a1cPopup = new NumberPickerPopup(this.getWindow(),
                    LayoutInflater.from(this)
                            .inflate(R.layout.ppw_numberpicker_float, null),
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);

            // HbA1c sets no bounds here and keeps the ranges setupPicker gives its type.
            a1cPopup.setType("HbA1c");
            a1cPopup.setTitle("糖化血红蛋白");
            a1cPopup.setUnit("%");
            a1cPopup.setupPicker();
        } else {
            if (a1cPopup.isShowing()) {
                return;
            }
        }
        a1cPopup.setValue(mTvA1cGoal.getText().toString());
        a1cPopup.showAtLocation(clickView, Gravity.BOTTOM, 0, 0);
        a1cPopup
                .setListener(new NumberPickerPopup.OnValueSelectedListener() {
                    @Override
                    public void onSelected(String value) {
                        mTvA1cGoal.setText(value + " %");
                        goal.setA1c(value);
                    }
                });
        HealthIndicators.hideKeyboard(CureGoalActivity.this);
    }

    /**
     * weight 对应popupwindow
     */
    NumberPickerPopup weightPopup = null;

    @OnClick(R.id.llyt_weight_goal)
    public void onChooseWeightClick(final View clickView) {
        if (weightPopup == null) {
            weightPopup = new NumberPickerPopup(this.getWindow(),
                    LayoutInflater.from(this)
                            .inflate(R.layout.ppw_numberpicker_float, null),
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);

            // Weight sets no bounds here and relies on setupPicker for its type.
            weightPopup.setType("WEIGHT");
            weightPopup.setTitle("体重");
            weightPopup.setUnit("公斤");
            weightPopup.setupPicker();
        } else {
            if (weightPopup.isShowing()) {
                return;
            }
        }
        weightPopup.setValue(mTvWeightGoal.getText().toString());
        weightPopup.showAtLocation(clickView, Gravity.BOTTOM, 0, 0);
        weightPopup
                .setListener(new NumberPickerPopup.OnValueSelectedListener() {
                    @Override
                    public void onSelected(String value) {
                        mTvWeightGoal.setText(value + "公斤");
                        goal.setWeight(value);
                    }
                });
        HealthIndicators.hideKeyboard(CureGoalActivity.this);
    }

    /**
     * sportDuration 对应popupwindow
     */
    NumberPickerPopup sportDurationPopup = null;

    @OnClick(R.id.llyt_sport_duration)
    public void onSportDurationClick(final View clickView) {
        if (sportDurationPopup == null) {
            sportDurationPopup = new NumberPickerPopup(this.getWindow(),
                    LayoutInflater.from(this)
                            .inflate(R.layout.ppw_numberpicker_float, null),
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);

            // The integer wheel holds indices, not minutes. After setup it runs from 0 to 9,
            // because the later setMinValue(0) replaces the earlier 80. Wrapping is off, and the
            // indices are displayed as 15, 30, and so on up to 150.
            sportDurationPopup.setType("INT");
            sportDurationPopup.setTitle("每日运动时长");
            sportDurationPopup.setUnit("分钟");
            sportDurationPopup.setupPicker();
            final NumberPicker intNumPicker = sportDurationPopup.getIntPicker();
            intNumPicker.setMinValue(80);
            String[] nums = new String[10];
            for (int i = 0; i < 10; ++i) {
                // The label for index i is (i + 1) * 15; for example, index 3 shows 60.
                nums[i] = String.valueOf((i + 1) * 15);
            }
            intNumPicker.setMaxValue(nums.length - 1);
            intNumPicker.setMinValue(0);
            intNumPicker.setWrapSelectorWheel(false);
            intNumPicker.setDisplayedValues(nums);
        } else {
            if (sportDurationPopup.isShowing()) {
                return;
            }
        }
        // Turns the shown minutes back into an index, so "60 分钟" gives 60/15 - 1 = 3.
        if (mTvSportDuration.getText().length() > 0) {
            int mValue = (Integer.parseInt(mTvSportDuration.getText().toString().replaceAll("\\s+", "").replace("分钟", "")) / 15) - 1;
            sportDurationPopup.setValue(String.valueOf(mValue));
        } else {
            // With no duration shown, index 1 is preselected, which displays as 30 minutes.
            sportDurationPopup.setValue("1");
        }
        sportDurationPopup.showAtLocation(clickView, Gravity.BOTTOM, 0, 0);
        sportDurationPopup
                .setListener(new NumberPickerPopup.OnValueSelectedListener() {
                    @Override
                    public void onSelected(String value) {
                        // The picker reports an index, so an index of 3 gives (3 + 1) * 15 = 60
                        // minutes. That value is both shown and stored in goal.
                        mTvSportDuration.setText(String.valueOf((Integer.parseInt(value) + 1) * 15) + "分钟");
                        goal.setSportDuration(String.valueOf((Integer.parseInt(value) + 1) * 15));
                    }
                });
        HealthIndicators.hideKeyboard(CureGoalActivity.this);
    }
    @OnClick(R.id.llyt_take_calories)
    public void onCaloriesEdit(View clickView){
        // Tapping the row makes the field focusable, focuses it and asks for the keyboard. The
        // hint shows the range that OnSaveClick enforces.
        mEditTxtTakeCalories.setHint("0~1000");
        mEditTxtTakeCalories.setFocusableInTouchMode(true);
        mEditTxtTakeCalories.requestFocus();
        mEditTxtTakeCalories.performClick();
        //弹出软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a request that the input method may decline.
        imm.showSoftInput(mEditTxtTakeCalories, InputMethodManager.SHOW_IMPLICIT);
        // Places the cursor after any existing text so typing appends to it.
        mEditTxtTakeCalories.setSelection(mEditTxtTakeCalories.getText().length());
    }

    @OnClick(R.id.llyt_take_sugar)
    public void onSugarEdit(View clickView){
        // Mirrors onCaloriesEdit for the sugar field, with the 0 to 50 range that
        // isSugarOutOfRange enforces.
        mEditTxtTakeSugar.setHint("0~50");
        mEditTxtTakeSugar.setFocusableInTouchMode(true);
        mEditTxtTakeSugar.requestFocus();
        mEditTxtTakeSugar.performClick();
        //弹出软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditTxtTakeSugar, InputMethodManager.SHOW_IMPLICIT);
        mEditTxtTakeSugar.setSelection(mEditTxtTakeSugar.getText().length());
    }

    /**
     * 保存
     */
    public void OnSaveClick(View view) {
        // Range checks run before anything is written to goal. Sugar is parsed as an integer, so a
        // decimal entry shows the range toast.
        if(mEditTxtTakeCalories.getText().length()!=0 && (Float.valueOf(mEditTxtTakeCalories.getText().toString())<0
                || Float.valueOf(mEditTxtTakeCalories.getText().toString())>1000)){
            // Calories are compared as a float against 0 and 1000. An out-of-range value shows the
            // toast and nothing is saved.
            ToastUtils.show("每日消耗卡路里目标范围0-1000");
        } else if (mEditTxtTakeSugar.getText().length()!=0 && isSugarOutOfRange(mEditTxtTakeSugar.getText().toString())){
            ToastUtils.show("每日摄入糖分目标范围0-50");
        } else {
            // Empty picker views are stored as "0", which refreshGoalViews reads back as unset.
            // Blood sugar and blood pressure fields get no default and stay as they are.
            if (mTvWeightGoal.getText().length() == 0) {
                goal.setWeight("0");
            }
            if (mTvSportDuration.getText().length() == 0) {
                goal.setSportDuration("0");
            }
            if (mEditTxtTakeCalories.getText().length() == 0) {
                goal.setTakeCalories("0");
            } else {
                // Text typed into the two fields is copied into goal only here; typing alone does
                // not change goal.
                goal.setTakeCalories(mEditTxtTakeCalories.getText().toString());
            }
            if (mEditTxtTakeSugar.getText().length() == 0) {
                goal.setSugarContent("0");
            } else {
                goal.setSugarContent(mEditTxtTakeSugar.getText().toString());
            }
            // UpdateDate is refreshed on every save. The creation date, user and a new UUID are
            // set only for a goal that has no id yet, such as the empty goal from
            // refreshGoalViews.
            goal.setUpdateDate(new Date());
            if (goal.getCureGoalId() == null) {
                goal.setCreateDate(new Date());
                goal.setUserId(
                        EasyDMApplication.getInstance().getDmUser().getId());
                goal.setCureGoalId(UUID.randomUUID().toString());
            }
            // goal is sent as it is, and nothing in this method writes it to the local database.
            HealthRecordApi.setCureGoal(goal, new BaseResponseListener<Object>() {
                        @Override
                        public void onSuccess(ResponseEntity response) {
                            // Global thresholds change only after the server accepts the save.
                            // An unset field leaves its threshold as it is.
                            if (response.isSuccess()) {
                                // Blood sugar goals are parsed as floats and blood pressure goals
                                // as ints; for example, an sbp of "130" sets systolicBpLimit to
                                // 130.
                                if (goal.getBsLowerLimit() != null) HealthThresholds.bloodGlucoseLow = Float.parseFloat(goal.getBsLowerLimit());
                                if (goal.getBsAfterMeal() != null) HealthThresholds.randomGlucoseDiabetes = Float.parseFloat(goal.getBsAfterMeal());
                                if (goal.getBsPreMeal() != null) HealthThresholds.fastingGlucoseDiabetes = Float.parseFloat(goal.getBsPreMeal());
                                if (goal.getSbp() != null) HealthThresholds.systolicBpLimit = Integer.parseInt(goal.getSbp());
                                if (goal.getDbp() != null) HealthThresholds.diastolicBpLimit = Integer.parseInt(goal.getDbp());
                                // A null savedGoal, meaning no fetched comparison and no stored
                                // row, always counts as a change. Otherwise the same five fields
                                // used in onResume are compared.
                                if (savedGoal == null ||
                                        !TextUtils.equals(goal.getBsAfterMeal(), savedGoal.getBsAfterMeal())
                                        || !TextUtils.equals(goal.getBsPreMeal(), savedGoal.getBsPreMeal())
                                        || !TextUtils.equals(goal.getBsLowerLimit(), savedGoal.getBsLowerLimit())
                                        || !TextUtils.equals(goal.getSbp(), savedGoal.getSbp())
                                        || !TextUtils.equals(goal.getDbp(), savedGoal.getDbp()) ) {
                                    goalChanged = true;
                                }
                                // Finishing leads to onPause with isFinishing true, where
                                // goalChanged triggers the reload.
                                finish();
                            } else {
                                // Shows the server's message, or a fixed fallback text when the
                                // message is null. The activity stays open so the user can try
                                // again.
                                ToastUtils.show(response.getMessage() == null ? "网络繁忙请稍后再试" : response.getMessage().toString());
                            }
                        }

                        @Override
                        public void onFailure(VolleyError error) {
                            // A transport error is shown through ErrorMessages. The screen and its
                            // edits stay as they are.
                            ErrorMessages.showError(error);
                        }
                    }
            );
        }
    }

    private boolean isSugarOutOfRange(String text) {
        try {
            // Parsing as an integer means "12.5" or "abc" throws and counts as out of range. "50"
            // passes and "51" fails.
            int value = Integer.parseInt(text);
            return value < 0 || value > 50;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    @Override
    protected void onPause() {
        // The reload runs only when the activity is finishing, not when another screen just covers
        // it, and it runs before super.onPause.
        if (isFinishing() ) {
            if (goalChanged) {
                HealthIndicators.reloadHealthGoals();
            }
        }
        super.onPause();
    }

    /**
     * Returns all of the user's goals newest first by UpdateDate. Callers use the first one.
     */
    public List<CureGoal> loadCureGoals(Long userId) {
        QueryBuilder<CureGoal> qb = cureGoalDao.queryBuilder();
        qb.where(CureGoalDao.Properties.UserId.eq(userId));
        // Sorting by descending UpdateDate puts the latest save first, and refreshGoalViews relies
        // on that order.
        qb.orderDesc(CureGoalDao.Properties.UpdateDate);
        return qb.list();
    }
}
