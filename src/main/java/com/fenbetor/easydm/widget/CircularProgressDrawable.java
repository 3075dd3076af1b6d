/*
 * Draws a circular progress indicator: a translucent full ring, then a coloured arc whose sweep is
 * the progress in degrees, then a small filled circle at the arc's end that shows the percentage,
 * or a completion icon once progress reaches 100%. setProgress stores the fraction multiplied by
 * 360 and invalidates, so draw and drawSmallRing work in degrees; clear puts back the -1 sentinel,
 * after which only the translucent ring is drawn. setStartAngle rotates where the arc begins, and
 * one Paint is shared and restyled by every drawing step.
 */
package com.fenbetor.easydm.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;

public class CircularProgressDrawable extends Drawable{

    /**
     * Reused oval for drawArc, set again on every draw from the computed radius.
     */
    protected final RectF arcElements;
    private final Paint paint;
    private final Rect mBounds = new Rect();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final int ringWidth;
    /**
     * Radius of the small end circle; twice this is taken off the bounds so the circle stays
     * inside them.
     */
    float smallRingSize = EasyDMApplication.getInstance().getResources().getDimension(R.dimen.grid_12);;
    float smallRingStroleWidth = EasyDMApplication.getInstance().getResources().getDimension(R.dimen.grid_1);
    int redColor = EasyDMApplication.getInstance().getApplicationContext().getResources().getColor(R.color.progress_red);
    int yellowColor = EasyDMApplication.getInstance().getApplicationContext().getResources().getColor(R.color.progress_yellow);
    int blueColor = EasyDMApplication.getInstance().getApplicationContext().getResources().getColor(R.color.progress_blue);
    /**
     * Sweep in degrees (0 to 360 for fractions 0 to 1); -1 means no progress is shown.
     */
    protected float progress = -1;
    protected int outlineColor;
    protected int ringColor;
    /**关联到一个小圈圈图片**/
    private Bitmap completeBitmap;
    /**开始角度**/
    float startAngle;


    public static final String TAG = "CircularProgressDrawable";
    /**圈圈动画的属性**/
    public static final String RING_COLOR_PROPERTY = "ringColor";
    public static final String OUTLINE_COLOR_PROPERTY = "outlineColor";
    public static final String CIRCLE_COLOR_PROPERTY = "centerColor";
    public static final String CIRCLE_SCALE_PROPERTY = "circleScale";
    public static final String PROGRESS_PROPERTY = "progress";
    /**进度系数**/
    public static final int PROGRESS_FACTOR = 360;

    CircularProgressDrawable(int ringWidth, int outlineColor, int ringColor) {
        super();

        this.outlineColor = outlineColor;
        this.ringColor = ringColor;
        paint = new Paint();
        paint.setAntiAlias(true);

        this.ringWidth = ringWidth;

        arcElements = new RectF();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(EasyDMApplication.getInstance().getApplicationContext().getResources().getDimension(R.dimen.grid_10));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(Typeface.create("sans-serif-condensed-light", Typeface.NORMAL));
    }

