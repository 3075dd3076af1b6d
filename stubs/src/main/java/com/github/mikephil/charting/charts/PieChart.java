// Stand-in for the outside library MPAndroidChart (no registry serves it): own plain code written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/** Draws the first data set as slices clockwise from the top, with a hole holding the centre text. */
public class PieChart extends Chart<PieData> {
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private String centerText = "";
    private float centerTextSize = 12f;
    private boolean usePercentValues = false;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Radius of the hole, in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    /** Radius of the pale ring around the hole, in percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
    }

    public void setCenterText(String text) {
        centerText = text;
        invalidate();
    }

    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    /** When set, slices show their share of the total in percent instead of their value. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - dp(8);
    }

    private float middleAngle(List<Entry> entries, int index, float sum) {
        float angle = 270f;
        for (int i = 0; i < index; i++) angle += entries.get(i).getVal() / sum * 360f * phaseY;
        return angle + entries.get(index).getVal() / sum * 180f * phaseY;
    }

    @Override
    protected float[] entryPosition(Entry e, int dataSetIndex) {
        List<Entry> entries = mData.getDataSets().get(0).getYVals();
        double angle = Math.toRadians(middleAngle(entries, entries.indexOf(e), mData.getYValueSum()));
        float r = radius() * (1f + holeRadiusPercent / 100f) / 2f;
        return new float[]{getWidth() / 2f + r * (float) Math.cos(angle), getHeight() / 2f + r * (float) Math.sin(angle)};
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float r = radius();
        if (r <= 0) return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        PieDataSet set = mData.getDataSets().get(0);
        List<Entry> entries = set.getYVals();
        float sum = mData.getYValueSum();
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.FILL);
        float angle = 270f;
        for (int i = 0; i < entries.size() && sum > 0; i++) {
            float sweep = entries.get(i).getVal() / sum * 360f * phaseY;
            float gap = Math.min(set.getSliceSpace(), sweep / 2f);
            if (sweep > 0) {
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle + gap / 2f, sweep - gap, true, paint);
            }
            angle += sweep;
        }
        paint.setColor(Color.argb(100, 255, 255, 255));
        canvas.drawCircle(cx, cy, r * transparentCircleRadiusPercent / 100f, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r * holeRadiusPercent / 100f, paint);
        if (set.isDrawValuesEnabled() && sum > 0) {
            paint.setColor(set.getValueTextColor());
            paint.setTextSize(dp(set.getValueTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < entries.size(); i++) {
                float value = entries.get(i).getVal();
                if (value <= 0) continue;
                float[] pos = entryPosition(entries.get(i), 0);
                String text = mData.getValueFormatter().getFormattedValue(usePercentValues ? value / sum * 100f : value);
                canvas.drawText(text, pos[0], pos[1] + paint.getTextSize() / 3f, paint);
            }
        }
        if (centerText != null && centerText.length() > 0) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(dp(centerTextSize));
            paint.setTextAlign(Paint.Align.CENTER);
            int lines = centerText.split("\n").length;
            float size = paint.getTextSize();
            drawLines(canvas, centerText, cx, cy - (lines - 1) * size * 0.6f + size / 3f, paint);
        }
    }
}
