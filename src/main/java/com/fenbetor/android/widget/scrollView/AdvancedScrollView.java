/*
 * Vertical ScrollView that tells listeners when scrolling ends and when the top or bottom is
 * reached. Touch state is tracked from both onInterceptTouchEvent and onTouchEvent, and fling sets
 * flinging until onScrollChanged sees the scroll stop. On up or cancel the end callback fires at
 * once unless a fling is under way; otherwise onScrollChanged fires it once the scroll stops.
 * setHandleScrolling(true) suppresses that second path until the next ACTION_DOWN reaching
 * onTouchEvent clears it.
 */
package com.fenbetor.android.widget.scrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class AdvancedScrollView extends ScrollView {
	ScrollToBottomListener bottomListener;
	ScrollToTopListener topListener;
	private boolean touching;
	private boolean flinging;
	private boolean handleScrolling;
	private ScrollEndListener endListener = null;

	public AdvancedScrollView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		
		//拉动边缘有边距 设置为0移除
		this.setFadingEdgeLength(0);
	}

	public void setHandleScrolling(final boolean mHandleScrolling) {
		this.handleScrolling = mHandleScrolling;
	}

	public void setOnEndScrollListener(final ScrollEndListener mListener) {
		this.endListener = mListener;
	}

	public void setOnScrollToBottomListener(
			final ScrollToBottomListener mListener) {
		this.bottomListener = mListener;
	}

	public void setOnScrollToTopListener(final ScrollToTopListener mListener) {
		this.topListener = mListener;
	}

	@Override
	public void fling(final int velocityY) {
		super.fling(velocityY);
		this.flinging = true;
	}

	@Override
	protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// Treated as stopped: a step under 2 px, the top, or t at or beyond the bottom scroll limit.
		// The end callback is skipped while touching or while handleScrolling is set.
		if (Math.abs((t - oldt)) < 2 || t >= this.getChildAt(this.getChildCount() - 1).getBottom() - this.getHeight() || t == 0) {
			if (!this.touching && !this.handleScrolling && endListener != null) {
				this.endListener.onScrollEnd();
			}
			this.flinging = false;
		}

		// Reads the last child, so the view needs at least one child.
		final View view = (View) this.getChildAt(this.getChildCount() - 1);
		// Pixels of the last child still below the visible area; child bottom 1500, height 500 and
		// scrollY 1000 give 0, so the bottom listener fires, again on any later change landing
		// there.
		final int diff = (view.getBottom() - (this.getHeight() + this.getScrollY()));

		if (diff == 0 && this.bottomListener != null) {
			this.bottomListener.onScrollToBottom();
		}

		// Fires on every scroll change that lands at offset 0, not only the first.
		if (this.getScrollY() == 0 && this.topListener != null) {
			this.topListener.onScrollToTop();
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.touching = true;
			// A new touch clears handleScrolling, so end callbacks from onScrollChanged resume.
			this.handleScrolling = false;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			this.touching = false;
			// A fling in progress leaves the end callback to onScrollChanged.
			if (!this.flinging && this.endListener != null) {
				this.endListener.onScrollEnd();
			}
			break;
		}

		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.touching = true;
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			this.touching = false;
			if (!this.flinging && this.endListener != null) {
				this.endListener.onScrollEnd();
			}
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	public interface ScrollEndListener {
		public void onScrollEnd();
	}

	public interface ScrollToBottomListener {
		public void onScrollToBottom();
	}

	public interface ScrollToTopListener {
		public void onScrollToTop();
	}
}
