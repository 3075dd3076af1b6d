// Stand-in for the outside library MPAndroidChart (no registry serves it): own plain code written from the app's calls.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    private float barSpacePercent = 15f;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    /** Share of each bar's slot, in percent, left empty beside the bar. */
    public void setBarSpacePercent(float percent) {
        barSpacePercent = percent;
    }

    public float getBarSpacePercent() {
        return barSpacePercent;
    }
}
