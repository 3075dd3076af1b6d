package com.fenbetor.android.widget.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Paints a rounded background for its view, in a second colour while the view is pressed and
 * has a click listener.
 */
public class RoundViewDelegate {

    private final View view;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius;
    private boolean pressed, clickable;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        radius = 6 * context.getResources().getDisplayMetrics().density;
        // ViewGroups skip onDraw unless this flag is cleared; without it drawBackground might
        // never be reached.
        view.setWillNotDraw(false);
    }

    public boolean isSquare() {
        return false;
    }

    public void drawBackground(Canvas canvas) {
        rect.set(0, 0, view.getWidth(), view.getHeight());
        // The pressed shade shows only while a click or long-click listener is set.
        paint.setColor(pressed && clickable ? 0xFFDDDDDD : 0xFFFFFFFF);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    public void onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Pressed on DOWN and held through MOVE; UP, CANCEL and any other action clear it.
        boolean now = action == MotionEvent.ACTION_DOWN || (pressed && action == MotionEvent.ACTION_MOVE);
        // Redraws only when the pressed state changes.
        if (now != pressed) {
            pressed = now;
            view.invalidate();
        }
    }

    public void setOnClickListener(View.OnClickListener l) {
        clickable = l != null;
    }

    public void setOnLongClickListener(View.OnLongClickListener l) {
        // Passing null here never clears clickable; only setOnClickListener does.
        clickable = clickable || l != null;
    }
}
