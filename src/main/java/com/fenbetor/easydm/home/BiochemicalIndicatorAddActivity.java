/*
 * Lets the user create a new lab result for one indicator or edit an existing one, then saves or
 * deletes it through HealthRecordApi and announces the change on EventBus. The OPERATION extra
 * picks the mode: "edit" loads a LabItem from the "item" extra, and any other value builds a fresh
 * LabItem from the "type" extra. The value and date live only as display text in mTvValue and
 * mTvDate, filled through two lazily created popups, and OnSaveClick parses them back into
 * labItem. Each save or delete posts its BusEvent and finishes without waiting for the server
 * reply.
 */
package com.fenbetor.easydm.home;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.HealthRecordApi;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.LabItem;
import com.fenbetor.easydm.widget.DatePickerPopupWindow;
import com.fenbetor.easydm.widget.NumberPickerPopup;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.UUID;

/**
 * 生化与体征指标（添加&设置）
 */
public class BiochemicalIndicatorAddActivity extends BaseActivity {

    /**
     * Both popups are created on first use and reused after that; onDestroy dismisses them and
     * drops them.
     */
    private DatePickerPopupWindow datePicker;
    private NumberPickerPopup numberPicker;

    @InjectView(R.id.title_biochemical_indicaor_add)
    TitleBarView mTitle;//标题栏
    @InjectView(R.id.tv_name)
    TextView mTvName;//名字
    @InjectView(R.id.tv_value)
    TextView mTvValue;//数值
    @InjectView(R.id.tv_date)
    TextView mTvDate;//日期
    @InjectView(R.id.btn_delete)
    Button mBtnDelete;//删除
    
