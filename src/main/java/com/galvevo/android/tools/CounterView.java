/*
 * Builds a compound number input made of a minus button, an editable number field and a plus
 * button, keeping value between 0 and 999. A click steps the value by one. A long press starts a
 * Handler runnable that keeps stepping every 50 ms and stops once the touch listener sees the
 * finger lift and clears the flag. Typed keys are handled one at a time in IntInputKeyListener,
 * which rebuilds the number arithmetically and updates both value and the field text together.
 */
package com.galvevo.android.tools;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norvefen.android.bt.command.BTCommands;

public class CounterView extends LinearLayout {
	/**
	 * Shared static flag, read here and by BluetoothReflect, CompositeAdapter and ImageAdapter,
	 * and reassigned by TextProgressBar.onDraw.
	 */
	public static boolean debugMode = false;
	
    public EditText valueField;
    Button decrementButton;
    Button incrementButton;
    
    /**
     * Current count. Every method that changes it also rewrites valueField's text.
     */
    public Integer value;
 
    /**
     * Wait between the long press and the first repeated step. After that, repeatDelayMs separates
     * each further step.
     */
    private final long holdDelayMs = 50;
    private final int repeatDelayMs = 50;
    private final int repeatIntervalMs = 50;
 
    private final int minValue = 0;
    private final int maxValue = 999;
 
    /**
     * Handler() binds to the constructing thread's looper, normally the UI thread, so the repeat
     * runnables run there.
     */
    private Handler handler = new Handler();
    private boolean incrementing = false;
    private boolean decrementing = false;
 
    public CounterView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
 
        // All three children share the same fixed 50 by 50 pixel layout size.
        LinearLayout.LayoutParams buttonlayout = new LinearLayout.LayoutParams(50, 50);;
        createDecrementButton(context);
        createValueField(context);
        createIncrementButton(context);
        
