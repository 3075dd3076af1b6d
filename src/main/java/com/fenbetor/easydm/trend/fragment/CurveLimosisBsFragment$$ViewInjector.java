/*
 * Binds the three annotated view fields of CurveLimosisBsFragment to views found by id in the
 * source, and clears them again on reset.
 */
package com.fenbetor.easydm.trend.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.fenbetor.easydm.R;

public class CurveLimosisBsFragment$$ViewInjector<T extends com.fenbetor.easydm.trend.fragment.CurveLimosisBsFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each field takes two steps: findRequiredView looks up the id and takes a description
        // naming the field, then castView converts that view to the field's declared type.
        view = finder.findRequiredView(source, R.id.chart_limosisbs, "field 'mChartLimosisBs'");
        target.mChartLimosisBs = finder.castView(view, R.id.chart_limosisbs, "field 'mChartLimosisBs'");
        view = finder.findRequiredView(source, R.id.rlyt_loading, "field 'mRlytLoading'");
        target.mRlytLoading = finder.castView(view, R.id.rlyt_loading, "field 'mRlytLoading'");
        view = finder.findRequiredView(source, R.id.iv_loading, "field 'mIvLoading'");
        target.mIvLoading = finder.castView(view, R.id.iv_loading, "field 'mIvLoading'");
    }

    /**
     * Nulls each field so the target no longer holds views from a destroyed layout.
     */
    @Override
    public void reset(T target) {
        target.mChartLimosisBs = null;
        target.mRlytLoading = null;
        target.mIvLoading = null;
    }
}
