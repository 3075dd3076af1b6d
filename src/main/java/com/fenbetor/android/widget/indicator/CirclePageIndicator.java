package com.fenbetor.android.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** Row of dots under a ViewPager, the current page's dot filled. */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;
    private int current;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Replaces any page listener already on the pager; register yours through
        // setOnPageChangeListener here so it is forwarded.
        pager.setOnPageChangeListener(this);
        // Taken now because no onPageSelected arrives for the page already showing.
        current = pager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Height is 16dp unless the parent fixes it; width takes what the parent offers.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize((int) (16 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws nothing until a pager with an adapter is attached.
        if (pager == null || pager.getAdapter() == null) return;
        int count = pager.getAdapter().getCount();
        // Dots of 3dp radius, 12dp centre to centre. Example: 5 dots at density 2 span 4 × 24 =
        // 96px between the outer centres, centred in the width.
        float r = getResources().getDisplayMetrics().density * 3, gap = r * 4;
        float x = (getWidth() - (count - 1) * gap) / 2, y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? 0xFF4A90E2 : 0xFFCCCCCC);
            canvas.drawCircle(x + i * gap, y, r, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Redraws before forwarding so the filled dot matches the page the listener is told of.
        current = position;
        invalidate();
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }
}
