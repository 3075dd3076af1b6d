/*
 * Binds the six views of the biochemical indicator detail layout to the activity's fields and
 * clears them again. ButterKnife.inject(activity) calls inject(), which finds each id in source
 * and casts it to the field's type. reset() sets the same six fields back to null.
 */
package com.fenbetor.easydm.home;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.fenbetor.android.widget.segmented.SegmentedGroup;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.R;

public class BiochemicalIndicatorDetailActivity$$ViewInjector<T extends com.fenbetor.easydm.home.BiochemicalIndicatorDetailActivity>
        implements ButterKnife.Injector<T> {
  /**
   * findRequiredView throws instead of returning null when an id is absent from source. The quoted
   * field name labels that error. castView then checks that the view has the field's type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.title_biochemical_indicator_detail, "field 'mTitleDetail'");
    target.mTitleDetail = (TitleBarView) finder.castView(view, R.id.title_biochemical_indicator_detail, "field 'mTitleDetail'");
    view = (View) finder.findRequiredView(source, R.id.rlyt_no_record, "field 'mRlytNoRecord'");
    target.mRlytNoRecord = (RelativeLayout) finder.castView(view, R.id.rlyt_no_record, "field 'mRlytNoRecord'");
    view = (View) finder.findRequiredView(source, R.id.llyt_add_record, "field 'mLlytAddRecord'");
    target.mLlytAddRecord = (LinearLayout) finder.castView(view, R.id.llyt_add_record, "field 'mLlytAddRecord'");
    view = (View) finder.findRequiredView(source, R.id.pager_biochemical_indicator_detail, "field 'mPager'");
    target.mPager = (ViewPager) finder.castView(view, R.id.pager_biochemical_indicator_detail, "field 'mPager'");
    view = (View) finder.findRequiredView(source, R.id.segmented_detail_type, "field 'mSegmentedType'");
    target.mSegmentedType = (SegmentedGroup) finder.castView(view, R.id.segmented_detail_type, "field 'mSegmentedType'");
    view = (View) finder.findRequiredView(source, R.id.rb_curve, "field 'mRbCurve'");
    target.mRbCurve = (RadioButton) finder.castView(view, R.id.rb_curve, "field 'mRbCurve'");
  }

  /**
   * Call this only once the views are no longer used, since the activity reads these fields
   * without null checks.
   */
  @Override public void reset(T target) {
    target.mTitleDetail = null;
    target.mRlytNoRecord = null;
    target.mLlytAddRecord = null;
    target.mPager = null;
    target.mSegmentedType = null;
    target.mRbCurve = null;
  }
}
