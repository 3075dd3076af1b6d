/*
 * Binds the pager, the segmented radio group and the first radio button of the trend screen to the
 * target's fields by id. findRequiredView fails if any of them is missing from the source. reset
 * clears the same fields so they no longer hold the views.
 */
package com.fenbetor.easydm.trend.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.fenbetor.easydm.R;

public class CurveFragment$$ViewInjector<T extends com.fenbetor.easydm.trend.fragment.CurveFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager_curve, "field 'mPagerCurve'");
    target.mPagerCurve = finder.castView(view, R.id.pager_curve, "field 'mPagerCurve'");
    view = finder.findRequiredView(source, R.id.segmented_curve_type, "field 'mSegmentedCurveType'");
    target.mSegmentedCurveType = finder.castView(view, R.id.segmented_curve_type, "field 'mSegmentedCurveType'");
    view = finder.findRequiredView(source, R.id.rb_curve_day, "field 'mRbCurveDay'");
    target.mRbCurveDay = finder.castView(view, R.id.rb_curve_day, "field 'mRbCurveDay'");
  }

  /**
   * Clears exactly the three fields that inject filled.
   */
  @Override public void reset(T target) {
    target.mPagerCurve = null;
    target.mSegmentedCurveType = null;
    target.mRbCurveDay = null;
  }
}
