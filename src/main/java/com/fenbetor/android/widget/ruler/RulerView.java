/*
 * Draws a ruler of ticks and labels from minNum to maxNum and maps horizontal scroll offsets to
 * values, each tick standing for scaleRate / 10 units. The view must sit two levels inside a
 * RulerScrollLayout: onMeasure finds that layout, registers scrollListener with it, copies its
 * size and widens itself so the ticks can be scrolled past the layout's center. scrollListener
 * turns offsets into rounded values for the ValueListener, and scrollToValue turns a value back
 * into an offset.
 */
package com.fenbetor.android.widget.ruler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.fenbetor.android.R;
import com.fenbetor.android.utils.AppUtil;

import java.util.Locale;

public class RulerView extends View {

	// 刻度尺长刻度的高度
	private float longScaleLength = getResources().getDimension(R.dimen.rule_scale_length_long);

	// 刻度尺中刻度的高度
	private float middleScaleLength = getResources().getDimension(R.dimen.rule_scale_length_middle);

	// 刻度尺短刻度的高度
	private float shortScaleLength = getResources().getDimension(R.dimen.rule_scale_length_short);

	// 刻度尺刻度的宽度
	private float scaleWidth = getResources().getDimension(R.dimen.rule_scale_width);
	// 刻度之间的间距
	private float scaleTick = getResources().getDimension(R.dimen.rule_scale_tick);

	// 体重刻度尺 刻度数字的边距
	private float textPadding = getResources().getDimension(R.dimen.rule_text_padding);

	// 刻度尺数字尺寸
	private float textSize = getResources().getDimension(R.dimen.rule_textSize);

	// 背景色
	private final int backgroundColor = 0xffafafaf;

	// 刻度颜色
	private final int lineColor = 0xffafafaf;

	// 最大值
	private float maxNum = 50;

	// 最小值
	private float minNum = 0;

	// 倍率
	private int scaleRate = 10;

	// 小数点
	private int precision = 0;

	// 父布局一半的宽度。用于刻度尺的两边留空
	private float halfWidth = 0;

	// 可能有padding
	private float paddingLeft = 0;

	// 要画的线的画笔
	private Paint linePaint = new Paint();

	// 字体的画笔
	private Paint textPaint = new Paint();

	/**
	 * Reused by onDraw to measure each label so it can be centered on its tick.
	 */
	private Rect textBounds = new Rect();

	/**
	 * Found in onMeasure as the grandparent view; null until the first measure, which
	 * scrollToValue may have to wait for.
	 */
	private RulerScrollLayout scrollLayout;

	// 平滑滚动监听
	private ValueListener smoothListener;

	/**
	 * Size of the scroll layout, not of this view, copied in onMeasure; 0 until that layout has
	 * been laid out.
	 */
	private float viewWidth;
	private float viewHeight;

	private float totalLength;

	@SuppressWarnings("deprecation")
	private RulerScrollLayout.ScrollListener scrollListener = new RulerScrollLayout.ScrollListener() {
		
		@Override
		public void onScroll(int x) {
			// x / scaleTick is the number of ticks scrolled. Example: scaleTick 20 px, x 200,
			// scaleRate 10, minNum 0 gives 10 ticks and the value 10.
			float value = minNum + x / scaleTick / 10 * scaleRate;
			if (value < 0)
				value = 0;
			// Formatting with precision decimals and parsing back rounds the value, e.g. 10.4
			// becomes 10 at precision 0.
			String textVaule = String.format(Locale.US, "%." + precision+ "f", value);
			if(!AppUtil.isEmpty(smoothListener)) smoothListener.onValueChanged(Float.parseFloat(textVaule));
		}
	};

