package com.fenbetor.android.widget.calendar;

import android.view.View;

import java.util.Date;

/**
 * Only onSelectDate must be implemented; the rest do nothing by default.
 */
public abstract class CalendarListener {
    public abstract void onSelectDate(Date date, View view);

    public void onLongClickDate(Date date, View view) {
    }

    /**
     * Month runs from 1 to 12.
     */
    public void onChangeMonth(int month, int year) {
    }

    public void onViewCreated() {
    }
}
