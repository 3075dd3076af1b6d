// Stand-in for the outside library MPAndroidChart (no registry serves it): own plain code written from the app's calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.DefaultValueFormatter;
import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private int labelCount = 6;
    private boolean startAtZero = true;
    private Float axisMin;
    private Float axisMax;
    private ValueFormatter valueFormatter;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public YAxisLabelPosition getLabelPosition() {
        return position;
    }

    public void setLabelCount(int count) {
        // No upper cap here; the library also caps the count at 25.
        labelCount = Math.max(2, count);
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public void setAxisMinValue(float min) {
        axisMin = min;
    }

    public void setAxisMaxValue(float max) {
        axisMax = max;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** Lowest value shown for data whose own lowest value is dataMin. */
    public float getAxisMin(float dataMin) {
        if (axisMin != null) return axisMin;
        return startAtZero ? Math.min(0f, dataMin) : dataMin;
    }

    /** Highest value shown; never equal to the lowest. */
    public float getAxisMax(float dataMax, float min) {
        float max = axisMax != null ? axisMax : dataMax;
        return max > min ? max : min + 1f;
    }

    public String getFormattedLabel(float value, float step) {
        if (valueFormatter != null) return valueFormatter.getFormattedValue(value);
        return new DefaultValueFormatter(step >= 1f ? 0 : 1).getFormattedValue(value);
    }
}