        // Vertical orientation stacks plus above the field and minus below it. Horizontal
        // orientation puts minus on the left.
        if (this.getOrientation() == LinearLayout.VERTICAL) {
	        this.addView(this.incrementButton, buttonlayout);
	        this.addView(this.valueField, buttonlayout);
	        this.addView(this.decrementButton, buttonlayout);
	        if (debugMode)
	        	BTCommands.counter = BTCommands.counter + 1;
        } 
        if (getOrientation() == LinearLayout.HORIZONTAL || debugMode) {
	        this.addView(this.decrementButton, buttonlayout);
	        this.addView(this.valueField, buttonlayout);
	        this.addView(this.incrementButton, buttonlayout);
        } 
    }
 
    private void createValueField(Context context) {
        // value starts at 0, and the field text is set from it. Number input type and the key
        // listener limit entry to digits.
        value = new Integer(0);
 
        valueField = new EditText(context);
        valueField.setTextSize(25);
        valueField.setOnKeyListener(new IntInputKeyListener());
        valueField.setOnFocusChangeListener(new SelectAllFocusListener());
        valueField.setGravity(Gravity.CENTER);
        valueField.setText(value.toString());
        valueField.setInputType(InputType.TYPE_CLASS_NUMBER);
    }
 
    private void createDecrementButton(Context context) {
        decrementButton = new Button(context);
        decrementButton.setTextSize(25);
        decrementButton.setText("-");
        decrementButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                decrement();
            }
        });
        decrementButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Sets the flag, then schedules a runnable 50 ms later that steps once and reposts
                // itself every 50 ms until the flag is cleared. Returning false leaves the long
                // press unconsumed.
                decrementing = true;
                // Keeps decrementing while the button is held
                handler.postAtTime(new Runnable() {
                    public void run() {
                        if (decrementing) {
                            decrement();
                            handler.postDelayed(this, repeatDelayMs);
                        }
                    }
                }, SystemClock.uptimeMillis()
                        + holdDelayMs);
                return false;
            }
        });
 
        // Clears the flag only on ACTION_UP. Returning false lets click and long-click handling
        // still see the event. The next scheduled run then finds the flag off and stops reposting.
        decrementButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP)
                        && decrementing) {
                    decrementing = false;
                }
                return false;
            }
        });
    }
 
    private void createIncrementButton(Context context) {
        incrementButton = new Button(context);
        incrementButton.setTextSize(25);
        incrementButton.setText("+");
        incrementButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                increment();
            }
        });
        incrementButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Same repeat scheme as the minus button, but it steps upward.
                incrementing = true;
                // Keeps incrementing while the button is held
                handler.postAtTime(new Runnable() {
                    public void run() {
                        if (incrementing) {
                            increment();
                            handler.postDelayed(this, repeatDelayMs);
                        }
                    }
                }, SystemClock.uptimeMillis()
                        + holdDelayMs);
                return false;
            }
        });
 
        incrementButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP)
                        && incrementing) {
                    incrementing = false;
                }
                return false;
            }
        });
    }
 
 
    /**
     * Selects all of the field text whenever the field gains focus, if there is any.
     */
    private class SelectAllFocusListener implements View.OnFocusChangeListener {
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                String value = ((EditText) v).getText().toString();
                if (!value.isEmpty())
                    ((EditText) v).setSelection(0, value.length());
            }
        }
    }
 
    /**
     * Values above the limit are clamped, but values below the limit are ignored. For example,
     * setValue(1500) shows 999, while setValue(-3) leaves value and the text unchanged.
     */
    public void setValue(int newVal) {
    	if (newVal > maxValue)
            newVal = maxValue;
        if (newVal < minValue)
            return;
    	value = newVal;
    	this.valueField.setText(value.toString());
    }
    
    public int getValue() {
    	return value;
    }

    public void increment() {
        // Stops at maxValue instead of wrapping around. decrement likewise stops at minValue.
        if (value < maxValue) {
            value = value + 1;
            valueField.setText(value.toString());
        }
    }
 
    public void decrement() {
        if (value > minValue) {
            value = value - 1;
            valueField.setText(value.toString());
        }
    }
    
    /**
     * Handles digit keys itself: the new number is the current field number times ten plus the
     * digit, accepted only while it stays at or below 999. Returning true consumes the key, so the
     * EditText does not also insert the character.
     */
    private class IntInputKeyListener implements OnKeyListener {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key-down events are acted on, so each keystroke is handled once.
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return false;
 
            // Enter hides the soft keyboard and is consumed, leaving the value as it is.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm =
                        (InputMethodManager)v.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
            
            int kUnicodeChar = (int)event.getUnicodeChar();
 
            String tmp = ((EditText) v).getText().toString().trim();
            // An empty field is reset to "0", so parseInt below has a number to parse.
            if (tmp.isEmpty()){
            	((EditText) v).setText("0");
            	((EditText) v).setSelection(1);
            	tmp = ((EditText) v).getText().toString().trim();
            }

            // If current value is '0', a typed digit replaces it below (0 * 10 + digit).
            if (tmp.compareTo("0") == 0){
            	((EditText) v).setText(tmp);
            	((EditText) v).setSelection(1);
                tmp = ((EditText) v).getText().toString().trim();
            }
            
            int val = Integer.parseInt(tmp);
            
            // 0
            if (keyCode == KeyEvent.KEYCODE_0 && val * 10 + 0 <= maxValue) {
                // Appending 0 multiplies by ten: 45 becomes 450. With 120 shown, 1200 exceeds 999,
                // so this branch is skipped and the key is not consumed here.
                int oldSel = ((EditText) v).getSelectionStart();
                value = val * 10;
                ((EditText) v).setText(Integer.toString(val * 10));
                int valLength = ((EditText) v).getText().toString().length();
                // setText moves the cursor, so the earlier cursor position is restored, capped at
                // the new text length.
                oldSel = (oldSel > valLength) ? valLength : oldSel;
                ((EditText) v).setSelection(oldSel);
                return true;
            }
           
            // 1-9
            if (keyCode >= KeyEvent.KEYCODE_1 && keyCode <= KeyEvent.KEYCODE_9 && val * 10 + (kUnicodeChar - '0') <= maxValue) {
                // kUnicodeChar - '0' turns the typed character into its digit value. With 12
                // shown, pressing 7 gives 12 * 10 + 7 = 127.
                int oldSel = ((EditText) v).getSelectionStart();
                value = val * 10 + (kUnicodeChar - '0');
                ((EditText) v).setText(Integer.toString(val * 10 + (kUnicodeChar - '0')));
                int valLength = ((EditText) v).getText().toString().length();
                oldSel = (oldSel > valLength) ? valLength : oldSel;
                ((EditText) v).setSelection(oldSel);
                return true;
            }


            // Delete removes the last digit
            if (keyCode == KeyEvent.KEYCODE_DEL) {
            	// Delete drops the last digit by integer division, whatever the cursor position,
            	// so 127 becomes 12. A single digit becomes 0, shown as "0" with the cursor after
            	// it.
            	value = val / 10;
            	if (val / 10 == 0){
            		((EditText) v).setText("0");
                	((EditText) v).setSelection(1);
            	} else {
	                int oldSel = ((EditText) v).getSelectionStart();
	                ((EditText) v).setText(Integer.toString(val / 10));
	                int valLength = ((EditText) v).getText().toString().length();
	                oldSel = (oldSel > valLength) ? valLength : oldSel;
	                ((EditText) v).setSelection(oldSel);
                }
                return true;
            }
 
            // Any other key is left to the EditText's default handling.
            return false;
        }
    }
}
