// Stand-in for the outside library MPAndroidChart (no registry serves it): own plain code written from the app's calls.
package com.github.mikephil.charting.data;

/** One value at an x index, with an optional object the app hangs on it. */
public class Entry {
    private float val;
    private int xIndex;
    private Object data;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }

    public void setXIndex(int xIndex) {
        this.xIndex = xIndex;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
