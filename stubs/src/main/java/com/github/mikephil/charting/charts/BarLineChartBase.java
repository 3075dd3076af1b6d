// Stand-in for the outside library MPAndroidChart (no registry serves it): own plain code written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartGestureListener;

import java.util.List;

/**
 * A chart over x positions 0..n-1 (one slot each) with y axes. It shows a window of the slots that is
 * dragged and zoomed along x (the y range stays as the axis sets it), and tells the gesture listener
 * what was done, including when a drag reaches the first or last slot.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    protected final XAxis xAxis = new XAxis();
    protected final YAxis axisLeft = new YAxis();
    protected final YAxis axisRight = new YAxis();
    protected final RectF content = new RectF();
    protected float yMin;
    protected float yMax = 1f;
    private boolean drawGridBackground = true;
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom = false;
    private boolean doubleTapToZoom = true;
    private boolean highlightIndicator = true;
    private OnChartGestureListener gestureListener;
    /** First visible slot (may be fractional) and number of visible slots. */
    private float lowX;
    private float span = 1f;
    private float maxVisible = Float.MAX_VALUE;
    private int lastXCount;
    private MotionEvent lastEvent;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new Gestures());
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                zoom(factor, 1f, detector.getFocusX(), detector.getFocusY());
                if (gestureListener != null) gestureListener.onChartScale(lastEvent, factor, 1f);
                return true;
            }
        });
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    /** Kept as given; the y range is not zoomed by this stand-in. */
    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    /** Kept as given; a pinch zooms along x alone either way. */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setHighlightIndicatorEnabled(boolean enabled) {
        highlightIndicator = enabled;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    private int xCount() {
        return mData == null ? 1 : Math.max(1, mData.getXValCount());
    }

    @Override
    protected void onDataSet() {
        lastXCount = xCount();
        lowX = 0f;
        span = Math.min(lastXCount, maxVisible);
    }

    /** Keeps the same slots in view when entries were put in front of the old ones. */
    @Override
    public void notifyDataSetChanged() {
        // MPAndroidChart does not shift the view by the number of added x values here. This stub
        // does, so entries appended at the end move the view as well.
        int count = xCount();
        lowX += count - lastXCount;
        lastXCount = count;
        clampView();
        invalidate();
    }

    private void clampView() {
        int count = xCount();
        span = Math.max(Math.min(span, Math.min(count, maxVisible)), Math.min(count, 2f));
        lowX = Math.max(0f, Math.min(lowX, count - span));
    }

    /** At most this many slots are shown at once. */
    public void setVisibleXRange(float range) {
        maxVisible = Math.max(range, 1f);
        clampView();
        invalidate();
    }

    /** Zooms out as far as allowed and shows the first slots. */
    public void fitScreen() {
        span = Math.min(xCount(), maxVisible);
        lowX = 0f;
        invalidate();
    }

    /** Moves the window so that its left side is at slot xIndex, as far as the data allows. */
    public void moveViewToX(float xIndex) {
        lowX = xIndex;
        clampView();
        invalidate();
    }

    /** Shows scaleX times fewer slots, keeping the slot under pixel x in place; scaleY is not applied. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        float fraction = content.width() > 0 ? Math.max(0f, Math.min(1f, (x - content.left) / content.width())) : 0f;
        float focus = lowX + fraction * span;
        span = scaleX > 0 ? span / scaleX : Float.MAX_VALUE;
        clampView();
        lowX = focus - fraction * span;
        clampView();
        invalidate();
    }

    protected float xPx(float xIndex) {
        return content.left + (xIndex + 0.5f - lowX) * content.width() / span;
    }

    protected float slotWidth() {
        return content.width() / span;
    }

    protected float yPx(float value) {
        return content.bottom - (value - yMin) / (yMax - yMin) * content.height();
    }

    /** The y position of a value while the y animation runs. */
    protected float yPxAnimated(float value) {
        float base = Math.max(yMin, Math.min(0f, yMax));
        return yPx(base + (value - base) * phaseY);
    }

    protected String formatValue(float value) {
        return mData.getValueFormatter().getFormattedValue(value);
    }

    @Override
    protected float[] entryPosition(Entry e, int dataSetIndex) {
        return new float[]{xPx(e.getXIndex()), yPxAnimated(e.getVal())};
    }

    @Override
    protected void drawChart(Canvas canvas) {
        // Both axes share one range, taken from the left axis unless only the right one is
        // enabled. MPAndroidChart gives each axis its own range from the data sets that depend on
        // it.
        YAxis axis = axisLeft.isEnabled() || !axisRight.isEnabled() ? axisLeft : axisRight;
        yMin = axis.getAxisMin(mData.getYMin());
        yMax = axis.getAxisMax(mData.getYMax(), yMin);
        List<String> xVals = mData.getXVals();
        paint.setTextSize(dp(xAxis.getTextSize()));
        int lines = 1;
        for (String label : xVals) if (label != null) lines = Math.max(lines, label.split("\n").length);
        float xLabelHeight = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? lines * paint.getTextSize() * 1.2f + dp(4) : 0f;
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        content.set(yAxisWidth(axisLeft), dp(8) + (bottom ? 0f : xLabelHeight),
                getWidth() - yAxisWidth(axisRight), getHeight() - dp(8) - (bottom ? xLabelHeight : 0f));
        if (content.width() <= 0 || content.height() <= 0) return;
        clampView();
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
        drawXAxis(canvas, xVals, bottom);
        drawLimitLines(canvas, true);
        canvas.save();
        canvas.clipRect(content);
        paint.setPathEffect(null);
        drawData(canvas);
        canvas.restore();
        drawLimitLines(canvas, false);
        if (highlighted != null && highlightIndicator) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setPathEffect(null);
            paint.setColor(Color.rgb(255, 187, 115));
            float x = xPx(highlighted.getXIndex());
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
    }

    protected abstract void drawData(Canvas canvas);

    private float yAxisWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled() || axis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART) return dp(8);
        paint.setTextSize(dp(axis.getTextSize()));
        float step = (yMax - yMin) / (axis.getLabelCount() - 1);
        float width = 0f;
        for (int i = 0; i < axis.getLabelCount(); i++) width = Math.max(width, paint.measureText(axis.getFormattedLabel(yMin + i * step, step)));
        return width + dp(8);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) return;
        int count = axis.getLabelCount();
        // Labels are spaced evenly from the bottom to the top of the range, while MPAndroidChart
        // rounds the step to a readable interval.
        float step = (yMax - yMin) / (count - 1);
        boolean inside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
        for (int i = 0; i < count; i++) {
            float value = yMin + i * step;
            float y = yPx(value);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1f);
                paint.setColor(Color.LTGRAY);
                paint.setPathEffect(axis.getGridDash());
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                paint.setPathEffect(null);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(axis.getTextColor());
                paint.setTextSize(dp(axis.getTextSize()));
                paint.setTextAlign(left != inside ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float x = left ? (inside ? content.left + dp(2) : content.left - dp(4)) : (inside ? content.right - dp(2) : content.right + dp(4));
                canvas.drawText(axis.getFormattedLabel(value, step), x, y + paint.getTextSize() / 3f, paint);
            }
        }
    }

    private void drawXAxis(Canvas canvas, List<String> xVals, boolean bottom) {
        if (!xAxis.isEnabled()) return;
        float slot = slotWidth();
        paint.setTextSize(dp(xAxis.getTextSize()));
        float widest = 0f;
        int lines = 1;
        for (String label : xVals) {
            if (label == null) continue;
            String[] parts = label.split("\n");
            lines = Math.max(lines, parts.length);
            for (String part : parts) widest = Math.max(widest, paint.measureText(part));
        }
        int every = Math.max(1, (int) Math.ceil((widest + xAxis.getSpaceBetweenLabels() * paint.measureText("0")) / slot));
        int first = Math.max(0, (int) Math.floor(lowX));
        int last = Math.min(xCount() - 1, (int) Math.ceil(lowX + span));
        for (int i = first; i <= last; i++) {
            if (i % every != 0) continue;
            float x = xPx(i);
            if (x < content.left || x > content.right) continue;
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1f);
                paint.setColor(Color.LTGRAY);
                paint.setPathEffect(xAxis.getGridDash());
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled() && i < xVals.size() && xVals.get(i) != null) {
                paint.setPathEffect(null);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(xAxis.getTextColor());
                paint.setTextAlign(Paint.Align.CENTER);
                if (xAxis.isAvoidFirstLastClippingEnabled()) {
                    x = Math.max(content.left + widest / 2f, Math.min(content.right - widest / 2f, x));
                }
                float size = paint.getTextSize();
                float y = bottom ? content.bottom + dp(2) + size : content.top - dp(2) - (lines - 1) * size * 1.2f - size / 4f;
                drawLines(canvas, xVals.get(i), x, y, paint);
            }
        }
    }

    private void drawLimitLines(Canvas canvas, boolean behindData) {
        drawLimitLines(canvas, xAxis.getLimitLines(), xAxis.isDrawLimitLinesBehindDataEnabled() == behindData, true);
        if (axisLeft.isEnabled()) drawLimitLines(canvas, axisLeft.getLimitLines(), axisLeft.isDrawLimitLinesBehindDataEnabled() == behindData, false);
        if (axisRight.isEnabled()) drawLimitLines(canvas, axisRight.getLimitLines(), axisRight.isDrawLimitLinesBehindDataEnabled() == behindData, false);
    }

    private void drawLimitLines(Canvas canvas, List<LimitLine> limitLines, boolean now, boolean vertical) {
        if (!now) return;
        for (LimitLine line : limitLines) {
            if (!line.isEnabled()) continue;
            float pos = vertical ? xPx(line.getLimit()) : yPx(line.getLimit());
            if (vertical ? pos < content.left || pos > content.right : pos < content.top || pos > content.bottom) continue;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setColor(line.getLineColor());
            paint.setPathEffect(line.getDash());
            if (vertical) canvas.drawLine(pos, content.top, pos, content.bottom, paint);
            else canvas.drawLine(content.left, pos, content.right, pos, paint);
            if (line.getLabel() != null && line.getLabel().length() > 0) {
                paint.setPathEffect(null);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(line.getTextColor());
                paint.setTextSize(dp(line.getTextSize()));
                paint.setTextAlign(vertical ? Paint.Align.LEFT : Paint.Align.RIGHT);
                if (vertical) canvas.drawText(line.getLabel(), pos + dp(4), content.top + paint.getTextSize() + dp(2), paint);
                else canvas.drawText(line.getLabel(), content.right - dp(4), pos - dp(4), paint);
            }
        }
    }

    /** The entry drawn nearest to the point, looked for in the slot under it. */
    private void highlightAt(float x, float y) {
        int xIndex = (int) Math.floor(lowX + (x - content.left) * span / content.width());
        Entry best = null;
        int bestSet = -1;
        float bestDistance = Float.MAX_VALUE;
        List<? extends DataSet<? extends Entry>> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            Entry e = sets.get(s).getEntryForXIndex(xIndex);
            if (e != null && Math.abs(yPxAnimated(e.getVal()) - y) < bestDistance) {
                best = e;
                bestSet = s;
                bestDistance = Math.abs(yPxAnimated(e.getVal()) - y);
            }
        }
        highlight(best, bestSet);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || mData == null) return false;
        lastEvent = event;
        if (dragEnabled && event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (scaleXEnabled) scaleGestures.onTouchEvent(event);
        gestures.onTouchEvent(event);
        return true;
    }

    private class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (highlightEnabled && content.width() > 0) highlightAt(e.getX(), e.getY());
            if (gestureListener != null) gestureListener.onChartSingleTapped(e);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (gestureListener != null) gestureListener.onChartDoubleTapped(e);
            // This zooms x alone by 1.4, and only when x scaling is on. MPAndroidChart's double
            // tap zooms along both axes.
            if (doubleTapToZoom && scaleXEnabled) zoom(1.4f, 1f, e.getX(), e.getY());
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (gestureListener != null) gestureListener.onChartLongPressed(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (gestureListener != null) gestureListener.onChartFling(e1, e2, velocityX, velocityY);
            return true;
        }

        /** distanceX > 0 when the finger moves left, which brings later slots into view. */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!dragEnabled || scaleGestures.isInProgress() || content.width() <= 0) return false;
            lowX += distanceX * span / content.width();
            clampView();
            invalidate();
            if (gestureListener != null) {
                gestureListener.onChartTranslate(e2, -distanceX, -distanceY);
                if (distanceX < 0 && lowX <= 0f) gestureListener.onChartTranslateToXStart();
                else if (distanceX > 0 && lowX >= xCount() - span) gestureListener.onChartTranslateToXEnd();
            }
            return true;
        }
    }
}