    @Override
    public void draw(Canvas canvas) {
        // Example: bounds 200x200, smallRingSize 24 and ringWidth 10 give (200-48)/2 = 76, minus
        // 10/2 = 71, so innerSpace = (200-142)/2 = 29. ringWidth / 2 is integer division.
        Rect bounds = getBounds();
        /**计算圆的半径值**/
        float outerRadius = (int) (Math.min(bounds.height(), bounds.width())-smallRingSize*2)/2;
        /**大圆的半径**/
        outerRadius = outerRadius - ringWidth / 2;
        float innerSpace = (bounds.width() - 2 * outerRadius) / 2;
        float outerSpace = (bounds.height() - 2 * outerRadius) / 2;
        // Style and stroke width are set again here because drawSmallRingAndText leaves the shared
        // paint as a white thin stroke after the last frame.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(EasyDMApplication.getInstance().getApplicationContext().getResources().getColor(R.color.progress_translucent));
        /**绘制半透明的圆**/
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), outerRadius, paint);

        if (progress != -1) {
            float top = outerSpace;
            float left = innerSpace;
            float diameter = 2 * outerRadius;
            float right = left + diameter;
            float bottom = top + diameter;
            paint.setColor(ringColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ringWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
            arcElements.set(left, top, right, bottom);
            // At zero progress the arc is skipped, but the small circle is still drawn at the
            // start angle.
            if (progress!=0)
                /**绘制弧线**/
                canvas.drawArc(arcElements, startAngle, progress, false, paint);
            /**绘制小圆圈**/
            drawSmallRing(canvas, bounds, outerRadius);
        }
    }

    /**
     * 绘制小圆圈
     */
    public void drawSmallRing(Canvas canvas, Rect bounds, float outerRadius) {
        /**实时的X轴坐标**/
        float x = getX(bounds.centerX(), outerRadius, progress + startAngle);
        /**实时的Y轴坐标**/
        float y = getY(bounds.centerY(), outerRadius, progress + startAngle);
        // Each branch sets its fill colour and then draws the filled circle and text, or the icon
        // when progress is full.
        paint.setStyle(Paint.Style.FILL);
        /**将进度转化为百分比**/
        int mProgress = (int) ((progress / PROGRESS_FACTOR) * 100);
        // Moves the text baseline down by a quarter of the circle radius so the percentage sits
        // near the circle's centre.
        float textY = y + smallRingSize / 4;
        // Thresholds split by thirds: up to 33% is red, up to 66% yellow, below 100% blue.
        if (mProgress <= 33) {
            /**小圆圈以外实心的颜色**/
            paint.setColor(redColor);
            drawSmallRingAndText(canvas, x, y, mProgress, textY);
        } else if (mProgress <= 66) {
            paint.setColor(yellowColor);
            drawSmallRingAndText(canvas, x, y, mProgress, textY);
        } else if (mProgress < 100) {
            paint.setColor(blueColor);
            drawSmallRingAndText(canvas, x, y, mProgress, textY);
        } else {/**绘制完成的图片**/
            drawCompleteImage(canvas, bounds, outerRadius);
        }
    }

    /**进度完成时显示完成的图片**/
    public void drawCompleteImage(Canvas canvas, Rect bounds, float mRadius) {
        // The icon sits at a fixed 45 degrees on the ring, whatever the start angle, and is offset
        // by smallRingSize up and left from that point.
        float x=getX(bounds.centerX(), mRadius, 45);
        float y=getY(bounds.centerY(), mRadius, 45);
        // Renders the drawable into completeBitmap again on every draw at full progress.
        drawableToBitamp(EasyDMApplication.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.icon_progress_completed));
        canvas.drawBitmap(completeBitmap, x - smallRingSize, y - smallRingSize, null);
    }

    /**
     * 绘制小圆圈和百分比
     */
    public void drawSmallRingAndText(Canvas canvas, float x, float y, int mProgress, float textY) {
        /**小圆圈以外实心的圆**/
        canvas.drawCircle(x, y, smallRingSize, paint);
        // mBounds is filled from the raw degree value, while the percentage is what gets drawn.
        mTextPaint.getTextBounds(progress + "", 0, (progress + "").length(), mBounds);
        /**绘制百分比文字**/
        canvas.drawText(mProgress + "%", x, textY, mTextPaint);
        // After the fill, a white outline of width smallRingStroleWidth is stroked over the same
        // circle.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(smallRingStroleWidth);
        canvas.drawCircle(x, y, smallRingSize, paint);
    }

    /**
     * drawable转换为bitamp
     */
    private void drawableToBitamp(Drawable drawable) {

        int width = drawable.getIntrinsicWidth();

        int height = drawable.getIntrinsicHeight();

        // A non-opaque drawable gets an alpha-capable config; opaque ones use the smaller RGB_565
        // format.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888

                : Bitmap.Config.RGB_565;

        Bitmap bitmap = Bitmap.createBitmap(width, height, config);

        Canvas canvas = new Canvas(bitmap);

        // The drawable is drawn at its intrinsic size, so the bitmap matches the icon's resource
        // dimensions.
        drawable.setBounds(0, 0, width, height);

        drawable.draw(canvas);
        completeBitmap = bitmap;
    }

    /**
     * 获取X轴的坐标
     */
    public float getX(float x0, float r, float startAngle) {
        // Turns the angle in degrees into radians with 3.14 and gives the point on the circle
        // around x0; angle 0 gives x0 + r.
        return (float) (x0 + r * Math.cos(startAngle * 3.14 / 180));
    }

    /**
     * 获取Y轴的坐标
     */
    public float getY(float y0, float r, float startAngle) {
        // Same as getX with sine; because y grows downward on screen, positive angles run
        // clockwise.
        return (float) (y0 + r * Math.sin(startAngle * 3.14 / 180));
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the shared ring paint is affected; the text paint keeps its own alpha and filter.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return 1 - paint.getAlpha();
    }

    public void setStartAngle(float interpolatedTime) {
        // Maps an animation fraction to a start angle that counts down from 405: 0 gives 405, 0.25
        // gives 315, 1 gives 45.
        startAngle = 360 - PROGRESS_FACTOR * interpolatedTime + 45;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public float getProgress() {
        // Gives back the 0 to 1 fraction, or -1/360 after clear.
        return progress / PROGRESS_FACTOR;
    }

    public void setProgress(float progress) {
        this.progress = PROGRESS_FACTOR * progress;
        invalidateSelf();
    }

    /**
     * Puts back the -1 sentinel so draw shows only the translucent ring.
     */
    public void clear() {
        progress = -1;
        invalidateSelf();
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    public int getRingColor() {
        return ringColor;
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
        invalidateSelf();
    }

    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
        invalidateSelf();
    }

    /**
     * Collects constructor arguments; build passes the stored outlineColor field, which no setter
     * here assigns.
     */
    public static class Builder {

        int ringWidth;
        int outlineColor;
        int ringColor;

        public Builder ringWidth(int ringWidth) {
            this.ringWidth = ringWidth;
            return this;
        }

        public Builder ringColor(int ringColor) {
            this.ringColor = ringColor;
            return this;
        }

        public CircularProgressDrawable build() {
            return new CircularProgressDrawable(ringWidth, outlineColor, ringColor);
        }
    }

}
