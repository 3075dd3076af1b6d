/*
 * Shows and edits one user's latest lab values for seven test types, from HbA1c to fasting
 * C-peptide. On creation the layout is bound, and refreshLabItemViews reads the user's rows
 * through queryLabItems, keeps the newest row per type code and fills the seven text views as
 * "value unit". Tapping a row opens a lazily built NumberPickerPopup whose selection is written
 * back with a unit suffix. The title bar's save action then parses each filled view by cutting
 * that suffix off, builds new LabItem objects and sends them as one batch through HealthRecordApi.
 * After a successful response the activity may post an integrity-change event, and then it
 * finishes.
 */
package com.fenbetor.easydm.profile;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.HealthRecordApi;
import com.fenbetor.easydm.dao.LabItemDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.LabItem;
import com.fenbetor.easydm.widget.NumberPickerPopup;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 生化指标activity
 */
public class BiochemicalIndexesActivity extends BaseActivity {
    @InjectView(R.id.title_biochemical_indexes)
    TitleBarView mTitleBiochemicalIndexes;
    @InjectView(R.id.tv_HbA1c)
    TextView mTvHbA1c;
    @InjectView(R.id.tv_TG)
    TextView mTvTG;
    @InjectView(R.id.tv_TC)
    TextView mTvTC;
    @InjectView(R.id.tv_HDL_C)
    TextView mTvHDLC;
    @InjectView(R.id.tv_LDL_C)
    TextView mTvLDLC;
    @InjectView(R.id.tv_ins)
    TextView mTvIns;
    @InjectView(R.id.tv_c_p)
    TextView mTvCP;
    /**
     * Assigned in refreshLabItemViews. queryLabItems reads it, so queryLabItems must not run
     * before refreshLabItemViews has set it.
     */
    private LabItemDao labItemDao;
    /**
     * Cleared at the start of every save. Only types whose view holds more than its unit suffix
     * are added.
     */
    private List<LabItem> labItemsToSave = new ArrayList<>();
    /**
     * Scratch reference that OnSaveClick reuses for the item being built. Each block overwrites it
     * only after the previous item is already in labItemsToSave.
     */
    private LabItem currentLabItem;
    /**
     * Maps each type code to the first, and therefore newest, row seen for it during the last
     * refresh. It is cleared before each rebuild.
     */
    private Map<String, LabItem> labItemsByType = new HashMap<>();
    private boolean hasHbA1cRecord = false; // 用根据是否有HbA1c记录来判断是否需要发送完整度变更消息
    /**
     * Set in OnSaveClick whenever the HbA1c view holds a value. It is read only in the success
     * callback, together with hasHbA1cRecord.
     */
    private boolean hbA1cEdited = false; // 是否更改了糖化血红蛋白的数据

