package com.fenbetor.android.widget.button;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/** Flat button in one colour, another while pressed. */
public class UIButton extends Button {

    private int pressedColor = 0xFF16A085, unPressedColor = 0xFF1ABC9C;

    public UIButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The constructor applies the default colours. Each setter rebuilds the whole drawable.
        refresh();
    }

    public void setPressedColor(int color) {
        pressedColor = color;
        refresh();
    }

    public void setUnPressedColor(int color) {
        unPressedColor = color;
        refresh();
    }

    private void refresh() {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        // The empty state set matches every state, so it must be added after the pressed one.
        bg.addState(new int[0], new ColorDrawable(unPressedColor));
        setBackgroundDrawable(bg);
    }
}
