/*
 * Horizontal scroll container that reports its horizontal scroll offset to one ScrollListener,
 * which RulerView registers together with itself from its onMeasure. Offsets are reported from
 * onScrollChanged on every scroll step and from onTouchEvent on each touch event, with one more
 * report queued through the handler on move, up and cancel. When this layout gets a size it asks
 * the registered ruler to measure again, because the ruler reads its width and height from this
 * layout.
 */
package com.fenbetor.android.widget.ruler;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.fenbetor.android.utils.AppUtil;

public class RulerScrollLayout extends HorizontalScrollView {
	private ScrollListener listener = null;
	private RulerView ruler;
	private int scrollOffset = 0;
	private int scrollState = 2;

	// 延时通知当前滚动位置
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every message, whatever its what code, reports getScrollX() as it is when handled,
			// not as it was when sent.
			if(!AppUtil.isEmpty(listener)){
				listener.onScroll(getScrollX());
			}
		}
	};

	public RulerScrollLayout(Context context) {
		this(context, null);
	}

	public RulerScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		if(listener != null){
			listener.onScroll(l);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The ruler takes its size from this layout's, so it measures again once this has one.
		if (ruler != null) post(new Runnable() {
			@Override
			public void run() {
				ruler.requestLayout();
			}
		});
	}

	public RulerScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			if (Build.VERSION.SDK_INT > 11) {
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(listener != null){
			listener.onScroll(getScrollX());
		}

		switch (ev.getAction()){
			case MotionEvent.ACTION_UP:
				// Reported again 100 ms later, so the listener also gets the position reached
				// after the finger lifts.
				handler.sendMessageDelayed(handler.obtainMessage(2), 100);
				break;
			case MotionEvent.ACTION_MOVE:
				handler.sendEmptyMessage(0);	
				break;
			case MotionEvent.ACTION_CANCEL:
				handler.sendMessageDelayed(handler.obtainMessage(1), 100);
				break;
		}
		
		return super.onTouchEvent(ev);
	}


	/**
	 * Called by RulerView from onMeasure; the ruler is kept so onSizeChanged can make it measure
	 * again.
	 */
	public void setScrollListener(ScrollListener listener,RulerView ruler) {
		this.listener = listener;
		this.ruler = ruler;
	}

	public static interface ScrollListener{
		public void onScroll(int x);
	}
}
