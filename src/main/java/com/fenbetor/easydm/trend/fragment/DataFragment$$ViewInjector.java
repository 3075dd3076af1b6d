/*
 * Binds the three views that DataFragment uses to its fields, and clears them again, through
 * ButterKnife. inject finds each id inside source, where findRequiredView fails if the view is
 * absent, then casts it to the field's type.
 */
package com.fenbetor.easydm.trend.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenbetor.android.widget.listview.EndlessListView;
import com.fenbetor.easydm.R;

public class DataFragment$$ViewInjector<T extends DataFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_blsugar_grid, "field 'mLvBlsugarGrid'");
    target.mLvBlsugarGrid = finder.castView(view, R.id.lv_blsugar_grid, "field 'mLvBlsugarGrid'");
    view = finder.findRequiredView(source, R.id.tv_year, "field 'mTvyear'");
    target.mTvyear = finder.castView(view, R.id.tv_year, "field 'mTvyear'");
    view = finder.findRequiredView(source, R.id.rllyt_progress, "field 'mRllytProgress'");
    target.mRllytProgress = finder.castView(view, R.id.rllyt_progress, "field 'mRllytProgress'");
  }

  /**
   * Nulls the same three fields that inject set, so the fragment stops holding those views.
   */
  @Override public void reset(T target) {
    target.mLvBlsugarGrid = null;
    target.mTvyear = null;
    target.mRllytProgress = null;
  }
}
