// Stand-in for the outside library MPAndroidChart (no registry serves it): own plain code written from the app's calls.
package com.github.mikephil.charting.utils;

/** Formats a value with a fixed number of decimals and thousands separators. */
public class DefaultValueFormatter implements ValueFormatter {
    private final int digits;

    public DefaultValueFormatter(int digits) {
        this.digits = digits;
    }

    @Override
    public String getFormattedValue(float value) {
        // Uses US separators always; the library's formatter follows the device locale.
        return Utils.formatNumber(value, digits, true);
    }
}
