/*
 * A popup for entering one health reading on two number wheels, an integer wheel and a decimal
 * wheel, which returns the chosen value as a string. Callers set the type (and the title, unit and
 * listener) first; setupPicker then looks up the views, sets each wheel's range for that type and
 * installs a confirm handler that formats the result. setValue preloads the wheels from a stored
 * string and branches on the same type strings, so it has to run after setupPicker has assigned
 * the pickers. Showing the popup dims the host window, and dismiss restores it. The constructor
 * finds NumberPicker's notifyChange method by reflection so that setValue can fire a change after
 * moving the wheels.
 */
package com.fenbetor.easydm.widget;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenbetor.android.widget.picker.NumberPicker;
import com.fenbetor.easydm.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 健康数据录入弹窗
 */

public class NumberPickerPopup extends PopupWindow {
    /**
     * Whole-number wheel. It is null until setupPicker runs, so getIntPicker and setValue depend
     * on that call having happened.
     */
    private NumberPicker intPicker; //整数部分的NumberPicker

    /**
     * Receives the formatted value from every confirm handler. It is called without a null check,
     * so it must be set before the user presses confirm.
     */
    private OnValueSelectedListener listener;
    /**
     * Type key read by both setupPicker and setValue. It must be set before either call, or the
     * first type.equals throws NullPointerException.
     */
    private String type;
    private String title;
    public void setType(String type) {
        this.type = type;
    }
    /**
     * The decimal-point label between the wheels. It is hidden for types whose result has no
     * point, or where the two wheels are joined as plain digits.
     */
    private TextView pointLabel;
    /**
     * Host window that gets dimmed while the popup shows. The popup never takes its own window for
     * this.
     */
    private Window window;
    private View contentView;

    private String value = null;
    /**
     * Only dismiss reads this flag, as the guard for restoring the host window's alpha.
     */
    private Boolean dimBackground = true;
    private NumberPicker decimalPicker; //小数部分的NumberPicker
    /**
     * Stays null if reflection fails in the constructor. setValue then skips the refresh step.
     */
    private Method notifyChangeMethod;

    private String unit;

    public void setUnit(String unit){
        this.unit=unit;
    }

