/*
 * Binds the three views that the daily blood sugar chart fragment uses. inject looks up each id in
 * the source, casts the view and stores it in the target's field, and findRequiredView fails if an
 * id is absent. reset clears the same three fields.
 */
package com.fenbetor.easydm.trend.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.fenbetor.easydm.R;

public class CurveDayBsFragment$$ViewInjector<T extends com.fenbetor.easydm.trend.fragment.CurveDayBsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chart_daybs, "field 'mChartDayBs'");
    target.mChartDayBs = finder.castView(view, R.id.chart_daybs, "field 'mChartDayBs'");
    view = finder.findRequiredView(source, R.id.rlyt_loading, "field 'mRlytLoading'");
    target.mRlytLoading = finder.castView(view, R.id.rlyt_loading, "field 'mRlytLoading'");
    view = finder.findRequiredView(source, R.id.iv_loading, "field 'mIvLoading'");
    target.mIvLoading = finder.castView(view, R.id.iv_loading, "field 'mIvLoading'");
  }

  /**
   * Nulls exactly the fields that inject set, so the target no longer reaches the old views
   * through them.
   */
  @Override public void reset(T target) {
    target.mChartDayBs = null;
    target.mRlytLoading = null;
    target.mIvLoading = null;
  }
}