    /**
     * Set only in add mode; edit mode takes the type from labItem instead.
     */
    private String indicatorType;
    /**
     * Every handler shares this record: they read its type code, name and unit, and write the
     * entered data into it before sending.
     */
    private LabItem labItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biochemical_indicator_add);
        ButterKnife.inject(this);

        initData();
    }

    public void initData() {
    	// Requires an OPERATION extra, because getStringExtra returns null when it is missing and
    	// equals would then throw.
    	if(getIntent().getStringExtra("OPERATION").equals("edit")){//修改
    		labItem=(LabItem) getIntent().getSerializableExtra("item");
            mTvName.setText(labItem.getTypeName());
            // Value and unit are joined by one space; OnSaveClick relies on this format to cut the
            // unit off again.
            mTvValue.setText(labItem.getValue() + " " + labItem.getUnit());
            mTitle.setTitleText(labItem.getTypeName());
            // The stored check date is eight digits, year then month then day, and is split 4-2-2
            // into a hyphenated display form; OnSaveClick removes the hyphens again.
            mTvDate.setText(labItem.getCheckDate().substring(0, 4) + "-" + labItem.getCheckDate().substring(4, 6) + "-" + labItem.getCheckDate().substring(6, 8));
            // Only an existing record can be deleted, so the button is shown only in edit mode.
            mBtnDelete.setVisibility(View.VISIBLE);
    	}else{//add
    		indicatorType=getIntent().getStringExtra("type");
    		// A new entry starts at the date the application currently has selected.
    		mTvDate.setText(EasyDMApplication.getInstance().getCurrentSelectDate());
    		labItem=new LabItem();
            // A null type makes this switch throw, and an unknown code matches no case, leaving
            // name, code and unit unset.
            switch (indicatorType) {
                case "A1C"://糖化血红蛋白
                	labItem.setTypeName(getString(R.string.Hbalc));
                	labItem.setTypeCode("A1C");
                	labItem.setUnit("%");
                    break;
                case "TC"://总胆
                	labItem.setTypeName(getString(R.string.TC));
                	labItem.setTypeCode("TC");
                	labItem.setUnit("mmol/L");
                    break;
                case "TG"://甘油三酯
                	labItem.setTypeName(getString(R.string.TG));
                	labItem.setTypeCode("TG");
                	labItem.setUnit("mmol/L");
                    break;
                case "LDL-C"://低密度蛋白
                	labItem.setTypeName(getString(R.string.LDL_C));
                	labItem.setTypeCode("LDL-C");
                	labItem.setUnit("mmol/L");
                    break;
                case "HDL-C"://高密度蛋白
                	labItem.setTypeName(getString(R.string.HDL_C));
                	labItem.setTypeCode("HDL-C");
                	labItem.setUnit("mmol/L");
                    break;
            }
            mTvName.setText(labItem.getTypeName());
            mTitle.setTitleText(labItem.getTypeName());
    	}

        // Saving has no @OnClick binding; it is hooked to the title bar's right text here, after
        // either branch has set the title.
        mTitle.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnSaveClick(v);
            }
        });
    }

    /**
     * 选择时间
     */
    @OnClick(R.id.rlyt_date)
    public void onDateClick(View v) {
        // On first use the popup gets today as its upper bound, so no future date can be picked.
        if (datePicker == null) {
            datePicker = new DatePickerPopupWindow(getWindow(), LayoutInflater.from(this).inflate(R.layout.ppw_datepicker, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            datePicker.setMaxDate(new Date());
            datePicker.setDate(mTvDate.getText().toString());
        } else if (datePicker.isShowing()) {
            return;
        }

        // Each opening starts from the date currently displayed.
        datePicker.setDate(mTvDate.getText().toString());
        datePicker.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        // The listener is replaced on every opening, and the picked date goes only into mTvDate,
        // not into labItem.
        datePicker.setDateSelectListener(new DatePickerPopupWindow.OnDateSelectListener() {
            @Override
            public void onDateSelected(String time) {
                mTvDate.setText(time);
            }
        });
    }

    /**
     * 选择内容
     */
    @OnClick(R.id.llyt_item)
    public void onChooseClick(View v) {
        if (numberPicker == null) {
            numberPicker = new NumberPickerPopup(getWindow(), LayoutInflater.from(this).inflate(R.layout.ppw_numberpicker_float, null),
            		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);			
			// labItem's type, name and unit do not change after initData, so the picker is
			// configured only once.
			numberPicker.setType(labItem.getTypeCode());
			numberPicker.setTitle(labItem.getTypeName());
			numberPicker.setUnit(labItem.getUnit());
			numberPicker.setupPicker();
        } else if (numberPicker.isShowing()) {
            return;
        }

        // Passes the displayed text, which still carries the unit suffix.
        numberPicker.setValue(mTvValue.getText().toString());
        numberPicker.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        numberPicker.setListener(new NumberPickerPopup.OnValueSelectedListener() {
            @Override
            public void onSelected(String value) {
            	// Appends the unit after a space, matching the suffix that OnSaveClick strips.
            	mTvValue.setText(value + " " + labItem.getUnit());
            }
        });
    }

    /**
     * 删除
     */
    @OnClick(R.id.btn_delete)
    public void OnDeleteClick(View v) {
    	// Stamps the update time before the request; the response callbacks are empty, so the
    	// event is posted and the screen closes whatever the outcome.
    	labItem.setUpdateDate(new Date());
    	HealthRecordApi.deleteLabItem(labItem, new BaseResponseListener<Object>() {
			@Override
			public void onSuccess(ResponseEntity response) {

			}

			@Override
			public void onFailure(VolleyError error) {

			}
		});
        // Listeners recognise a deletion by the type string and receive the record itself as data.
        BusEvent event = new BusEvent<LabItem>();
        event.setType("BIOCHEMICAL_INDICATOR_DELETE");
        event.setData(labItem);
        EventBus.getDefault().post(event);
        finish();
    }
    
    /**
     * 保存
     */
    public void OnSaveClick(View view)
    {
		labItem.setUpdateDate(new Date());
		// Turns the hyphenated display date back into eight digits.
		labItem.setCheckDate(mTvDate.getText().toString().replaceAll("-",""));
    	// Only new records get a creation time, a not-deleted flag, a random UUID and the current
    	// user's id; edited records keep their own.
    	if(getIntent().getStringExtra("OPERATION").equals("add")){//add
    		labItem.setCreateDate(new Date());
    		labItem.setIsDel("0");
    		labItem.setLabItemId(UUID.randomUUID().toString());
    		labItem.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
    	}
    	// Each case sets reference limits and strips the unit suffix from the displayed value. For
    	// A1C the suffix " %" is two characters, so "5.6 %" gives "5.6". The others end in "
    	// mmol/L", seven characters, so "3.20 mmol/L" (length 11) gives "3.20". If no value was
    	// chosen the text is too short, and neither the value nor the limits change.
    	switch(labItem.getTypeCode()){
    	case "A1C":
			if (mTvValue.getText().toString().length()>2){
	    		labItem.setLowerLimit("4.0");
	    		labItem.setUpperLimit("6.3");
	    		labItem.setValue(mTvValue.getText().toString().substring(0, mTvValue.getText().toString().length()-2));
			}
			break;
    	case "LDL-C":
    		if (mTvValue.getText().toString().length()>7){
	    		labItem.setLowerLimit("0.00");
	    		labItem.setUpperLimit("4.14");
	    		labItem.setValue(mTvValue.getText().toString().substring(0, mTvValue.getText().toString().length()-7));
    		}
			break;
    	case "HDL-C":
    		if (mTvValue.getText().toString().length()>7){
	    		labItem.setLowerLimit("1.04");
	    		labItem.setUpperLimit("1.55");
	    		labItem.setValue(mTvValue.getText().toString().substring(0, mTvValue.getText().toString().length()-7));
    		}
    		break;
    	case "TC":
    		if (mTvValue.getText().toString().length()>7){
	    		labItem.setLowerLimit("2.90");
	    		labItem.setUpperLimit("6.22");
	    		labItem.setValue(mTvValue.getText().toString().substring(0, mTvValue.getText().toString().length()-7));
    		}
    		break;
    	case "TG":
    		if (mTvValue.getText().toString().length()>7){
	    		labItem.setLowerLimit("0.40");
	    		labItem.setUpperLimit("2.26");
	    		labItem.setValue(mTvValue.getText().toString().substring(0, mTvValue.getText().toString().length()-7));
    		}
    		break;
    	}
        HealthRecordApi.saveLabItem(labItem, new BaseResponseListener<Object>() {
			@Override
			public void onSuccess(ResponseEntity response) {

			}

			@Override
			public void onFailure(VolleyError error) {

			}
		});
    	// The same labItem goes out with the event, and the type string tells listeners whether it
    	// was added or edited.
    	BusEvent event = new BusEvent<LabItem>();
    	event.setData(labItem);
    	
    	// Reads OPERATION again, so any value other than "add" is reported as an edit.
    	if(getIntent().getStringExtra("OPERATION").equals("add")){//add
            event.setType("BIOCHEMICAL_INDICATOR_ADD");
    	}else{
            event.setType("BIOCHEMICAL_INDICATOR_EDIT");
    	}

        EventBus.getDefault().post(event);
    	finish();
    	
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps the popups from outliving the activity's window, and nulling them
        // releases the references.
        if (datePicker != null){
            datePicker.dismiss();
            datePicker = null;
        }
        if (numberPicker != null){
        	numberPicker.dismiss();
        	numberPicker = null;
        }
    }

}
