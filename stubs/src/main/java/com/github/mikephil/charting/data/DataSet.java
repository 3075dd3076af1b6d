// Stand-in for the outside library MPAndroidChart (no registry serves it): own plain code written from the app's calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** A labelled list of entries with the colours and value text they are drawn with. The lists given are kept, not copied. */
public abstract class DataSet<T extends Entry> {
    protected List<T> yVals;
    private List<Integer> colors = new ArrayList<Integer>();
    private boolean drawValues = true;
    private float valueTextSize = 10f;
    private int valueTextColor = Color.BLACK;

    /**
     * The label is dropped here; the library keeps it.
     */
    public DataSet(List<T> yVals, String label) {
        this.yVals = yVals == null ? new ArrayList<T>() : yVals;
        colors.add(Color.rgb(51, 102, 153));
    }

    public List<T> getYVals() {
        return yVals;
    }

    public int getValueCount() {
        return yVals.size();
    }

    public float getYMin() {
        if (yVals.isEmpty()) return 0f;
        float min = Float.MAX_VALUE;
        for (T e : yVals) min = Math.min(min, e.getVal());
        return min;
    }

    public float getYMax() {
        if (yVals.isEmpty()) return 0f;
        float max = -Float.MAX_VALUE;
        for (T e : yVals) max = Math.max(max, e.getVal());
        return max;
    }

    public T getEntryForXIndex(int xIndex) {
        for (T e : yVals) if (e.getXIndex() == xIndex) return e;
        return null;
    }

    public void setColor(int color) {
        colors = new ArrayList<Integer>();
        colors.add(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setColors(int[] colors) {
        this.colors = new ArrayList<Integer>();
        for (int c : colors) this.colors.add(c);
    }

    /** The colour of the entry at this position; the colours repeat when there are fewer of them. */
    public int getColor(int index) {
        // An empty colour list gives black here; the library throws there.
        return colors.isEmpty() ? Color.BLACK : colors.get(Math.abs(index) % colors.size());
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }
}
