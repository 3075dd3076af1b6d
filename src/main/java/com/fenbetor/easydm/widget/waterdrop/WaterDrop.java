package com.fenbetor.easydm.widget.waterdrop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.fenbetor.easydm.widget.waterdrop.listener.DragCompleteListener;

/**
 * 未读消息数的红色水滴，拖离超过消失距离后松手即消失并回调
 */
public class WaterDrop extends TextView {

    private DragCompleteListener dragCompleteListener;
    private float downX;
    private float downY;

    public WaterDrop(Context context) {
        this(context, null);
    }

    public WaterDrop(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        bg.setColor(Color.RED);
        setBackgroundDrawable(bg);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        setPadding(pad, 0, pad, 0);
        // The minimum width is five paddings (20 dp), so a one-digit count still looks round
        // rather than narrow.
        setMinWidth(pad * 5);
    }

    public void setOnDragCompeteListener(DragCompleteListener listener) {
        this.dragCompleteListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        WaterDropManager manager = WaterDropManager.getInstance();
        // Computed before the switch. On DOWN these use the previous gesture's origin and are
        // ignored.
        float dx = event.getRawX() - downX;
        float dy = event.getRawY() - downY;
        double distance = Math.sqrt(dx * dx + dy * dy);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent, such as a list, from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                downX = event.getRawX();
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Past the maximum distance the drop is scaled back onto that radius. With max 100
                // and distance 200, scale is 0.5, so the drop stays 100 px out along the drag
                // direction.
                float scale = distance > manager.getMaxDistance() ? (float) (manager.getMaxDistance() / distance) : 1f;
                setTranslationX(dx * scale);
                setTranslationY(dy * scale);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The drop always snaps back. Only UP at or past the dismiss distance hides it and
                // fires the callback; CANCEL never does.
                setTranslationX(0);
                setTranslationY(0);
                if (event.getAction() == MotionEvent.ACTION_UP && distance >= manager.getDismissDistance()) {
                    setVisibility(INVISIBLE);
                    if (dragCompleteListener != null) {
                        dragCompleteListener.onDragComplete();
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
