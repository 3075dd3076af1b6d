// Stand-in for the outside library MPAndroidChart (no registry serves it): own plain code written from the app's calls.
package com.github.mikephil.charting.utils;

/** Formats a percentage value with one decimal and a percent sign. */
public class PercentFormatter implements ValueFormatter {
    public PercentFormatter() {
    }

    @Override
    public String getFormattedValue(float value) {
        // Uses US separators always; the library's formatter follows the device locale.
        return Utils.formatNumber(value, 1, true) + " %";
    }
}
