package com.fenbetor.easydm.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Draws a ring-shaped arc whose sweep grows with progress, starting at 225 degrees.
 */
public class CircularProgressDrawable2 extends Drawable {

    /**
     * Tag.
     */
    public static final String TAG = "CircularProgressDrawable";
    /**
     * property name of the progress.
     */
    public static final String PROGRESS_PROPERTY = "progress";
    /**
     * a factor used to calculate the progress.
     */
    public static final int PROGRESS_FACTOR = 360;
    /**
     * paint-instance to draw.
     */
    private final Paint paint;
    /**
     * arc bounds.
     */
    protected final RectF arcElements;
    /**
     * width of the ring.
     */
    protected final int ringWidth;
    /**
     * color of the ring.
     */
    protected int ringColor;
    /**
     * progress.
     */
    protected float progress = 0;

    /**
     * Constructor.
     * @param ringWidth the ringWidth
     * @param ringColor the ringColor
     */
    CircularProgressDrawable2(final int ringWidth, final int ringColor) {
        // Only the Builder creates this drawable, since the constructor is package-private.
        this.ringColor = ringColor;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.ringWidth = ringWidth;
        this.arcElements = new RectF();
    }

    @Override
    public void draw(final Canvas canvas) {
        final Rect bounds = this.getBounds();
        final int size = Math.min(bounds.height(), bounds.width());
        // The radius is pulled in by half the stroke width so the stroke stays inside the bounds;
        // with size 100 and ringWidth 10 it is 45. Both divisions are integer divisions.
        final float radius = size / 2 - this.ringWidth / 2;
        // calculate the bounds of the circle
        final float offsetX = (bounds.width() - 2 * radius) / 2;
        final float offsetY = (bounds.height() - 2 * radius) / 2;
        final float left = offsetX;
        final float top = offsetY;
        final float right = offsetX + 2 * radius;
        final float bottom = offsetY + 2 * radius;
        // prepare the paint
        this.paint.setColor(this.ringColor);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.ringWidth);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.arcElements.set(left, top, right, bottom);
        // draw Arcs
        if (progress != 0)
            canvas.drawArc(this.arcElements, 225, this.progress, false, this.paint);
    }
    @Override
    public void setAlpha(final int alpha) {
        this.paint.setAlpha(alpha);
    }
    @Override
    public void setColorFilter(final ColorFilter cf) {
        this.paint.setColorFilter(cf);
    }
    @Override
    public int getOpacity() {
        return 1 - this.paint.getAlpha();
    }

    /**
     * returns the current progress.
     * @return the progress (value 0.0 - 1.0)
     */
    public float getProgress() {
        // progress is stored in degrees, so 180 reads back as 0.5.
        return this.progress / PROGRESS_FACTOR;
    }

    /**
     * sets the current progress.
     * @param progress (value 0.0 - 1.0)
     */
    public void setProgress(final float progress) {
        // A value of 1.0 becomes a 360 degree sweep; the value is not clamped, so values above 1
        // are drawn as a full circle.
        this.progress = (PROGRESS_FACTOR * progress);
        this.invalidateSelf();
    }
    /**
     * returns the color of the ring.
     * @return the ring-color
     */
    public int getRingColor() {
        // Returns the color that the next draw will use.
        return this.ringColor;
    }

    /**
     * sets the color of the ring.
     * @param ringColor the color of the ring
     */
    public void setRingColor(final int ringColor) {
        // Calling invalidateSelf makes the new color appear on the next draw.
        this.ringColor = ringColor;
        this.invalidateSelf();
    }

    /**
     * Builder for CircularProgressDrawable2.
     * usage:
     * new CircularProgressDrawable2.Builder().setRingColor2(this.getResources().getColor(android.R.color.holo_green_dark))
     */
    public static class Builder {

        /**
         * ring width.
         */
        int ringWidth;
        /**
         * ring color.
         */
        int ringColor;

        /**
         * Sets the ring width.
         *
         * @param ringWidth
         *            the ring width
         * @return the builder
         */
        public Builder setRingWidth(final int ringWidth) {
            // Left unset, the width is 0, which Paint draws as a hairline stroke.
            this.ringWidth = ringWidth;
            return this;
        }

        /**
         * Sets the ring color.
         *
         * @param ringColor
         *            the ring color
         * @return the builder
         */
        public Builder setRingColor2(final int ringColor) {
            // Left unset, the color is 0, which is fully transparent.
            this.ringColor = ringColor;
            return this;
        }

        /**
         * Builds the drawable.
         *
         * @return the circular progress drawable
         */
        public CircularProgressDrawable2 build() {
            return new CircularProgressDrawable2(this.ringWidth, this.ringColor);
        }
    }
}
