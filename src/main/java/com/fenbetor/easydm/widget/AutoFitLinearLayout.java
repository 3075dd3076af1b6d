/*
 * Lays its children out in one row as equal squares separated by a fixed gap, sized so that the
 * count given to setChildCount fills the layout's width. The width is taken in onMeasure; if
 * addView runs before any measure pass, the sizing and the real add wait for a one-shot
 * global-layout listener. setChildCount must be called before children are added, or they are
 * dropped.
 */
package com.fenbetor.easydm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.fenbetor.easydm.R;

public class AutoFitLinearLayout extends LinearLayout{
	/**
	 * Width recorded at the last measure pass; zero means not measured yet, which sends addView
	 * down the deferred path.
	 */
	private int measuredWidth = 0;
	private int childCount;
	
	public AutoFitLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AutoFitLinearLayout(Context context) {
		super(context);
	}
	
	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For AT_MOST or EXACTLY specs getDefaultSize returns the offered size, and for
		// UNSPECIFIED it returns 0, so the recorded width is what the parent offers, not what the
		// children need.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		measuredWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void addView(final View child) {
		// Without a count no item size can be computed, so the child is discarded and the
		// divisions below never see a zero count.
		if (childCount == 0) {
			return;
		}
		if (measuredWidth == 0) {
			// Width not known yet: size and add the child after the next layout pass
			getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					// applyDimension with pixel units returns the value unchanged, so the gap is
					// the grid_10 dimension in pixels, truncated to an int.
					int gapSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.grid_10), getResources().getDisplayMetrics());
					// Example: width 600, four children and a 20 px gap give (600 - 80) / 4 = 130
					// px squares, each with a 20 px right margin.
					int itemSize = (getWidth()-childCount*gapSize)/childCount;
					LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.width = itemSize;
					params.height = itemSize;
					params.rightMargin = gapSize;
					child.setLayoutParams(params);
					AutoFitLinearLayout.super.addView(child);
					// Removing the listener keeps the same child from being added again on later
					// layout passes.
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
		} else {
			int gapSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.grid_10), getResources().getDisplayMetrics());
			int itemSize = (measuredWidth-childCount*gapSize)/childCount;
			LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.width = itemSize;
			params.height = itemSize;
			params.rightMargin = gapSize;
			child.setLayoutParams(params);
			super.addView(child);
		}
	}
}
