// Stand-in for the outside library MPAndroidChart (no registry serves it): own plain code written from the app's calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

/** A view that holds chart data and settings and draws them plainly on its canvas. */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends ViewGroup {
    protected T mData;
    /**
     * This is empty, so nothing is drawn until it is set; MPAndroidChart starts with
     * "Description".
     */
    protected String description = "";
    /**
     * MPAndroidChart's default reads "No chart data available."
     */
    protected String noDataText = "No chart data";
    protected String noDataTextDescription;
    protected boolean touchEnabled = true;
    protected boolean highlightEnabled = true;
    protected MarkerView markerView;
    /**
     * Its settings are kept, but this stub never draws a legend; MPAndroidChart draws one by
     * default.
     */
    protected final Legend legend = new Legend();
    protected Entry highlighted;
    protected int highlightedSet = -1;
    /** Share of the data drawn along x and of the values' height, below 1 while an animation runs. */
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public void setData(T data) {
        mData = data;
        highlighted = null;
        highlightedSet = -1;
        onDataSet();
        invalidate();
    }

    protected void onDataSet() {
    }

    public T getData() {
        return mData;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setMarkerView(MarkerView view) {
        markerView = view;
    }

    public Legend getLegend() {
        return legend;
    }

    public void animateX(int durationMillis) {
        animatePhase(durationMillis, true);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animatePhase(durationMillisX, true);
        animatePhase(durationMillisY, false);
    }

    private void animatePhase(int durationMillis, final boolean x) {
        if (durationMillis <= 0) return;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float phase = (Float) animation.getAnimatedValue();
                if (x) phaseX = phase; else phaseY = phase;
                invalidate();
            }
        });
        animator.start();
    }

    /** Highlights the entry, or clears the highlight when it is already highlighted or null. */
    protected void highlight(Entry e, int dataSetIndex) {
        if (e == null || e == highlighted) {
            highlighted = null;
            highlightedSet = -1;
        } else {
            highlighted = e;
            highlightedSet = dataSetIndex;
        }
        invalidate();
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Draws text that may hold line breaks; y is the baseline of the first line. */
    protected void drawLines(Canvas canvas, String text, float x, float y, Paint p) {
        for (String line : text.split("\n")) {
            canvas.drawText(line, x, y, p);
            y += p.getTextSize() * 1.2f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setPathEffect(null);
        if (mData == null || mData.getDataSets().isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GRAY);
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            if (noDataText != null) canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            if (noDataTextDescription != null) canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f + dp(16), paint);
            return;
        }
        drawChart(canvas);
        if (highlighted != null && markerView != null) {
            float[] pos = entryPosition(highlighted, highlightedSet);
            markerView.draw(canvas, highlighted, highlightedSet, pos[0], pos[1]);
        }
        if (description != null && description.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GRAY);
            paint.setTextSize(dp(9));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - dp(4), getHeight() - dp(4), paint);
        }
    }

    protected abstract void drawChart(Canvas canvas);

    /** Where on the view the entry is drawn, as {x, y}. */
    protected abstract float[] entryPosition(Entry e, int dataSetIndex);
}
