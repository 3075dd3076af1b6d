package com.galvevo.android.tools;

import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A "-" value "+" counter (0..999); holding a button repeats every 50 ms.
 */
public class RepeatController extends LinearLayout {
	public static boolean debugMode = false;

	EditText valueField;
	/**
	 * Starts at 0, the lower bound. increment and decrement keep it within minValue..maxValue.
	 */
	int value = 0;
	private final int minValue = 0;
	private final int maxValue = 999;
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so the view must be built
	 * on a thread that has one, normally the UI thread.
	 */
	private final Handler handler = new Handler();
	private boolean incrementing = false;
	private boolean decrementing = false;

	public RepeatController(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The children are added in the order -, field, + after all listeners are set. Each
		// listener gets this controller and reaches its state through the static accessors below.
		Button decrementButton = new Button(context);
		decrementButton.setText("-");
		decrementButton.setOnClickListener(new SecondClickListener(this));
		decrementButton.setOnLongClickListener(new SecondLongClickListener(this));
		decrementButton.setOnTouchListener(new SecondTouchListener(this));
		valueField = new EditText(context);
		valueField.setGravity(Gravity.CENTER);
		valueField.setInputType(InputType.TYPE_CLASS_NUMBER);
		valueField.setText(String.valueOf(value));
		valueField.setOnKeyListener(new IntInputKeyListener(this));
		valueField.setOnFocusChangeListener(new SelectAllFocusListener(this));
		Button incrementButton = new Button(context);
		incrementButton.setText("+");
		incrementButton.setOnClickListener(new FirstClickListener(this));
		incrementButton.setOnLongClickListener(new FirstLongClickListener(this));
		incrementButton.setOnTouchListener(new FirstTouchListener(this));
		addView(decrementButton);
		addView(valueField);
		addView(incrementButton);
	}

	public void increment() {
		// At 999 a further press does nothing, so a held + stops at the top instead of wrapping.
		if (value < maxValue) {
			value = value + 1;
			valueField.setText(String.valueOf(value));
		}
	}

	public void decrement() {
		if (value > minValue) {
			value = value - 1;
			valueField.setText(String.valueOf(value));
		}
	}

	/**
	 * These static accessors let the listener classes flag which button is held.
	 */
	static void setIncrementing(RepeatController c, boolean b) {
		c.incrementing = b;
	}

	static boolean isIncrementing(RepeatController c) {
		return c.incrementing;
	}

	static void setDecrementing(RepeatController c, boolean b) {
		c.decrementing = b;
	}

	static boolean isDecrementing(RepeatController c) {
		return c.decrementing;
	}

	static Handler getHandler(RepeatController c) {
		return c.handler;
	}
}
