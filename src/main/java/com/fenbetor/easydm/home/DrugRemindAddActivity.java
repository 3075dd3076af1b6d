/*
 * Runs the screen for adding or editing one medication reminder: a list of drug rows, a repeat
 * cycle, reminder times, a start date and an on/off switch. onCreate binds the views, sets up a
 * Handler that receives picker results, registers with EventBus and calls populateFields, which
 * fills the form from the intent's DATA when OPERATION is "edit" and with defaults otherwise. Each
 * drug row is inflated by addDrugView and tracked in drugViewFields, and the row listeners record
 * their row in currentDrugView so that onEventMainThread and the popups know which row to fill.
 * saveRemind rebuilds the Remind from the form, sends it through RecordSync, posts a BusEvent and
 * closes the screen, while drugs chosen or typed are also recorded in the local frequent-drug
 * table on a background task.
 */
package com.fenbetor.easydm.home;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.task.BackgroundTask;
import com.fenbetor.android.task.TaskCallback;
import com.fenbetor.android.task.TaskRunner;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.BeanUtils;
import com.fenbetor.android.utils.StringUtils;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.widget.button.ToggleButton;
import com.fenbetor.android.widget.picker.NumberPicker;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.RecordSync;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.dao.DrugFreqDao;
import com.fenbetor.easydm.dict.CodeDictionary;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.Drug;
import com.fenbetor.easydm.model.DrugFreq;
import com.fenbetor.easydm.model.Remind;
import com.fenbetor.easydm.widget.ReminderPickerPopup;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：药品服药提醒添加及编辑页面<br>
 */
public class DrugRemindAddActivity extends BaseActivity
{
    /**
     * These views are filled by the generated injector during onCreate and read directly by the
     * handlers below, so they are only valid after ButterKnife.inject has run.
     */
    @InjectView(R.id.llyt_drug_add)
    LinearLayout mLlytDrugAdd;
    @InjectView(R.id.title_remind_add)
    TitleBarView mTitleRemindAdd;
    @InjectView(R.id.btn_remind_delete)
    Button mBtnRemindDelete;
    @InjectView(R.id.tv_remind_time)
    TextView mTvRemindTime;
    @InjectView(R.id.switch_remind)
    ToggleButton mSwitchRemind;
    @InjectView(R.id.tv_drug_cycle)
    TextView mTvDrugCycle;
    @InjectView(R.id.tv_remind_date)
    TextView mTvRemindDate;

    /**
     * Used both by the background tasks that record frequent drugs and by queryDrugFreqs.
     */
    private DrugFreqDao drugFreqDao;

    /**
     * Created once in onCreate and handed to each ReminderPickerPopup through setHandler, so all
     * three popups report into the same switch on msg.what.
     */
    private Handler pickerHandler;
    private LayoutInflater layoutInflater;

    /**
     * Starts as an empty Remind and is replaced by the intent's DATA in edit mode; saveRemind
     * fills and sends this same object, and OnDeleteClick sends it for deletion.
     */
    private Remind remind;
    /**
     * populateFields and saveRemind both call equals on the OPERATION string read from here, so
     * the launching intent must carry extras with that key.
     */
    private Bundle intentExtras;
    private LinearLayout currentDrugView; //当前正在操作的药品明细表单视图
    /**
     * Replaced on every drug-choice event; the background tasks read this field when they run, not
     * a value captured earlier.
     */
    private Drug selectedDrug = new Drug();     //选中的目录药品或个人常用药品
    private ReminderPickerPopup cyclePopup = null;  //弹出选择器，定义重复周期，全局变量，防止重复生成
    private ReminderPickerPopup timePopup = null;   //弹出选择器，定义服药时间，全局变量，防止重复生成
    private ReminderPickerPopup datePopup = null;  //弹出选择器，定义开始日期，全局变量，防止重复生成
    private int drugViewCount = 0; //药品明细视图数量，用于编号
    /**
     * Keys are the row roots returned by addDrugView; each value maps "drugName", "useMethod" and
     * "drugDose" to that row's EditTexts. Rows removed from the layout are removed here too, and
     * saveRemind builds the drug list by walking these values.
     */
    private Map<LinearLayout, HashMap<String, EditText>> drugViewFields = new HashMap<LinearLayout, HashMap<String, EditText>>(); //存储药品明细视图字段

    /**
     * Shared by all rows rather than kept per row: syncDoseUnit and the unit wheel set it together
     * with doseUnit, and the dose confirm button reads both to choose between whole numbers 1 to
     * 50 and half steps 0.5 to 10.
     */
    private Boolean useIntegerDose = false; //用药数量是否使用整数(true 整数 false 非整数)

    /**
     * When non-empty it is parsed as a float to pick where the dose wheel opens; when empty the
     * wheel opens on its default position.
     */
    private String doseValue = "";
    private String doseUnit = "";

    /**
     * Set by picker results, drug choices, use-method and dose confirmations and row removal; read
     * only by confirmExit.
     */
    private boolean hasChanges; //标识是否有数据变更，如有变更，则按返回键时弹出提醒窗口

