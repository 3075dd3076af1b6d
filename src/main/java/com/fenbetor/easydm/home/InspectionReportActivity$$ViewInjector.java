/*
 * Binds the five view fields of InspectionReportActivity from its layout. inject finds each view
 * by resource id through the finder, casts it to the field's type and stores it on the target,
 * with the quoted field description naming the field if the lookup or cast fails. reset sets the
 * same five fields back to null so the activity no longer holds its views.
 */
package com.fenbetor.easydm.home;

import android.view.View;

import butterknife.ButterKnife;

import com.fenbetor.easydm.R;

public class InspectionReportActivity$$ViewInjector<T extends InspectionReportActivity> implements ButterKnife.Injector<T> {
  /**
   * Each view is looked up first and then cast into the field, one id at a time; a required view
   * that is missing stops injection at that field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_inspection_report, "field 'mTitleInspectionReport'");
    target.mTitleInspectionReport = finder.castView(view, R.id.title_inspection_report, "field 'mTitleInspectionReport'");
    view = finder.findRequiredView(source, R.id.plyt_inspection_report, "field 'mPlytInspectionReport'");
    target.mPlytInspectionReport = finder.castView(view, R.id.plyt_inspection_report, "field 'mPlytInspectionReport'");
    view = finder.findRequiredView(source, R.id.rlyt_no_report, "field 'mRlyt_no_report'");
    target.mRlyt_no_report = finder.castView(view, R.id.rlyt_no_report, "field 'mRlyt_no_report'");
    view = finder.findRequiredView(source, R.id.llyt_add_report, "field 'mLlytAddReport'");
    target.mLlytAddReport = finder.castView(view, R.id.llyt_add_report, "field 'mLlytAddReport'");
    view = finder.findRequiredView(source, R.id.lv_inspection_report, "field 'mLvInspectionReport'");
    target.mLvInspectionReport = finder.castView(view, R.id.lv_inspection_report, "field 'mLvInspectionReport'");
  }

  @Override public void reset(T target) {
    target.mTitleInspectionReport = null;
    target.mPlytInspectionReport = null;
    target.mRlyt_no_report = null;
    target.mLlytAddReport = null;
    target.mLvInspectionReport = null;
  }
}
