/*
 * Binds the line chart, the loading overlay and its spinner image from the inflated layout into
 * the fragment's package-visible fields, and nulls them again on reset. Each id is looked up as
 * required and cast to the field's declared type, so these three ids must stay in step with the
 * fragment's @InjectView fields and its layout.
 */
package com.fenbetor.easydm.trend.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.fenbetor.easydm.R;

public class CurvePreMealBsFragment$$ViewInjector<T extends CurvePreMealBsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is the text ButterKnife puts in the error it raises when the id is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.chart_premealbs, "field 'mChartPremealsBs'");
    target.mChartPremealsBs = finder.castView(view, R.id.chart_premealbs, "field 'mChartPremealsBs'");
    view = finder.findRequiredView(source, R.id.rlyt_loading, "field 'mRlytLoading'");
    target.mRlytLoading = finder.castView(view, R.id.rlyt_loading, "field 'mRlytLoading'");
    view = finder.findRequiredView(source, R.id.iv_loading, "field 'mIvLoading'");
    target.mIvLoading = finder.castView(view, R.id.iv_loading, "field 'mIvLoading'");
  }

  @Override public void reset(T target) {
    target.mChartPremealsBs = null;
    target.mRlytLoading = null;
    target.mIvLoading = null;
  }
}
