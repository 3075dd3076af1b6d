/*
 * Lets the user create, edit or delete one medication record: a date and time, a remark, selected
 * complaint icons and any number of drug rows, each with a name, a use method and a dose. initData
 * fills the screen from the intent's DrugUse for "edit", or with defaults otherwise. Row state
 * lives in drugViewMap and in the tags of each row's EditTexts. The pickers, the EventBus handler
 * and updateUnit write that state, sharing the unitIsCount and unitName fields, and saveDrugUse
 * reads it back into JSON, sends it through RecordSync, posts a BusEvent and closes. dataChanged
 * is set by the pickers, drug choices, row deletion and complaint taps, and decides whether
 * leaving asks first.
 */
package com.fenbetor.easydm.home;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.task.BackgroundTask;
import com.fenbetor.android.task.TaskCallback;
import com.fenbetor.android.task.TaskRunner;
import com.fenbetor.android.utils.BeanUtils;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.widget.dialog.AlertDialogFragment;
import com.fenbetor.android.widget.dialog.DialogButtonListener;
import com.fenbetor.android.widget.picker.NumberPicker;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.RecordSync;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;
import com.fenbetor.easydm.bloodsugar.VoiceUtil;
import com.fenbetor.easydm.dao.DrugFreqDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.dict.CodeDictionary;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.Drug;
import com.fenbetor.easydm.model.DrugFreq;
import com.fenbetor.easydm.model.DrugUse;
import com.fenbetor.easydm.widget.TimePickerPopup;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Expects intent extras holding "OPERATION" ("add" or "edit") and, for editing, a DrugUse under
 * "DATA". initData reads both, so the extras must be present.
 */
public class DrugUseAddActivity extends BaseActivity {

    @InjectView(R.id.title_drug_add)
    TitleBarView mTitleDrugAdd;
    @InjectView(R.id.tv_drug_date)
    TextView mTvDrugDate;
    @InjectView(R.id.tv_drug_time)
    TextView mTvDrugTime;
    @InjectView(R.id.editTxt_drug_comment)
    EditText mEditTxtDrugComment;
    @InjectView(R.id.btn_drug_delete)
    Button mBtnDrugDelete;
    @InjectView(R.id.llyt_drug_list)
    LinearLayout mLlytDrugList;

    @InjectView(R.id.iv_complaint_no)
    ImageView mIvComplaintNo;
    @InjectView(R.id.iv_complaint_chuhanchandou)
    ImageView mIvComplaintChuhanchandou;
    @InjectView(R.id.iv_complaint_toutong)
    ImageView mIvComplaintToutong;
    @InjectView(R.id.iv_complaint_xinjixiongmen)
    ImageView mIvComplaintXinjixiongmen;
    @InjectView(R.id.iv_complaint_pifawuli)
    ImageView mIvComplaintPifawuli;
    @InjectView(R.id.iv_complaint_exinotou)
    ImageView mIvComplaintExinotou;
    @InjectView(R.id.iv_complaint_futongfuxie)
    ImageView mIvComplaintFutongfuxie;
    @InjectView(R.id.iv_complaint_shiyubuzhen)
    ImageView mIvComplaintShiyubuzhen;
    @InjectView(R.id.iv_complaint_sizhishuizhong)
    ImageView mIvComplaintSizhishuizhong;
    @InjectView(R.id.iv_complaint_pifuguomin)
    ImageView mIvComplaintPifuguomin;

    /**
     * complaintView and complaintSelected are parallel arrays of ten whose order initData fixes.
     * OnImageViewClick maps view ids onto these indexes, and saveDrugUse reads
     * CodeDictionary.getDrugComplaints() by the same index.
     */
    private ImageView[] complaintView;
    private boolean[] complaintSelected;
    /**
     * Set by OnImageViewClick from the tapped view's id and used only within that call.
     */
    private int complaintIndex;
    /**
     * Holds the codes split on ";" from an edited record's complaintCode.
     */
    private String[] complaintIds;

    private TimePickerPopup timePopup;
    /**
     * The record being built or edited. initData replaces it with the intent's DrugUse when
     * editing, so saveDrugUse and OnDeleteClick act on that same object with its existing id.
     */
    private DrugUse drugUse;
    private LayoutInflater layoutInflater;
    private Bundle intentExtras;
    private DrugFreqDao drugFreqDao;
    /**
     * Last drug chosen through EventBus. The frequency tasks read this field when they run, not a
     * copy taken at the time of the choice.
     */
    private Drug drug = new Drug();
    /**
     * Shared by every row's dose picker. true means whole numbers from 1 to 50 in "U(单位)"; false
     * means half steps from 0.5 to 10. updateUnit and the manual unit wheel set it and the confirm
     * button reads it, so it reflects the picker opened last.
     */
    private Boolean unitIsCount = false;
    /**
     * When non-empty, chooses the index the dose wheel opens on; the dose listener shows the
     * mapping.
     */
    private String lastDose = "";
    /**
     * Unit text appended to the chosen dose, and the entry the unit wheel opens on.
     */
    private String unitName = "";

    /**
     * 用药条目
     */
    private int drugCount = 0;
    /**
     * Maps each row's root layout to its three EditTexts under the keys "drugName", "useMethod"
     * and "drugDose". The row listeners find their fields by climbing to the root and looking it
     * up here, and saveDrugUse iterates the values, so a removed row must leave both the layout
     * and this map.
     */
    private Map<LinearLayout, HashMap<String, EditText>> drugViewMap = new HashMap<LinearLayout, HashMap<String, EditText>>();
    /**
     * Row whose drug, method or dose control was tapped last. onEventMainThread writes the chosen
     * drug into this row, so it must be set before the drug list screen opens.
     */
    private LinearLayout currentDrugView;
    /**
     * Set by confirmed picker choices, time and drug choices, row deletion and complaint taps.
     * Typing in a text field does not set it. confirmExit reads it to decide whether to prompt.
     */
    private boolean dataChanged;