	public RulerView(Context context) {
		super(context);
		if (Build.VERSION.SDK_INT > 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		init(context, null);
	}

	@SuppressWarnings("deprecation")
	public RulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	@SuppressWarnings("deprecation")
	public RulerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * init paint
	 */
	private void init(Context context, AttributeSet attrs) {
		if (!isInEditMode()) {
			setWillNotDraw(false);

			linePaint.setStrokeWidth(scaleWidth);
			linePaint.setAntiAlias(true);

			textPaint.setTextSize(textSize);
			textPaint.setColor(0xffafafaf);
			textPaint.setAntiAlias(true);

			// Only range, tick spacing, rate and precision come from attributes; tick heights and
			// text size always come from the dimen resources.
			if(!AppUtil.isEmpty(attrs)){
				TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.Ruler);
				maxNum = a.getFloat(R.styleable.Ruler_ruler_maxNum,maxNum);
				minNum = a.getFloat(R.styleable.Ruler_ruler_minNum,minNum);
				scaleTick = a.getDimension(R.styleable.Ruler_ruler_scaleTick,scaleTick);
				scaleRate = a.getInteger(R.styleable.Ruler_ruler_scaleRate,scaleRate);
				precision = a.getInteger(R.styleable.Ruler_ruler_precision,precision);
				a.recycle();
			}

			// Computed once here, so later changes to the range or tick are not reflected.
			// Example: 0 to 50 at scaleRate 10 gives 50 ticks, so totalLength is 49 ticks; with the
			// tick onMeasure adds, the scroll range ends at tick 50, which is maxNum.
			totalLength = (float) (scaleTick * ((maxNum - minNum) * 10 / scaleRate - 1));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Offset of tick 0: half the scroll layout's width, less half the stroke width.
		float startXRedLine = (viewWidth - scaleWidth) / 2;
		
		linePaint.setColor(lineColor);

		// draw scale
		float tempHeight = shortScaleLength;
		// Every tenth tick is long and labelled, every other fifth is middle height, the rest are
		// short.
		for (int i = 0; i < (maxNum - minNum) * 10 / scaleRate; i++) {
			float startX = startXRedLine + i * scaleTick + 2 - paddingLeft;
			if (i % 10 == 0) {
				tempHeight = longScaleLength;
				// i * scaleRate / 10 is integer division before the float minNum is added; i 20,
				// scaleRate 10, minNum 0 gives "20.0", trimmed to "20" below.
				String text = "" + (minNum + i * scaleRate / 10);
				if (scaleRate > 1) {
					text = text.replace(".0", "");
				}
				textPaint.getTextBounds(text, 0, text.length(), textBounds);

				int textWidth = textBounds.width();

				// Centered on the tick, with the baseline textPadding / 2 above the top of the
				// long tick.
				canvas.drawText(text, startX - textWidth / 2, viewHeight - (tempHeight + textPadding / 2), textPaint);

			} else if (i % 5 == 0) {
				tempHeight = middleScaleLength;
			} else {
				tempHeight = shortScaleLength;
			}
			canvas.drawLine(startX, viewHeight, startX, viewHeight - tempHeight, linePaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (!isInEditMode()) {
			if(AppUtil.isEmpty(scrollLayout)){
				// The cast throws ClassCastException unless the grandparent is a
				// RulerScrollLayout.
				scrollLayout = (RulerScrollLayout) getParent().getParent();
				scrollLayout.setScrollListener(scrollListener,this);
			}

			viewWidth = scrollLayout.getWidth();
			viewHeight = scrollLayout.getHeight();

			halfWidth = viewWidth / 2;
			paddingLeft = scrollLayout.getPaddingLeft();
			int myHeight = View.MeasureSpec.getSize(heightMeasureSpec);
			// Width is tick span plus layout width plus one tick, so the scroll range is
			// totalLength + scaleTick and offset 0 leaves half the layout empty left of tick 0.
			setMeasuredDimension((int) (totalLength + halfWidth * 2 + scaleTick), myHeight);
		}
	}

	/**
	 * 设置平滑监听
	 * @param listener
	 */
	public void setSmoothListener(ValueListener listener) {
		this.smoothListener = listener;
	}
	
	
	
	/**
	 * 跳转到指定位置
	 * @param value
	 */
	public void scrollToValue(final float value){
		// Inverse of scrollListener's mapping: value 10, minNum 0, scaleTick 20 px, scaleRate 10
		// gives x 200.
		final float x = (value - minNum) * 10 * scaleTick / scaleRate;
		if(smoothListener != null)
			smoothListener.onValueChanged(value);
		if(scrollLayout != null)
			scrollLayout.smoothScrollTo((int) x, 0);
		else{
			// Not measured yet: retried once after 300 ms, and dropped if the layout is still
			// unknown.
			postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(scrollLayout != null)
						scrollLayout.smoothScrollTo((int) x, 0);
				}
			}, 300);
		
		}
	}
	
	public interface ValueListener{
		public void onValueChanged(float value);
	}
}