    /**
     * Changed only by the switch's toggle callback set in populateFields; saveRemind turns it into
     * "1" or "0".
     */
    private Boolean remindOn = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_remind_add);
        // Must come after setContentView, because the injector looks the views up in the layout
        // that call inflated.
        ButterKnife.inject(this);
        drugFreqDao = DatabaseHelper.getInstance().getDaoSession().getDrugFreqDao();

        //初始化用药明细布局文件生成器
        this.layoutInflater = LayoutInflater.from(this);

        //定义选择器回调句柄
        this.pickerHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                //Option 0: 服用周期 1: 服用时间(HH:mm) 2:开始日期
                hasChanges = true;
                // msg.what selects the field: 0 carries the chosen RadioButton, whose text is
                // shown and whose tag becomes the cycle code that saveRemind later stores as
                // freqCode; 1 carries space-separated times; 2 carries the date text. hasChanges
                // is set before the switch, so any message marks the form as changed.
                switch(msg.what){
                    case 0:
                        mTvDrugCycle.setText(((RadioButton)msg.obj).getText().toString());
                        mTvDrugCycle.setTag(((RadioButton)msg.obj).getTag());
                        break;
                    case 1:
                        //按时间升序排列
                        List<String> arr = Arrays.asList(msg.obj.toString().split(" "));
                        Collections.sort(arr, new Comparator(){
                            @Override
                            public int compare(Object arg0, Object arg1) {
                                return compareText((String)arg0, (String)arg1);
                            }

                            public int compareText(String lhs, String rhs) {
                                return lhs.compareTo(rhs);
                            }
                        });
                        // Joined back with single spaces, the separator that saveRemind splits on
                        // when it builds the semicolon-separated point string.
                        String text = StringUtils.join(arr.toArray(), " ");
                        mTvRemindTime.setText(text);
                        break;
                    case 2:
                        // Shown as received; saveRemind later cuts year, month and day out of this
                        // text by fixed positions, so it must keep the yyyy年MM月dd日 layout.
                        mTvRemindDate.setText(msg.obj.toString());
                        break;
                }
            }
        };

        //初始化事件
        EventBus.getDefault().register((Object)this);
        //填充数据
        this.intentExtras = this.getIntent().getExtras();
        // The form is filled only after the views are bound and the bus is registered, so
        // drug-choice events posted back by DrugTypeActivity can reach onEventMainThread;
        // onDestroy unregisters.
        this.populateFields(intentExtras);

    }

    /**
     * 从常用药品及目录药品中添加服药提醒
     * @param view
     */
    public void OnDrugChooseClick(View view){
        // The chosen drug comes back as a BusEvent and is written into whatever row
        // currentDrugView last pointed to, because this handler does not set it.
        Intent intent = new Intent(this,DrugTypeActivity.class);
        this.startActivity(intent);
    }

    /**
     * 服药周期定义确定按钮回调
     * @param v
     */
    @OnClick(R.id.llyt_drug_cycle)
    public void OnChooseCycleClick(View v){
        // The popup is created once and reused; the isShowing check returns early so a second tap
        // while it is open does not show it again. The handler is attached before initViews, so
        // the popup has its result target from the start.
        if (this.cyclePopup == null) {
            cyclePopup = new ReminderPickerPopup(this.getWindow(), this, LayoutInflater.from(this).inflate(R.layout.ppw_remind_repeat, null), -1, -1, true, "cycle");

            //传入创建消息的句柄，以便选择器选取数据以后，能够将选定值抛给创建者
            cyclePopup.setHandler(this.pickerHandler);
            cyclePopup.initViews();
        } else if (cyclePopup.isShowing()) {
            return;
        }

        //赋初始值
        cyclePopup.setSelectedValue(mTvDrugCycle.getText().toString());
        // The popup opens preselected on the label's current text, at the bottom of the screen,
        // and the soft keyboard is hidden so it does not cover the popup.
        cyclePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        HealthIndicators.hideKeyboard(this);
    }

    /**
     * 服药时间定义确定按钮回调
     * @param v
     */
    @OnClick(R.id.llyt_remind_time)
    public void OnChooseTimeClick(View v){
        if (this.timePopup == null) {
            // Same lazy creation and reuse as the cycle popup, with the "time" layout; its result
            // arrives as what 1 and is sorted in the handler.
            this.timePopup = new ReminderPickerPopup(this.getWindow(), this, LayoutInflater.from(this).inflate(R.layout.ppw_remind_time, null), -1, -1, true, "time");
            this.timePopup.setHandler(this.pickerHandler);
            this.timePopup.initViews();
        }else if(this.timePopup.isShowing()){
            return;
        }

        //赋初始值
        this.timePopup.setSelectedValue(mTvRemindTime.getText().toString());
        // The current time label, possibly several space-separated times, is handed in as the
        // starting value.
        this.timePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        HealthIndicators.hideKeyboard(this);
    }

    /**
     * 服药时间日期定义日历回调
     * @param v
     */
    @OnClick(R.id.llyt_drug_date)
    public void OnChooseDateClick(View v){
        if (this.datePopup == null) {
            // Same pattern again for the start date; its result arrives as what 2.
            this.datePopup = new ReminderPickerPopup(this.getWindow(), this, LayoutInflater.from(this).inflate(R.layout.ppw_datepicker, null), -1, -1, true, "date");
            this.datePopup.setHandler(this.pickerHandler);
            this.datePopup.initViews();
        }else if(this.datePopup.isShowing()){
            return;
        }

        //赋初始值
        this.datePopup.setSelectedValue(mTvRemindDate.getText().toString());
        // The current date label is the starting value, so reopening the popup shows the date last
        // chosen.
        this.datePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        HealthIndicators.hideKeyboard(this);
    }

    /**
     * EventBus calls this on the main thread for every BusEvent posted while the screen is
     * registered; only "choiceDrug" and "choiceDrugFreq" are handled. currentDrugView must already
     * name a row in drugViewFields, which drugChooseListener ensures before it opens the drug
     * screen.
     */
    public void onEventMainThread(BusEvent event) {
        if (event.getType().equals("choiceDrug") || event.getType().equals("choiceDrugFreq")) {
            //从常用药品或、全部药品中选择
            if(event.getType().equals("choiceDrugFreq")) { //个人常用药
                DrugFreq mDrugFreq = (DrugFreq)event.getData();
                this.selectedDrug = new Drug();
                // A frequent drug is copied into a fresh Drug through BeanUtils, so both sources
                // go through the same code below.
                BeanUtils.copyProperties(mDrugFreq, this.selectedDrug);
            } else { //全部药品
                this.selectedDrug = (Drug)event.getData();
            }

            EditText drugName = this.drugViewFields.get(this.currentDrugView).get("drugName");
            EditText drugDose = this.drugViewFields.get(this.currentDrugView).get("drugDose");
            // This map becomes the name field's tag: id, name, type, spec ("" when null) and unit.
            // saveRemind reuses it as long as the name text still matches, and syncDoseUnit drops
            // it once the name is edited. getId().toString() requires the chosen drug to have an
            // id.
            java.util.Map drugItem = new java.util.HashMap<String, String>();
            drugItem.put("drugId",this.selectedDrug.getId().toString());
            drugItem.put("drugName",this.selectedDrug.getName());
            drugItem.put("drugType",String.valueOf(this.selectedDrug.getTypeNo()));
            drugItem.put("spec",this.selectedDrug.getSpec() == null ? "" : this.selectedDrug.getSpec());
            drugItem.put("unit",this.selectedDrug.getUnit());

            drugName.setText(this.selectedDrug.getName());
            //保存药品ID名称等属性值
            drugName.setTag(drugItem);

            //根据选中药品的单位同步用药单位
            this.syncDoseUnit(drugName, drugDose);

            //清空开药量
            drugDose.setTag("");
            // The dose is cleared because the new drug may use another unit. With an empty dose
            // text, saveRemind skips the row until a dose is picked again.
            drugDose.setText("");

            //更新我的药品(常用药) 最后一次使用时间(后台更新)
            TaskRunner.execute(new BackgroundTask<String>() {
                @Override
                public String doInBackground() throws Exception {
                    // For the current user, looks up an existing frequent-drug row by exact name.
                    // If none exists, it prunes the table and inserts the drug with typeNo 99;
                    // otherwise it only refreshes the use date of the most recently used match,
                    // which is index 0 because queryDrugFreqs sorts newest first.
                    if(selectedDrug!=null){
                        final Long userId = EasyDMApplication.getInstance().getDmUser().getId();
                        List<DrugFreq> mDrugFreqs = queryDrugFreqs(selectedDrug.getName());
                        if(mDrugFreqs.size() ==0) {
                            QueryBuilder<DrugFreq> qb = drugFreqDao.queryBuilder();
                            qb.orderDesc(DrugFreqDao.Properties.UseDate);
                            // The count covers every row of the table. Above 10 rows, the single
                            // row with the smallest _ID is deleted through a raw SQL condition
                            // before the insert: 11 rows become 10, then the insert brings the
                            // table back to 11, while a table of 10 simply grows to 11.
                            if (qb.list().size() > 10) { //超过10条时删除最早添加的药品
                                de.greenrobot.dao.query.DeleteQuery<DrugFreq> bd = qb.where(new de.greenrobot.dao.query.WhereCondition.StringCondition("_ID IN (SELECT MIN(_ID) FROM DRUG_FREQ)"),new de.greenrobot.dao.query.WhereCondition[0]).buildDelete();
                                // Deletes in the database directly without detaching entities
                                // already loaded by the DAO session.
                                bd.executeDeleteWithoutDetachingEntities();
                            }

                            //新增药品
                            DrugFreq mDrugFreq = new DrugFreq();
                            mDrugFreq.setName(selectedDrug.getName());
                            mDrugFreq.setSpec(selectedDrug.getSpec());
                            mDrugFreq.setPhenotypic(selectedDrug.getPhenotypic());
                            mDrugFreq.setUnit(selectedDrug.getUnit());
                            mDrugFreq.setCommonName(selectedDrug.getCommonName());
                            mDrugFreq.setTypeNo(99);
                            mDrugFreq.setUserId(userId);
                            mDrugFreq.setUseDate(new Date());
                            drugFreqDao.insert(mDrugFreq);
                        }else{
                            //更新药品
                            DrugFreq mDrugFreq = mDrugFreqs.get(0);
                            mDrugFreq.setUseDate(new Date());
                            drugFreqDao.update(mDrugFreq);
                        }
                    }
                    return null;
                }
            }, new TaskCallback<String>() {
                // Neither the result nor an exception is acted on; the form does not wait for this
                // task.
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onFailure(Exception e) {

                }
            });

            // Marks the form as changed so that leaving it asks for confirmation.
            hasChanges = true;
        }
    }

    //同步药品规格与用药单位，药品名称被修改后清除原药品属性，防止用药单位不对应
    private void syncDoseUnit(EditText drugName, EditText drugDose){
        //药品名称与保存的药品属性不一致时，清除药品属性
        if (drugName.getTag()!=null && !drugName.getText().toString().equals(((Map)drugName.getTag()).get("drugName").toString())){
            drugName.setTag(null);
        }

        //记录药品规格
        if (drugName.getTag()!=null && "U(单位)".equals(((Map)drugName.getTag()).get("unit"))){
            // A saved unit of "U(单位)" switches the shared state to whole-number doses with that
            // unit.
            this.useIntegerDose = true;
            this.doseUnit = ((Map)drugName.getTag()).get("unit").toString();
        }

        // Any other non-null unit, for example "片", selects half-step doses and keeps that unit's
        // text for display.
        if (drugName.getTag()!=null && ((Map)drugName.getTag()).get("unit") != null && !(((Map)drugName.getTag()).get("unit").equals("U(单位)"))){
            this.useIntegerDose = false;
            this.doseUnit = ((Map)drugName.getTag()).get("unit").toString();
        }

        // With no tag, or a null or empty unit, the current mode is kept and the unit falls back
        // to "U(单位)" in whole-number mode or "片" otherwise, so the wheel always has a unit to
        // show.
        if(drugName.getTag() == null || ((Map)drugName.getTag()).get("unit") == null || ((Map)drugName.getTag()).get("unit").equals("") ){
            if (this.useIntegerDose) {
                this.doseUnit = "U(单位)";
            } else {
                this.doseUnit = "片";
            }
        }
    }

    @OnClick(R.id.tv_add_drug)
    public void OnAddDrugClick(){
        // The new blank row goes to the end of the list and is numbered from drugViewCount.
        this.addDrugView();
    }

    /**
     * The bundle must be non-null, since its DATA and OPERATION entries are read without a check.
     * Whatever happens in the branches below, the method ends by setting the time and date labels
     * and wiring the title bar's save and back actions.
     */
    private void populateFields(Bundle bundle){
        String remindDate = "";
        String remindTime = "";
        //开关点击回调
        this.mSwitchRemind.setOnToggleChanged(new ToggleButton.OnToggleChanged(){
            @Override
            public void onToggle(boolean on) {
                // The only place remindOn changes; saveRemind reads it rather than querying the
                // switch.
                remindOn = on;
            }
        });

        this.remind = new Remind();

        // The presence of DATA alone decides whether the delete button and the "修改" caption
        // appear; loading the record depends separately on OPERATION.
        if(bundle.getSerializable("DATA") !=null) {
            mBtnRemindDelete.setVisibility(View.VISIBLE);
            mTitleRemindAdd.getRightTextView().setText("修改");
        }
        if(bundle.getString("OPERATION").equals("edit")) {
            // In edit mode the passed Remind is reused, so saveRemind updates this same object;
            // its startDate must be at least 8 characters in yyyyMMdd form for the substrings
            // below.
            this.remind =  (Remind)bundle.getSerializable("DATA");
            //显示在字段中
            remindDate = remind.getStartDate().substring(0, 4) + "年" + remind.getStartDate().substring(4, 6) + "月" + remind.getStartDate().substring(6, 8) + "日";
            // Turns the stored semicolon list into the space-separated label text: "08:00;18:30"
            // becomes "08:00 18:30", and a single "08:00" stays as it is.
            String mTime[]= remind.getPoint().split(";");
            for (int i=0;i<mTime.length;i++){
                if (mTime.length==1 || i== mTime.length-1){
                    remindTime = remindTime + mTime[i].toString();
                }
                else {
                    remindTime = remindTime + mTime[i].toString() + " ";
                }
            }
            //增加药品明细视图
            java.lang.reflect.Type listType = new com.google.gson.reflect.TypeToken<List<HashMap>>(){}.getType();
            // Gson parses drugDetail, the JSON array of objects that saveRemind writes, into a
            // list of string maps.
            List<HashMap<String, String>> drugItems = (List)new com.google.gson.Gson().fromJson(remind.getDrugDetail(),listType);
            for (HashMap<String, String> map:drugItems) {
                // Each stored drug gets its own row through addDrugView, so it is registered in
                // drugViewFields like a row added by hand.
                LinearLayout drugView = this.addDrugView(); //增加一条视图
                EditText drugName = this.drugViewFields.get(drugView).get("drugName");
                EditText useMethod = this.drugViewFields.get(drugView).get("useMethod"); //服用方法
                EditText drugDose = this.drugViewFields.get(drugView).get("drugDose"); //开药数量
                // The rebuilt tag keeps id, name, spec and unit, plus the use-method code and
                // text; unlike the tag built in onEventMainThread it has no "drugType" key.
                java.util.Map drugItem = new java.util.HashMap<String, String>();
                drugItem.put("drugId",map.get("drugId"));
                drugItem.put("drugName",map.get("drugName"));
                drugItem.put("spec",map.get("spec"));
                drugItem.put("unit",map.get("unit"));
                String codeValue = "";
                String codeName = "";
                // Older entries may lack the use-method keys, in which case both values fall back
                // to "".
                if (map.containsKey("useMethodCode")){
                    codeValue = map.get("useMethodCode");
                }
                if (map.containsKey("useMethod")){
                    codeName = map.get("useMethod");
                }
                drugItem.put("useMethodCode", codeValue);
                drugItem.put("useMethod", codeName);
                drugName.setText(map.get("drugName"));
                //保存药品ID名称等属性值
                drugName.setTag(drugItem);
                useMethod.setText(codeName);
                // The dose text is usage followed by unit, for example "2.5" and "片" give "2.5片",
                // while the tag keeps "2.5"; saveRemind removes the tag's length from the start of
                // the text to get the unit back.
                drugDose.setText(map.get("usage") + map.get("unit"));
                drugDose.setTag(map.get("usage"));
            }

            this.mTvDrugCycle.setText(this.remind.getFreq());
            // A missing or empty frequency code falls back to "01", the code the add branch pairs
            // with "每天", so saveRemind always has a tag to read.
            if (this.remind.getFreqCode() == null || this.remind.getFreqCode().length()<=0){
                this.remind.setFreqCode("01");
            }
            this.mTvDrugCycle.setTag(this.remind.getFreqCode());
            //开关
            if(this.remind.getIsRemind().equals("0")){
                // "0" turns the switch off and any other value turns it on; getIsRemind must not
                // be null for this comparison.
                this.mSwitchRemind.setToggleOff();
            }else{
                this.mSwitchRemind.setToggleOn();
            }
        }
        else {
            //增加一条初始视图
            this.addDrugView();
            // Add-mode defaults: one blank row, today's date and the current time in the same
            // formats the pickers and saveRemind use, a daily cycle with code "01", and reminders
            // on.
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy年MM月dd日");
            SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
            remindDate = formatDate.format(new Date());
            remindTime = formatTime.format(new Date());
            this.mTvDrugCycle.setText("每天");
            this.mTvDrugCycle.setTag("01");
            this.mSwitchRemind.setToggleOn();
        }
        this.mTvRemindTime.setText(remindTime);
        this.mTvRemindDate.setText(remindDate);

        //1.5秒间隔
        this.mTitleRemindAdd.getRightTextView().setEnabled(false);
        // The save caption stays disabled for 1500 ms after the form is filled and is re-enabled
        // through a message posted to the title bar view.
        this.mTitleRemindAdd.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTitleRemindAdd.getRightTextView().setEnabled(true);
            }
        },1500);

        // The caption saves; the title bar's back image goes through confirmExit, the same path as
        // the hardware back key.
        this.mTitleRemindAdd.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveRemind();
            }
        });

        this.mTitleRemindAdd.getLeftBtnImgView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmExit();
            }
        });
    }

    /**
     * Increments drugViewCount before labelling, so rows are numbered from 1. Every row shares the
     * same listener objects, which find their row through the parent chain, and the row is
     * returned so populateFields can fill it.
     */
    public LinearLayout addDrugView(){
        this.drugViewCount++;
        //tpl_drug_add
        LinearLayout drugView = (LinearLayout)this.layoutInflater.inflate(R.layout.tpl_drug_add, null);

        //处理事件回调
        LinearLayout chooseDrugLlyt = (LinearLayout)drugView.findViewById(R.id.llyt_choose_drug); /*选择药品*/
        LinearLayout chooseUseMethodLlyt = (LinearLayout)drugView.findViewById(R.id.llyt_choose_use_method); /*选择用法*/
        LinearLayout chooseDoseLlyt = (LinearLayout)drugView.findViewById(R.id.llyt_choose_dose); /*选择用量*/
        TextView drugNo = (TextView)drugView.findViewById(R.id.tv_drug_number); /*用药计序*/
        EditText drugName = (EditText)drugView.findViewById(R.id.editTxt_drug_name); /*药品名称*/
        EditText useMethod = (EditText)drugView.findViewById(R.id.editTxt_drug_use_method); /*服用方法*/
        EditText drugDose = (EditText)drugView.findViewById(R.id.editTxt_drug_dose); /*开药数量*/
        ImageView drugDelete = (ImageView)drugView.findViewById(R.id.iv_drug_delete); /*删除药品*/
        // The delete icon's tag, set below, points at its row, which is how the shared
        // removeDrugListener knows which row to remove.
        drugDelete.setOnClickListener(this.removeDrugListener);

        //为选取药品-规格注册事件
        chooseDrugLlyt.setOnClickListener(this.drugChooseListener);
        //为选择用法注册事件
        chooseUseMethodLlyt.setOnClickListener(this.useMethodListener);
        // The text fields also open the pickers, so taps on either the container or the field lead
        // to the same popup.
        useMethod.setOnClickListener(this.useMethodListener); //文本框也可选
        //为选择用量规格注册事件
        chooseDoseLlyt.setOnClickListener(this.doseListener);
        drugDose.setOnClickListener(this.doseListener);  //文本框也可选

        //格式：用药1
        drugNo.setText("用药" + this.drugViewCount);
        //删除事件选取标识
        drugDelete.setTag(drugView);

        //存放字段清单
        java.util.HashMap<String, EditText> fieldMap = new HashMap<String, EditText>();
        // The key strings here are the ones every other method uses to reach a row's fields;
        // renaming one requires changing all lookups.
        fieldMap.put("drugName",drugName);
        fieldMap.put("useMethod",useMethod);
        fieldMap.put("drugDose",drugDose);

        //增加视图变更
        this.mLlytDrugAdd.addView(drugView);
        //存放
        this.drugViewFields.put(drugView,fieldMap);

        // The row is attached to the list and registered in drugViewFields before it is returned,
        // so callers can look up its fields at once.
        return drugView;
    }

    /**
     * 选择药品按钮回调
     */
    View.OnClickListener drugChooseListener = new View.OnClickListener() {
        public void onClick(View v) {

            HealthIndicators.hideKeyboard(DrugRemindAddActivity.this);
            // The clicked container's fourth ancestor is taken as the row root, which matches the
            // nesting in tpl_drug_add; if that nesting changes, the drugViewFields lookups for
            // this row return null.
            currentDrugView = (LinearLayout)v.getParent().getParent().getParent().getParent();

            Intent intent = new Intent(DrugRemindAddActivity.this, DrugTypeActivity.class);
            // The drug screen reports its choice back through a BusEvent, handled in
            // onEventMainThread for the row stored just above.
            startActivity(intent);
        }
    };

    /**
     * 服药用法按钮回调
     */
    View.OnClickListener useMethodListener = new View.OnClickListener() {
        public void onClick(View v) {

            // Same parent-chain lookup as drugChooseListener; it also serves taps on the
            // use-method text field, which sits at the same depth.
            currentDrugView = (LinearLayout)v.getParent().getParent().getParent().getParent();
            //通过药品名称校验，判断是否已选择该药品
            EditText drugName = (EditText)drugViewFields.get(currentDrugView).get("drugName");
            EditText useMethod = (EditText)drugViewFields.get(currentDrugView).get("useMethod");
            // A use method can only be picked once the row has a drug name, chosen or typed.
            if(drugName.getText().toString().equals("")){
                ToastUtils.show("请先选择或输入药品");
            } else {
                //定义弹出选择器
                View winView = layoutInflater.inflate(R.layout.ppw_numberpicker_string, null);

                //标题置为：选择药品用法
                final PopupWindow useMethodPopwin = new PopupWindow(winView, -1, -1, false);

                final NumberPicker numPicker = (NumberPicker) winView.findViewById(R.id.drugdose_picker);
                //禁止直接编辑选择器中的文本
                numPicker.setDescendantFocusability(393216);
                //文本数组
                String[] nums = new String[CodeDictionary.getDrugUseMethods().size()];
                // The wheel labels are the "text" entries of CodeDictionary's use-method list in
                // order, and the picker range runs from 0 to the last index so each index maps to
                // one label.
                for (int i = 0; i < CodeDictionary.getDrugUseMethods().size(); i++) {
                    Map datanRow = CodeDictionary.getDrugUseMethods().get(i);
                    nums[i] = datanRow.get("text").toString();
                }
                numPicker.setMaxValue(nums.length - 1);
                numPicker.setMinValue(0);
                //禁用循环滚动
                numPicker.setWrapSelectorWheel(false);
                //以文本显示
                numPicker.setDisplayedValues(nums);
                //默认选中第二项
                numPicker.setValue(1);
                TextView tv_popupwindow_title = (TextView) winView.findViewById(R.id.tv_popupwindow_title);
                tv_popupwindow_title.setText("选择药品用法");

                // The background drawable is set together with outside-touchable so that a tap
                // outside closes the popup; the dismiss listener then restores the screen's
                // brightness.
                useMethodPopwin.setBackgroundDrawable(new BitmapDrawable());
                useMethodPopwin.setTouchable(true);
                useMethodPopwin.setOutsideTouchable(true);
                useMethodPopwin.setAnimationStyle(R.style.PopupWin_Anim);
                // Whatever closes the popup, this listener puts the window alpha back to 1, so the
                // dimming set before showing never stays behind.
                useMethodPopwin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        useMethodPopwin.dismiss();

                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1F;
                        // For one manufacturer on API 11 and above, the alpha is applied to the
                        // decor view instead of through window attributes; every dim and restore
                        // in this file follows the same split.
                        if (Build.MANUFACTURER.equals("HUAWEI") && Build.VERSION.SDK_INT >= 11) {
                            getWindow().getDecorView().setAlpha(lp.alpha);
                        } else {
                            getWindow().setAttributes(lp);
                        }
                    }
                });

                //注册取消事件
                winView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        useMethodPopwin.dismiss();

                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1F;
                        if (Build.MANUFACTURER.equals("HUAWEI") && Build.VERSION.SDK_INT >= 11) {
                            getWindow().getDecorView().setAlpha(lp.alpha);
                        } else {
                            getWindow().setAttributes(lp);
                        }
                    }
                });

                //注册确认事件
                winView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        useMethodPopwin.dismiss();

                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1F;
                        if (Build.MANUFACTURER.equals("HUAWEI") && Build.VERSION.SDK_INT >= 11) {
                            getWindow().getDecorView().setAlpha(lp.alpha);
                        } else {
                            getWindow().setAttributes(lp);
                        }

                        // Only the text is stored in the field; saveRemind maps it back to a code
                        // through CodeDictionary.findCodeValue when it builds the drug entry.
                        String useMethodName = nums[numPicker.getValue()];
                        useMethod.setText(useMethodName);
                        hasChanges = true;
                    }
                });

                // The screen is dimmed to 0.6 alpha just before the popup is shown, and each close
                // path brings it back to 1.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.6F;
                if (Build.MANUFACTURER.equals("HUAWEI") && Build.VERSION.SDK_INT >= 11) {
                    getWindow().getDecorView().setAlpha(lp.alpha);
                } else {
                    getWindow().setAttributes(lp);
                }

                useMethodPopwin.showAtLocation(v, Gravity.BOTTOM, 0, 0);

                HealthIndicators.hideKeyboard(DrugRemindAddActivity.this);
            }
        }
    };

    /**
     * 选择用药数量选择器
     */
    View.OnClickListener doseListener = new View.OnClickListener() {
        public void onClick(View v) {

            // Same row lookup as the other row listeners; it also serves taps on the dose text
            // field.
            currentDrugView = (LinearLayout)v.getParent().getParent().getParent().getParent();
            //通过药品名称校验，判断是否已选择该药品
            EditText drugName = (EditText)drugViewFields.get(currentDrugView).get("drugName");
            EditText drugDose = (EditText)drugViewFields.get(currentDrugView).get("drugDose");
            if(drugName.getText().toString().equals("")){
                ToastUtils.show("请先选择或输入药品");
            } else {
                //定义弹出选择器
                syncDoseUnit(drugName, drugDose); //同步用药单位
                // syncDoseUnit runs first so that useIntegerDose and doseUnit describe this row's
                // drug before the wheels are built from them.
                View winView = layoutInflater.inflate(R.layout.ppw_numberpicker_drugdose, null);

                final PopupWindow dosePopwin = new PopupWindow(winView, -1, -1, false);
                dosePopwin.setBackgroundDrawable(new BitmapDrawable());
                dosePopwin.setTouchable(true);
                dosePopwin.setOutsideTouchable(true);
                dosePopwin.setAnimationStyle(R.style.PopupWin_Anim);

                final NumberPicker numPicker = (NumberPicker) winView.findViewById(R.id.drugdose_picker);
                //禁止直接编辑选择器中的文本
                numPicker.setDescendantFocusability(393216);
                //文本数组
                if (!useIntegerDose) {
                    // Half-step labels: index i shows 0.5 × (i + 1), so index 0 is "0.5", index 5
                    // is "3.0" and index 19 is "10.0".
                    String[] nums = new String[20];
                    for (int i = 0; i <= 19; i++) {
                        nums[i] = String.valueOf(0.5*(i + 1));
                    }
                    //规格选择具体以数值区间确定
                    numPicker.setMaxValue(nums.length - 1);
                    numPicker.setMinValue(0);
                    //禁用循环滚动
                    numPicker.setWrapSelectorWheel(false);
                    //以文本显示
                    numPicker.setDisplayedValues(nums);
                    //设置默认选中值
                    if(doseValue.length() > 0){
                        // The wheel opens at doseValue / 0.5 − 1, so "2.5" gives 5 − 1 = 4, shown
                        // as "2.5"; values above 10 and an empty doseValue both open at index 5,
                        // shown as "3.0".
                        if(Float.valueOf(doseValue) > 10) {
                            numPicker.setValue(5);
                        }else {
                            numPicker.setValue((int)(Float.valueOf(doseValue)/0.5) - 1);
                        }
                    }else {
                        numPicker.setValue(5);
                    }
                }
                else {
                    //规格选择具体以数值区间确定
                    numPicker.setMaxValue(50);
                    // Whole-number mode shows plain numbers from 1 to 50 without labels and opens
                    // at the integer part of doseValue, or at 10 when it is empty.
                    numPicker.setMinValue(1);
                    //设置默认选中值
                    if(doseValue.length() > 0){
                        numPicker.setValue(Float.valueOf(doseValue).intValue());
                    }else {
                        numPicker.setValue(10);
                    }
                }

                //用药单位选择器
                NumberPicker unitPicker = (NumberPicker)winView.findViewById(R.id.drugunit_picker);
                //禁止直接编辑选择器中的文本
                unitPicker.setDescendantFocusability(393216);
                //以文本显示
                final String[] unitDisplays;
                // A row with no tag is a typed drug, so the user picks a unit from three choices
                // and the listener rebuilds the dose wheel to match the chosen unit.
                if(drugName.getTag() == null) {
                    unitDisplays = new String[]{"粒", "片", "U(单位)"};

                    //注册
                    unitPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            //粒
                            if(newVal == 0) {
                                String[] nums = new String[20];
                                for (int i = 0; i <= 19; i++) {
                                    nums[i] = String.valueOf((i+1)*0.5);
                                }
                                //规格选择具体以数值区间确定
                                numPicker.setMaxValue(nums.length - 1);
                                numPicker.setMinValue(0);
                                //禁用循环滚动
                                numPicker.setWrapSelectorWheel(false);
                                //以文本显示
                                numPicker.setDisplayedValues(nums);
                                //设置默认选中值
                                if(doseValue.length() > 0){
                                    if(Float.valueOf(doseValue) > 10) {
                                        numPicker.setValue(5);
                                    }else {
                                        numPicker.setValue((int)(Float.valueOf(doseValue)/0.5) - 1);
                                    }
                                }else {
                                    numPicker.setValue(5);
                                }
                                // Changing the unit also updates the shared mode and unit, which
                                // the confirm button reads when it writes the dose.
                                useIntegerDose = false;
                                doseUnit = "粒";
                            }
                            //片
                            else if(newVal == 1) {
                                String[] nums = new String[20];
                                for (int i = 0; i <= 19; i++) {
                                    nums[i] = String.valueOf((i+1)*0.5);
                                }
                                //规格选择具体以数值区间确定
                                numPicker.setMaxValue(nums.length - 1);
                                numPicker.setMinValue(0);
                                //禁用循环滚动
                                numPicker.setWrapSelectorWheel(false);
                                //以文本显示
                                numPicker.setDisplayedValues(nums);
                                //设置默认选中值
                                if(doseValue.length() > 0){
                                    if(Float.valueOf(doseValue) > 10) {
                                        numPicker.setValue(5);
                                    }else {
                                        numPicker.setValue((int)(Float.valueOf(doseValue)/0.5) - 1);
                                    }
                                }else {
                                    numPicker.setValue(5);
                                }
                                useIntegerDose = false;
                                doseUnit = "片";
                            }
                            //单位
                            else {
                                // The half-step labels are cleared before the wheel is switched to
                                // the 1 to 50 range, so the plain numbers are shown instead.
                                numPicker.setDisplayedValues(null);
                                numPicker.setMaxValue(50);
                                numPicker.setMinValue(1);
                                //设置默认选中值
                                if(doseValue.length() > 0){
                                    numPicker.setValue(Float.valueOf(doseValue).intValue());
                                }else {
                                    numPicker.setValue(10);
                                }
                                useIntegerDose = true;
                                doseUnit = "U(单位)";
                            }
                        }
                    });
                }
                else {
                    // A drug with a tag offers only the unit syncDoseUnit settled on, so the unit
                    // cannot be changed for it.
                    unitDisplays = new String[]{doseUnit};
                }

                // The unit wheel's range always matches the number of unit labels, from 0 to the
                // last index.
                unitPicker.setMaxValue(unitDisplays.length - 1);
                unitPicker.setMinValue(0);
                //禁用循环滚动
                unitPicker.setWrapSelectorWheel(false);
                unitPicker.setDisplayedValues(unitDisplays);
                // The wheel opens on the unit that is saved.
                unitPicker.setValue(Arrays.asList(unitDisplays).indexOf(doseUnit));

                dosePopwin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Restores the full window alpha whenever the dose popup closes, including
                        // taps outside it.
                        dosePopwin.dismiss();

                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1F;
                        if (Build.MANUFACTURER.equals("HUAWEI") && Build.VERSION.SDK_INT >= 11) {
                            getWindow().getDecorView().setAlpha(lp.alpha);
                        } else {
                            getWindow().setAttributes(lp);
                        }
                    }
                });

                //注册取消事件
                winView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dosePopwin.dismiss();

                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1F;
                        if (Build.MANUFACTURER.equals("HUAWEI") && Build.VERSION.SDK_INT >= 11) {
                            getWindow().getDecorView().setAlpha(lp.alpha);
                        } else {
                            getWindow().setAttributes(lp);
                        }
                    }
                });

                //注册确认事件
                winView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v)
                    {
                        dosePopwin.dismiss();

                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1F;
                        if (Build.MANUFACTURER.equals("HUAWEI") && Build.VERSION.SDK_INT >= 11) {
                            getWindow().getDecorView().setAlpha(lp.alpha);
                        } else {
                            getWindow().setAttributes(lp);
                        }

                        // Whole-number mode writes the wheel value directly: 12 with "U(单位)" gives
                        // the text "12U(单位)" and the tag "12".
                        if (useIntegerDose) {
                            String doseStr = numPicker.getValue() + doseUnit;
                            drugDose.setTag(String.valueOf(numPicker.getValue()));
                            drugDose.setText(doseStr);
                        } else {
                            // Half-step mode turns the index back into a dose: index 4 gives (4 +
                            // 1) × 0.5 = 2.5, so the text is "2.5片" and the tag "2.5". The tag
                            // holds only the number so saveRemind can split the unit off the text.
                            String doseStr = (numPicker.getValue()+1)*0.5 + doseUnit;
                            //保存用量(浮点数)
                            drugDose.setTag(String.valueOf((numPicker.getValue()+1)*0.5));
                            drugDose.setText(doseStr);
                        }
                        hasChanges = true;
                    }
                });

                // The screen is dimmed while the dose popup is open, the same way as for the
                // use-method popup.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.6F;
                if (Build.MANUFACTURER.equals("HUAWEI") && Build.VERSION.SDK_INT >= 11) {
                    getWindow().getDecorView().setAlpha(lp.alpha);
                } else {
                    getWindow().setAttributes(lp);
                }

                dosePopwin.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                HealthIndicators.hideKeyboard(DrugRemindAddActivity.this);
            }
        }
    };

    View.OnClickListener removeDrugListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The delete icon's tag is the row root set in addDrugView, and that row is also the
            // key removed from drugViewFields.
            View drugView = (View)view.getTag();
            mLlytDrugAdd.removeView(drugView);
            drugViewFields.remove(view.getTag());
            // After a removal the remaining rows are renumbered by position, and the counter drops
            // by one. With three rows, removing the second leaves "用药1" and "用药2" and a count of
            // 2, so the next added row is labelled "用药3".
            drugViewCount --;
            //重定义用药计序(重新排列)
            for (int i=0;i < mLlytDrugAdd.getChildCount();i++){
                View tempView = mLlytDrugAdd.getChildAt(i);
                TextView drugNo = (TextView)tempView.findViewById(R.id.tv_drug_number); /*用药计序*/
                drugNo.setText("用药" + (i + 1));
            }
            HealthIndicators.hideKeyboard(DrugRemindAddActivity.this);
            hasChanges = true;
        }
    };

    /**
     * 保存服药提醒
     */
    public void saveRemind(){
        // The logged-in user's id is read up front; the add branch stores it on the Remind and the
        // background task stores it on new frequent-drug rows.
        Long userId = EasyDMApplication.getInstance().getDmUser().getId();

        //获取当前药品明细列表
        List<HashMap<String, String>> drugDetail = new ArrayList<HashMap<String, String>>();

        // Rows whose name or dose text is empty fall through the empty branch below and are left
        // out of the saved list.
        for(Map<String, EditText> viewFields : this.drugViewFields.values()){
            EditText drugName = viewFields.get("drugName");
            EditText drugDose = viewFields.get("drugDose");
            EditText useMethod = viewFields.get("useMethod"); //服用方法

            //药品名称为空或服药数量为空时跳过
            if(drugName.getText().toString().equals("") || drugDose.getText().toString().equals("")){
            }else {
                HashMap<String, String> drugItem;
                //选中目录药或常用药且名称未修改时，直接采用其属性
                if (drugName.getTag()!=null && drugName.getText().toString().equals(((Map)drugName.getTag()).get("drugName").toString())){
                    drugItem = (HashMap)drugName.getTag();
                }
                else {
                    //ID及规格置空，单位取自用量文本
                    final String drugNameStr = drugName.getText().toString();
                    // For a typed drug the unit is what follows the numeric tag in the dose text:
                    // "2.5片" with the tag "2.5" leaves "片". Id and spec are left empty.
                    final String drugUnitStr = drugDose.getText().toString().substring(drugDose.getTag().toString().length());
                    drugItem = new HashMap<String, String>();
                    drugItem.put("drugId","");
                    drugItem.put("drugName", drugNameStr);
                    drugItem.put("spec","");
                    drugItem.put("unit", drugUnitStr);

                    //更新我的常用药(录入的新药品)
                    TaskRunner.execute(new BackgroundTask<String>() {
                        @Override
                        public String doInBackground() throws Exception {
                            // Same prune-then-insert or refresh logic as in onEventMainThread, but
                            // a new row gets only the typed name and unit, captured in final
                            // locals before the task runs.
                            if(selectedDrug!=null){
                                List<DrugFreq> mDrugFreqs = queryDrugFreqs(drugNameStr);
                                if(mDrugFreqs.size() == 0) {
                                    QueryBuilder<DrugFreq> qb = drugFreqDao.queryBuilder();
                                    qb.orderDesc(DrugFreqDao.Properties.UseDate);
                                    if (qb.list().size() > 10) { //超过10条时删除最早添加的药品
                                        de.greenrobot.dao.query.DeleteQuery<DrugFreq> bd = qb.where(new de.greenrobot.dao.query.WhereCondition.StringCondition("_ID IN (SELECT MIN(_ID) FROM DRUG_FREQ)"),new de.greenrobot.dao.query.WhereCondition[0]).buildDelete();
                                        bd.executeDeleteWithoutDetachingEntities();
                                    }

                                    //新增药品
                                    DrugFreq mDrugFreq = new DrugFreq();
                                    mDrugFreq.setName(drugNameStr);
                                    mDrugFreq.setUnit(drugUnitStr);
                                    mDrugFreq.setTypeNo(99);
                                    mDrugFreq.setUserId(userId);
                                    mDrugFreq.setUseDate(new Date());
                                    drugFreqDao.insert(mDrugFreq);
                                }else{
                                    //更新药品
                                    DrugFreq mDrugFreq = mDrugFreqs.get(0);
                                    mDrugFreq.setUseDate(new Date());
                                    drugFreqDao.update(mDrugFreq);
                                }
                            }
                            return null;
                        }
                    }, new TaskCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                        }

                        @Override
                        public void onFailure(Exception e) {

                        }
                    });
                }
                //通过用法名称查询对应编码
                drugItem.put("useMethodCode", CodeDictionary.findCodeValue("DRUG_USE_METHOD", useMethod.getText().toString()));
                drugItem.put("useMethod", useMethod.getText().toString());
                // usage is the numeric dose kept in the dose field's tag, never the displayed text
                // with its unit.
                drugItem.put("usage", drugDose.getTag().toString());

                drugDetail.add(drugItem);
            }
        }

        // With no complete row, only a toast is shown: nothing is sent and the screen stays open.
        if (drugDetail.size()==0){
            ToastUtils.show("您未录入任何药品");
        }
        else{
            // The list is stored as a JSON string in drugDetail, the same shape populateFields
            // parses back into rows.
            String drugDetailStr = new com.google.gson.Gson().toJson(drugDetail);
            BusEvent event = new BusEvent();

            String remindTime = "";
            // The space-separated time label becomes a semicolon list and its count becomes times:
            // "08:00 18:30" gives "08:00;18:30" and "2". Empty text splits into one empty string,
            // giving "" and "1".
            String mTime[]= this.mTvRemindTime.getText().toString().split(" ");
            for (int i=0;i<mTime.length;i++){
                if (mTime.length==1 || i== mTime.length-1){
                    remindTime = remindTime + mTime[i].toString();
                }
                else {
                    remindTime = remindTime + mTime[i].toString() + ";";
                }
            }
            this.remind.setPoint(remindTime); //服药时间点，以;分隔

            // Fixed positions in "yyyy年MM月dd日" are read: characters 0–3 are the year, 5–6 the
            // month and 8–9 the day, which together give yyyyMMdd.
            String remindDate = this.mTvRemindDate.getText().toString().substring(0,4) + this.mTvRemindDate.getText().toString().substring(5,7) + this.mTvRemindDate.getText().toString().substring(8,10);
            this.remind.setStartDate(remindDate); //开始服药时间，格式:yyyyMMdd

            if(remindOn)
                this.remind.setIsRemind("1");//开启提醒 0:不提醒 1:提醒
            else
                this.remind.setIsRemind("0");//开启提醒 0:不提醒 1:提醒
            this.remind.setTimes(String.valueOf(mTime.length));//提醒次数
            this.remind.setTitle("服药提醒"); //提醒标题
            this.remind.setType("01"); //提醒类别，01:服药提醒
            this.remind.setFreq(this.mTvDrugCycle.getText().toString());//服药周期
            // The cycle label's tag is always set, either by populateFields or by a cycle pick, so
            // toString has a value here.
            this.remind.setFreqCode(this.mTvDrugCycle.getTag().toString());//服药周期编码
            this.remind.setDrugDetail(drugDetailStr); //提醒内容(JSON数据)

            //更新服药提醒
            if(this.intentExtras.getString("OPERATION").equals("edit")) {
                // Edit mode stamps the update time and sends the update. The BusEvent is then
                // posted and the screen closes at once, without waiting for the request; the
                // response listener does nothing.
                this.remind.setUpdateDate(new Date());
                RecordSync.updateRemind(this.remind, new BaseResponseListener<Object>() {
                    @Override
                    public void onSuccess(ResponseEntity response) {

                    }

                    @Override
                    public void onFailure(VolleyError error) {

                    }
                });

                event.setType("REMIND_EDIT");
                event.setData(this.remind);
                EventBus.getDefault().post(event);
                this.finish();
            }
            //保存服药提醒
            if(this.intentExtras.getString("OPERATION").equals("add")) {
                // Add mode gives the Remind a new random UUID, the current user, creation and
                // update times, and isDel "0". When OPERATION is neither "edit" nor "add", nothing
                // is sent and the screen stays open.
                this.remind.setUserId(userId);
                this.remind.setRemindId(java.util.UUID.randomUUID().toString());
                this.remind.setCreateDate(new Date());
                this.remind.setUpdateDate(new Date());
                this.remind.setIsDel("0");

                event.setType("REMIND_ADD");
                RecordSync.saveRemind(this.remind, new BaseResponseListener<Object>() {
                    @Override
                    public void onSuccess(ResponseEntity response) {

                    }

                    @Override
                    public void onFailure(VolleyError error) {

                    }
                });
                event.setData(this.remind);
                EventBus.getDefault().post(event);
                this.finish();
            }
        }
    }

    /**
     * 删除当前服药提醒
     * @param view
     */
    @OnClick(R.id.btn_remind_delete)
    public void OnDeleteClick(View view){
        // The delete request is sent, the REMIND_DELETE event is posted and the screen closes
        // without waiting for the server's answer.
        this.remind.setUpdateDate(new Date());
        RecordSync.deleteRemind(this.remind, new BaseResponseListener<Object>() {
            @Override
            public void onSuccess(ResponseEntity response) {

            }

            @Override
            public void onFailure(VolleyError error) {

            }
        });

        BusEvent event = new BusEvent();
        event.setType("REMIND_DELETE");
        event.setData(this.remind);
        EventBus.getDefault().post(event);
        this.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus and dismisses and drops any picker popups created, so none
        // stays tied to this activity after it is destroyed.
        EventBus.getDefault().unregister(this);

        if(this.cyclePopup!=null) {
            this.cyclePopup.dismiss();
            this.cyclePopup = null;
        }
        if(this.timePopup!=null) {
            this.timePopup.dismiss();
            this.timePopup = null;
        }
        if(this.datePopup!=null) {
            this.datePopup.dismiss();
            this.datePopup = null;
        }
    }

    public List<DrugFreq> queryDrugFreqs(String drugName){
        // Returns the current user's rows whose name matches exactly, newest use date first, so
        // callers treat index 0 as the most recently used match and an empty list as "not yet
        // recorded".
        Long userId = EasyDMApplication.getInstance().getCurrentUserId();
        QueryBuilder<DrugFreq> qb = drugFreqDao.queryBuilder();
        qb.orderDesc(DrugFreqDao.Properties.UseDate);
        //按药品名称及服药人查询
        qb.where(DrugFreqDao.Properties.Name.eq(drugName), DrugFreqDao.Properties.UserId.eq(userId));

        return qb.list();
    }

    private boolean confirmExit() {

        // Returns true when the dialog is shown and false when the screen finishes immediately
        // because nothing changed.
        boolean isConfirm = false;
        //如有数据录入，则提示
        if(hasChanges) {
            isConfirm = true;
            com.fenbetor.android.widget.dialog.SimpleDialog.createBuilder(this, this.getSupportFragmentManager()).setTitle("提示")
                    .setMessage("您的用药提醒记录还未提交保存")
                    .setPositiveButtonText("放弃").setNegativeButtonText("保存").setNeutralButtonText("取消")
                    .setCancelable(false)
                    .setCancelableOnTouchOutside(false)
                    .show()
                    .setListener(new com.fenbetor.android.widget.dialog.SimpleDialogListener() {
                        @Override
                        public void onPositiveButtonClicked(int requestCode) {
                            //放弃并退出事件
                            DrugRemindAddActivity.this.finish();
                        }

                        // Saving from the dialog closes the screen only when saveRemind finds a
                        // complete drug row; otherwise the toast appears and the screen stays
                        // open.
                        @Override
                        public void onNegativeButtonClicked(int requestCode) {
                            //保存并退出事件
                            DrugRemindAddActivity.this.saveRemind();
                        }

                        @Override
                        public void onNeutralButtonClicked(int requestCode) {
                            //取消事件
                        }
                    });
        }else {
            this.finish();
        }

        return isConfirm;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // For the back key the result of confirmExit is returned, so true consumes the key while
        // the dialog is open; every other key returns false without calling the superclass.
        boolean isConfirm = false;
        switch(event.getKeyCode()){
            case KeyEvent.KEYCODE_BACK:
                isConfirm = this.confirmExit();
                break;
        }

        return isConfirm;
    }
}