    /**
     * Stores the content view and host window, then tries to reach NumberPicker's declared
     * notifyChange(int, int).
     */
    public NumberPickerPopup(Window win, View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        this.contentView=contentView;
        this.window=win;

        try {
            // Class.forName on the class's own name gives back the same NumberPicker class, which
            // is then searched for the declared method.
            Class<?> numPickecClass = Class.forName(NumberPicker.class.getName());
            Class[] args = new Class[] {int.class,int.class};
            try {
                // getDeclaredMethod also finds a non-public method, and setAccessible lets it be
                // invoked from here. If the method is missing, the exception is printed and the
                // field stays null.
                notifyChangeMethod= numPickecClass.getDeclaredMethod("notifyChange", args);
                notifyChangeMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }

    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Must run after setType, setTitle and setUnit, because it reads all three right away. It
     * gives each type its own wheel ranges and its own way of joining the wheels into the confirm
     * string.
     */
    public void setupPicker() {
        // With a non-null background, setOutsideTouchable can close the popup when the user taps
        // outside it.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.PopupWin_Anim);

        // Handles only the first key-down of the Menu key: the popup is dismissed and the event
        // consumed. Every other key returns false and goes on.
        getContentView().setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_MENU //监听按键
                        && event.getRepeatCount() == 0
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (this != null && isShowing())
                        dismiss();
                    return true;
                }
                return false;
            }
        });

        ((TextView) contentView.findViewById(R.id.tv_popupwindow_title)).setText(title);
        ((TextView) contentView.findViewById(R.id.tv_numberpicker_unit)).setText(unit);

        intPicker = (NumberPicker) contentView.findViewById(R.id.numberPicker_int);
        // Stops the wheel's child views from taking focus, so the value is picked with the wheel
        // and not by typing.
        intPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pointLabel = (TextView) contentView.findViewById(R.id.tv_ponit);
        decimalPicker = (NumberPicker) contentView.findViewById(R.id.numberPicker_decimal);
        decimalPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // HEIGHT treats the decimal wheel as the last digit, not as tenths. The wheels cover 50 to
        // 239 in steps of one.
        if (type.equals("HEIGHT")) {  //=========身高
            intPicker.setMaxValue(23);
            intPicker.setMinValue(5);

            decimalPicker.setMaxValue(9);
            decimalPicker.setMinValue(0);

            // The point stays hidden because the two wheels are read as one number, not as an
            // integer part and a fraction.
            pointLabel.setVisibility(View.GONE);

            contentView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // The digits are joined with no separator: integer 17 and decimal 0 give
                    // "170".
                    String value = String.valueOf(intPicker.getValue()) + String.valueOf(decimalPicker.getValue());
                    listener.onSelected(value);
                }
            });

        } else if (type.equals("WEIGHT")) { //===========体重

            // WEIGHT uses the same digit joining as HEIGHT and covers 30 to 159. For example, 6
            // and 5 give "65".
            intPicker.setMaxValue(15);
            intPicker.setMinValue(3);

            decimalPicker.setMaxValue(9);
            decimalPicker.setMinValue(0);

            pointLabel.setVisibility(View.GONE);

            contentView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    String value = String.valueOf(intPicker.getValue()) + String.valueOf(decimalPicker.getValue());
                    listener.onSelected(value);
                }
            });

        } else if (type.equals("HbA1c")||type.equals("A1C")) {  // =======糖化血红蛋白

            // The wheels here are integer and tenths: 6 and 5 give "6.5".
            intPicker.setMaxValue(20);
            intPicker.setMinValue(0);

            decimalPicker.setMaxValue(9);
            decimalPicker.setMinValue(0);

            contentView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    String value = String.valueOf(intPicker.getValue()) + "." + String.valueOf(decimalPicker.getValue());
                    listener.onSelected(value);
                }
            });

        } else if (type.equals("WAISTLINE") || type.equals("HIPLINE") || type.equals("BODY_FAT_PERCENTAGE")) { // 腰围/臀围/体脂率
            // Body fat uses a 5 to 60 range. Waistline and hipline use 40 to 150. The decimal
            // wheel always gives one tenths digit.
            intPicker.setMaxValue(type.equals("BODY_FAT_PERCENTAGE") ? 60 : 150);
            intPicker.setMinValue(type.equals("BODY_FAT_PERCENTAGE") ? 5 : 40);
            decimalPicker.setMaxValue(9);
            decimalPicker.setMinValue(0);
            contentView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // The concatenation turns the ints into strings, so 85 and 5 give "85.5".
                    listener.onSelected(intPicker.getValue() + "." + decimalPicker.getValue());
                }
            });

        } else if (type.equals("BS")) {  // =======空腹/餐后血糖

            // Blood sugar runs from 1.0 to 33.9 in tenths.
            intPicker.setMaxValue(33);
            intPicker.setMinValue(1);

            decimalPicker.setMaxValue(9);
            decimalPicker.setMinValue(0);

            contentView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    String value = String.valueOf(intPicker.getValue()) + "." + String.valueOf(decimalPicker.getValue());
                    listener.onSelected(value);
                }
            });

        } else if (type.equals("SBP") || type.equals("DBP")) { // ========收缩压/舒张压

            // Blood pressure is whole numbers only, 20 to 250. The decimal wheel and the point are
            // both hidden.
            intPicker.setMaxValue(250);
            intPicker.setMinValue(20);

            decimalPicker.setVisibility(View.GONE);
            pointLabel.setVisibility(View.GONE);

            contentView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    String value = String.valueOf(intPicker.getValue());
                    listener.onSelected(value);
                }
            });

        } else if (type.equals("TG") // 甘油三酯
                || type.equals("TC") // 总胆固醇
                || type.equals("HDL")// 高密度脂蛋白
                || type.equals("LDL") // 低密度脂蛋白
                || type.equals("HDL-C") // 高密度脂蛋白
                || type.equals("LDL-C") // 低密度脂蛋白
                ) {

            // The lipid types use a two-digit fraction: 0 to 20 on the integer wheel and
            // hundredths 0 to 99 on the decimal wheel.
            intPicker.setMaxValue(20);
            intPicker.setMinValue(0);

            // Builds the labels "00" to "99". A value below 10 gets a leading zero, so 5 shows as
            // "05".
            String[] nums = new String[100];
            for(int i = 0; i < nums.length; i++)
                nums[i] = String.valueOf(i).length() < 2 ? "0"+String.valueOf(i) :String.valueOf(i);

            decimalPicker.setMaxValue(nums.length-1);
            decimalPicker.setMinValue(0);
            // Wrap is turned off, so scrolling stops at 00 and 99 and does not jump from one end
            // to the other.
            decimalPicker.setWrapSelectorWheel(false);
            // The labels only change what the wheel shows. getValue still returns the plain int
            // from 0 to 99.
            decimalPicker.setDisplayedValues(nums);


            contentView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    String value=null;
                    // A one-digit decimal value needs a zero after the point: 1 and 5 give "1.05",
                    // while 1 and 50 give "1.50".
                    if(String.valueOf(decimalPicker.getValue()).length()<2){
                        value = String.valueOf(intPicker.getValue()) + ".0" + String.valueOf(decimalPicker.getValue());
                    }else{
                        value = String.valueOf(intPicker.getValue()) + "." + String.valueOf(decimalPicker.getValue());
                    }

                    listener.onSelected(value);
                }
            });

        } else if (type.equals("INS")) { //胰岛素

            // Insulin uses the same two-digit fraction as the lipid types, with a much wider
            // integer range of 0 to 400.
            intPicker.setMaxValue(400);
            intPicker.setMinValue(0);

            String[] nums = new String[100];
            for(int i = 0; i < nums.length; i++)
                nums[i] = String.valueOf(i).length() < 2 ? "0"+String.valueOf(i) :String.valueOf(i);

            decimalPicker.setMaxValue(nums.length-1);
            decimalPicker.setMinValue(0);
            decimalPicker.setWrapSelectorWheel(false);
            decimalPicker.setDisplayedValues(nums);

            contentView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    String value=null;
                    // Same zero padding as the lipid branch: 50 and 5 give "50.05".
                    if(String.valueOf(decimalPicker.getValue()).length()<2){
                        value = String.valueOf(intPicker.getValue()) + ".0" + String.valueOf(decimalPicker.getValue());
                    }else{
                        value = String.valueOf(intPicker.getValue()) + "." + String.valueOf(decimalPicker.getValue());
                    }
                    listener.onSelected(value);
                }
            });

        } else if (type.equals("C-P")) { // C-P

            // C-P uses the same 0 to 20 integer range and two-digit fraction as the lipid types.
            intPicker.setMaxValue(20);
            intPicker.setMinValue(0);

            String[] nums = new String[100];
            for(int i = 0; i < nums.length; i++)
                nums[i] = String.valueOf(i).length() < 2 ? "0"+String.valueOf(i) :String.valueOf(i);

            decimalPicker.setMaxValue(nums.length-1);
            decimalPicker.setMinValue(0);
            decimalPicker.setWrapSelectorWheel(false);
            decimalPicker.setDisplayedValues(nums);

            contentView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    String value=null;
                    if(String.valueOf(decimalPicker.getValue()).length()<2){
                        value = String.valueOf(intPicker.getValue()) + ".0" + String.valueOf(decimalPicker.getValue());
                    }else{
                        value = String.valueOf(intPicker.getValue()) + "." + String.valueOf(decimalPicker.getValue());
                    }
                    listener.onSelected(value);
                }
            });

        } else if(type.equals("FLOAT")){
            // FLOAT sets no ranges here, so the wheels keep whatever min and max they already had.
            // The result is integer, point, then the decimal value.
            contentView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    String value = String.valueOf(intPicker.getValue()) + "." + String.valueOf(decimalPicker.getValue());
                    listener.onSelected(value);
                }
            });

        } else if(type.equals("INT")){
            // INT hides the decimal part and returns only the integer wheel's value. Like FLOAT,
            // it sets no range here.
            decimalPicker.setVisibility(View.GONE);
            pointLabel.setVisibility(View.GONE);

            contentView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    String value=String.valueOf(intPicker.getValue());
                    listener.onSelected(value);
                }
            });

        }

        // Cancel only dismisses, so the listener is never called and no value is returned.
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListener(OnValueSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the popup first, then sets the host window's alpha to 0.6. On HUAWEI devices at API 11
     * or higher, the decor view's alpha is changed instead of the window attributes.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.6f;
        if (Build.MANUFACTURER.equals("HUAWEI") && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            window.getDecorView().setAlpha(lp.alpha);
        } else {
            window.setAttributes(lp);
        }
    }

    /**
     * Restores full alpha the same way it was lowered. Confirm handlers call dismiss before the
     * listener, so the host window is back to normal when the callback runs.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (dimBackground) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 1.0f;
            if (Build.MANUFACTURER.equals("HUAWEI") && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                window.getDecorView().setAlpha(lp.alpha);
            } else {
                window.setAttributes(lp);
            }
        }
    }


    /**
     * Loads a stored value into the wheels, stripping whitespace and unit text first. A type's
     * defaults apply only when nothing is left after stripping. Input that is not numeric makes
     * Integer.parseInt throw NumberFormatException, and a null string throws at the first string
     * call.
     */
    public void setValue(String mValue) {
        value = mValue; // 回写健康数据

        if (type.equals("HEIGHT")) {
            mValue=mValue.replaceAll("\\s+","").replace("CM","").replace("cm","").replace("厘米","");
            if(mValue.length()!=0){
                // Matches the digit joining in setupPicker: "170" splits into 17 and 0, and "85"
                // into 8 and 5. Any other length leaves the wheels unchanged.
                if(mValue.length()==3){
                    intPicker.setValue(Integer.parseInt(mValue.substring(0,2)));
                    decimalPicker.setValue(Integer.parseInt(mValue.substring(2,3)));
                }else if(mValue.length()==2){
                    intPicker.setValue(Integer.parseInt(mValue.substring(0,1)));
                    decimalPicker.setValue(Integer.parseInt(mValue.substring(1,2)));
                }

            }else {
                // The empty-input default shows 16 and 5, which confirm turns into "165".
                intPicker.setValue(16);
                decimalPicker.setValue(5);
            }
        } else if (type.equals("WEIGHT")) {
            mValue=mValue.replaceAll("\\s+","").replace("KG","").replace("kg","").replace("公斤","");
            if(mValue.length()!=0){
                if(mValue.length()==3){
                    intPicker.setValue(Integer.parseInt(mValue.substring(0,2)));
                    decimalPicker.setValue(Integer.parseInt(mValue.substring(2,3)));
                }else if(mValue.length()==2){
                    intPicker.setValue(Integer.parseInt(mValue.substring(0,1)));
                    decimalPicker.setValue(Integer.parseInt(mValue.substring(1,2)));
                }
            }else {
                // The empty-input default shows 6 and 5, which confirm turns into "65".
                intPicker.setValue(6);
                decimalPicker.setValue(5);
            }
        } else if (type.equals("HbA1c")||type.equals("A1C")) {
            mValue=mValue.replaceAll("\\s+","").replace("%","");
            if(mValue.length()!=0){
                // Only input that has a point is parsed. "6.5" gives 6 and 5, while a bare "6"
                // leaves the wheels unchanged.
                int pointIndex = mValue.indexOf(".");
                if (pointIndex != -1) {
                    intPicker.setValue(Integer.parseInt(mValue.substring(0, pointIndex)));
                    decimalPicker.setValue(Integer.parseInt(mValue.substring(pointIndex + 1)));
                }
            }else {
                intPicker.setValue(4);
                decimalPicker.setValue(0);
            }
        } else if (type.equals("WAISTLINE") || type.equals("HIPLINE") || type.equals("BODY_FAT_PERCENTAGE")) {
            // "85.5cm" or "22.0%": whole and decimal part; empty keeps the lowest value
            String[] parts = mValue.replaceAll("[^0-9.]", "").split("\\.");
            // A string with no digits, such as "cm", becomes "", and splitting that gives one
            // empty part, so no wheel is set.
            if (parts[0].length() != 0) intPicker.setValue(Integer.parseInt(parts[0]));
            // Only the first fraction digit is used: "22.05" sets the decimal wheel to 0.
            if (parts.length > 1) decimalPicker.setValue(Integer.parseInt(parts[1].substring(0, 1)));
        } else if (type.equals("SBP")) {
            mValue=mValue.replaceAll("\\s+","").replace("mmHg","");
            if(mValue.length()!=0){
                // The whole remaining string must be an integer. For example, "120.5" makes
                // parseInt throw.
                intPicker.setValue(Integer.parseInt(mValue));
            }else {
                intPicker.setValue(120);
            }
        } else if (type.equals("DBP")) {
            mValue=mValue.replaceAll("\\s+","").replace("mmHg","");
            if(mValue.length()!=0){
                intPicker.setValue(Integer.parseInt(mValue));
            }else {
                intPicker.setValue(80);
            }
        } else if (type.equals("BS")) {  // =======空腹/餐后血糖
            mValue=mValue.replaceAll("\\s+","").replace("mmol/L","");
            if(mValue.length()!=0){
                int pointIndex = mValue.indexOf(".");
                if (pointIndex != -1) {
                    intPicker.setValue(Integer.parseInt(mValue.substring(0, pointIndex)));
                    decimalPicker.setValue(Integer.parseInt(mValue.substring(pointIndex + 1)));
                }
            }else {
                intPicker.setValue(4);
                decimalPicker.setValue(0);
            }
        } else if (type.equals("TG") // 甘油三酯
                || type.equals("TC") // 总胆固醇
                || type.equals("HDL")// 高密度脂蛋白
                || type.equals("LDL") // 低密度脂蛋白
                ||type.equals("HDL-C") // 高密度脂蛋白
                ||type.equals("LDL-C") // 低密度脂蛋白
                ) {

            mValue=mValue.replaceAll("\\s+","").replace("mmol/L","");
            if(mValue.length()!=0){
                int pointIndex = mValue.indexOf(".");
                if (pointIndex != -1) {
                    // A point is required here too. The text before it fills the integer wheel.
                    intPicker.setValue(Integer.parseInt(mValue.substring(0, pointIndex)));
                    String fraction = mValue.substring(pointIndex + 1);
                    // A one-digit fraction is taken as tenths and padded with a zero: "1.5"
                    // becomes 50, which shows "50" and confirms as "1.50".
                    decimalPicker.setValue(Integer.parseInt(fraction.length() == 1 ? fraction + "0" : fraction));
                }
            }else {
                // The default 1 and 5 shows 1.05 on the wheels, because the decimal wheel counts
                // hundredths.
                intPicker.setValue(1);
                decimalPicker.setValue(5);
            }
        } else if (type.equals("INS")) {
            // Only the unit text "pmol/L" is removed. Other unit spellings stay in the string and
            // break parseInt.
            mValue=mValue.replaceAll("\\s+","").replace("pmol/L","");
            if(mValue.length()!=0){
                int pointIndex = mValue.indexOf(".");
                if (pointIndex != -1) {
                    intPicker.setValue(Integer.parseInt(mValue.substring(0, pointIndex)));
                    String fraction = mValue.substring(pointIndex + 1);
                    decimalPicker.setValue(Integer.parseInt(fraction.length() == 1 ? fraction + "0" : fraction));
                }
            }else {
                // The default shows 50.05, for the same hundredths reason as the lipid types.
                intPicker.setValue(50);
                decimalPicker.setValue(5);
            }
        }else if (type.equals("C-P")) {
            mValue=mValue.replaceAll("\\s+","").replace("nmol/L","");
            if(mValue.length()!=0){
                int pointIndex = mValue.indexOf(".");
                if (pointIndex != -1) {
                    intPicker.setValue(Integer.parseInt(mValue.substring(0, pointIndex)));
                    String fraction = mValue.substring(pointIndex + 1);
                    decimalPicker.setValue(Integer.parseInt(fraction.length() == 1 ? fraction + "0" : fraction));
                }
            }else {
                intPicker.setValue(0);
                // The default 0 and 30 shows 0.30.
                decimalPicker.setValue(30);
            }
        }else if(type.equals("INT")){
            // An empty string keeps the current wheel value, since INT has no default.
            if(mValue.length()!=0){
                intPicker.setValue(Integer.parseInt(mValue));
            }
        }else if(type.equals("FLOAT")){
            if(mValue.length()!=0){
                int pointIndex = mValue.indexOf(".");
                if (pointIndex != -1) {
                    intPicker.setValue(Integer.parseInt(mValue.substring(0, pointIndex)));
                    decimalPicker.setValue(Integer.parseInt(mValue.substring(pointIndex + 1)));
                }
            }
        }

        // 通过反射触发 notifyChange，刷新选择器显示
        if(notifyChangeMethod!=null){
            try {
                notifyChangeMethod.invoke(intPicker, intPicker.getValue(), intPicker.getValue());
                notifyChangeMethod.invoke(decimalPicker, decimalPicker.getValue(), decimalPicker.getValue());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 回传设置的结果
     */
    public interface OnValueSelectedListener {
        /**
         * Gets the confirm string in the format of the active type, for example "165", "6.5",
         * "120" or "1.05".
         */
        public void onSelected(String value);
    }

    /**
     * Returns null until setupPicker has run.
     */
    public NumberPicker getIntPicker() {
        return intPicker;
    }

    /**
     * Returns null until setupPicker has run.
     */
    public NumberPicker getDecimalPicker() {
        return decimalPicker;
    }
}
