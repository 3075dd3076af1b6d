/*
 * Dialog that shows one blood glucose reading, lets the user pick the monitoring time it belongs
 * to, and stores it as a blood sugar record when confirmed. onCreateView reads the value and
 * device id from the arguments and preselects a monitor-time button from the current time of day.
 * The button handlers change that selection through selectedButton and selectedTimeCode. The
 * overridden dismiss closes the dialog, builds the record from these fields, sends it through
 * RecordSync, and then calls the listener, if one is set. Arguments must be in place before the
 * view is created, and the listener must be set before confirming.
 */
package com.fenbetor.easydm.device;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.RecordSync;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;
import com.fenbetor.easydm.dict.CodeDictionary;
import com.fenbetor.easydm.model.BloodSugar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

public class BGConfirmDialog extends DialogFragment {

    /**
     * Read from the "BG" argument. Bundle.getFloat gives 0.0 when the key is absent.
     */
    private Float glucoseValue;
    private String deviceId;
    @InjectView(R.id.tv_bs_value)
    TextView mTvBsValue;
    @InjectView(R.id.btn_monitor_one)
    Button mBtnMonitorOne;
    @InjectView(R.id.btn_monitor_two)
    Button mBtnMonitorTwo;
    @InjectView(R.id.btn_monitor_three)
    Button mBtnMonitorThree;
    @InjectView(R.id.btn_monitor_four)
    Button mBtnMonitorFour;
    @InjectView(R.id.btn_monitor_five)
    Button mBtnMonitorFive;
    @InjectView(R.id.btn_monitor_six)
    Button mBtnMonitorSix;
    @InjectView(R.id.btn_monitor_seven)
    Button mBtnMonitorSeven;
    @InjectView(R.id.btn_monitor_eight)
    Button mBtnMonitorEight;
    @InjectView(R.id.btn_monitor_nine)
    Button mBtnMonitorNine;
    /**
     * Set by the preselection in onCreateView and replaced on each monitor button click. Both stay
     * null when the current period matches none of the cases.
     */
    private Button selectedButton;
    private String selectedTimeCode;
    private OnConfirmListener confirmListener;


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Dims the screen behind the dialog to 40 percent. The transparent window background lets
        // the layout's own background show without the default frame.
        params.dimAmount = 0.4f;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before content is set. Requesting it here happens
        // before the fragment puts its view into the dialog, which removes the title bar.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bg_confirm_dialog , container);
        ButterKnife.inject(this , view);

        Bundle bundle = getArguments();
        // getArguments() must not be null here, since the arguments are read without a check.
        glucoseValue = bundle.getFloat("BG");
        deviceId = bundle.getString("DEVICEID");

        // Shows Float.toString of the value, so 5.6 is shown as "5.6" and 6 as "6.0".
        mTvBsValue.setText("" + glucoseValue);
        // In this pattern the eight-digit date and a space come first, so substring(9, 14) is the
        // zero-padded 24-hour time, such as "09:35".
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm");
        String currTime = format.format(new Date());
        String mealPeriod = HealthIndicators.getMealPeriod(currTime.substring(9 , 14));

        // preselect the monitor time that fits the current time of day
        switch (mealPeriod){
            case "breakfast":
                // Plain string comparison is correct for zero-padded HH:mm. For example, "09:35"
                // sorts before "10:00" and picks button one, while "10:20" picks button two.
                if(currTime.substring(9 , 14).compareTo("10:00") < 0){
                    mBtnMonitorOne.setSelected(true);
                    selectedButton = mBtnMonitorOne;
                    // The time code comes from the button's tag as set in the layout, and dismiss
                    // stores it in the record.
                    selectedTimeCode = mBtnMonitorOne.getTag().toString();
                }else
                {
                    mBtnMonitorTwo.setSelected(true);
                    selectedButton = mBtnMonitorTwo;
                    selectedTimeCode = mBtnMonitorTwo.getTag().toString();
                }
                break;
            case "lunch":
                if(currTime.substring(9 , 14).compareTo("14:00") < 0){
                    mBtnMonitorFour.setSelected(true);
                    selectedButton = mBtnMonitorFour;
                    selectedTimeCode = mBtnMonitorFour.getTag().toString();
                }else
                {
                    mBtnMonitorFive.setSelected(true);
                    selectedButton = mBtnMonitorFive;
                    selectedTimeCode = mBtnMonitorFive.getTag().toString();
                }
                break;
            case "dinner":
                if(currTime.substring(9 , 14).compareTo("20:00") < 0){
                    mBtnMonitorSeven.setSelected(true);
                    selectedButton = mBtnMonitorSeven;
                    selectedTimeCode = mBtnMonitorSeven.getTag().toString();
                }else
                {
                    mBtnMonitorEight.setSelected(true);
                    selectedButton = mBtnMonitorEight;
                    selectedTimeCode = mBtnMonitorEight.getTag().toString();
                }
                break;
            case "bedtime":
                mBtnMonitorNine.setSelected(true);
                selectedButton = mBtnMonitorNine;
                selectedTimeCode = mBtnMonitorNine.getTag().toString();
                break;
            case "daybreak":
                mBtnMonitorThree.setSelected(true);
                selectedButton = mBtnMonitorThree;
                selectedTimeCode = mBtnMonitorThree.getTag().toString();
                break;
            case "random":
                mBtnMonitorSix.setSelected(true);
                selectedButton = mBtnMonitorSix;
                selectedTimeCode = mBtnMonitorSix.getTag().toString();
                break;
            default:
                break;

        }

