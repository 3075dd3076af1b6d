package com.fenbetor.android.widget.segmented;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/** RadioGroup of segment buttons. */
public class SegmentedGroup extends RadioGroup {

    /**
     * Behaves as a plain RadioGroup; no segment styling is added here.
     */
    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
