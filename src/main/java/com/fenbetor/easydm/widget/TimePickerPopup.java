/*
 * Wraps a 24-hour TimePicker in a popup that dims the host window while it is shown. The caller
 * sets the initial time, listener and options, then calls initView, which reads those options and
 * wires the cancel, confirm and optional blank-area touch handlers. Confirm formats the wheels as
 * HH:mm and reports the result through onTimeSelected. Dismissing restores the window alpha unless
 * revertOnDismiss is false, and notifies onDismissed.
 */
package com.fenbetor.easydm.widget;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenbetor.android.widget.picker.TimePicker;
import com.fenbetor.easydm.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimePickerPopup extends PopupWindow {
    private View contentView;
    private TimePicker timePicker;
    private String time;
    private TimePickerListener listener;
    private Window window;
    private View blankView;
    private TextView serviceLinkText;
    /**
     * When false, dismiss leaves the host window dimmed; this is for a picker opened over another
     * dimming popup.
     */
    private Boolean revertOnDismiss = true;
    /**
     * Read only by initView, so it has to be set before that call to have any effect.
     */
    private boolean dismissOnTouch = false;
    /**
     * Zero means the service-link text from the layout is left unchanged; it is read only by
     * initView.
     */
    private int serviceLinkRes = 0;

    /**
     * Only stores its arguments; the views are looked up later, in initView.
     */
    public TimePickerPopup(Window win, View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        this.contentView = contentView;
        this.window = win;
    }

    /**
     * Reads time, dismissOnTouch and serviceLinkRes, so their setters must run before this;
     * calling it again would add the same handlers a second time.
     */
    public void initView() {
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.PopupWin_Anim);
        // Only the first MENU key-down is consumed and closes the popup; repeats and other keys
        // return false and pass on.
        this.getContentView().setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU
                        && event.getRepeatCount() == 0
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (this != null && isShowing()) {
                        dismiss();

                    }
                    return true;
                }
                return false;
            }
        });
        this.blankView = this.contentView.findViewById(R.id.view_blank);
        // The blank area gets a touch handler only when dismissOnTouch was enabled before
        // initView.
        if(dismissOnTouch){
            this.blankView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // dismiss already calls onDismissed. Returning false lets the touch continue.
                    dismiss();
                    return false;
                }
            });
        }
        this.serviceLinkText = (TextView) this.contentView.findViewById(R.id.tv_service_link);
        // A nonzero value is passed to setText as a string resource id.
        if(serviceLinkRes != 0)
            this.serviceLinkText.setText(serviceLinkRes);
        timePicker = (TimePicker) this.contentView.findViewById(R.id.tp_bp_time);
        // The wheels run in 24-hour mode, which matches the HH:mm format used on both input and
        // output.
        timePicker.setIs24HourView(true);
        if (this.time != null) {
            // The initial time is expected as two-digit hours and minutes, the same shape the
            // confirm handler produces.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            Date defalutTime = null;
            try {
                defalutTime = format.parse(this.time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Only the hour and minute of the parsed Date are used to set the wheels.
            timePicker.setCurrentHour(defalutTime.getHours());
            timePicker.setCurrentMinute(defalutTime.getMinutes());
        }
        this.contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        this.contentView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String hour;
                String minute;
                // Single-digit values get a leading zero, so hour 7 and minute 5 become "07:05".
                if (timePicker.getCurrentHour().toString().length() < 2)
                    hour = "0" + timePicker.getCurrentHour();
                else
                    hour = timePicker.getCurrentHour().toString();
                if (timePicker.getCurrentMinute().toString().length() < 2)
                    minute = "0" + timePicker.getCurrentMinute();
                else
                    minute = timePicker.getCurrentMinute().toString();
                String time = hour + ":" + minute;
                // The listener is detached while dismissing, so it only gets onTimeSelected.
                TimePickerListener selectedListener = listener;
                listener = null;
                dismiss();
                // The listener is put back after dismissing so that it still works the next time
                // this cached popup is shown.
                listener = selectedListener;
                if (listener != null)
                    listener.onTimeSelected(time);

            }
        });
    }


    /**
     * Expects HH:mm; it is read only by initView.
     */
    public void setCurrentTime(String currentime) {
        this.time = currentime;
    }

    /**
     * Both callbacks are optional, and a null listener silences them.
     */
    public void setListener(TimePickerListener listener) {
        this.listener = listener;
    }

    public interface TimePickerListener {
        void onTimeSelected(String time);

        void onDismissed();
    }

    /**
     * Every close, whether by cancel, MENU or a blank-area touch, goes through here, except
     * confirm, which detaches the listener first.
     */
    @Override
    public void dismiss() {
        // The popup is closed before the window's alpha is restored.
        super.dismiss();
        if (revertOnDismiss) {
            android.view.WindowManager.LayoutParams lp = this.window.getAttributes();
            lp.alpha = 1f;
            if (Build.MANUFACTURER.equals("HUAWEI") && Build.VERSION.SDK_INT>=11)
                window.getDecorView().setAlpha(lp.alpha);
            else
                window.setAttributes(lp);
        }
        // The listener is told after the window state has been restored.
        if (this.listener != null)
            listener.onDismissed();
    }

    /**
     * Dims the host window after showing, using the same device-dependent route as dismiss.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        android.view.WindowManager.LayoutParams lp = this.window.getAttributes();
        // On HUAWEI devices at API 11 and above, the decor view's alpha is set instead of the
        // window attribute, since View.setAlpha exists only from API 11.
        lp.alpha = 0.6f;
        if (Build.MANUFACTURER.equals("HUAWEI") && Build.VERSION.SDK_INT>=11)
            window.getDecorView().setAlpha(lp.alpha);
        else
            window.setAttributes(lp);
    }

    /**
     * Passing false keeps the host window dimmed after this popup closes.
     */
    public void setRevertOnDismiss(Boolean isRevert) {
        this.revertOnDismiss = isRevert;
    }

    /**
     * Has effect only when called before initView.
     */
    public void setDismissOnTouch(boolean cancelable){
        this.dismissOnTouch = cancelable;
    }

    /**
     * Takes a string resource id; zero keeps the layout's text, and it has effect only before
     * initView.
     */
    public void setServiceLinkRes(int strId){
        this.serviceLinkRes = strId;
    }


}
