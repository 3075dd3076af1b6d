package com.fenbetor.easydm.home;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.RecordSync;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;
import com.fenbetor.easydm.bloodsugar.VoiceUtil;
import com.fenbetor.easydm.dict.CodeDictionary;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.BloodSugar;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

/**
 * 语音记录血糖：说出如"空腹 六点五"，识别出血糖值和监测时段（未说时段按当前时间），保存并播报
 */
public class BloodSugarAddBySpeakActivity extends BaseActivity {

    private EditText mEditTxtSpeak;
    private TextView mTvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bloodsugar_speak);
        TitleBarView title = (TitleBarView) findViewById(R.id.title_bs_speak);
        mEditTxtSpeak = (EditText) findViewById(R.id.editTxt_bs_speak);
        mTvResult = (TextView) findViewById(R.id.tv_bs_speak_result);
        findViewById(R.id.btn_speak).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditTxtSpeak.setText("");
                VoiceUtil.startDialogRecognition(BloodSugarAddBySpeakActivity.this, mEditTxtSpeak);
            }
        });
        mEditTxtSpeak.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every edit, including the clear before recognition. The preview is
                // blank whenever no number is found.
                String value = parseValue(s.toString());
                mTvResult.setText(value == null ? "" : monitorTime(s.toString())[0] + "  " + value + " mmol/L");
            }
        });
        title.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRecord();
            }
        });
    }

    /**
     * 取出话中的血糖值（一位小数），没有时返回null；汉字数字按阿拉伯数字读
     */
    static String parseValue(String text) {
        // '点' becomes the decimal point and '两' becomes 2 before the digit mapping. For example,
        // "空腹六点五" becomes "空腹6.5".
        String s = text.replace('点', '.').replace('两', '2');
        String digits = "零一二三四五六七八九";
        for (int i = 0; i < digits.length(); i++) s = s.replace(digits.charAt(i), (char) ('0' + i));
        // '十' handling: "十二" gives 12, "二十" gives 20, a lone "十" gives 10, and "二十五" gives 25.
        // "十点五" ends up as "10.5".
        Matcher tens = Pattern.compile("(\\d?)十(\\d?)").matcher(s);
        StringBuffer sb = new StringBuffer();
        while (tens.find()) {
            int v = (tens.group(1).isEmpty() ? 1 : Integer.parseInt(tens.group(1))) * 10
                    + (tens.group(2).isEmpty() ? 0 : Integer.parseInt(tens.group(2)));
            tens.appendReplacement(sb, String.valueOf(v));
        }
        tens.appendTail(sb);
        // Only the first number in the text is used. It is rounded half-up to one decimal, so
        // "6.55" gives "6.6" and "7" gives "7.0".
        Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(sb);
        return m.find() ? new BigDecimal(m.group()).setScale(1, BigDecimal.ROUND_HALF_UP).toString() : null;
    }

    /**
     * 话中说到的监测时段{名称, 编码}，没说到时按当前时间取
     */
    static String[] monitorTime(String text) {
        List<Map> times = CodeDictionary.getMonitorTimes();
        for (Map e : times) {
            // The first dictionary entry whose name appears in the utterance wins, so entry order
            // decides overlapping names.
            if (text.contains(e.get("text").toString())) {
                return new String[]{e.get("text").toString(), e.get("value").toString()};
            }
        }
        // The fallback uses the clock. Zero-padded "HH:mm" compares correctly as a string, so
        // lunch before 14:00 gives 03 and lunch after gives 04. Dinner before 20:00 gives 05 and
        // after gives 06.
        String hm = new SimpleDateFormat("HH:mm").format(new Date());
        String code;
        switch (HealthIndicators.getMealPeriod(hm)) {
            case "breakfast": code = "01"; break;
            case "lunch": code = hm.compareTo("14:00") < 0 ? "03" : "04"; break;
            case "dinner": code = hm.compareTo("20:00") < 0 ? "05" : "06"; break;
            case "bedtime": code = "07"; break;
            case "daybreak": code = "11"; break;
            default: code = "08";
        }
        for (Map e : times) {
            if (e.get("value").equals(code)) return new String[]{e.get("text").toString(), code};
        }
        // This is used when the chosen code is absent from the dictionary.
        return new String[]{"随机", "08"};
    }

    /**
     * 保存记录，同BloodSugarAddActivity发送BS_ADD事件
     */
    public void saveRecord() {
        String text = mEditTxtSpeak.getText().toString();
        String value = parseValue(text);
        if (value == null) {
            ToastUtils.show("没有识别到血糖值，请再说一遍");
            return;
        }
        float bsValue = Float.parseFloat(value);
        // The accepted range is (0, 33.3], checked on the already-rounded value.
        if (bsValue <= 0 || bsValue > 33.3f) {
            ToastUtils.show("血糖值超出范围(0-33.3mmol/L)");
            return;
        }
        String[] point = monitorTime(text);
        Date now = new Date();
        // One timestamp feeds both the measure day (first 8 chars, yyyyMMdd) and the full measure
        // date.
        String date = new SimpleDateFormat("yyyyMMddHHmmss").format(now);
        BloodSugar bloodSugar = new BloodSugar();
        bloodSugar.setBloodSugarId(UUID.randomUUID().toString());
        bloodSugar.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
        bloodSugar.setMeasureValue(value);
        bloodSugar.setMeasureDay(date.substring(0, 8));
        bloodSugar.setMeasureDate(date);
        bloodSugar.setMonitorTime(point[0]);
        bloodSugar.setMonitorTimeCode(point[1]);
        bloodSugar.setUnit("mmol/L");
        // The complaint defaults to the first dictionary entry. An empty list throws here.
        Map complaint = CodeDictionary.getSugarComplaints().get(0);
        bloodSugar.setComplaintCode(complaint.get("value").toString());
        bloodSugar.setComplaintName(complaint.get("text").toString());
        bloodSugar.setDataOriginCode("00");
        bloodSugar.setCreateDate(now);
        bloodSugar.setUpdateDate(now);
        bloodSugar.setIsDel("0");
        // The upload result is ignored. The event, the speech and finish happen whether or not it
        // succeeds.
        RecordSync.saveBloodSugar(bloodSugar, new BaseResponseListener<Object>() {
            @Override
            public void onSuccess(ResponseEntity response) {
            }

            @Override
            public void onFailure(VolleyError error) {
            }
        });

        Map parms = new HashMap();
        parms.put("OPERATION", "add");
        parms.put("DATA", bloodSugar);
        // Points outside 01-06 send no MEAL, but "aftermeal" is still passed to bloodSugarLevel
        // for the spoken level.
        String meal = "aftermeal";
        // 只有三餐的时段(01-06)带餐前/餐后
        if (point[1].compareTo("06") <= 0) {
            // Odd codes 01, 03 and 05 are pre-meal. Codes 02, 04 and 06 are post-meal.
            meal = point[1].equals("01") || point[1].equals("03") || point[1].equals("05") ? "premeal" : "aftermeal";
            parms.put("MEAL", meal);
        }
        BusEvent e = new BusEvent<>();
        e.setType("BS_ADD");
        e.setData(parms);
        EventBus.getDefault().post(e);
        VoiceUtil.speak("血糖记录完毕，" + point[0] + "，血糖值，" + value + "，" + HealthIndicators.bloodSugarLevel(bsValue, meal));
        finish();
    }
}
