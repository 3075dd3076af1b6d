package com.fenbetor.android.widget.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** On/off switch. A tap flips it and reports the new state. */
public class ToggleButton extends View implements View.OnClickListener {

    private boolean on;
    private OnToggleChanged listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    /** Sets the state without reporting it. */
    public void setToggleOn() {
        on = true;
        invalidate();
    }

    /**
     * Like setToggleOn, this does not call the listener.
     */
    public void setToggleOff() {
        on = false;
        invalidate();
    }


    /** Flips the state and reports it. */
    public void toggle() {
        on = !on;
        invalidate();
        // The listener runs after the state flips, so it gets the new value.
        if (listener != null) listener.onToggle(on);
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // The default size is 50x30 dp, so density 2 gives 100x60 px. Exact specs from the parent
        // override it.
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With r at half the height, the ends are semicircles. The knob has radius r - 2, so a 2
        // px rim shows.
        float h = getHeight(), w = getWidth(), r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(on ? 0xFF4CD964 : 0xFFE1E1E1);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(on ? w - r : r, r, r - 2, paint);
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }
}
