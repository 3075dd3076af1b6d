// Stand-in for the outside library MPAndroidChart (no registry serves it): own plain code written from the app's calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** Whether a chart part is shown, and the size (dp) and colour of its text. */
public abstract class ComponentBase {
    private boolean enabled = true;
    private float textSize = 10f;
    private int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Stored as given; the library clamps to 6 to 24.
     */
    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
