package com.fenbetor.android.widget.picker;

import android.content.Context;
import android.util.AttributeSet;

/** android.widget.NumberPicker whose listener is handed this class. */
public class NumberPicker extends android.widget.NumberPicker {

    /**
     * Kept so notifyChange reaches the same listener as user changes.
     */
    private OnValueChangeListener listener;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        this.listener = listener;
        // Wraps the listener so callbacks carry this subclass; null clears the platform listener
        // too.
        super.setOnValueChangedListener(listener == null ? null : new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }

    /** Tells the value-change listener of a value set in code. */
    private void notifyChange(int oldVal, int newVal) {
        if (listener != null) listener.onValueChange(this, oldVal, newVal);
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }
}
