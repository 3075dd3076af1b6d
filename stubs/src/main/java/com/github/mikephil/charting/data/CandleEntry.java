// Stand-in for the outside library MPAndroidChart (no registry serves it): own plain code written from the app's calls.
package com.github.mikephil.charting.data;

/** An entry for a range at one x index; its value is the middle of high and low. */
public class CandleEntry extends Entry {
    private final float high;

    /**
     * No open or close here, unlike the library.
     */
    public CandleEntry(int xIndex, float high, float low) {
        super((high + low) / 2f, xIndex);
        this.high = high;
    }

    public float getHigh() {
        return high;
    }
}
