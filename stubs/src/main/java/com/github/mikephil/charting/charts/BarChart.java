// Stand-in for the outside library MPAndroidChart (no registry serves it): own plain code written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

/** Draws each entry as a bar in its slot, from zero (or the axis bottom) to its value. */
public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float barWidth(BarDataSet set) {
        return slotWidth() * (1f - set.getBarSpacePercent() / 100f);
    }

    /** Left side of the bar of data set s at this x index. */
    private float barLeft(BarDataSet set, int s, int xIndex) {
        float width = barWidth(set);
        return xPx(xIndex) - width / 2f + s * width / mData.getDataSets().size();
    }

    @Override
    protected float[] entryPosition(Entry e, int dataSetIndex) {
        BarDataSet set = mData.getDataSets().get(dataSetIndex);
        float width = barWidth(set) / mData.getDataSets().size();
        return new float[]{barLeft(set, dataSetIndex, e.getXIndex()) + width / 2f, yPxAnimated(e.getVal())};
    }

    @Override
    protected void drawData(Canvas canvas) {
        List<BarDataSet> sets = mData.getDataSets();
        float base = yPx(Math.max(yMin, Math.min(0f, yMax)));
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            List<BarEntry> entries = set.getYVals();
            float width = barWidth(set) / sets.size();
            int count = (int) Math.ceil(entries.size() * phaseX);
            for (int i = 0; i < count; i++) {
                BarEntry e = entries.get(i);
                float left = barLeft(set, s, e.getXIndex());
                float top = yPxAnimated(e.getVal());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(top, base), left + width, Math.max(top, base), paint);
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(set.getValueTextColor());
                    paint.setTextSize(dp(set.getValueTextSize()));
                    paint.setTextAlign(Paint.Align.CENTER);
                    // The label sits 3dp above the value's end even for a negative bar, where
                    // MPAndroidChart puts it below the bar's end.
                    canvas.drawText(formatValue(e.getVal()), left + width / 2f, top - dp(3), paint);
                }
            }
        }
    }
}
