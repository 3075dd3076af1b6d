/*
 * Draws a spinner of eight dots spaced evenly on a ring, each pulsing in size and opacity with a
 * staggered start so the pulse travels around the ring. The view owns the paint and sizing; the
 * nested drawer owns the per-dot scale and alpha arrays, the animators that write them, and the
 * drawing. Animations start after the first layout, stop on detach and restart on a later attach,
 * and every animator update asks the host view to redraw.
 */
package com.fenbetor.easydm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class LoadingIndicatorView extends View {

    /**
     * Set on the first layout; tells onAttachedToWindow whether a restart is needed, since the
     * first start comes from onLayout.
     */
    private boolean laidOut;

    int color;

    Paint paint;
    DotsDrawer drawer;

    public LoadingIndicatorView(Context context) {
        super(context);
        initialize(null, 0);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs, 0);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs, defStyle);
    }

    private void initialize(AttributeSet attrs, int defStyle) {
        color = Color.WHITE;
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        drawer = new DotsDrawer();
        drawer.attach(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default size is 45 dp in each direction; at density 2.0 that is 90 px.
        int width = measureDimension(dpToPx(45), widthMeasureSpec);
        int height = measureDimension(dpToPx(45), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY uses the given size, AT_MOST caps the default at it, and UNSPECIFIED keeps the
        // default.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicator(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first layout starts animations; later layouts would otherwise add a second set
        // of animators.
        if (!laidOut) {
            laidOut = true;
            startAnimation();
        }
    }

    void drawIndicator(Canvas canvas) {
        drawer.draw(canvas, paint);
    }

    void startAnimation() {
        drawer.startAnimations();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Before the first layout nothing starts here; after a detach has cleared the animators,
        // this creates a fresh set.
        if (laidOut) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the endlessly repeating animators from invalidating a view that is no
        // longer shown.
        drawer.stopAnimations();
        super.onDetachedFromWindow();
    }

    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (density * dp);
    }

    private static class DotsDrawer {
        static final int NUMBER_OF_CIRCLES = 8;
        private View view;
        private final List<ValueAnimator> animators = new ArrayList<ValueAnimator>();
        /**
         * Current scale and alpha per dot, indexed like the dots and written by the animators;
         * they start at full size and full opacity.
         */
        float[] scales = new float[]{1, 1, 1, 1, 1, 1, 1, 1};
        int[] alphas = new int[]{255, 255, 255, 255, 255, 255, 255, 255};
        final static int duration = 1000;

        public DotsDrawer() {
        }

        public void draw(Canvas canvas, Paint paint) {
            // Integer division: a 90 px wide view gives a dot radius of 9 and a ring radius of 45
            // - 9 = 36, keeping each dot inside the edges.
            float circleRadius = getViewWidth() / 10;
            for (int i = 0; i < NUMBER_OF_CIRCLES; i++) {
                canvas.save();
                // Dot i sits at i times 45 degrees around the centre; for i = 0 in a 90 by 90 view
                // that is (81, 45).
                Point point = computePoint(getViewWidth(), getViewHeight(), (getViewWidth() / 2) - circleRadius, i * ((2 * Math.PI) / NUMBER_OF_CIRCLES));
                canvas.translate(point.x, point.y);
                // Scaling after translating shrinks the dot about its own centre; save and restore
                // keep each dot's transform from reaching the next.
                canvas.scale(scales[i], scales[i]);
                paint.setAlpha(alphas[i]);
                canvas.drawCircle(0, 0, circleRadius, paint);
                canvas.restore();
            }
        }

        Point computePoint(int width, int height, float radius, double angle) {
            float x = (float) (width / 2 + radius * Math.cos(angle));
            float y = (float) (height / 2 + radius * Math.sin(angle));
            return new Point(x, y);
        }

        public void startAnimations() {
            // Dots 0 to 7 take the first eight delays, 0 through 780 ms; the delay applies only
            // before the first cycle, after which each dot repeats every 1000 ms and keeps its
            // offset.
            int[] delays = new int[] { 0, 120, 240, 360, 480, 600, 720, 780, 840 };
            for (int i = 0; i < NUMBER_OF_CIRCLES; i++) {
                final int index = i;
                // Each cycle shrinks the dot to 40 percent and back, while its paired animator
                // fades alpha from 255 to 77 and back.
                ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1, 0.4f, 1);
                scaleAnimator.setDuration(duration);
                scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
                scaleAnimator.setStartDelay(delays[i]);
                scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        scales[index] = (Float) animation.getAnimatedValue();
                        invalidateView();
                    }
                });
                scaleAnimator.start();
                animators.add(scaleAnimator);
                ValueAnimator alphaAnimator = ValueAnimator.ofInt(255, 77, 255);
                alphaAnimator.setDuration(duration);
                alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
                alphaAnimator.setStartDelay(delays[i]);
                alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        alphas[index] = (Integer) animation.getAnimatedValue();
                        invalidateView();
                    }
                });
                alphaAnimator.start();
                animators.add(alphaAnimator);
            }
        }

        public void attach(View view) {
            this.view = view;
        }

        public void stopAnimations() {
            for (ValueAnimator animator : animators) {
                animator.cancel();
            }
            // Clearing lets the next startAnimations begin from an empty list.
            animators.clear();
        }

        public int getViewWidth() {
            return view.getWidth();
        }

        public int getViewHeight() {
            return view.getHeight();
        }

        public void invalidateView() {
            // postInvalidate may be called from any thread and schedules onDraw on the UI thread.
            this.view.postInvalidate();
        }

        final class Point {
            public Point(float _x, float _y) { x = _x; y = _y; }
            public float x, y;
        }
    }
}
