// Stand-in for the outside library MPAndroidChart (no registry serves it): own plain code written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/** Draws each data set as a line through its entries, with optional fill, circles and values. */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> entries = set.getYVals();
            int count = (int) Math.ceil(entries.size() * phaseX);
            if (count == 0) continue;
            if (set.isDrawFilledEnabled() && count > 1) {
                Path fill = new Path();
                fill.moveTo(xPx(entries.get(0).getXIndex()), content.bottom);
                for (int i = 0; i < count; i++) fill.lineTo(xPx(entries.get(i).getXIndex()), yPxAnimated(entries.get(i).getVal()));
                fill.lineTo(xPx(entries.get(count - 1).getXIndex()), content.bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                int color = set.getColor(0);
                // Alpha is a quarter of the line colour's (255 gives 63); the library defaults to
                // 85.
                paint.setColor(Color.argb(Color.alpha(color) / 4, Color.red(color), Color.green(color), Color.blue(color)));
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            for (int i = 1; i < count; i++) {
                Entry a = entries.get(i - 1);
                Entry b = entries.get(i);
                paint.setColor(set.getColor(i - 1));
                canvas.drawLine(xPx(a.getXIndex()), yPxAnimated(a.getVal()), xPx(b.getXIndex()), yPxAnimated(b.getVal()), paint);
            }
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < count; i++) {
                Entry e = entries.get(i);
                float x = xPx(e.getXIndex());
                float y = yPxAnimated(e.getVal());
                if (set.isDrawCirclesEnabled()) {
                    paint.setColor(set.getCircleColor(i));
                    canvas.drawCircle(x, y, dp(set.getCircleSize()), paint);
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(set.getValueTextColor());
                    paint.setTextSize(dp(set.getValueTextSize()));
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(formatValue(e.getVal()), x, y - dp(set.getCircleSize()) - dp(3), paint);
                }
            }
        }
    }
}
