// Stand-in for the outside library MPAndroidChart (no registry serves it): own plain code written from the app's calls.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /**
     * The library also has BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE.
     */
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;
    private boolean avoidFirstLastClipping = false;
    private int spaceBetweenLabels = 4;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    /** When set, the first and last labels are moved inside the chart instead of being cut at its edges. */
    public void setAvoidFirstLastClipping(boolean enabled) {
        avoidFirstLastClipping = enabled;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return avoidFirstLastClipping;
    }

    /** Least free room between two labels, in characters; labels that would come closer are skipped. */
    public void setSpaceBetweenLabels(int characters) {
        spaceBetweenLabels = characters;
    }

    public int getSpaceBetweenLabels() {
        return spaceBetweenLabels;
    }
}
