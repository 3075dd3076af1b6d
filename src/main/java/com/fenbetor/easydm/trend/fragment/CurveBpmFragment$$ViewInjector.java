/*
 * Binds the three views that CurveBpmFragment marks with @InjectView, looking each one up by id in
 * the given source and casting it to its field's type; reset clears all three fields again.
 */
package com.fenbetor.easydm.trend.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.fenbetor.easydm.R;

public class CurveBpmFragment$$ViewInjector<T extends CurveBpmFragment> implements ButterKnife.Injector<T>{
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails, naming the quoted field, when the id is absent, so every one of
        // these ids must exist in the layout being bound.
        View view =  (View) finder.findRequiredView(source,R.id.chart_bpm,"field 'mChartBpm'");
        target.mChartBpm = (LineChart) finder.castView(view,R.id.chart_bpm,"field 'mChartBpm'");

        view = (View) finder.findRequiredView(source,R.id.rlyt_loading,"field 'mRlytLoading'");
        target.mRlytLoading = (RelativeLayout) finder.castView(view,R.id.rlyt_loading,"field 'mRlytLoading'");

        view = (View)finder.findRequiredView(source,R.id.iv_loading,"field 'mIvLoading'");
        target.mIvLoading = (ImageView)finder.castView(view,R.id.iv_loading,"field 'mIvLoading'");
    }

    @Override
    public void reset(T target) {
        target.mChartBpm = null;
        target.mRlytLoading = null;
        target.mIvLoading = null;
    }
}
