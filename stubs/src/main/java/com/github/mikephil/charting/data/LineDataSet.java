// Stand-in for the outside library MPAndroidChart (no registry serves it): own plain code written from the app's calls.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    private float lineWidth = 1f;
    private float circleSize = 3f;
    private List<Integer> circleColors;
    private boolean drawCircles = true;
    private boolean drawFilled = false;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setCircleSize(float size) {
        circleSize = size;
    }

    public float getCircleSize() {
        return circleSize;
    }

    public void setCircleColors(List<Integer> colors) {
        circleColors = colors;
    }

    /** The circle colour at this position; without circle colours the line colour is used. */
    public int getCircleColor(int index) {
        // Falls back to the line colour; the library keeps its own default circle colour.
        if (circleColors == null || circleColors.isEmpty()) return getColor(index);
        return circleColors.get(Math.abs(index) % circleColors.size());
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }
}
