/*
 * Looks up four required views in the given source (the title bar, the diet list, the no-record
 * panel and the add-record row) and casts each into the matching FoodRecordActivity field; reset
 * nulls all four so the activity drops its view references.
 */
package com.fenbetor.easydm.home;

import android.view.View;

import butterknife.ButterKnife;

import com.fenbetor.easydm.R;

public class FoodRecordActivity$$ViewInjector<T extends FoodRecordActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted field name in its message if the id is missing from the
    // layout, so the layout must contain all four ids.
    view = finder.findRequiredView(source, R.id.title_diet, "field 'mTitleDiet'");
    target.mTitleDiet = finder.castView(view, R.id.title_diet, "field 'mTitleDiet'");
    view = finder.findRequiredView(source, R.id.lv_diet_list, "field 'mLvDietList'");
    target.mLvDietList = finder.castView(view, R.id.lv_diet_list, "field 'mLvDietList'");
    view = finder.findRequiredView(source, R.id.rlyt_norecord, "field 'mRlyt_norecord'");
    target.mRlyt_norecord = finder.castView(view, R.id.rlyt_norecord, "field 'mRlyt_norecord'");
    view = finder.findRequiredView(source, R.id.llyt_add_record, "field 'mLlytAddRecord'");
    target.mLlytAddRecord = finder.castView(view, R.id.llyt_add_record, "field 'mLlytAddRecord'");
  }

  @Override public void reset(T target) {
    target.mTitleDiet = null;
    target.mLvDietList = null;
    target.mRlyt_norecord = null;
    target.mLlytAddRecord = null;
  }
}
