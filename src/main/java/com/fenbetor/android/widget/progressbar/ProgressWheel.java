package com.fenbetor.android.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Spinning arc shown while something loads, until stopSpinning(). */
public class ProgressWheel extends View {

    private boolean spinning = true;
    private float angle;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF5588FF);
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Once stopped, nothing is drawn and no further frame is queued; nothing in this class
        // starts it again.
        if (!spinning) return;
        float s = paint.getStrokeWidth();
        // Inset by the stroke width so the arc stays inside the view.
        oval.set(s, s, getWidth() - s, getHeight() - s);
        canvas.drawArc(oval, angle, 90, false, paint);
        // A quarter arc turning 10 degrees about every 16ms.
        angle = (angle + 10) % 360;
        postInvalidateDelayed(16);
    }
}
