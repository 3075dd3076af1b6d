package com.fenbetor.android.widget.picker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Adds nothing to the platform TimePicker; gives layouts their own class name.
 */
public class TimePicker extends android.widget.TimePicker {

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
