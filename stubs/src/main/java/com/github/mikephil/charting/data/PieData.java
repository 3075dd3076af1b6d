// Stand-in for the outside library MPAndroidChart (no registry serves it): own plain code written from the app's calls.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData extends ChartData<PieDataSet> {
    public PieData(List<String> xVals, PieDataSet dataSet) {
        super(xVals, listOf(dataSet));
    }

    public float getYValueSum() {
        float sum = 0f;
        for (Entry e : getDataSets().get(0).getYVals()) sum += e.getVal();
        return sum;
    }
}
