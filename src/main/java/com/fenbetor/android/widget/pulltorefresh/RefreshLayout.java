package com.fenbetor.android.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh frame around one content view. Pulling the content down past the header's
 * height and letting go starts a refresh; refreshComplete() puts the content back.
 */
public class RefreshLayout extends FrameLayout {

    private DefaultRefreshHandler handler;
    private final TextView header;
    private float startY, offset;
    private boolean dragging, refreshing;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        int h = (int) (50 * getResources().getDisplayMetrics().density);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, h, Gravity.TOP));
        // Starts one header height above the top, out of sight.
        header.setTranslationY(-h);
    }

    public void setPtrHandler(DefaultRefreshHandler handler) {
        this.handler = handler;
    }

    public void refreshComplete() {
        refreshing = false;
        move(0);
    }

    private View content() {
        // Child 0 is the header added in the constructor, so the content is the first child from
        // XML.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private void move(float y) {
        offset = y;
        if (content() != null) content().setTranslationY(y);
        // The header moves with the content, its bottom edge at the content's top.
        header.setTranslationY(y - header.getHeight());
        // "Release" text appears once the pull reaches the header height.
        header.setText(refreshing ? "正在刷新..." : y >= header.getHeight() ? "松开刷新" : "下拉刷新");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) startY = ev.getY();
        // Takes over only after a 10px downward move, so taps and small moves stay with the
        // content.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing && handler != null && content() != null
                && ev.getY() - startY > 10 && handler.checkCanDoRefresh(this, content(), header)) {
            dragging = true;
        }
        // Once true, the rest of the gesture comes to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) return super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // The content moves half the finger distance; e.g. a 200px pull moves it 100px, never
            // above 0.
            move(Math.max(0, (ev.getY() - startY) / 2));
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            // A refresh starts only if released at or past the header height; the content then
            // rests with the header showing.
            if (offset >= header.getHeight()) {
                refreshing = true;
                move(header.getHeight());
                handler.onRefreshBegin(this);
            } else {
                move(0);
            }
        }
        return true;
    }
}
