/*
 * Builds a bottom popup whose behaviour depends on the mode string: picking a repeat cycle from
 * seven radio buttons, editing one to six reminder times, or picking a date. The caller constructs
 * it with a content view inflated for that mode, then calls initViews, then setSelectedValue and
 * setHandler, and shows it with showAtLocation. Each confirm button posts a Message to the
 * handler: what 0 carries the checked RadioButton, 1 a space-separated time list, and 2 a
 * formatted date string. The popup dims the host window while it is shown and restores it on
 * dismiss. In time mode it opens one cached TimePickerPopup per row.
 */
package com.fenbetor.easydm.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenbetor.android.widget.picker.DatePicker;
import com.fenbetor.easydm.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ReminderPickerPopup extends PopupWindow {
    private Context context;
    private View contentView;
    private Window window;
    private DatePicker datePicker;
    private RadioGroup cycleGroup;
    private RadioButton cycleOneButton;
    private RadioButton cycleTwoButton;
    private RadioButton cycleThreeButton;
    private RadioButton cycleFourButton;
    private RadioButton cycleFiveButton;
    private RadioButton cycleSixButton;
    private RadioButton cycleSevenButton;
    /**
     * Looked up from the group's checked id only when cycle mode confirms; it is not kept in sync
     * with the group otherwise.
     */
    private RadioButton selectedCycleButton;
    private LinearLayout timeOneLayout;
    private LinearLayout timeTwoLayout;
    private LinearLayout timeThreeLayout;
    private LinearLayout timeFourLayout;
    private LinearLayout timeFiveLayout;
    private LinearLayout timeSixLayout;
    private LinearLayout remindLayout;
    private TextView timeOneText;
    private TextView timeTwoText;
    private TextView timeThreeText;
    private TextView timeFourText;
    private TextView timeFiveText;
    private TextView timeSixText;
    private TextView timesCountText;
    /**
     * Row text views in order, so index i is row i+1; the time confirm reads only the first
     * timesCount entries.
     */
    private TextView[] timeViews;
    /**
     * Allocated only by the time branch of setSelectedValue, with six fixed slots.
     */
    private String[] times;
    private ImageButton addTimeButton;
    private ImageButton subtractTimeButton;
    /**
     * Receives every confirm result; it must be set before any confirm button is pressed.
     */
    private Handler handler;
    /**
     * Each row's picker is built on the first tap of that row and reused afterwards, so its wheel
     * keeps its last position between openings.
     */
    private TimePickerPopup timePickerOne = null;
    private TimePickerPopup timePickerTwo = null;
    private TimePickerPopup timePickerThree = null;
    private TimePickerPopup timePickerFour = null;
    private TimePickerPopup timePickerFive = null;
    private TimePickerPopup timePickerSix = null;

    /**
     * Number of visible time rows, kept between 1 and 6 by the add and subtract handlers; the time
     * confirm joins exactly this many rows.
     */
    private int timesCount = 1;
    /**
     * Starts true and is read by dismiss to decide whether to undo the dimming.
     */
    private Boolean dimBackground = true;

    /**
     * One of "cycle", "time" or "date"; it chooses which views initViews and setSelectedValue look
     * up.
     */
    private String mode;

    /**
     * Only stores its arguments; no views are looked up until initViews runs, so the mode-specific
     * fields stay null until then.
     */
    public ReminderPickerPopup(Window win, Context context, View contentView, int width, int height, boolean focusable, String identify) {
        super(contentView, width, height, focusable);
        this.window = win;
        this.contentView = contentView;
        this.mode = identify;
        this.context = context;
    }

    /**
     * Must run once, after construction and before setSelectedValue, because the latter uses the
     * views found here.
     */
    public void initViews() {
        // An empty background drawable lets the popup react to outside touches, which
        // setOutsideTouchable relies on to dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.PopupWin_Anim);

        // Only the first key-down of MENU is consumed and closes the popup; repeats and other keys
        // return false and pass on.
        this.getContentView().setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (this != null && isShowing()) {
                        dismiss();
                    }
                    return true;
                }
                return false;
            }

        });

        // Any other mode string skips all view wiring, and a null mode makes this String switch
        // throw a NullPointerException.
        switch (mode){
        case "cycle":
            cycleGroup = (RadioGroup) this.contentView.findViewById(R.id.radioGroup_cycle);
            cycleOneButton = (RadioButton) this.contentView.findViewById(R.id.rdoBtn_cycle_one);
            cycleTwoButton = (RadioButton) this.contentView.findViewById(R.id.rdoBtn_cycle_two);
            cycleThreeButton = (RadioButton) this.contentView.findViewById(R.id.rdoBtn_cycle_three);
            cycleFourButton = (RadioButton) this.contentView.findViewById(R.id.rdoBtn_cycle_four);
            cycleFiveButton = (RadioButton) this.contentView.findViewById(R.id.rdoBtn_cycle_five);
            cycleSixButton = (RadioButton) this.contentView.findViewById(R.id.rdoBtn_cycle_six);
            cycleSevenButton = (RadioButton) this.contentView.findViewById(R.id.rdoBtn_cycle_seven);

            this.contentView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getCheckedRadioButtonId returns -1 when nothing is checked, and in that case
                    // the lookup finds no view, so the message can carry null.
                    selectedCycleButton = (RadioButton)contentView.findViewById(cycleGroup.getCheckedRadioButtonId());
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = selectedCycleButton;
                    handler.sendMessage(msg);
                    dismiss();
                }
            });
            break;
        case "time":
            // Hidden while a child time picker is open and shown again by that picker's callbacks.
            remindLayout = (LinearLayout) this.contentView.findViewById(R.id.llyt_remind);
            timesCountText = (TextView) this.contentView.findViewById(R.id.tv_drug_times);
            timeOneLayout = (LinearLayout) this.contentView.findViewById(R.id.llyt_time_one);
            timeTwoLayout = (LinearLayout) this.contentView.findViewById(R.id.llyt_time_two);
            timeThreeLayout = (LinearLayout) this.contentView.findViewById(R.id.llyt_time_three);
            timeFourLayout = (LinearLayout) this.contentView.findViewById(R.id.llyt_time_four);
            timeFiveLayout = (LinearLayout) this.contentView.findViewById(R.id.llyt_time_five);
            timeSixLayout = (LinearLayout) this.contentView.findViewById(R.id.llyt_time_six);
            timeOneText = (TextView) this.contentView.findViewById(R.id.tv_time_one);
            timeTwoText = (TextView) this.contentView.findViewById(R.id.tv_time_two);
            timeThreeText = (TextView) this.contentView.findViewById(R.id.tv_time_three);
            timeFourText = (TextView) this.contentView.findViewById(R.id.tv_time_four);
            timeFiveText = (TextView) this.contentView.findViewById(R.id.tv_time_five);
            timeSixText = (TextView) this.contentView.findViewById(R.id.tv_time_six);
            addTimeButton = (ImageButton) this.contentView.findViewById(R.id.imgBtn_add_drugtime);
            subtractTimeButton = (ImageButton) this.contentView.findViewById(R.id.imgBtn_subtract_drugtime);

            // The array is built here, after the lookups, so it holds the found views rather than
            // nulls.
            timeViews = new TextView[]{timeOneText,timeTwoText,timeThreeText,timeFourText,timeFiveText,timeSixText};

            addTimeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The current count picks the next row to reveal; for example, at count 2 row
                    // three appears and the count becomes 3.
                    switch (timesCount){
                        case 1:
                            timeTwoLayout.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            timeThreeLayout.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            timeFourLayout.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            timeFiveLayout.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            timeSixLayout.setVisibility(View.VISIBLE);
                            // After the sixth row appears there is nothing left to add, so the
                            // button is disabled.
                            addTimeButton.setEnabled(false);
                            break;
                    }
                    // At 6 no case matches and this guard keeps the count, so an extra click
                    // changes only the subtract button's state.
                    if(timesCount<6){
                        timesCount++;
                        timesCountText.setText(timesCount+"次");
                    }
                    // Any add leaves at least two rows, so subtracting is possible again.
                    subtractTimeButton.setEnabled(true);
                }
            });

            subtractTimeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The current count names the row to hide; row one has no case and is never
                    // hidden here. Hidden rows keep their text, but the confirm reads only the
                    // visible ones.
                    switch (timesCount){
                        case 2:
                            timeTwoLayout.setVisibility(View.GONE);
                            // Going from 2 to 1 leaves only the first row, so subtract is disabled
                            // to keep the count at least 1.
                            subtractTimeButton.setEnabled(false);
                            break;
                        case 3:
                            timeThreeLayout.setVisibility(View.GONE);
                            break;
                        case 4:
                            timeFourLayout.setVisibility(View.GONE);
                            break;
                        case 5:
                            timeFiveLayout.setVisibility(View.GONE);
                            break;
                        case 6:
                            timeSixLayout.setVisibility(View.GONE);
                            break;
                    }
                    if(timesCount>1){
                        timesCount--;
                        timesCountText.setText(timesCount+"次");
                    }
                    // Any subtract leaves fewer than six rows, so adding is possible again.
                    addTimeButton.setEnabled(true);
                }
            });

            timeOneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker is created lazily, and its initial time comes from the row text
                    // at creation only.
                    if(timePickerOne == null){
                        timePickerOne = new TimePickerPopup(window,
                                LayoutInflater.from(context).inflate(R.layout.ppw_timepicker,null),-1,-1,true);
                        // Must precede initView, which parses this value to set the wheels.
                        timePickerOne.setCurrentTime(timeOneText.getText().toString());
                        timePickerOne.setListener(new TimePickerPopup.TimePickerListener() {
                            @Override
                            public void onTimeSelected(String time) {
                                // Both callbacks bring the reminder section back, whether a time
                                // was picked or the picker just closed.
                                remindLayout.setVisibility(View.VISIBLE);
                                timeOneText.setText(time);

                            }

                            @Override
                            public void onDismissed() {
                                remindLayout.setVisibility(View.VISIBLE);
                            }
                        });
                        timePickerOne.initView();
                    }
                    else{
                        // Tapping the row again while its picker is open does nothing, instead of
                        // showing it twice.
                        if(timePickerOne.isShowing())
                            return;
                    }
                    // Hides the reminder section so only the time picker shows until one of its
                    // callbacks restores it.
                    remindLayout.setVisibility(View.GONE);
                    // The child must not reset the window alpha on dismiss, since this popup is
                    // still open and keeps the window dimmed.
                    timePickerOne.setRevertOnDismiss(false);
                    // The picker is shown against the host window's decor view, so it anchors to
                    // the bottom of the screen rather than to this popup.
                    timePickerOne.showAtLocation(
                            window.getDecorView(),
                            Gravity.BOTTOM, 0, 0);
                }
            });

            // Rows two to six repeat the row-one pattern, each with its own cached picker and text
            // view.
            timeTwoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(timePickerTwo == null){
                        timePickerTwo = new TimePickerPopup(window,
                                LayoutInflater.from(context).inflate(R.layout.ppw_timepicker,null),-1,-1,true);
                        timePickerTwo.setCurrentTime(timeTwoText.getText().toString());
                        timePickerTwo.setListener(new TimePickerPopup.TimePickerListener() {
                            @Override
                            public void onTimeSelected(String time) {
                                remindLayout.setVisibility(View.VISIBLE);
                                timeTwoText.setText(time);
                            }

                            @Override
                            public void onDismissed() {
                                remindLayout.setVisibility(View.VISIBLE);
                            }
                        });
                        timePickerTwo.initView();
                    }
                    else{
                        if(timePickerTwo.isShowing())
                            return;
                    }
                    remindLayout.setVisibility(View.GONE);
                    timePickerTwo.setRevertOnDismiss(false);
                    timePickerTwo.showAtLocation(
                            window.getDecorView(),
                            Gravity.BOTTOM, 0, 0);
                }
            });

            timeThreeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(timePickerThree == null){
                        timePickerThree = new TimePickerPopup(window,
                                LayoutInflater.from(context).inflate(R.layout.ppw_timepicker,null),-1,-1,true);
                        timePickerThree.setCurrentTime(timeThreeText.getText().toString());
                        timePickerThree.setListener(new TimePickerPopup.TimePickerListener() {
                            @Override
                            public void onTimeSelected(String time) {
                                remindLayout.setVisibility(View.VISIBLE);
                                timeThreeText.setText(time);
                            }

                            @Override
                            public void onDismissed() {
                                remindLayout.setVisibility(View.VISIBLE);
                            }
                        });
                        timePickerThree.initView();
                    }
                    else{
                        if(timePickerThree.isShowing())
                            return;
                    }
                    remindLayout.setVisibility(View.GONE);
                    timePickerThree.setRevertOnDismiss(false);
                    timePickerThree.showAtLocation(
                            window.getDecorView(),
                            Gravity.BOTTOM, 0, 0);
                }
            });

            timeFourLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(timePickerFour == null){
                        timePickerFour = new TimePickerPopup(window,
                                LayoutInflater.from(context).inflate(R.layout.ppw_timepicker,null),-1,-1,true);
                        timePickerFour.setCurrentTime(timeFourText.getText().toString());
                        timePickerFour.setListener(new TimePickerPopup.TimePickerListener() {
                            @Override
                            public void onTimeSelected(String time) {
                                remindLayout.setVisibility(View.VISIBLE);
                                timeFourText.setText(time);
                            }

                            @Override
                            public void onDismissed() {
                                remindLayout.setVisibility(View.VISIBLE);
                            }
                        });
                        timePickerFour.initView();
                    }
                    else{
                        if(timePickerFour.isShowing())
                            return;
                    }
                    remindLayout.setVisibility(View.GONE);
                    timePickerFour.setRevertOnDismiss(false);
                    timePickerFour.showAtLocation(
                            window.getDecorView(),
                            Gravity.BOTTOM, 0, 0);
                }
            });

            timeFiveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(timePickerFive == null){
                        timePickerFive = new TimePickerPopup(window,
                                LayoutInflater.from(context).inflate(R.layout.ppw_timepicker,null),-1,-1,true);
                        timePickerFive.setCurrentTime(timeFiveText.getText().toString());
                        timePickerFive.setListener(new TimePickerPopup.TimePickerListener() {
                            @Override
                            public void onTimeSelected(String time) {
                                remindLayout.setVisibility(View.VISIBLE);
                                timeFiveText.setText(time);
                            }

                            @Override
                            public void onDismissed() {
                                remindLayout.setVisibility(View.VISIBLE);
                            }
                        });
                        timePickerFive.initView();
                    }
                    else{
                        if(timePickerFive.isShowing())
                            return;
                    }
                    remindLayout.setVisibility(View.GONE);
                    timePickerFive.setRevertOnDismiss(false);
                    timePickerFive.showAtLocation(
                            window.getDecorView(),
                            Gravity.BOTTOM, 0, 0);
                }
            });

            timeSixLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(timePickerSix == null){
                        timePickerSix = new TimePickerPopup(window,
                                LayoutInflater.from(context).inflate(R.layout.ppw_timepicker,null),-1,-1,true);
                        timePickerSix.setCurrentTime(timeSixText.getText().toString());
                        timePickerSix.setListener(new TimePickerPopup.TimePickerListener() {
                            @Override
                            public void onTimeSelected(String time) {
                                remindLayout.setVisibility(View.VISIBLE);
                                timeSixText.setText(time);
                            }

                            @Override
                            public void onDismissed() {
                                remindLayout.setVisibility(View.VISIBLE);
                            }
                        });
                        timePickerSix.initView();
                    }
                    else{
                        if(timePickerSix.isShowing())
                            return;
                    }
                    remindLayout.setVisibility(View.GONE);
                    timePickerSix.setRevertOnDismiss(false);
                    timePickerSix.showAtLocation(
                            window.getDecorView(),
                            Gravity.BOTTOM, 0, 0);
                }
            });

            this.contentView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds what 1 as the visible row times in order, separated by single spaces.
                    Message msg = new Message();
                    msg.what = 1;
                    String content = "";
                    // With count 3 and rows reading 08:00, 12:00 and 18:00, the loop yields "08:00
                    // 12:00 18:00", with a space after every entry but the last.
                    for(int i=0;i<timesCount;i++){
                        // Depends on setSelectedValue having allocated times first; the result is
                        // the same space-separated form that setSelectedValue splits back apart.
                        times[i] = timeViews[i].getText().toString();
                        // With a single row there is no separator at all, so the content is just
                        // that row's text.
                        if(timesCount != 1 && i!=timesCount-1){
                            content+=times[i]+" ";
                        }
                        else{
                            content+=times[i];
                        }
                    }
                    msg.obj = content;
                    handler.sendMessage(msg);
                    dismiss();
                }
            });
            break;
        // Date mode has a cancel button as well, which closes without posting a message.
        case "date":
            datePicker = (DatePicker)this.contentView.findViewById(R.id.dp_date);
            this.contentView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Message msg = new Message();
                    msg.what = 2;
                    String month;
                    // getMonth is zero-based, so index 2 becomes "3" and is padded to "03";
                    // two-digit months such as "11" stay as they are.
                    if(String.valueOf(datePicker.getMonth()+1).length()<2){
                        month="0"+String.valueOf(datePicker.getMonth()+1);
                    }
                    else{
                        month=String.valueOf(datePicker.getMonth()+1);
                    }
                    String daymonth;
                    if(String.valueOf(datePicker.getDayOfMonth()).length()<2){
                        daymonth="0"+String.valueOf(datePicker.getDayOfMonth());
                    }
                    else{
                        daymonth=String.valueOf(datePicker.getDayOfMonth());
                    }
                    // Produces year年MM月dd日 with a two-digit month and day, which is the pattern
                    // setSelectedValue parses back.
                    msg.obj = datePicker.getYear()+"年"+month+"月"+daymonth+"日";
                    handler.sendMessage(msg);
                    dismiss();
                }
            });

            // Cancel dismisses without a message, so the handler hears nothing in this case.
            this.contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            break;

        }
    }

    @Override
    public void dismiss() {
        // The popup is closed first, and the host window's opacity is restored afterwards.
        super.dismiss();
        //重新设置Window背景色
        if (dimBackground){
            // Resets the alpha from the 0.6 that showAtLocation set back to fully opaque.
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 1f;
            // On HUAWEI devices at API 11 and above, the decor view's own alpha is changed instead
            // of the window attribute; View.setAlpha exists only from API 11.
            if (Build.MANUFACTURER.equals("HUAWEI") && Build.VERSION.SDK_INT>=11)
                window.getDecorView().setAlpha(lp.alpha);
            else
                window.setAttributes(lp);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Dims the host window to 0.6 alpha after showing, by the same device-dependent route that
        // dismiss undoes.
        super.showAtLocation(parent, gravity, x, y);
        //设置Window背景色
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.6f;
        if (Build.MANUFACTURER.equals("HUAWEI") && Build.VERSION.SDK_INT>=11)
            window.getDecorView().setAlpha(lp.alpha);
        else
            window.setAttributes(lp);
    }

    /**
     * Receives the confirm messages that are posted with what codes 0, 1 and 2.
     */
    public void setHandler(Handler mHandler) {
        this.handler = mHandler;
    }

    /**
     * Loads the current value into the views for the active mode; a null value leaves the views as
     * they are, apart from time mode, which still allocates times.
     */
    public void setSelectedValue(String value){
        switch(mode){
            case "cycle":
                // A label that matches none of the seven cases leaves the group's check state
                // unchanged.
                if(value != null){
                    switch (value){
                        case "每天":
                            cycleOneButton.setChecked(true);
                            break;
                        case "每2天":
                            cycleTwoButton.setChecked(true);
                            break;
                        case "每3天":
                            cycleThreeButton.setChecked(true);
                            break;
                        case "每4天":
                            cycleFourButton.setChecked(true);
                            break;
                        case "每5天":
                            cycleFiveButton.setChecked(true);
                            break;
                        case "每6天":
                            cycleSixButton.setChecked(true);
                            break;
                        case "每7天":
                            cycleSevenButton.setChecked(true);
                            break;
                    }
                }
                break;
                case "time":
                    // Six slots, one per possible row; this happens even when value is null, so
                    // the time confirm has an array to write to.
                    times = new String[6];
                    if (value != null){
                        // An empty string splits into one empty entry, giving a count of 1 with a
                        // blank first row.
                        String[] array = value.split(" ");
                        System.arraycopy(array, 0, times, 0, array.length);
                        timesCount = array.length;
                        timesCountText.setText(timesCount+"次");
                        // The cases fall through on purpose: a count of 3 runs cases 3, 2 and 1,
                        // revealing and filling rows three, two and one.
                        switch (array.length){
                            case 6:
                                timeSixLayout.setVisibility(View.VISIBLE);
                                timeSixText.setText(times[5]);
                            case 5:
                                timeFiveLayout.setVisibility(View.VISIBLE);
                                timeFiveText.setText(times[4]);
                            case 4:
                                timeFourLayout.setVisibility(View.VISIBLE);
                                timeFourText.setText(times[3]);
                            case 3:
                                timeThreeLayout.setVisibility(View.VISIBLE);
                                timeThreeText.setText(times[2]);
                            case 2:
                                timeTwoLayout.setVisibility(View.VISIBLE);
                                timeTwoText.setText(times[1]);
                            case 1:
                                // Row one is always part of the layout, so only its text view's
                                // visibility is set here.
                                timeOneText.setVisibility(View.VISIBLE);
                                timeOneText.setText(times[0]);
                                break;
                        }
                    }
                    break;
                case "date":
                    if(value != null){
                        // The pattern matches the date confirm output. If parsing fails, the
                        // picker keeps its current date.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                        Date date = null;
                        try {
                            date = sdf.parse(value);
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                            break;
                        }
                        // Calendar splits the parsed date into year, month and day in the default
                        // time zone.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        int year = calendar.get(Calendar.YEAR);
                        // Calendar.MONTH is zero-based, the same base the date confirm undoes with
                        // +1.
                        int monthOfYear = calendar.get(Calendar.MONTH);
                        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                        datePicker.updateDate(year, monthOfYear, dayOfMonth);
                    }
                    break;
        }
    }
}