        return view;
    }

    @OnClick(R.id.btn_confirm_bg)
    public void onConfirm(View v){
        // Confirm goes through dismiss(), which also saves the record. Cancel below calls only the
        // superclass version, so nothing is stored.
        dismiss();
    }

    @OnClick(R.id.btn_cancel_bg)
    public void onCancel(View v){
        super.dismiss();
    }

    @OnClick({R.id.btn_monitor_one, R.id.btn_monitor_two, R.id.btn_monitor_three, R.id.btn_monitor_four, R.id.btn_monitor_five, R.id.btn_monitor_six, R.id.btn_monitor_seven, R.id.btn_monitor_eight, R.id.btn_monitor_nine})
    public void onMonitorSelect(View v){
        // Clears the previous highlight before marking the clicked button, so at most one monitor
        // button shows as selected.
        selectedButton.setSelected(false);
        v.setSelected(true);
        selectedButton = (Button) v;
        selectedTimeCode = v.getTag().toString();
    }

    // closes the dialog and saves the measured value as a blood sugar record
    @Override
    public void dismiss(){
        super.dismiss();
        Date now = new Date();

        // Both date fields are formatted from the same Date. The measure day is the first eight
        // characters, yyyyMMdd, of the 14-character timestamp.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        BloodSugar bs = new BloodSugar();
        bs.setBloodSugarId(UUID.randomUUID().toString());
        bs.setMeasureValue(String.valueOf(glucoseValue));
        bs.setMeasureDate(format.format(now));
        bs.setMeasureDay(format.format(now).substring(0 , 8));
        bs.setUnit("mmol/L");
        // Needs a logged-in user, because getDmUser() is dereferenced directly.
        bs.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
        bs.setIsDel("0");
        bs.setDataOriginCode("01");
        bs.setDeviceId(deviceId);
        bs.setCreateDate(now);
        bs.setUpdateDate(now);

        // Default label kept when no dictionary entry matches the selected code, including when
        // the code is null.
        String monitorTime = "随机";
        // Each dictionary entry maps "value" to a time code and "text" to its label. The first
        // entry whose value equals the selected code supplies the label.
        for(Map m : CodeDictionary.getMonitorTimes()){
            if(m.get("value").equals(selectedTimeCode)){
                monitorTime = m.get("text").toString();
                break;
            }
        }
        bs.setMonitorTimeCode(selectedTimeCode);
        bs.setMonitorTime(monitorTime);

        // Both callbacks are empty, so the save's outcome is not acted on here. The listener below
        // is called right after the request is started, without waiting for its response.
        RecordSync.saveBloodSugar(bs, new BaseResponseListener<Object>() {
            //保存成功回调
            @Override
            public void onSuccess(ResponseEntity response) {

            }

            @Override
            public void onFailure(VolleyError error) {
            }
        });

        if(confirmListener != null){
            confirmListener.onBloodSugarConfirmed(bs);
        }
    }

    /**
     * Must be called before the dialog is confirmed, because dismiss only notifies a listener that
     * is already set.
     */
    public void setConfirmListener(OnConfirmListener listener){
        confirmListener = listener;
    }


    /**
     * Receives the record built in dismiss, after it has been passed to RecordSync.
     */
    public interface OnConfirmListener{
        void onBloodSugarConfirmed(BloodSugar bloodSugar);
    }
}
