/*
 * Binds the fragment's chart, loading overlay and spinner image from the inflated view. Each view
 * is looked up by resource id and cast to its field's type, and the finder raises an error if a
 * required view is missing.
 */
package com.fenbetor.easydm.trend.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.fenbetor.easydm.R;

public class CurveAfterMealBsFragment$$ViewInjector<T extends CurveAfterMealBsFragment>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.mChartAftermealsBs = ((LineChart) finder.castView((View) finder.findRequiredView(source, R.id.chart_aftermealbs, "field 'mChartAftermealsBs'"), R.id.chart_aftermealbs, "field 'mChartAftermealsBs'"));
        target.mRlytLoading = ((RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rlyt_loading, "field 'mRlytLoading'"), R.id.rlyt_loading, "field 'mRlytLoading'"));
        target.mIvLoading = ((ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_loading, "field 'mIvLoading'"), R.id.iv_loading, "field 'mIvLoading'"));
    }

    /**
     * Clears exactly the three fields that inject assigns, so no view references remain on the
     * target.
     */
    @Override
    public void reset(T target) {
        target.mChartAftermealsBs = null;
        target.mRlytLoading = null;
        target.mIvLoading = null;
    }
}