    /**
     * 药品选择监听器
     */
    View.OnClickListener chooseDrugListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            HealthIndicators.hideKeyboard(DrugUseAddActivity.this);
            // Climbs four parents from the tapped control to the row root that addDrugRow
            // inflated, which is the key into drugViewMap. Any change to the nesting inside
            // tpl_drug_add would break this lookup.
            currentDrugView = (LinearLayout) (LinearLayout) v.getParent().getParent().getParent().getParent();
            Intent intent = new Intent(DrugUseAddActivity.this, DrugTypeActivity.class);
            // No result is requested here; this screen receives the choice only in
            // onEventMainThread.
            startActivity(intent);
        }
    };

    /**
     * 药品用法选择监听器
     */
    View.OnClickListener useMethodListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            currentDrugView = (LinearLayout) (LinearLayout) v.getParent().getParent().getParent().getParent();
            // Both fields come from the same row. The guard below stops with a toast while the
            // name is empty, so a method can only be picked after a name is present.
            final EditText drugName = drugViewMap.get(currentDrugView).get("drugName");
            final EditText useMethod = drugViewMap.get(currentDrugView).get("useMethod");
            if (drugName.getText().toString().equals("")) {
                ToastUtils.show("请先选择或输入药品");
                return;
            }

            // A new popup and picker are inflated on every tap, so the only thing carried between
            // openings is what was written into the row.
            View popupView = layoutInflater.inflate(R.layout.ppw_numberpicker_string, null);
            final PopupWindow useMethodPopwin = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);

            // 设置标题栏
            ((TextView) popupView.findViewById(R.id.tv_popupwindow_title)).setText("选择药品用法");

            // 设置popwindow属性
            useMethodPopwin.setBackgroundDrawable(new BitmapDrawable());
            // The background drawable set just above, together with outside-touchable, lets a tap
            // outside the popup dismiss it. That runs the dismiss listener, which restores the
            // window alpha.
            useMethodPopwin.setTouchable(true);
            useMethodPopwin.setOutsideTouchable(true);
            useMethodPopwin.setAnimationStyle(R.style.PopupWin_Anim);

            // 初始化用法选择器
            final NumberPicker numPicker = (NumberPicker) popupView.findViewById(R.id.drugdose_picker);
            numPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // The wheel labels are the "text" entries of CodeDictionary.getDrugUseMethods(), in
            // list order. Only the label is written to the row; saveDrugUse turns it back into a
            // code with findCodeValue.
            final String[] nums = new String[CodeDictionary.getDrugUseMethods().size()];
            for (int i = 0; i < CodeDictionary.getDrugUseMethods().size(); i++) {
                nums[i] = ((Map) CodeDictionary.getDrugUseMethods().get(i)).get("text").toString();
            }
            numPicker.setMaxValue(nums.length - 1);
            numPicker.setMinValue(0);
            numPicker.setWrapSelectorWheel(false);
            numPicker.setDisplayedValues(nums);
            // Opens on the second entry whatever method the row already shows.
            numPicker.setValue(1);

            useMethodPopwin.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    useMethodPopwin.dismiss();
                    // Every close path undoes the 0.6 dim applied before showing. For the
                    // manufacturer named in the check at API 11 or above, the decor view's alpha
                    // is changed instead of the window attributes.
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1;
                    if (Build.MANUFACTURER.equals("HUAWEI") && Build.VERSION.SDK_INT >= 11) {
                        getWindow().getDecorView().setAlpha(lp.alpha);
                    } else {
                        getWindow().setAttributes(lp);
                    }
                }
            });

            // 用法选择器-取消按钮事件
            popupView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    useMethodPopwin.dismiss();
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1;
                    if (Build.MANUFACTURER.equals("HUAWEI") && Build.VERSION.SDK_INT >= 11) {
                        getWindow().getDecorView().setAlpha(lp.alpha);
                    } else {
                        getWindow().setAttributes(lp);
                    }
                }
            });

            // 用法选择器-确定按钮事件
            popupView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    useMethodPopwin.dismiss();
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1;
                    if (Build.MANUFACTURER.equals("HUAWEI") && Build.VERSION.SDK_INT >= 11) {
                        getWindow().getDecorView().setAlpha(lp.alpha);
                    } else {
                        getWindow().setAttributes(lp);
                    }

                    // getValue is an index straight into nums because the minimum is 0.
                    String useMethodName = nums[numPicker.getValue()];
                    useMethod.setText(useMethodName);

                    dataChanged = true;
                }
            });

            // 显示popWindow
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Dims the activity behind the popup; cancel, confirm and dismiss each set alpha back
            // to 1.
            lp.alpha = 0.6f;
            if (Build.MANUFACTURER.equals("HUAWEI") && Build.VERSION.SDK_INT >= 11) {
                getWindow().getDecorView().setAlpha(lp.alpha);
            } else {
                getWindow().setAttributes(lp);
            }
            useMethodPopwin.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            HealthIndicators.hideKeyboard(DrugUseAddActivity.this);

        }
    };

    /**
     * 药品剂量选择监听器
     */
    View.OnClickListener doseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Uses the same four-parent climb as the drug chooser. The dose EditText's tag is
            // where confirm stores the bare number.
            currentDrugView = (LinearLayout) (LinearLayout) v.getParent().getParent().getParent().getParent();
            final EditText drugName = drugViewMap.get(currentDrugView).get("drugName");
            final EditText drugDose = (EditText) drugViewMap.get(currentDrugView).get("drugDose");

            if (drugName.getText().toString().equals("")) {
                ToastUtils.show("请先选择或输入药品");
                return;
            }

            // Resolves unitIsCount and unitName for this row's drug before the wheels are built.
            // If the name was edited by hand after a list choice, the drug tag is dropped.
            updateUnit(drugName, drugDose);

            View popupView = layoutInflater.inflate(R.layout.ppw_numberpicker_drugdose, null);
            final PopupWindow dosePopwin = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, false);

            // 设置popwindow属性
            dosePopwin.setBackgroundDrawable(new BitmapDrawable());
            dosePopwin.setTouchable(true);
            dosePopwin.setOutsideTouchable(true);
            dosePopwin.setAnimationStyle(R.style.PopupWin_Anim);
            // 次数选择器
            final NumberPicker numPicker = (NumberPicker) popupView.findViewById(R.id.drugdose_picker);
            numPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // Half-step mode: index i shows 0.5 × (i + 1), so the 20 entries run from 0.5 to 10.0,
            // and index 5 shows 3.0.
            if (!unitIsCount) { //非“U”
                String[] nums = new String[20];
                for (int i = 0; i < 20; i++) {
                    nums[i] = String.valueOf(0.5 * (i + 1));
                }
                numPicker.setMaxValue(nums.length - 1);
                numPicker.setMinValue(0);
                numPicker.setWrapSelectorWheel(false);
                numPicker.setDisplayedValues(nums);
                // A stored dose above 10 falls back to index 5. Otherwise the index is dose / 0.5
                // − 1: for example "2" gives 4 − 1 = 3, which shows 2.0.
                if (lastDose.length() > 0) {
                    if (Float.valueOf(lastDose) > 10) {
                        numPicker.setValue(5);
                    } else {
                        numPicker.setValue((int) (Float.valueOf(lastDose) / 0.5) - 1);
                    }
                } else {
                    numPicker.setValue(5);
                }
            } else {
                // Unit mode: the wheel holds the plain numbers 1 to 50 without labels. It opens on
                // the stored dose truncated to an int, or on 10.
                numPicker.setMaxValue(50);
                numPicker.setMinValue(1);
                if (lastDose.length() > 0) {
                    numPicker.setValue(Float.valueOf(lastDose).intValue());
                } else {
                    numPicker.setValue(10);
                }
            }

            // 剂量单位选择器
            final NumberPicker unitPicker = (NumberPicker) popupView.findViewById(R.id.drugunit_picker);
            unitPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            String[] displays;
            // A row with no drug tag was typed by hand, so all three units are offered, and moving
            // the unit wheel rebuilds the dose wheel and updates unitIsCount and unitName. A drug
            // from the list offers only its own unit.
            if (drugName.getTag() == null) { //手动输入药品
                displays = new String[]{"粒", "片", "U(单位)"};
                unitPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        // Positions 0 and 1 build the same half-step wheel and differ only in
                        // unitName; position 2 switches to the 1 to 50 range.
                        if (newVal == 0) { //选择 粒
                            String[] nums = new String[20];
                            for (int i = 0; i < 20; i++) {
                                nums[i] = String.valueOf((i + 1) * 0.5);
                            }
                            numPicker.setMaxValue(nums.length - 1);
                            numPicker.setMinValue(0);
                            numPicker.setWrapSelectorWheel(false);
                            numPicker.setDisplayedValues(nums);
                            if (lastDose.length() > 0) {
                                if (Float.valueOf(lastDose) > 10) {
                                    numPicker.setValue(5);
                                } else {
                                    numPicker.setValue((int) (Float.valueOf(lastDose) / 0.5) - 1);
                                }
                            } else {
                                numPicker.setValue(5);
                            }
                            unitIsCount = false;
                            unitName = "粒";
                        } else if (newVal == 1) { //选择 片
                            String[] nums = new String[20];
                            for (int i = 0; i < 20; i++) {
                                nums[i] = String.valueOf((i + 1) * 0.5);
                            }
                            numPicker.setMaxValue(nums.length - 1);
                            numPicker.setMinValue(0);
                            numPicker.setWrapSelectorWheel(false);
                            numPicker.setDisplayedValues(nums);
                            if (lastDose.length() > 0) {
                                if (Float.valueOf(lastDose) > 10) {
                                    numPicker.setValue(5);
                                } else {
                                    numPicker.setValue((int) (Float.valueOf(lastDose) / 0.5) - 1);
                                }
                            } else {
                                numPicker.setValue(5);
                            }
                            unitIsCount = false;
                            unitName = "片";
                        } else { //选择 U
                            // The labels are cleared before the range is widened to 1 to 50, so
                            // the wheel shows plain numbers instead of the half-step labels.
                            numPicker.setDisplayedValues(null);
                            numPicker.setMaxValue(50);
                            numPicker.setMinValue(1);
                            if (lastDose.length() > 0) {
                                numPicker.setValue(Float.valueOf(lastDose).intValue());
                            } else {
                                numPicker.setValue(10);
                            }
                            unitIsCount = true;
                            unitName = "U(单位)";
                        }
                    }
                });

            } else { //从库中选择药品
                // updateUnit has already set unitName from the drug's unit, or from the default,
                // so this single entry sits at index 0.
                displays = new String[]{unitName};
            }
            unitPicker.setMaxValue(displays.length - 1);
            unitPicker.setMinValue(0);
            unitPicker.setWrapSelectorWheel(false);
            unitPicker.setDisplayedValues(displays);
            // The wheel opens on the unit that is saved.
            unitPicker.setValue(Arrays.asList(displays).indexOf(unitName));

            dosePopwin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dosePopwin.dismiss();
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1;
                    if (Build.MANUFACTURER.equals("HUAWEI") && Build.VERSION.SDK_INT >= 11) {
                        getWindow().getDecorView().setAlpha(lp.alpha);
                    } else {
                        getWindow().setAttributes(lp);
                    }
                }
            });

            // 次数选择器-取消按钮事件
            popupView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dosePopwin.dismiss();
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1;
                    if (Build.MANUFACTURER.equals("HUAWEI") && Build.VERSION.SDK_INT >= 11) {
                        getWindow().getDecorView().setAlpha(lp.alpha);
                    } else {
                        getWindow().setAttributes(lp);
                    }
                }
            });

            // 次数选择器-确定按钮事件
            popupView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dosePopwin.dismiss();
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1;
                    if (Build.MANUFACTURER.equals("HUAWEI") && Build.VERSION.SDK_INT >= 11) {
                        getWindow().getDecorView().setAlpha(lp.alpha);
                    } else {
                        getWindow().setAttributes(lp);
                    }
                    // The tag keeps the bare number and the text appends the unit. In unit mode,
                    // value 12 gives tag "12" and text "12U(单位)". In half-step mode, index 3 gives
                    // (3 + 1) × 0.5 = 2.0, so tag "2.0" and text "2.0片" when unitName is "片".
                    // saveDrugUse relies on the text starting with the tag.
                    if (unitIsCount) {
                        String doseStr = numPicker.getValue() + unitName;
                        drugDose.setTag(String.valueOf(numPicker.getValue()));
                        drugDose.setText(doseStr);
                    } else {
                        String doseStr = (numPicker.getValue() + 1) * 0.5 + unitName;
                        drugDose.setTag(String.valueOf((numPicker.getValue() + 1) * 0.5));
                        drugDose.setText(doseStr);
                    }
                    dataChanged = true;
                }
            });

            // 显示popWindow
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.6f;
            if (Build.MANUFACTURER.equals("HUAWEI") && Build.VERSION.SDK_INT >= 11) {
                getWindow().getDecorView().setAlpha(lp.alpha);
            } else {
                getWindow().setAttributes(lp);
            }
            dosePopwin.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            HealthIndicators.hideKeyboard(DrugUseAddActivity.this);
        }
    };

    /**
     * 删除药品事件
     */
    View.OnClickListener deleteDrugListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The delete icon's tag is the row root set in addDrugRow, so the same object removes
            // the row from the list and its entry from drugViewMap.
            mLlytDrugList.removeView((View) (v.getTag()));
            drugViewMap.remove(v.getTag());
            // Keeps drugCount equal to the number of rows, so the next addDrugRow labels its row
            // one past the last.
            drugCount--;

            // Renumbers the remaining rows by position. After deleting the second of three rows,
            // the third is relabelled "用药2".
            for (int i = 0; i < mLlytDrugList.getChildCount(); i++) {
                TextView drugNo = (TextView) mLlytDrugList.getChildAt(i).findViewById(R.id.tv_drug_number);
                drugNo.setText("用药" + (i + 1));
            }
            dataChanged = true;
        }
    };

    /**
     * inject must run after setContentView and before initData, which reads the injected views.
     * layoutInflater is set before initData because addDrugRow inflates rows with it. drugFreqDao
     * is assigned afterwards, which is enough because only later drug choices and saves use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_add);
        ButterKnife.inject(this);
        // Paired with unregister in onDestroy. While registered, onEventMainThread receives the
        // drug choices.
        EventBus.getDefault().register(this); // 注册EventBus

        layoutInflater = LayoutInflater.from(this);
        intentExtras = getIntent().getExtras();
        initData(intentExtras);
        drugFreqDao = DatabaseHelper.getInstance().getDaoSession().getDrugFreqDao();


    }

    @OnClick(R.id.btn_speak)
    public void OnSpeakClick(View v) {
        // Speech recognition writes its result into the remark field.
        VoiceUtil.startDialogRecognition(this, mEditTxtDrugComment);
    }

    /**
     * 初始化数据
     */
    private void initData(Bundle intentExtras) {

        // A fresh DrugUse is built first, and the edit branch replaces it. The complaintView order
        // fixed below is the index scheme shared by OnImageViewClick, the edit parsing and
        // saveDrugUse.
        drugUse = new DrugUse();
        complaintView = new ImageView[10];
        complaintView[0] = mIvComplaintNo;
        complaintView[1] = mIvComplaintChuhanchandou;
        complaintView[2] = mIvComplaintToutong;
        complaintView[3] = mIvComplaintXinjixiongmen;
        complaintView[4] = mIvComplaintPifawuli;
        complaintView[5] = mIvComplaintExinotou;
        complaintView[6] = mIvComplaintFutongfuxie;
        complaintView[7] = mIvComplaintShiyubuzhen;
        complaintView[8] = mIvComplaintSizhishuizhong;
        complaintView[9] = mIvComplaintPifuguomin;
        complaintSelected = new boolean[10];

        // A record passed under "DATA" shows the delete button and relabels the save action,
        // independently of the "OPERATION" value checked next.
        if (intentExtras.getSerializable("DATA") != null) { // 已有数据编辑
            mBtnDrugDelete.setVisibility(View.VISIBLE); // 显示删除按钮
            mTitleDrugAdd.getRightTextView().setText("修改");
        }

        String time, date;
        // Any value other than "edit" takes the new-record branch.
        if (intentExtras.getString("OPERATION").equals("edit")) { // 记录修改 ,将drugUse数据用于用药页面重新初始化

            drugUse = (DrugUse) intentExtras.getSerializable("DATA");

            // useDate is stored as yyyyMMddHHmmss, so characters 8–9 are the hour and 10–11 the
            // minute. useDay is yyyyMMdd and is rebuilt as yyyy-MM-dd to match the date text used
            // for new records.
            time = drugUse.getUseDate().substring(8, 10) + ":" + drugUse.getUseDate().substring(10, 12);
            date = drugUse.getUseDay().substring(0, 4) + "-" + drugUse.getUseDay().substring(4, 6) + "-"
                    + drugUse.getUseDay().substring(6, 8);

            if (drugUse.getRemark() != null && drugUse.getRemark().length() > 0) {
                mEditTxtDrugComment.setText(drugUse.getRemark());
            }

            if (drugUse.getComplaintCode() != null) {
                // Each code is read as an index into complaintView. The loop stops at the first
                // code that is not below 10, and a non-numeric code ends it through the caught
                // exception, keeping the marks already set.
                complaintIds = drugUse.getComplaintCode().split(";");
                try {
                    for (int i = 0; i < complaintIds.length && i < complaintView.length
                            && Integer.parseInt(complaintIds[i]) < complaintView.length; i++) {
                        complaintView[Integer.parseInt(complaintIds[i])].setSelected(true);
                        ((LinearLayout) complaintView[Integer.parseInt(complaintIds[i])].getParent()).getChildAt(1).setSelected(
                                true);
                        complaintSelected[Integer.parseInt(complaintIds[i])] = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A record without complaint codes shows index 0 selected.
                complaintView[0].setSelected(true);
                ((LinearLayout) complaintView[0].getParent()).getChildAt(1).setSelected(true);
                complaintSelected[0] = true;
            }

            // 初始化药品用法
            List<HashMap> drugs = new Gson().fromJson(drugUse.getDrugDetail(),
                    new TypeToken<List<HashMap>>() {
                    }.getType());

            // drugDetail is a JSON list of maps, and each entry gets a new row. The name tag holds
            // the entry's library fields, so saveDrugUse reuses them when the name is left
            // unchanged.
            for (HashMap<String, String> data : drugs) {
                LinearLayout drugView = addDrugRow();
                EditText drugName = drugViewMap.get(drugView).get("drugName");
                EditText useMethod = drugViewMap.get(drugView).get("useMethod");
                EditText drugDose = drugViewMap.get(drugView).get("drugDose");

                HashMap<String, String> drug = new HashMap<String, String>();
                drug.put("drugId", data.get("drugId"));
                drug.put("drugName", data.get("drugName"));
                drug.put("drugType", data.get("drugType"));
                drug.put("spec", data.get("spec"));
                drug.put("unit", data.get("unit"));

                // An entry stored without a use method gets empty strings, so the tag always
                // carries both keys.
                String code = "";
                String method = "";
                if (data.containsKey("useMethodCode")) {
                    code = data.get("useMethodCode");
                }
                if (data.containsKey("useMethod")) {
                    method = data.get("useMethod");
                }
                drug.put("useMethodCode", code);
                drug.put("useMethod", method);

                drugName.setText(data.get("drugName"));
                drugName.setTag(drug);
                useMethod.setText(method);
                // The text is usage followed by unit and the tag is usage alone, the same shape
                // the dose picker writes. This lets saveDrugUse cut the unit off the text by the
                // tag's length.
                drugDose.setText(data.get("usage") + data.get("unit"));
                drugDose.setTag(data.get("usage"));
            }

        } else { // 数据新增

            addDrugRow(); // 每次都初始化一个drugView,其余drugView删除时记得从缓存里移除它的key-value

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // The date comes from the application's selected day. When that day is today the time
            // is the current clock time; otherwise it defaults to "08:00".
            date = EasyDMApplication.getInstance().getCurrentSelectDate();
            String currentDate = dateFormat.format(new Date());

            if (currentDate.equals(date)) {
                SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                time = df.format(new Date());
            } else {
                time = "08:00";
            }
            complaintView[0].setSelected(true);
            ((LinearLayout) complaintView[0].getParent()).getChildAt(1).setSelected(true);
            complaintSelected[0] = true;
        }

        mTvDrugTime.setText(time);
        mTvDrugDate.setText(date);
        mEditTxtDrugComment.setSelection(mEditTxtDrugComment.getText().length()); // 设置备注输入框焦点在最后一位

        // 保存按钮事件
        mTitleDrugAdd.getRightTextView().setEnabled(false);
        // The save action is disabled on entry and re-enabled 1.5 s later, so a tap during that
        // time does nothing.
        mTitleDrugAdd.postDelayed(new Runnable() {

            @Override
            public void run() {
                mTitleDrugAdd.getRightTextView().setEnabled(true);

            }
        }, 1500);

        // Save runs saveDrugUse directly, without the dataChanged check that confirmExit applies.
        mTitleDrugAdd.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDrugUse();
            }
        });

        // 退出页面事件
        mTitleDrugAdd.getLeftBtnImgView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
    }

    /**
     * 选择时间
     */
    @OnClick(R.id.rv_drug_time)
    public void OnChooseTimeClick(View v) {
        // The popup is built once, on first use, and seeded with the time currently shown. Later
        // taps reuse it and return early while it is already open.
        if (timePopup == null) {
            timePopup = new TimePickerPopup(getWindow(), LayoutInflater.from(this).inflate(R.layout.ppw_timepicker, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            timePopup.setCurrentTime(mTvDrugTime.getText().toString());
            timePopup.initView();
        } else {
            if (timePopup.isShowing()) {
                return;
            }
        }
        timePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        // The listener is replaced on each show. A chosen time updates the label and marks the
        // form changed.
        timePopup.setListener(new TimePickerPopup.TimePickerListener() {

            @Override
            public void onTimeSelected(String time) {
                mTvDrugTime.setText(time);
                dataChanged = true;
            }

            @Override
            public void onDismissed() {
            }
        });
        HealthIndicators.hideKeyboard(this);
    }


    /**
     * 添加药品
     */
    @OnClick(R.id.tv_add_drug)
    public void OnAddDrugClick() {
        addDrugRow();
    }

    /**
     * 添加一行用药
     */
    public LinearLayout addDrugRow() {
        // Counting before inflating makes the first row "用药1". The delete listener decrements the
        // count so the labels stay in step with the number of rows.
        drugCount++; // 用药条目

        // Inflated with no parent, so the row is attached only by the addView below.
        LinearLayout drugView = (LinearLayout) layoutInflater.inflate(R.layout.tpl_drug_add, null);
        LinearLayout chooseDrugLlyt = (LinearLayout) drugView.findViewById(R.id.llyt_choose_drug);
        LinearLayout chooseUseMethodLlyt = (LinearLayout) drugView.findViewById(R.id.llyt_choose_use_method);
        LinearLayout chooseDoseLlyt = (LinearLayout) drugView.findViewById(R.id.llyt_choose_dose);
        TextView drugNo = (TextView) drugView.findViewById(R.id.tv_drug_number);
        EditText drugName = (EditText) drugView.findViewById(R.id.editTxt_drug_name);
        EditText useMethod = (EditText) drugView.findViewById(R.id.editTxt_drug_use_method);
        EditText drugDose = (EditText) drugView.findViewById(R.id.editTxt_drug_dose);
        ImageView drugDelete = (ImageView) drugView.findViewById(R.id.iv_drug_delete);

        // 设置各事件及编码
        drugDelete.setOnClickListener(deleteDrugListener); // 删除按钮
        chooseDrugLlyt.setOnClickListener(chooseDrugListener); // 选择药品
        chooseUseMethodLlyt.setOnClickListener(useMethodListener); // 选择用法
        useMethod.setOnClickListener(useMethodListener); // 编辑用法
        chooseDoseLlyt.setOnClickListener(doseListener); // 选择剂量
        drugDose.setOnClickListener(doseListener); // 选择剂量

        // 设置序号
        drugNo.setText("用药" + drugCount);

        // 该组件可复用,因后续需判断各个数据,应该加入缓存
        drugDelete.setTag(drugView);
        // The row's three fields are cached under fixed keys, and every listener and saveDrugUse
        // look them up by these names.
        HashMap<String, EditText> rowFields = new HashMap<String, EditText>();
        rowFields.put("drugName", drugName);
        rowFields.put("useMethod", useMethod);
        rowFields.put("drugDose", drugDose);

        // The row goes into the layout and into drugViewMap together. It is returned so that
        // initData can fill an edited record's values into it.
        mLlytDrugList.addView(drugView);
        drugViewMap.put(drugView, rowFields);
        return drugView;
    }

    /**
     * 更新剂量单位
     */
    private void updateUnit(EditText drugName, EditText drugDose) {
        //如果手输药品名与已选药品名不一样,清空已选药品数据
        if ((drugName.getTag() != null) && !drugName.getText().toString().equals(((Map) drugName.getTag()).get("drugName").toString())) {
            // A name edited by hand after a list choice no longer matches the tag, so the library
            // data is dropped and the row counts as typed.
            drugName.setTag(null); //清空缓存数据
        }

        // A library drug whose unit is "U(单位)" switches the picker to whole units; any other
        // library unit uses half steps. In both cases unitName takes the drug's unit.
        if ((drugName.getTag() != null) && (((Map) drugName.getTag()).get("unit").equals("U(单位)"))) { //从库中选择药品
            unitIsCount = true;
            unitName = ((Map) drugName.getTag()).get("unit").toString();

        }
        if ((drugName.getTag() != null) && (!((Map) drugName.getTag()).get("unit").equals("U(单位)"))) { //从库中选择药品
            unitIsCount = false;
            unitName = ((Map) drugName.getTag()).get("unit").toString();

        }
        // With no library unit, unitName falls back to "U(单位)" or "片" depending on the unitIsCount
        // left by the previous picker, because that flag is shared by all rows.
        if (drugName.getTag() == null || ((Map) drugName.getTag()).get("unit") == null || ((Map) drugName.getTag()).get("unit").equals("")) {
            if (unitIsCount) {
                unitName = "U(单位)";
            } else {
                unitName = "片";
            }
        }
    }


    /**
     * 接收事件总线的消息
     *
     * @param event
     */
    public void onEventMainThread(BusEvent event) {

        // Only drug choices are handled here. A frequent-drug entry is first copied into a new
        // Drug, so both event types fill the row the same way.
        if (event.getType().equals("choiceDrug") || (event.getType().equals("choiceDrugFreq"))) {
            if (event.getType().equals("choiceDrugFreq")) {
                DrugFreq mDrugFreq = (DrugFreq) event.getData();
                drug = new Drug();
                BeanUtils.copyProperties(mDrugFreq, drug);
            } else {
                drug = (Drug) event.getData();
            }
            // The choice lands in currentDrugView, the row whose drug chooser was tapped last.
            EditText drugName = drugViewMap.get(currentDrugView).get("drugName");
            EditText drugDose = drugViewMap.get(currentDrugView).get("drugDose");

            HashMap<String, String> drugData = new HashMap<String, String>();
            drugData.put("drugId", drug.getId().toString());
            drugData.put("drugName", drug.getName());
            drugData.put("drugType", String.valueOf(drug.getTypeNo()));
            drugData.put("spec", drug.getSpec() == null ? "" : drug.getSpec());
            drugData.put("unit", drug.getUnit());

            drugName.setText(drug.getName());
            drugName.setTag(drugData);
            updateUnit(drugName, drugDose);
            // The dose is cleared because its number and unit belonged to the previous drug.
            drugDose.setTag("");
            drugDose.setText("");

            //保存药品使用频率
            TaskRunner.execute(new BackgroundTask<String>() {
                @Override
                public String doInBackground() throws Exception {
                    // The frequency table is updated off the main thread, and both callbacks are
                    // empty.
                    if (drug != null) {
                        Long userId = EasyDMApplication.getInstance().getDmUser().getId();
                        List<DrugFreq> drugFreqs = queryDrugFreqs(drug.getName());
                        // A drug not yet recorded for this user is inserted with the current time
                        // and type 99. An existing one only has its UseDate moved to now;
                        // queryDrugFreqs returns newest first, so get(0) is the latest entry.
                        if (drugFreqs.size() == 0) {
                            //只保留最新的10个药品
                            QueryBuilder<DrugFreq> mDrugFreqQueryBuilder = drugFreqDao.queryBuilder();
                            mDrugFreqQueryBuilder.where(DrugFreqDao.Properties.UserId.eq(userId));
                            mDrugFreqQueryBuilder.orderDesc(DrugFreqDao.Properties.UseDate);
                            List<DrugFreq> list = mDrugFreqQueryBuilder.list();
                            // Once the user has 10 or more entries, a delete is built from this
                            // same builder. It keeps the user condition and adds one matching the
                            // smallest _ID in the whole DRUG_FREQ table, so it removes at most one
                            // row.
                            if (list.size() >= 10) {
                                DeleteQuery<DrugFreq> bd = mDrugFreqQueryBuilder.where(new WhereCondition.StringCondition("_ID IN (SELECT MIN(_ID) FROM DRUG_FREQ)"))
                                        .buildDelete();
                                bd.executeDeleteWithoutDetachingEntities();
                            }
                            DrugFreq mDrugFreq = new DrugFreq();
                            mDrugFreq.setName(drug.getName());
                            mDrugFreq.setSpec(drug.getSpec());
                            mDrugFreq.setPhenotypic(drug.getPhenotypic());
                            mDrugFreq.setUnit(drug.getUnit());
                            mDrugFreq.setCommonName(drug.getCommonName());
                            mDrugFreq.setTypeNo(99);
                            mDrugFreq.setUserId(userId);
                            mDrugFreq.setUseDate(new Date());
                            drugFreqDao.insert(mDrugFreq);
                        } else {
                            DrugFreq drugFreq = drugFreqs.get(0);
                            drugFreq.setUseDate(new Date());
                            drugFreqDao.update(drugFreq);
                        }
                    }
                    return null;
                }
            }, new TaskCallback<String>() {
                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onFailure(Exception e) {

                }
            });
            // Marks the form changed, since a row now holds a different drug.
            dataChanged = true;
        }
    }

    /**
     * 选择主诉
     */
    @OnClick({R.id.iv_complaint_no, R.id.iv_complaint_toutong, R.id.iv_complaint_exinotou,
            R.id.iv_complaint_xinjixiongmen, R.id.iv_complaint_sizhishuizhong, R.id.iv_complaint_pifawuli,
            R.id.iv_complaint_futongfuxie, R.id.iv_complaint_chuhanchandou, R.id.iv_complaint_shiyubuzhen,
            R.id.iv_complaint_pifuguomin})
    public void OnImageViewClick(View view) {

        // Every tap marks the form changed, even one that ends in the same selection, such as
        // tapping index 0 while it is the only one selected.
        dataChanged = true;
        // Maps each view id to the index fixed in initData; the cases are not in index order.
        switch (view.getId()) {
            case R.id.iv_complaint_no:
                complaintIndex = 0;
                break;
            case R.id.iv_complaint_toutong:
                complaintIndex = 2;
                break;
            case R.id.iv_complaint_exinotou:
                complaintIndex = 5;
                break;
            case R.id.iv_complaint_xinjixiongmen:
                complaintIndex = 3;
                break;
            case R.id.iv_complaint_sizhishuizhong:
                complaintIndex = 8;
                break;
            case R.id.iv_complaint_pifawuli:
                complaintIndex = 4;
                break;
            case R.id.iv_complaint_futongfuxie:
                complaintIndex = 6;
                break;
            case R.id.iv_complaint_chuhanchandou:
                complaintIndex = 1;
                break;
            case R.id.iv_complaint_shiyubuzhen:
                complaintIndex = 7;
                break;
            case R.id.iv_complaint_pifuguomin:
                complaintIndex = 9;
                break;
            default:
                break;
        }

        // Deselecting the last selected complaint puts index 0 back. The loop breaks at the first
        // selected entry and reaches i == 9 only when none remain. For example, with only index 2
        // selected, tapping it clears 2 and then selects 0.
        if (complaintSelected[complaintIndex]) { // 取消主诉
            complaintView[complaintIndex].setSelected(false);
            ((LinearLayout) complaintView[complaintIndex].getParent()).getChildAt(1).setSelected(false);
            complaintSelected[complaintIndex] = false;
            for (int i = 0; i < 10; i++) {
                if (complaintSelected[i]) {
                    break;
                } else {
                    if (i == 9) {
                        complaintView[0].setSelected(true);
                        ((LinearLayout) complaintView[0].getParent()).getChildAt(1).setSelected(true);
                        complaintSelected[0] = true;
                    }
                }
            }
        } else { // 新增主诉
            // Picking any other complaint clears index 0, and picking index 0 clears all the
            // others.
            if ((complaintIndex != 0) && (complaintSelected[0])) { //首先选中的不是“无症状”,本身是“无症状”要取消
                complaintView[0].setSelected(false);
                ((LinearLayout) complaintView[0].getParent()).getChildAt(1).setSelected(false);
                complaintSelected[0] = false;
            }
            complaintView[complaintIndex].setSelected(true);
            ((LinearLayout) complaintView[complaintIndex].getParent()).getChildAt(1).setSelected(true);
            complaintSelected[complaintIndex] = true;

            if (complaintIndex == 0) { // 选中 无症状
                for (int i = 1; i < 10; i++) {
                    complaintView[i].setSelected(false);
                    ((LinearLayout) complaintView[i].getParent()).getChildAt(1).setSelected(false);
                    complaintSelected[i] = false;
                }
            }
        }
    }

    /**
     * 保存用药
     */
    public void saveDrugUse() {
        // Builds one map per complete row. The rows come from drugViewMap, a HashMap, so the saved
        // list follows its iteration order rather than the on-screen order.
        List<HashMap<String, String>> drugDetailList = new ArrayList<HashMap<String, String>>();
        final Long userId = EasyDMApplication.getInstance().getDmUser().getId();
        for (Map<String, EditText> rowFields : drugViewMap.values()) {
            EditText drugName = rowFields.get("drugName");
            EditText drugDose = rowFields.get("drugDose");
            EditText drugUseMethod = rowFields.get("useMethod");
            // A row lacking a name or a dose is skipped silently. The toast below appears only
            // when every row is skipped.
            if (drugName.getText().toString().equals("") || (drugDose.getText().toString().equals(""))) {
                continue;

            }

            HashMap<String, String> drugDetail;
            // An unchanged library choice reuses the tag map itself, so the keys added below are
            // also written into that tag.
            if ((drugName.getTag() != null) && (drugName.getText().toString().equals(((Map) drugName.getTag()).get("drugName").toString()))) {
                drugDetail = (HashMap<String, String>) drugName.getTag();
            } else {
                final String drugNameStr = drugName.getText().toString();
                // The unit is whatever follows the tag's length in the dose text: text "2.0片" with
                // tag "2.0" gives "片". A row typed by hand gets drugId "0" and drugType "00".
                final String drugUnitStr = (drugDose.getText().toString()).substring((drugDose.getTag().toString()).length());
                drugDetail = new HashMap<String, String>();
                drugDetail.put("drugId", "0");
                drugDetail.put("drugName", drugNameStr);
                drugDetail.put("drugType", "00");
                drugDetail.put("spec", "");
                drugDetail.put("unit", drugUnitStr);

                //保存药品使用频率
                TaskRunner.execute(new BackgroundTask<String>() {
                    @Override
                    public String doInBackground() throws Exception {
                        // Records the typed name and unit as a frequent drug. The trim here orders
                        // entries from all users and deletes only when there are more than 10.
                        if (drug != null) {
                            List<DrugFreq> drugFreqs = queryDrugFreqs(drugNameStr);
                            if (drugFreqs.size() == 0) {
                                //只保留最新的10个药品
                                QueryBuilder<DrugFreq> mDrugFreqQueryBuilder = drugFreqDao.queryBuilder();
                                mDrugFreqQueryBuilder.orderDesc(DrugFreqDao.Properties.UseDate);
                                List<DrugFreq> list = mDrugFreqQueryBuilder.list();
                                if (list.size() > 10) {
                                    DeleteQuery<DrugFreq> bd = mDrugFreqQueryBuilder.where(new WhereCondition.StringCondition("_ID IN (SELECT MIN(_ID) FROM DRUG_FREQ)"))
                                            .buildDelete();
                                    bd.executeDeleteWithoutDetachingEntities();
                                }
                                DrugFreq mDrugFreq = new DrugFreq();
                                mDrugFreq.setName(drugNameStr);
                                mDrugFreq.setUnit(drugUnitStr);
                                mDrugFreq.setTypeNo(99);
                                mDrugFreq.setUserId(userId);
                                mDrugFreq.setUseDate(new Date());
                                drugFreqDao.insert(mDrugFreq);
                            } else {
                                DrugFreq drugFreq = drugFreqs.get(0);
                                drugFreq.setUseDate(new Date());
                                drugFreqDao.update(drugFreq);
                            }
                        }
                        return null;
                    }
                }, new TaskCallback<String>() {
                    @Override
                    public void onSuccess(String s) {

                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                });
            }
            // The method label is turned back into its code through the "DRUG_USE_METHOD"
            // dictionary. usage is the bare number taken from the dose tag.
            String usage = CodeDictionary.findCodeValue("DRUG_USE_METHOD", drugUseMethod.getText().toString());
            drugDetail.put("useMethodCode", usage);
            drugDetail.put("useMethod", drugUseMethod.getText().toString());
            drugDetail.put("usage", drugDose.getTag().toString());
            drugDetailList.add(drugDetail);
        }

        // With no complete row, the screen stays open and nothing is sent.
        if (drugDetailList.size() == 0) {
            ToastUtils.show("请完善用药信息");
            return;
        }

        // This JSON becomes drugDetail, which initData parses when the record is edited.
        String detail = new Gson().toJson(drugDetailList);
        BusEvent event = new BusEvent();
        // The date text yyyy-MM-dd and the time text HH:mm are joined without a separator to match
        // this pattern. If parsing fails, the current time is used instead.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHH:mm");
        Date useDay = null;
        try {
            useDay = sdf.parse(mTvDrugDate.getText().toString() + mTvDrugTime.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
            useDay = new Date();
        }

        String complaintCode = "";
        String complaintText = "";
        int k = 0;
        // Selected complaints are joined in index order with ";", taking value and text from
        // CodeDictionary.getDrugComplaints() at the same index. With indexes 2 and 5 selected, the
        // code reads the value at 2, then ";", then the value at 5.
        for (int i = 0; i < complaintSelected.length; i++) {
            List<Map> complaints = CodeDictionary.getDrugComplaints();
            if (complaintSelected[i]) {
                if (k == 0) {
                    complaintCode += complaints.get(i).get("value");
                    complaintText += complaints.get(i).get("text");
                } else {
                    complaintCode = complaintCode + ";" + complaints.get(i).get("value");
                    complaintText = complaintText + ";" + complaints.get(i).get("text");
                }
                k++;
            }
        }
        // useDate keeps all 14 digits of yyyyMMddHHmmss and useDay keeps the first 8, the layout
        // that initData parses when editing.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        drugUse.setComplaintName(complaintText);
        drugUse.setComplaintCode(complaintCode);
        drugUse.setUseDate(dateFormat.format(useDay));
        drugUse.setUseDay(dateFormat.format(useDay).substring(0, 8));
        drugUse.setDrugDetail(detail);
        if (mEditTxtDrugComment.getText() != null) {
            drugUse.setRemark(mEditTxtDrugComment.getText().toString());
        }

        // Only a new record gets an id, an owner, a creation date and the "0" delete flag. An
        // edited record keeps those from the record passed in.
        if (intentExtras.getString("OPERATION").equals("add")) { // 记录新增
            drugUse.setDrugUseId(UUID.randomUUID().toString());
            drugUse.setUserId(userId);
            drugUse.setCreateDate(new Date());
            drugUse.setUpdateDate(new Date());
            drugUse.setIsDel("0");
            // The upload is started but not awaited: the BusEvent is posted and the screen
            // finishes right away, and both response callbacks are empty.
            RecordSync.saveDrugUse(drugUse, new BaseResponseListener<Object>() {

                @Override
                public void onSuccess(ResponseEntity response) {

                }

                @Override
                public void onFailure(VolleyError error) {

                }
            });
            event.setType("DRUG_ADD");
        }

        if (intentExtras.getString("OPERATION").equals("edit")) { // 记录修改
            drugUse.setUpdateDate(new Date());
            RecordSync.updateDrugUse(drugUse, new BaseResponseListener<Object>() {

                @Override
                public void onSuccess(ResponseEntity response) {

                }

                @Override
                public void onFailure(VolleyError error) {

                }
            });
            event.setType("DRUG_EDIT");
        }

        // Listeners receive this same DrugUse object, typed "DRUG_ADD" or "DRUG_EDIT".
        event.setData(drugUse);
        EventBus.getDefault().post(event);
        finish();

    }

    /**
     * 删除用药
     *
     * @param view
     */
    @OnClick(R.id.btn_drug_delete)
    public void OnDeleteClick(View view) {
        // Reachable only when a record came in under "DATA", since the button is shown only then.
        // The update date is stamped before the delete request, and the event is posted without
        // waiting for the reply.
        drugUse.setUpdateDate(new Date());
        RecordSync.deleteDrugUse(drugUse, new BaseResponseListener<Object>() {

            @Override
            public void onSuccess(ResponseEntity response) {

            }

            @Override
            public void onFailure(VolleyError error) {

            }
        });
        BusEvent event = new BusEvent();
        // Listeners must match this exact type string.
        event.setType("DRUGD_ELETE");
        event.setData(drugUse);
        EventBus.getDefault().post(event);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops drug choices from reaching a destroyed screen, and an open time
        // popup is dismissed.
        super.onDestroy();
        EventBus.getDefault().unregister(this); // 注销EventBus
        if (timePopup != null) {
            timePopup.dismiss();
            timePopup = null;
        }

    }


    /**
     * Returns this user's entries with exactly this name, newest UseDate first. The user id here
     * comes from getCurrentUserId, while the insert paths use getDmUser().getId().
     */
    public List<DrugFreq> queryDrugFreqs(String drugName) {
        Long userId = EasyDMApplication.getInstance().getCurrentUserId();
        QueryBuilder<DrugFreq> mDrugFreqQueryBuilder = drugFreqDao.queryBuilder();
        mDrugFreqQueryBuilder.orderDesc(DrugFreqDao.Properties.UseDate);
        mDrugFreqQueryBuilder.where(DrugFreqDao.Properties.Name.eq(drugName),
                DrugFreqDao.Properties.UserId.eq(userId));
        return mDrugFreqQueryBuilder.list();
    }

    /**
     * Returns true when the prompt is shown and false after finishing directly; onKeyDown passes
     * that value on for the back key.
     */
    private boolean confirmExit() {
        if (dataChanged) {
            AlertDialogFragment.Builder alert = (AlertDialogFragment.Builder) ((AlertDialogFragment.Builder) AlertDialogFragment
                    .createBuilder(this, getDialogFragmentManager()).setTitle("提示").setMessage("您的用药记录还未提交保存")
                    .setPositiveButtonText("放弃").setNegativeButtonText("保存").setNeutralButtonText("取消")
                    .setCancelable(false)).setCancelableOnTouchOutside(false);
            // The positive button discards and finishes, the negative one saves, and the neutral
            // one only closes the prompt, leaving the screen open.
            alert.show().setButtonListener(new DialogButtonListener() {
                @Override
                public void onPositiveButtonClicked(int requestCode) {
                    finish();
                }

                @Override
                public void onNegativeButtonClicked(int requestCode) {
                    // saveDrugUse closes the screen itself once it saves. When no row is complete
                    // it returns early and the screen stays open with the changes kept.
                    saveDrugUse();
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
        // Back goes through confirmExit. For other keys this returns false without calling the
        // superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return confirmExit();
        }
        return false;
    }
}
