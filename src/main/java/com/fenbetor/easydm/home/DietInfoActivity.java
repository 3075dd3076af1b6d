/*
 * Lets the user enter height, weight, labour level and meal scale, submits them for a diet
 * calculation, and broadcasts the recommended food. onCreate starts LoadDietInfoTask, which reads
 * cached diet info off the main thread and hands it to applyDietInfo; with no cache, a logged-in
 * user's info is fetched from the server, and otherwise the profile's height and weight are shown.
 * Height and weight come from lazily built number pickers, while labour and meal scale come back
 * from child activities through onActivityResult. A successful calculation caches both the result
 * and the inputs for 70 days, posts a RECOMMEND_FOOD event and closes the screen.
 */
package com.fenbetor.easydm.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api.HealthApi;
import com.fenbetor.easydm.cache.DataCache;
import com.fenbetor.easydm.dict.DictHelper;
import com.fenbetor.easydm.event.AppEvent;
import com.fenbetor.easydm.model.User;
import com.fenbetor.easydm.widget.NumberPickerPopup;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class DietInfoActivity extends BaseActivity {
    @InjectView(R.id.tv_height)
    TextView mTvHeight;
    @InjectView(R.id.tv_weight)
    TextView mTvWeight;
    @InjectView(R.id.tv_labour_info)
    TextView mTvLabourInfo;
    @InjectView(R.id.tv_meal_scale)
    TextView mTvMealScale;

    /**
     * These match the literal 0 and 1 used in startActivityForResult and onActivityResult;
     * changing one without the others breaks result routing.
     */
    public final int labourRequestCode = 0;
    public final int mealScaleRequestCode = 1;

    /**
     * 劳动量
     */
    private String labourInfo;
    /**
     * 进食量
     */
    private String mealScale;

    private NumberPickerPopup heightPicker;
    private NumberPickerPopup weightPicker;
    /**
     * Working copy of the user: fillUserInfo copies the profile into it and picker choices update
     * its height and weight, but submitDietInfo reads the text views instead.
     */
    private User user = new User();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_info);
        ButterKnife.inject(this);

        new LoadDietInfoTask(this).execute();
    }

    private void fillUserInfo() {
        // Fills the local user from the application's current user, then shows height and weight
        // only when they are set, leaving the labels as they are otherwise.
        BeanUtils.copyProperties(EasyDMApplication.getInstance().getDmUser(), user, true);
        if (user.getOriginHeight() != null) {
            mTvHeight.setText(String.format(getString(R.string.cms), user.getOriginHeight().toString()));
        }
        if (user.getOriginWeight() != null) {
            mTvWeight.setText(String.format(getString(R.string.kgs), user.getOriginWeight().toString()));
        }
    }

    @OnClick({R.id.rlyt_height, R.id.rlyt_weight, R.id.rlyt_labour_info, R.id.rlyt_meal_scale, R.id.btn_calculate})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlyt_height:
                // Each picker is built once and reused; a click while it is already showing is
                // ignored so it is not shown twice.
                if (heightPicker == null) {
                    heightPicker = new NumberPickerPopup(getWindow(), LayoutInflater.from(this).inflate(R.layout.ppw_numberpicker_float, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    heightPicker.setType("HEIGHT");
                    heightPicker.setTitle(getString(R.string.height));
                    heightPicker.setUnit(getString(R.string.cm));
                    heightPicker.setupPicker();
                } else if (heightPicker.isShowing()) {
                    break;
                }
                // The picker is seeded with the label's current text, which includes whatever the
                // cms format adds around the number.
                heightPicker.setValue(mTvHeight.getText().toString());
                heightPicker.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                // The listener is replaced on every show; a choice updates both the label and the
                // working user, and parseInt expects a plain integer string.
                heightPicker.setListener(new NumberPickerPopup.OnValueSelectedListener() {
                    @Override
                    public void onSelected(String value) {
                        mTvHeight.setText(String.format(getString(R.string.cms), value));
                        user.setOriginHeight(Integer.parseInt(value));
                    }
                });
                break;
            case R.id.rlyt_weight:
                if (weightPicker == null) {
                    weightPicker = new NumberPickerPopup(getWindow(), LayoutInflater.from(this).inflate(R.layout.ppw_numberpicker_float, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    weightPicker.setType("WEIGHT");
                    weightPicker.setTitle(getString(R.string.weight));
                    weightPicker.setUnit(getString(R.string.kg));
                    weightPicker.setupPicker();
                } else if (weightPicker.isShowing()) {
                    break;
                }
                // Same flow as height, using the kgs format and the user's weight.
                weightPicker.setValue(mTvWeight.getText().toString());
                weightPicker.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                weightPicker.setListener(new NumberPickerPopup.OnValueSelectedListener() {
                    @Override
                    public void onSelected(String value) {
                        mTvWeight.setText(String.format(getString(R.string.kgs), value));
                        user.setOriginWeight(Integer.parseInt(value));
                    }
                });
                break;
            case R.id.rlyt_labour_info:
                Intent laborLevelIntent = new Intent(this, LabourInfoActivity.class);
                laborLevelIntent.putExtra("data", labourInfo);
                // Request code 0 brings back a labour value handled in onActivityResult; the
                // current value is sent along as "data".
                startActivityForResult(laborLevelIntent, 0);
                break;
            case R.id.rlyt_meal_scale:
                Intent mealTimelIntent = new Intent(this, MealScaleActivity.class);
                mealTimelIntent.putExtra("data", mealScale);
                startActivityForResult(mealTimelIntent, 1);
                break;
            case R.id.btn_calculate:
                submitDietInfo();
                break;
        }
    }

    public void submitDietInfo() {
        // Only height and weight are required; labour and meal scale are not checked, since the
        // load paths set them to "01" when absent.
        if (TextUtils.isEmpty(mTvHeight.getText().toString())) {
            ToastUtils.show("您还未填写身高");
            return;
        } else if (TextUtils.isEmpty(mTvWeight.getText().toString())) {
            ToastUtils.show("您还未填写体重");
            return;
        }

        Map<String, String> paramMap = new HashMap<>();
        // The unit text is stripped so only the number is sent; if the unit were "cm", "170cm"
        // would become "170". replaceAll treats the unit string as a regular expression.
        paramMap.put("height", mTvHeight.getText().toString().replaceAll(getString(R.string.cm), ""));
        paramMap.put("weight", mTvWeight.getText().toString().replaceAll(getString(R.string.kg), ""));
        paramMap.put("labourInfo", labourInfo);
        paramMap.put("mealScale", mealScale);
        HealthApi.calculateDiet(paramMap, new RequestCallback<Object>() {
            @Override
            public void onResponse(ResponseEntity response) {
                if (response.isSuccess()) {
                    final Map<String, String> map = ((Map<String, String>) response.getEntity());
                    // The response and the inputs are cached on a background thread; the cached
                    // inputs are what LoadDietInfoTask restores next time.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            // Seventy days in milliseconds: 1000 * 60 * 60 * 24 * 70 =
                            // 6,048,000,000, which exceeds the int range, hence the 1000L.
                            DataCache.put(getPsFoodCacheKey(), gson.toJson(map), 1000L * 60 * 60 * 24 * 70, 1);
                            DataCache.put(getDietInfoCacheKey(), gson.toJson(paramMap), 1000L * 60 * 60 * 24 * 70, 1);
                        }
                    }).start();
                    // Other screens receive the result through a RECOMMEND_FOOD event carrying the
                    // response map, then this screen closes.
                    AppEvent<Map<String, String>> event = new AppEvent<Map<String, String>>();
                    event.setType("RECOMMEND_FOOD");
                    event.setData(map);
                    EventBus.getDefault().post(event);
                    finish();
                } else {
                    // A null message falls back to a generic busy notice.
                    ToastUtils.show(response.getMessage() == null ? "网络繁忙请稍后再试" : response.getMessage().toString());
                }
            }

            @Override
            public void onError(VolleyError error) {
                ErrorMessages.showError(error);
            }
        });
    }

    protected String getPsFoodCacheKey() {
        // Cache keys are per user, of the form <userId>_PS_FOOD; the diet-info key uses _DIET_INFO
        // the same way.
        return new StringBuffer().append(EasyDMApplication.getInstance().getCurrentUserId()).append("_").append("PS_FOOD").toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK keep the current values; with RESULT_OK the intent must be
        // non-null, because its extra is read without a check.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    //劳动量返回
                    labourInfo = data.getStringExtra("data");
                    // The stored code is shown as its dictionary label.
                    mTvLabourInfo.setText(DictHelper.getLabel("LABOUR_INFO", labourInfo));
                    break;
                case 1:
                    //进食量返回
                    mealScale = data.getStringExtra("data");
                    mTvMealScale.setText(DictHelper.getLabel("MEAL_SCALE", mealScale));
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pickers are dismissed so no popup window outlives the activity.
        if (heightPicker != null) {
            heightPicker.dismiss();
            heightPicker = null;
        }
        if (weightPicker != null) {
            weightPicker.dismiss();
            weightPicker = null;
        }
    }

    protected String getDietInfoCacheKey() {
        return new StringBuffer().append(EasyDMApplication.getInstance().getCurrentUserId()).append("_").append("DIET_INFO").toString();
    }

    /**
     * Entry point for cached or server data: null means nothing cached, an empty string means an
     * empty entry, and anything else is parsed as a JSON string map.
     */
    public void applyDietInfo(Object data) {
        if (data == null) {
            labourInfo = "01";
            mealScale = "01";
            // With no cache, a logged-in user loads from the server, whose answer arrives later
            // and overrides the "01" defaults shown now; a guest gets the profile values.
            if (EasyDMApplication.getInstance().isLoggedIn())
                fetchDietInfoFromServer();
            else fillUserInfo();
            mTvLabourInfo.setText(DictHelper.getLabel("LABOUR_INFO", labourInfo));
            mTvMealScale.setText(DictHelper.getLabel("MEAL_SCALE", mealScale));
        } else if (TextUtils.isEmpty(data.toString())) {
            labourInfo = "01";
            mealScale = "01";
            fillUserInfo();
            mTvLabourInfo.setText(DictHelper.getLabel("LABOUR_INFO", labourInfo));
            mTvMealScale.setText(DictHelper.getLabel("MEAL_SCALE", mealScale));
        } else {
            Gson gson = new Gson();
            Map<String, String> mInfoMap = gson.fromJson(data.toString(), new TypeToken<Map<String, String>>() {
            }.getType());
            // Passing the typed Map selects the Map overload, not this one.
            applyDietInfo(mInfoMap);
        }
    }

    public void applyDietInfo(Map<String, String> mInfoMap) {
        // Missing or empty codes default to "01"; height and weight are set only when present,
        // otherwise the labels keep their text.
        labourInfo = mInfoMap.get("labourInfo");
        if (TextUtils.isEmpty(labourInfo))
            labourInfo = "01";
        mealScale = mInfoMap.get("mealScale");
        if (TextUtils.isEmpty(mealScale))
            mealScale = "01";
        if (!TextUtils.isEmpty(mInfoMap.get("height"))) {
            mTvHeight.setText(String.format(getString(R.string.cms), mInfoMap.get("height")));
        }
        if (!TextUtils.isEmpty(mInfoMap.get("weight"))) {
            mTvWeight.setText(String.format(getString(R.string.kgs), mInfoMap.get("weight")));
        }
        mTvLabourInfo.setText(DictHelper.getLabel("LABOUR_INFO", labourInfo));
        mTvMealScale.setText(DictHelper.getLabel("MEAL_SCALE", mealScale));
    }

    public void fetchDietInfoFromServer() {
        HealthApi.getDietInfo(new RequestCallback<Objects>() {
            @Override
            public void onResponse(ResponseEntity response) {
                if (response.isSuccess()) {
                    // An empty entity goes to the Object overload, which applies defaults;
                    // otherwise the entity is treated as a string map, cached for 70 days and
                    // applied.
                    if (TextUtils.isEmpty(response.getEntity().toString())) {
                        applyDietInfo(response.getEntity());
                    } else {
                        final Map<String, String> map = (Map<String, String>) response.getEntity();

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Gson gson = new Gson();
                                DataCache.put(getDietInfoCacheKey(), gson.toJson(map), 1000L * 60 * 60 * 24 * 70, 1);
                            }
                        }).start();

                        applyDietInfo(map);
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
     * Static, so the task holds no implicit reference to the activity; ContextAsyncTask supplies
     * the activity to each callback instead.
     */
    static class LoadDietInfoTask extends ContextAsyncTask<Void, Void, Object, DietInfoActivity> {

        public LoadDietInfoTask(DietInfoActivity context) {
            super(context);
        }

        @Override
        protected Object doInBackground(DietInfoActivity context, Void... params) {
            // The result may be null or an empty string, and applyDietInfo handles both.
            return DataCache.get(context.getDietInfoCacheKey());
        }

        @Override
        protected void onPostExecute(DietInfoActivity context, Object result) {
            super.onPostExecute(context, result);
            context.applyDietInfo(result);
        }
    }
}
