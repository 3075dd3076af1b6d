package com.fenbetor.android.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Lays its children out left to right, wrapping to a new row when one is full. */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // An unbounded width puts every child on one row.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) max = Integer.MAX_VALUE;
        int x = 0, y = 0, rowH = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            measureChild(c, widthMeasureSpec, heightMeasureSpec);
            // x > 0 lets a child wider than the row take a row of its own instead of leaving an
            // empty row.
            if (x > 0 && x + c.getMeasuredWidth() > max) {
                x = 0;
                y += rowH;
                rowH = 0;
            }
            x += c.getMeasuredWidth();
            width = Math.max(width, x);
            rowH = Math.max(rowH, c.getMeasuredHeight());
        }
        // Height is all finished rows plus the last row's height, with padding.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowH + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge in the layout's own coordinates; with x starting at the left padding, rows
        // wrap at the same children as in onMeasure.
        int max = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            if (x > getPaddingLeft() && x + c.getMeasuredWidth() > max) {
                x = getPaddingLeft();
                y += rowH;
                rowH = 0;
            }
            c.layout(x, y, x + c.getMeasuredWidth(), y + c.getMeasuredHeight());
            x += c.getMeasuredWidth();
            rowH = Math.max(rowH, c.getMeasuredHeight());
        }
    }
}
