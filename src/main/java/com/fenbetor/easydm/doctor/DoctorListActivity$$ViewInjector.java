/*
 * Binds the five views that DoctorListActivity marks with @InjectView. inject looks up each id in
 * the given source through the Finder's findRequiredView, which fails when the view is absent,
 * then casts it to the field's type; the filter-tab container is stored as a plain View without a
 * cast. reset sets the same five fields back to null, so the activity stops holding the views.
 */
package com.fenbetor.easydm.doctor;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.fenbetor.android.widget.layout.ProgressLayout;
import com.fenbetor.android.widget.listview.EndlessListView;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.R;

public class DoctorListActivity$$ViewInjector<T extends DoctorListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_doctor_list, "field 'mLvDoctorList'");
    target.mLvDoctorList = finder.castView(view, R.id.lv_doctor_list, "field 'mLvDoctorList'");
    view = finder.findRequiredView(source, R.id.plyt_doctor_list, "field 'mPlytDoctorList'");
    target.mPlytDoctorList = finder.castView(view, R.id.plyt_doctor_list, "field 'mPlytDoctorList'");
    view = finder.findRequiredView(source, R.id.iv_right_btn, "field 'search'");
    target.search = finder.castView(view, R.id.iv_right_btn, "field 'search'");
    view = finder.findRequiredView(source, R.id.llyt_filter_tabs, "field 'mFilterTabs'");
    target.mFilterTabs = view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.titlebar, "field 'mTitleBar'");
  }

  @Override public void reset(T target) {
    target.mLvDoctorList = null;
    target.mPlytDoctorList = null;
    target.search = null;
    target.mFilterTabs = null;
    target.mTitleBar = null;
  }
}
