/*
 * Plays concentric circles that grow from the centre and fade out one after another in a repeating
 * wave. Construction reads optional XML attributes, builds the paint and shared centred layout
 * params, then adds rippleCount child views, each with its own scale-X, scale-Y and alpha
 * animators, all collected into one AnimatorSet played together. The children start invisible;
 * start shows them and runs the set, stop ends it, and the running flag keeps either from acting
 * twice. In the layout editor nothing is built.
 */
package com.fenbetor.easydm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.fenbetor.easydm.R;

import java.util.ArrayList;

public class WaterRipple extends RelativeLayout {
    private static final int DEFAULT_COLOR = Color.rgb(0x33, 0x99, 0xcc);

    private int rippleColor = DEFAULT_COLOR;
    private float innerRadius = 0;
    private float outerRadius = 60; // 外半径
    private int duration = 3000;
    private int rippleCount = 6;
    private float maxScale = 4.0f;

    private Paint paint = new Paint();
    private boolean running = false; // 是否处于动画播放状态
    private LayoutParams rippleParams;
    private AnimatorSet animatorSet = new AnimatorSet(); // 动画集合
    private ArrayList<Animator> animators = new ArrayList<Animator>();
    private int staggerDelay; // 每个波纹延迟播放的延时

    public WaterRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WaterRipple(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public WaterRipple(Context context) {
        super(context);
        init(context, null);
    }

    // 初始化控件
    private void init(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }

        if (null != attrs) {
            readAttributes(context, attrs);
        }

        initPaint();
        initLayoutParams();
        createRipples();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaterRipple);
        // Each index is read into a fixed field, so the styleable's entries must appear in this
        // order; absent attributes fall back to the same defaults as the fields.
        rippleColor = a.getColor(0, DEFAULT_COLOR);
        innerRadius = a.getDimension(1, 0);
        outerRadius = a.getDimension(2, 60);
        duration = a.getInt(3, 3000);
        rippleCount = a.getInt(4, 6);
        maxScale = a.getFloat(5, 4.0f);
        a.recycle(); // 将TypedArray对象回收
    }

    // 初始化画笔
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(rippleColor);
    }

    // 设置宽高、对齐方式
    private void initLayoutParams() {
        // Each ripple is a square twice the summed radii: defaults 60 and 0 give 120 px, and outer
        // 60 with inner 10 gives 140 px.
        int width = (int) (2 * (outerRadius + innerRadius));
        int height = width;
        rippleParams = new LayoutParams(width, height);
        // -1 is the value RelativeLayout treats as true for rules like CENTER_IN_PARENT, so every
        // ripple shares one centre.
        rippleParams.addRule(CENTER_IN_PARENT, -1);
    }

    // 计算波纹延迟
    private void computeDelay() {
        // Spreads the starts evenly over one cycle: 3000 ms and 6 ripples give 500 ms, so ripple i
        // begins at i times 500 ms.
        staggerDelay = duration / rippleCount;
    }

    private void createRipples() {
        computeDelay();
        initAnimator();

        // 添加波纹
        for (int i = 0; i < rippleCount; i++) {
            RippleView rippleView = new RippleView(getContext());
            addView(rippleView, rippleParams); // 第一个参数为子元素，第二个参数为布局参数
            setupRippleAnimators(rippleView, i);
        }
        // Runs after the loop so the set receives every animator created for the ripples.
        animatorSet.playTogether(animators);
    }

    private void initAnimator() {
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    // 设置波纹动画
    private void setupRippleAnimators(RippleView rippleView, int i) {

        // X方向动画
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleView, "scaleX", new float[] { 1.0f, maxScale });
        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
        // The delay applies once; with RESTART and endless repeats each ripple then keeps its
        // offset from the others.
        scaleXAnimator.setStartDelay(i * staggerDelay);
        scaleXAnimator.setDuration(duration);
        animators.add(scaleXAnimator);

        // Y方向动画
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleView, "scaleY", new float[] { 1.0f, maxScale });
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
        scaleYAnimator.setStartDelay(i * staggerDelay);
        scaleYAnimator.setDuration(duration);
        animators.add(scaleYAnimator);

        // 透明度变化动画
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleView, "alpha", new float[] { 1f, 0f });
        alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
        alphaAnimator.setDuration(duration);
        alphaAnimator.setStartDelay(i * staggerDelay);
        animators.add(alphaAnimator);

    }

    public void start() {
        if (!isRunning()) {
            showRipples(); // 开启动画时需要显示波纹
            animatorSet.start();
            running = true;
        }
    }

    private void showRipples() {
        // 在开始播放波纹动画时调用
        int index = 0;
        int childCount = getChildCount();

        while (index < childCount) {
            View rippleView = getChildAt(index);
            if (rippleView instanceof RippleView) {
                rippleView.setVisibility(View.VISIBLE);
            }
            index++;
        }
    }

    public void stop() {
        if (isRunning()) {
            animatorSet.end();
            // Clearing the flag lets a later start run the set again.
            running = false;
        }
    }

    public boolean isRunning() {
        return running;
    }

    private class RippleView extends View {

        public RippleView(Context context) {
            super(context);
            // Hidden until start, so nothing shows before the animation begins.
            setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int radius = Math.min(getWidth(), getHeight()) / 2;
            // In a 140 px square with inner radius 10 the drawn radius is 70 - 10 = 60, the outer
            // radius, leaving a transparent 10 px band inside the view.
            canvas.drawCircle(radius, radius, radius - innerRadius, paint);
        }
    }
}
