package com.fenbetor.android.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Thin horizontal bar with the percentage written at its end (0-100). */
public class NumberProgressBar extends View {

    private int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        // Values outside 0-100 are clamped.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is 1.5 times the text size unless the parent fixes it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (paint.getTextSize() * 1.5f), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textW = paint.measureText(text), y = getHeight() / 2f;
        // The label's width is kept out of the bar so it fits at 100%. Example: width 300, label
        // 30, progress 50 puts the label at 135.
        float end = (getWidth() - textW) * progress / 100f;
        paint.setColor(0xFFFF4081);
        canvas.drawRect(0, y - 2, end, y + 2, paint);
        // Centres the text vertically on the bar.
        canvas.drawText(text, end, y - (paint.descent() + paint.ascent()) / 2, paint);
        paint.setColor(0xFFCCCCCC);
        // The grey track begins after the label.
        canvas.drawRect(end + textW, y - 1, getWidth(), y + 1, paint);
    }
}