    /**
     * Order matters here: setContentView must come first so the ids resolve, and injection must
     * finish before refreshLabItemViews writes into the text views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biochemical_indexes);
        ButterKnife.inject(this);
        refreshLabItemViews();
    }

    /**
     * 刷新生化指标
     */
    public void refreshLabItemViews() {
        // 从本地数据库中查询化验检查记录
        labItemDao = DatabaseHelper.getInstance().getDaoSession().getLabItemDao();
        // The rows arrive newest first, so the de-duplication below keeps the newest row of each
        // type code.
        List<LabItem> mLabItemList = queryLabItems();

        // 合并相同项目
        labItemsByType.clear();
        // Removing with i-- steps the index back, so the row that slides into slot i is still
        // examined. Example with three TG rows at indexes 0, 1 and 2: index 0 is kept. Index 1 is
        // removed and i ends up at 1 again, where the former third row now sits and is removed
        // too, leaving one TG row.
        for (int i = 0; i < mLabItemList.size(); i++) {
            LabItem labItem = mLabItemList.get(i);
            if (labItemsByType.containsKey(labItem.getTypeCode())) {
                // 已有相同的就删掉
                mLabItemList.remove(i--);
            } else {
                labItemsByType.put(labItem.getTypeCode(), labItem);
            }
        }

        for (int j = 0; j < mLabItemList.size(); j++) {
            // Rows with no usable value (null, empty, or the literal text "null") are skipped, so
            // their view keeps whatever text it already had.
            if (mLabItemList.get(j).getValue() == null || mLabItemList.get(j).getValue().length() == 0 || mLabItemList.get(j).getValue().toString().equals("null")) {
                continue;
            }

            // Each view gets value, space, unit, and OnSaveClick later strips a fixed-length
            // suffix. A stored unit of "%" or "mmol/L" therefore reads back to the same value.
            // Type codes other than these seven are ignored. hasHbA1cRecord is never reset to
            // false in this class, so once set it stays true.
            if (mLabItemList.get(j).getTypeCode().equals("A1C")) {
                hasHbA1cRecord = true;
                mTvHbA1c.setText(mLabItemList.get(j).getValue() + " " + mLabItemList.get(j).getUnit());
            } else if (mLabItemList.get(j).getTypeCode().equals("TG")) {
                mTvTG.setText(mLabItemList.get(j).getValue() + " " + mLabItemList.get(j).getUnit());
            } else if (mLabItemList.get(j).getTypeCode().equals("TC")) {
                mTvTC.setText(mLabItemList.get(j).getValue() + " " + mLabItemList.get(j).getUnit());
            } else if (mLabItemList.get(j).getTypeCode().equals("HDL-C")) {
                mTvHDLC.setText(mLabItemList.get(j).getValue() + " " + mLabItemList.get(j).getUnit());
            } else if (mLabItemList.get(j).getTypeCode().equals("LDL-C")) {
                mTvLDLC.setText(mLabItemList.get(j).getValue() + " " + mLabItemList.get(j).getUnit());
            } else if (mLabItemList.get(j).getTypeCode().equals("INS")) {
                mTvIns.setText(mLabItemList.get(j).getValue() + " " + mLabItemList.get(j).getUnit());
            } else if (mLabItemList.get(j).getTypeCode().equals("C-P")) {
                mTvCP.setText(mLabItemList.get(j).getValue() + " " + mLabItemList.get(j).getUnit());
            }
        }
        // setOnClickListener replaces any earlier listener, so calling refreshLabItemViews again
        // still leaves a single save handler on the title bar's right text.
        mTitleBiochemicalIndexes.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnSaveClick(v);
            }
        });
    }

    /**
     * The popup is built on the first tap and then reused, and a tap while it is showing does
     * nothing. Each time it opens, it gets a new listener that writes the picked value plus " %".
     * OnSaveClick cuts off exactly that two-character suffix, so the two must change together.
     */
    @OnClick(R.id.llyt_HbA1c)
    public void onChooseHbA1cClick(View view) {
        if (hbA1cPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.ppw_numberpicker_float, null);
            hbA1cPopup = new NumberPickerPopup(getWindow(), contentView, -1, -1, true);
            hbA1cPopup.setType("HbA1c");
            hbA1cPopup.setTitle("糖化血红蛋白");
            hbA1cPopup.setUnit("%");
            hbA1cPopup.setupPicker();
        } else if (hbA1cPopup.isShowing()) {
            return;
        }
        // The starting value passed to the picker is the view's current text, unit suffix
        // included.
        hbA1cPopup.setValue(mTvHbA1c.getText().toString());
        hbA1cPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        hbA1cPopup.setListener(new NumberPickerPopup.OnValueSelectedListener() {
            @Override
            public void onSelected(String newVal) {
                mTvHbA1c.setText(newVal + " %");
            }
        });
    }

    /**
     * Same pattern as the HbA1c row. The appended " mmol/L" is seven characters, which matches the
     * length OnSaveClick strips for this field.
     */
    @OnClick(R.id.llyt_TG)
    public void onChooseTGClick(View view) {
        if (tgPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.ppw_numberpicker_float, null);
            tgPopup = new NumberPickerPopup(getWindow(), contentView, -1, -1, true);
            tgPopup.setType("TG");
            tgPopup.setTitle("甘油三脂");
            tgPopup.setUnit("mmol/L");
            tgPopup.setupPicker();
        } else if (tgPopup.isShowing()) {
            return;
        }
        tgPopup.setValue(mTvTG.getText().toString());
        tgPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        tgPopup.setListener(new NumberPickerPopup.OnValueSelectedListener() {
            @Override
            public void onSelected(String newVal) {
                mTvTG.setText(newVal + " mmol/L");
            }
        });
    }

    /**
     * Same lazy popup as the other rows. Its seven-character " mmol/L" suffix must match the strip
     * length OnSaveClick uses for TC.
     */
    @OnClick(R.id.llyt_TC)
    public void onChooseTCClick(View view) {
        if (tcPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.ppw_numberpicker_float, null);
            tcPopup = new NumberPickerPopup(getWindow(), contentView, -1, -1, true);
            tcPopup.setType("TC");
            tcPopup.setTitle("总胆固醇");
            tcPopup.setUnit("mmol/L");
            tcPopup.setupPicker();
        } else if (tcPopup.isShowing()) {
            return;
        }
        tcPopup.setValue(mTvTC.getText().toString());
        tcPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        tcPopup.setListener(new NumberPickerPopup.OnValueSelectedListener() {
            @Override
            public void onSelected(String newVal) {
                mTvTC.setText(newVal + " mmol/L");
            }
        });
    }

    /**
     * Same lazy popup pattern. The seven-character " mmol/L" suffix written here is what
     * OnSaveClick removes for HDL-C.
     */
    @OnClick(R.id.llyt_HDL_C)
    public void onChooseHDLCClick(View view) {
        if (hdlcPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.ppw_numberpicker_float, null);
            hdlcPopup = new NumberPickerPopup(getWindow(), contentView, -1, -1, true);
            hdlcPopup.setType("HDL");
            hdlcPopup.setTitle("高密度脂蛋白");
            hdlcPopup.setUnit("mmol/L");
            hdlcPopup.setupPicker();
        } else if (hdlcPopup.isShowing()) {
            return;
        }
        hdlcPopup.setValue(mTvHDLC.getText().toString());
        hdlcPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        hdlcPopup.setListener(new NumberPickerPopup.OnValueSelectedListener() {
            @Override
            public void onSelected(String newVal) {
                mTvHDLC.setText(newVal + " mmol/L");
            }
        });
    }

    /**
     * Same lazy popup pattern. The seven-character " mmol/L" suffix written here is what
     * OnSaveClick removes for LDL-C.
     */
    @OnClick(R.id.llyt_LDL_C)
    public void onChooseLDLCClick(View view) {
        if (ldlcPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.ppw_numberpicker_float, null);
            ldlcPopup = new NumberPickerPopup(getWindow(), contentView, -1, -1, true);
            ldlcPopup.setType("LDL");
            ldlcPopup.setTitle("低密度脂蛋白");
            ldlcPopup.setUnit("mmol/L");
            ldlcPopup.setupPicker();
        } else if (ldlcPopup.isShowing()) {
            return;
        }
        ldlcPopup.setValue(mTvLDLC.getText().toString());
        ldlcPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        ldlcPopup.setListener(new NumberPickerPopup.OnValueSelectedListener() {
            @Override
            public void onSelected(String newVal) {
                mTvLDLC.setText(newVal + " mmol/L");
            }
        });
    }

    /**
     * Same lazy popup pattern. " pmol/L" is also seven characters, matching the strip length
     * OnSaveClick uses for INS.
     */
    @OnClick(R.id.llyt_ins)
    public void onChooseInsClick(View view) {
        if (insPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.ppw_numberpicker_float, null);
            insPopup = new NumberPickerPopup(getWindow(), contentView, -1, -1, true);
            insPopup.setType("INS");
            insPopup.setTitle("胰岛素(空腹)");
            insPopup.setUnit("pmol/L");
            insPopup.setupPicker();
        } else if (insPopup.isShowing()) {
            return;
        }

        insPopup.setValue(mTvIns.getText().toString());
        insPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        insPopup.setListener(new NumberPickerPopup.OnValueSelectedListener() {
            @Override
            public void onSelected(String newVal) {
                mTvIns.setText(newVal + " pmol/L");
            }
        });
    }

    /**
     * Same lazy popup pattern. " nmol/L" is also seven characters, matching the strip length
     * OnSaveClick uses for C-P.
     */
    @OnClick(R.id.llyt_c_p)
    public void onChooseCPClick(View view) {
        if (cpPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.ppw_numberpicker_float, null);
            cpPopup = new NumberPickerPopup(getWindow(), contentView, -1, -1, true);
            cpPopup.setType("C-P");
            cpPopup.setTitle("C-肽(空腹)");
            cpPopup.setUnit("nmol/L");
            cpPopup.setupPicker();
        } else if (cpPopup.isShowing()) {
            return;
        }

        cpPopup.setValue(mTvCP.getText().toString());
        cpPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        cpPopup.setListener(new NumberPickerPopup.OnValueSelectedListener() {
            @Override
            public void onSelected(String newVal) {
                mTvCP.setText(newVal + " nmol/L");
            }
        });
    }

    /**
     * There is one popup per field, created on the first tap of its row and kept for the
     * activity's lifetime. null means the popup has not been built yet.
     */
    NumberPickerPopup hbA1cPopup = null;
    NumberPickerPopup tgPopup = null;
    NumberPickerPopup tcPopup = null;
    NumberPickerPopup hdlcPopup = null;
    NumberPickerPopup ldlcPopup = null;
    NumberPickerPopup insPopup = null;
    NumberPickerPopup cpPopup = null;

    /**
     * Returns this user's lab rows where IsDel is null or "0", sorted newest first by CheckDate, then
     * UpdateDate. The current user must already be set in EasyDMApplication.
     */
    public List<LabItem> queryLabItems() {
        // labItemDao must already have been set by refreshLabItemViews.
        QueryBuilder<LabItem> queryBuilder = labItemDao.queryBuilder();
        // 当前用户的记录，且未删除（isDel 为空或为 "0"）
        queryBuilder.where(
                LabItemDao.Properties.UserId.eq(EasyDMApplication.getInstance().getDmUser().getId()),
                new WhereCondition[]{queryBuilder.or(LabItemDao.Properties.IsDel.isNull(), LabItemDao.Properties.IsDel.eq("0"), new WhereCondition[0])}
        );
        // Sorting by CheckDate descending, then by UpdateDate descending, puts the newest row of
        // each type first. The de-duplication in refreshLabItemViews depends on this order.
        queryBuilder.orderDesc(LabItemDao.Properties.CheckDate, LabItemDao.Properties.UpdateDate);
        return queryBuilder.list();
    }

    /**
     * Turns each filled text view back into a new LabItem and sends the whole batch in one
     * request. A view counts as filled when its text is longer than its unit suffix, and the value
     * is that text with the suffix removed. Example: "1.20 mmol/L" has length 11, which exceeds 7,
     * and yields "1.20". An empty view has length 0 and is skipped.
     */
    public void OnSaveClick(View v) {
        labItemsToSave.clear();

        // For HbA1c the suffix is " %": "5.6 %" has length 5, passes the > 2 test and yields
        // "5.6". hbA1cEdited is set whenever this branch runs, whether the text came from the
        // picker or from the refresh.
        if (this.mTvHbA1c.getText().toString().length() > 2) {
            hbA1cEdited = true;
            this.currentLabItem = new LabItem();
            this.currentLabItem.setCreateDate(new Date());
            this.currentLabItem.setUpdateDate(new Date());
            // Every item in the batch takes its check date from the application's currently
            // selected date with the dashes removed. Each item also gets a new random UUID as its
            // id.
            this.currentLabItem.setCheckDate(EasyDMApplication.getInstance().getCurrentSelectDate().replaceAll("-", ""));
            this.currentLabItem.setLabItemId(UUID.randomUUID().toString());
            // The reference limits are fixed strings per type and are written alongside the value.
            this.currentLabItem.setLowerLimit("4.0");
            this.currentLabItem.setUpperLimit("6.3");
            this.currentLabItem.setTypeCode("A1C");
            this.currentLabItem.setTypeName("糖化血红蛋白");
            this.currentLabItem.setUnit("%");
            this.currentLabItem.setIsDel("0");
            this.currentLabItem.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
            this.currentLabItem.setValue(this.mTvHbA1c.getText().toString().substring(0, this.mTvHbA1c.getText().toString().length() - 2));
            labItemsToSave.add(this.currentLabItem);
        }

        // Seven-character suffix " mmol/L". The same length applies to the TC, HDL-C and LDL-C
        // blocks below.
        if (this.mTvTG.getText().toString().length() > 7) {
            this.currentLabItem = new LabItem();
            this.currentLabItem.setCreateDate(new Date());
            this.currentLabItem.setUpdateDate(new Date());
            this.currentLabItem.setCheckDate(EasyDMApplication.getInstance().getCurrentSelectDate().replaceAll("-", ""));
            this.currentLabItem.setLabItemId(UUID.randomUUID().toString());
            this.currentLabItem.setLowerLimit("0.40");
            this.currentLabItem.setUpperLimit("2.26");
            this.currentLabItem.setTypeCode("TG");
            this.currentLabItem.setTypeName("甘油三脂");
            this.currentLabItem.setUnit("mmol/L");
            this.currentLabItem.setIsDel("0");
            this.currentLabItem.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
            this.currentLabItem.setValue(this.mTvTG.getText().toString().substring(0, this.mTvTG.getText().toString().length() - 7));
            labItemsToSave.add(this.currentLabItem);
        }

        if (this.mTvTC.getText().toString().length() > 7) {
            this.currentLabItem = new LabItem();
            this.currentLabItem.setCreateDate(new Date());
            this.currentLabItem.setUpdateDate(new Date());
            this.currentLabItem.setCheckDate(EasyDMApplication.getInstance().getCurrentSelectDate().replaceAll("-", ""));
            this.currentLabItem.setLabItemId(UUID.randomUUID().toString());
            this.currentLabItem.setLowerLimit("2.90");
            this.currentLabItem.setUpperLimit("6.22");
            this.currentLabItem.setTypeCode("TC");
            this.currentLabItem.setTypeName("总胆固醇");
            this.currentLabItem.setUnit("mmol/L");
            this.currentLabItem.setIsDel("0");
            this.currentLabItem.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
            this.currentLabItem.setValue(this.mTvTC.getText().toString().substring(0, this.mTvTC.getText().toString().length() - 7));
            labItemsToSave.add(this.currentLabItem);
        }

        if (this.mTvHDLC.getText().toString().length() > 7) {
            this.currentLabItem = new LabItem();
            this.currentLabItem.setCreateDate(new Date());
            this.currentLabItem.setUpdateDate(new Date());
            this.currentLabItem.setCheckDate(EasyDMApplication.getInstance().getCurrentSelectDate().replaceAll("-", ""));
            this.currentLabItem.setLabItemId(UUID.randomUUID().toString());
            this.currentLabItem.setLowerLimit("1.04");
            this.currentLabItem.setUpperLimit("1.55");
            this.currentLabItem.setTypeCode("HDL-C");
            this.currentLabItem.setTypeName("高密度脂蛋白");
            this.currentLabItem.setUnit("mmol/L");
            this.currentLabItem.setIsDel("0");
            this.currentLabItem.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
            this.currentLabItem.setValue(this.mTvHDLC.getText().toString().substring(0, this.mTvHDLC.getText().toString().length() - 7));
            labItemsToSave.add(this.currentLabItem);
        }

        if (this.mTvLDLC.getText().toString().length() > 7) {
            this.currentLabItem = new LabItem();
            this.currentLabItem.setCreateDate(new Date());
            this.currentLabItem.setUpdateDate(new Date());
            this.currentLabItem.setCheckDate(EasyDMApplication.getInstance().getCurrentSelectDate().replaceAll("-", ""));
            this.currentLabItem.setLabItemId(UUID.randomUUID().toString());
            this.currentLabItem.setLowerLimit("0.00");
            this.currentLabItem.setUpperLimit("4.14");
            this.currentLabItem.setTypeCode("LDL-C");
            this.currentLabItem.setTypeName("低密度脂蛋白");
            this.currentLabItem.setUnit("mmol/L");
            this.currentLabItem.setIsDel("0");
            this.currentLabItem.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
            this.currentLabItem.setValue(this.mTvLDLC.getText().toString().substring(0, this.mTvLDLC.getText().toString().length() - 7));
            labItemsToSave.add(this.currentLabItem);
        }

        // " pmol/L" is also seven characters, so the same length test and cut apply.
        if (this.mTvIns.getText().toString().length() > 7) {
            this.currentLabItem = new LabItem();
            this.currentLabItem.setCreateDate(new Date());
            this.currentLabItem.setUpdateDate(new Date());
            this.currentLabItem.setCheckDate(EasyDMApplication.getInstance().getCurrentSelectDate().replaceAll("-", ""));
            this.currentLabItem.setLabItemId(UUID.randomUUID().toString());
            this.currentLabItem.setLowerLimit("17.8");
            this.currentLabItem.setUpperLimit("173");
            this.currentLabItem.setTypeCode("INS");
            this.currentLabItem.setTypeName("胰岛素(空腹)");
            this.currentLabItem.setUnit("pmol/L");
            this.currentLabItem.setIsDel("0");
            this.currentLabItem.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
            this.currentLabItem.setValue(this.mTvIns.getText().toString().substring(0, this.mTvIns.getText().toString().length() - 7));
            labItemsToSave.add(this.currentLabItem);
        }
        // " nmol/L" is also seven characters, so the same length test and cut apply.
        if (this.mTvCP.getText().toString().length() > 7) {
            this.currentLabItem = new LabItem();
            this.currentLabItem.setCreateDate(new Date());
            this.currentLabItem.setUpdateDate(new Date());
            this.currentLabItem.setCheckDate(EasyDMApplication.getInstance().getCurrentSelectDate().replaceAll("-", ""));
            this.currentLabItem.setLabItemId(UUID.randomUUID().toString());
            this.currentLabItem.setLowerLimit("0.25");
            this.currentLabItem.setUpperLimit("0.6");
            this.currentLabItem.setTypeCode("C-P");
            this.currentLabItem.setTypeName("C肽(空腹)");
            this.currentLabItem.setUnit("nmol/L");
            this.currentLabItem.setIsDel("0");
            this.currentLabItem.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
            this.currentLabItem.setValue(this.mTvCP.getText().toString().substring(0, this.mTvCP.getText().toString().length() - 7));
            labItemsToSave.add(this.currentLabItem);
        }
        // When no view is filled, nothing is sent and the activity stays open.
        if (labItemsToSave.size() != 0) {
            HealthRecordApi.updateLabItems(labItemsToSave, new BaseResponseListener<Object>() {
                @Override
                public void onSuccess(ResponseEntity response) {
                    if (response.isSuccess()) {
                        // The event is posted only when the last refresh found no HbA1c value and
                        // this save included one, so it marks HbA1c going from absent to present.
                        if (!hasHbA1cRecord && hbA1cEdited) { // 本地库中没记录，并且填写了HbA1c就发送完整度变更消息
                            BusEvent event = new BusEvent<>();
                            event.setType("INTEGRITY_DEGREE_CHANGE");
                            de.greenrobot.event.EventBus.getDefault().post(event);
                        }

                        // The activity closes only after a successful response. On a server-side
                        // failure or a network error it stays open, and the user can press save
                        // again.
                        finish();
                    } else {
                        // When the server sends no message, a fixed busy message is shown instead.
                        ToastUtils.show(response.getMessage() == null ? "网络繁忙请稍后再试" : response.getMessage().toString());
                    }
                }

                @Override
                public void onFailure(VolleyError error) {
                    // Network-level failures are shown through ErrorMessages.showError.
                    // labItemsToSave keeps this batch until the next save clears it.
                    ErrorMessages.showError(error);
                }
            });
        }
    }
}
