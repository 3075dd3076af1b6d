/*
 * Binds the view with id lv_sport_list into the activity's mLvSportList field on inject, failing
 * if the layout lacks it, and nulls that field again on reset.
 */
package com.fenbetor.easydm.home;

import android.view.View;

import butterknife.ButterKnife;

import com.fenbetor.easydm.R;

public class ExerciseRecordActivity$$ViewInjector<T extends ExerciseRecordActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_sport_list, "field 'mLvSportList'");
    target.mLvSportList = finder.castView(view, R.id.lv_sport_list, "field 'mLvSportList'");
  }

  @Override public void reset(T target) {
    target.mLvSportList = null;
  }
}
