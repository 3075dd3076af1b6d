/*
 * Lets a user mark which of eleven diabetes complications they have, then sends the full set to
 * the server. On creation it loads the user's earlier complication rows from the local greenDAO
 * store and switches on the toggles for rows marked sick. It keeps one boolean flag per
 * complication in step with its toggle. Tapping the title bar's right text builds one entity per
 * complication, reusing a loaded row when its code matches, and posts the list through
 * HealthRecordApi. A successful reply closes the screen, first posting a bus event when no earlier
 * rows existed.
 */
package com.fenbetor.easydm.profile;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.VolleyError;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.volley.ErrorMessages;
import com.fenbetor.android.widget.button.ToggleButton;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.HealthRecordApi;
import com.fenbetor.easydm.dao.ComplicationsDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.Complications;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ComplicationActivity extends BaseActivity {
    @InjectView(R.id.title_complication)
    TitleBarView mTitleComplication;
    @InjectView(R.id.switch_hypoglycemia)
    ToggleButton mSwitchHypoglycemia;
    @InjectView(R.id.switch_diabetic_neuropathy)
    ToggleButton mSwitchDiabeticNeuropathy;
    @InjectView(R.id.switch_diabetic_eye_disease)
    ToggleButton mSwitchDiabeticEyeDisease;
    @InjectView(R.id.switch_diabetic_nephropathy)
    ToggleButton mSwitchDiabeticNephropathy;
    @InjectView(R.id.switch_diabetic_foot)
    ToggleButton mSwitchDiabeticFoot;
    @InjectView(R.id.switch_diabetic_cerebrovascular_disease)
    ToggleButton mSwitchDiabeticCerebrovascularDisease;
    @InjectView(R.id.switch_diabetic_peripheral_vascular_disease)
    ToggleButton mSwitchDiabeticPeripheralVascularDisease;
    @InjectView(R.id.switch_diabetic_skin_disease)
    ToggleButton mSwitchDiabeticSkinDisease;
    @InjectView(R.id.switch_diabetic_lactoacidosis)
    ToggleButton mSwitchDiabeticLactoacidosis;
    @InjectView(R.id.switch_diabetic_hyperosmolar_coma)
    ToggleButton mSwitchDiabeticHyperosmolarComa;
    @InjectView(R.id.switch_diabetic_ketoacidosis)
    ToggleButton mSwitchDiabeticKetoacidosis;

    /**
     * Rebuilt on every submit: it is cleared, then filled with exactly eleven entries in the fixed
     * order used by submitComplications.
     */
    private List<Complications> complicationList =  new ArrayList<Complications>();
    /**
     * Loaded rows keyed by ICD code, filled once in initData. updateComplication reuses and edits
     * these entities instead of creating new ones, so a code already on record keeps its id and
     * create date.
     */
    private Map<String, Complications> complicationsByCode = new HashMap<String, Complications>();
    /**
     * Holds only the entity most recently built by updateComplication for a code with no saved
     * row. Nothing else reads it.
     */
    private Complications currentComplication;

    private ComplicationsDao complicationsDao;

    //各并发症是否发生标记
    private boolean hypoglycemia = false;
    /**
     * Each of these flags mirrors its toggle. It is set true while saved rows load, and the toggle
     * listener keeps it current after that. Submit reads only these flags, never the toggles.
     */
    private boolean diabeticNeuropathy = false;
    private boolean diabeticEyeDisease = false;
    private boolean diabeticNephropathy = false;
    private boolean diabeticFoot = false;
    private boolean diabeticCerebrovascularDisease = false;
    private boolean diabeticPeripheralVascularDisease = false;
    private boolean diabeticSkinDisease = false;
    private boolean diabeticLactoacidosis = false;
    private boolean diabeticHyperosmolarComa = false;
    private boolean diabeticKetoacidosis = false;

    /**
     * 是否存在之前保存过的并发症数据
     */
    private boolean hasSavedComplications = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.inject, and injection must happen before
        // initData, because initData uses the toggles at once.
        this.setContentView(R.layout.activity_complication);
        ButterKnife.inject(this);
        initData();
    }

    private void initData() {
        complicationsDao = DatabaseHelper.getInstance().getDaoSession().getComplicationsDao();
        // Rows come newest first by create date. When a code appears more than once, the map keeps
        // the last one seen, which is the oldest. The toggle still goes on if any of those rows is
        // marked sick.
        List<Complications> mLastComplicationList = queryComplications(EasyDMApplication.getInstance().getDmUser().getId());
        int mLastComplicationListSize = mLastComplicationList.size();
       // With no saved rows the flag stays false and all toggles keep their default state, so
       // submit will create eleven new entities.
       if(mLastComplicationListSize > 0){
           hasSavedComplications = true;
           for (int i=0; i<mLastComplicationListSize;i++){
               complicationsByCode.put(mLastComplicationList.get(i).getIllnessIcdCode(), mLastComplicationList.get(i));
               // A row switches its toggle on only when isSick is the string "1". Any other value,
               // such as "0", leaves the toggle as it is. The flag is set here by hand because the
               // listeners are attached only after this loop.
               if(mLastComplicationList.get(i).getIllnessIcdCode().equals("E16.201")&& mLastComplicationList.get(i).getIsSick().equals("1")){
                   mSwitchHypoglycemia.setToggleOn();
                   hypoglycemia = true;
               }
               else if(mLastComplicationList.get(i).getIllnessIcdCode().equals("E14.405+")&& mLastComplicationList.get(i).getIsSick().equals("1")){
                   mSwitchDiabeticNeuropathy.setToggleOn();
                   diabeticNeuropathy = true;
               }
               else if(mLastComplicationList.get(i).getIllnessIcdCode().equals("E14.352+")&& mLastComplicationList.get(i).getIsSick().equals("1")){
                   mSwitchDiabeticEyeDisease.setToggleOn();
                   diabeticEyeDisease = true;
               }
               else if(mLastComplicationList.get(i).getIllnessIcdCode().equals("E14.203+")&& mLastComplicationList.get(i).getIsSick().equals("1")){
                   mSwitchDiabeticNephropathy.setToggleOn();
                   diabeticNephropathy = true;
               }
               else if(mLastComplicationList.get(i).getIllnessIcdCode().equals("E14.606")&& mLastComplicationList.get(i).getIsSick().equals("1")){
                   mSwitchDiabeticFoot.setToggleOn();
                   diabeticFoot = true;
               }
               else if(mLastComplicationList.get(i).getIllnessIcdCode().equals("E14.502+")&& mLastComplicationList.get(i).getIsSick().equals("1")){
                   mSwitchDiabeticCerebrovascularDisease.setToggleOn();
                   diabeticCerebrovascularDisease = true;
               }
               else if(mLastComplicationList.get(i).getIllnessIcdCode().equals("E14.503+")&& mLastComplicationList.get(i).getIsSick().equals("1")){
                   mSwitchDiabeticPeripheralVascularDisease.setToggleOn();
                   diabeticPeripheralVascularDisease = true;
               }
               else if(mLastComplicationList.get(i).getIllnessIcdCode().equals("E14.603")&& mLastComplicationList.get(i).getIsSick().equals("1")){
                   mSwitchDiabeticSkinDisease.setToggleOn();
                   diabeticSkinDisease = true;
               }
               else if(mLastComplicationList.get(i).getIllnessIcdCode().equals("E87.205")&& mLastComplicationList.get(i).getIsSick().equals("1")){
                   mSwitchDiabeticLactoacidosis.setToggleOn();
                   diabeticLactoacidosis = true;
               }
               else if(mLastComplicationList.get(i).getIllnessIcdCode().equals("E14.001")&& mLastComplicationList.get(i).getIsSick().equals("1")){
                   mSwitchDiabeticHyperosmolarComa.setToggleOn();
                   diabeticHyperosmolarComa = true;
               }
               else if(mLastComplicationList.get(i).getIllnessIcdCode().equals("E14.103")&& mLastComplicationList.get(i).getIsSick().equals("1")){
                   mSwitchDiabeticKetoacidosis.setToggleOn();
                   diabeticKetoacidosis = true;
               }
           }
       }

        // The right text of the title bar is the save action. No other code in this class calls
        // submitComplications.
        mTitleComplication.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComplications();
            }
        });


    //低血糖
        mSwitchHypoglycemia.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Each listener only records the new state. Nothing is sent until the save action.
                hypoglycemia = on;
            }
        });
    //糖尿病神经病变
        mSwitchDiabeticNeuropathy.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                diabeticNeuropathy = on;
            }
        });
        //糖尿病眼病
        mSwitchDiabeticEyeDisease.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                diabeticEyeDisease = on;
            }
        });
        //糖尿病肾脏病
        mSwitchDiabeticNephropathy.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                diabeticNephropathy = on;
            }
        });
        //糖尿病足
        mSwitchDiabeticFoot.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                diabeticFoot = on;
            }
        });
        //糖尿病性脑血管病变
        mSwitchDiabeticCerebrovascularDisease.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                diabeticCerebrovascularDisease = on;
            }
        });
        //糖尿病性周围血管病变
        mSwitchDiabeticPeripheralVascularDisease.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                diabeticPeripheralVascularDisease = on;
            }
        });
        //糖尿病皮肤病
        mSwitchDiabeticSkinDisease.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                diabeticSkinDisease = on;
            }
        });
        //糖尿病乳酸性酸中毒
        mSwitchDiabeticLactoacidosis.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                diabeticLactoacidosis = on;
            }
        });
        //糖尿病高渗性昏迷
        mSwitchDiabeticHyperosmolarComa.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                diabeticHyperosmolarComa = on;
            }
        });
        //糖尿病酮症酸中毒
        mSwitchDiabeticKetoacidosis.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                diabeticKetoacidosis = on;
            }
        });

    }

    /**
     * The order of these calls sets the order of the submitted list, with one entry per
     * complication whether on or off. Switching a toggle off therefore sends its code with isSick
     * "0" rather than leaving it out.
     */
    public void submitComplications(){
        // Clearing first stops a second tap, after a failed request, from sending every entry
        // twice.
        complicationList.clear();
        updateComplication("E16.201", "低血糖", hypoglycemia);
        updateComplication("E14.405+","糖尿病神经病变",diabeticNeuropathy);
        updateComplication("E14.352+","糖尿病眼病",diabeticEyeDisease);
        updateComplication("E14.203+","糖尿病肾病",diabeticNephropathy);
        updateComplication("E14.606","糖尿病病足",diabeticFoot);
        updateComplication("E14.502+","糖尿病性脑血管病变",diabeticCerebrovascularDisease);
        updateComplication("E14.503+","糖尿病性周围血管病变",diabeticPeripheralVascularDisease);
        updateComplication("E14.603","糖尿病皮肤病",diabeticSkinDisease);
        updateComplication("E87.205","糖尿病乳酸性酸中毒",diabeticLactoacidosis);
        updateComplication("E14.001","糖尿病高渗性昏迷",diabeticHyperosmolarComa);
        updateComplication("E14.103","糖尿病酮症酸中毒",diabeticKetoacidosis);


        // The response is handled asynchronously, and the activity stays open until a successful
        // reply arrives.
        HealthRecordApi.setComplications(complicationList, new BaseResponseListener<Object>() {
            @Override
            public void onSuccess(ResponseEntity response) {
                // A reply that arrives but is not a success shows the server's message, or a fixed
                // fallback text when that message is null. The screen stays open for another try.
                if(response.isSuccess()){
                    // The event is posted only when the user had no rows before this save, which
                    // separates a first save from later edits. hasSavedComplications is not
                    // changed here because the activity finishes right after.
                    if(!hasSavedComplications){
                        BusEvent event = new BusEvent();
                        event.setType("INTEGRITY_DEGREE_CHANGE");
                        EventBus.getDefault().post(event);
                    }
                    finish();
                }else{
                    ToastUtils.show(response.getMessage() == null ? "网络繁忙请稍后再试" : response.getMessage().toString());
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                // Transport errors are shown through ErrorMessages. The edited entities keep their
                // new flags and dates in memory, so the next tap rebuilds the list from the same
                // state.
                ErrorMessages.showError(error);
            }
        });
    }

    /**
     * Turns one complication into a list entry. Example: isCheck true for "E14.606" with no saved
     * row gives a new entity with a random UUID id, both dates set to now, the current user's id,
     * that code and name, and isSick "1". With a saved row, only its update date and isSick
     * change, and the given name is ignored.
     */
    public void updateComplication(String illnessIcdCode, String illnessName, boolean isCheck){
        if(complicationsByCode.containsKey(illnessIcdCode)){
            // The map entry is edited in place, so the change also shows in complicationsByCode on
            // later submits.
            complicationsByCode.get(illnessIcdCode).setUpdateDate(new Date());
            complicationsByCode.get(illnessIcdCode).setIsSick(isCheck ? "1" : "0");
            complicationList.add(complicationsByCode.get(illnessIcdCode));
        }else{
            // Two separate Date objects are made, so the create and update times may differ by a
            // few milliseconds.
            currentComplication = new Complications();
            currentComplication.setComplicationsId(UUID.randomUUID().toString());
            currentComplication.setCreateDate(new Date());
            currentComplication.setUpdateDate(new Date());
            currentComplication.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
            currentComplication.setIllnessIcdCode(illnessIcdCode);
            currentComplication.setIllnessName(illnessName);
            currentComplication.setIsSick(isCheck ? "1" : "0");
            complicationList.add(currentComplication);
        }
    }

    /**
     * Returns all of the user's rows in the local table, newest create date first, or an empty
     * list when there are none. It reads complicationsDao, so it works only after initData has
     * assigned that field.
     */
    public List<Complications> queryComplications(Long userId){
        QueryBuilder<Complications> qb = complicationsDao.queryBuilder();
        qb.where(ComplicationsDao.Properties.UserId.eq(userId));
        qb.orderDesc(ComplicationsDao.Properties.CreateDate);

        return  qb.list();
    }
}
