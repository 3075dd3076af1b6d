/*
 * A LinearLayout that gives a RoundViewDelegate, built in the constructor, the background drawing,
 * touch events and click listeners. Each override calls the delegate before the normal
 * LinearLayout handling runs. When the delegate reports square mode, measuring forces both sides
 * to the larger current side.
 */
package com.fenbetor.android.widget.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 带圆角的繼承LinearLayout.
 * 
 */
public class RoundLinearLayout extends LinearLayout {

	private RoundViewDelegate delegate;

	public RoundLinearLayout(Context context) {
		this(context, null);
	}

	public RoundLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		delegate = new RoundViewDelegate(this, context, attrs);
	}

	public RoundViewDelegate getDelegate() {
		return delegate;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		delegate.drawBackground(canvas);
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Square sizing only applies once a layout pass has given a nonzero width and height; a
		// 120x80 view, for example, gets an exact 120 spec for both axes and becomes 120x120.
		if (delegate.isSquare() && getWidth() > 0 && getHeight() > 0) {
			int exactly = MeasureSpec.makeMeasureSpec(Math.max(getWidth(), getHeight()),
					MeasureSpec.EXACTLY);
			super.onMeasure(exactly, exactly);
		}
		else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		delegate.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		delegate.setOnClickListener(l);
		super.setOnClickListener(l);
	}

	@Override
	public void setOnLongClickListener(View.OnLongClickListener l) {
		delegate.setOnLongClickListener(l);
		super.setOnLongClickListener(l);
	}

}
