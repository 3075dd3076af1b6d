package com.fenbetor.easydm.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.fenbetor.android.widget.listview.EndlessExpandableListView;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.R;

public class BloodPressureActivity$$ViewInjector<T extends com.fenbetor.easydm.home.BloodPressureActivity>
        implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.title_blood_pressure, "field 'mTitleBloodPressure'");
    target.mTitleBloodPressure = (TitleBarView) finder.castView(view, R.id.title_blood_pressure, "field 'mTitleBloodPressure'");
    view = (View) finder.findRequiredView(source, R.id.lv_bloodpressure_list, "field 'mLvBloodpressureList'");
    target.mLvBloodpressureList = (EndlessExpandableListView) finder.castView(view, R.id.lv_bloodpressure_list, "field 'mLvBloodpressureList'");
    view = (View) finder.findRequiredView(source, R.id.rlyt_norecord, "field 'mRlyt_norecord'");
    target.mRlyt_norecord = (RelativeLayout) finder.castView(view, R.id.rlyt_norecord, "field 'mRlyt_norecord'");
    view = (View) finder.findRequiredView(source, R.id.llyt_add_record, "field 'mLlytAddRecord'");
    target.mLlytAddRecord = (LinearLayout) finder.castView(view, R.id.llyt_add_record, "field 'mLlytAddRecord'");
  }

  /**
   * Clears all four bound fields so the target stops referring to the views.
   */
  @Override public void reset(T target) {
    target.mTitleBloodPressure = null;
    target.mLvBloodpressureList = null;
    target.mRlyt_norecord = null;
    target.mLlytAddRecord = null;
  }
}
