package com.fenbetor.android.widget.picker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Adds nothing to the platform DatePicker; gives layouts their own class name.
 */
public class DatePicker extends android.widget.DatePicker {

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
