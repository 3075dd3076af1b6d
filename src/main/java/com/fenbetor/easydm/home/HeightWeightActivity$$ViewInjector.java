/*
 * Binds the four views of a HeightWeightActivity by looking each one up by resource id in the
 * given source, casting it and storing it in the matching field of the target. reset sets the same
 * four fields back to null.
 */
package com.fenbetor.easydm.home;

import android.view.View;

import butterknife.ButterKnife;

import com.fenbetor.easydm.R;

public class HeightWeightActivity$$ViewInjector<T extends HeightWeightActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView is used, so binding stops with an error if the layout lacks this id rather
    // than leaving the field null.
    view = finder.findRequiredView(source, R.id.title_hw, "field 'mTitleHw'");
    target.mTitleHw = finder.castView(view, R.id.title_hw, "field 'mTitleHw'");
    view = finder.findRequiredView(source, R.id.lv_hw_list, "field 'mLvHwList'");
    target.mLvHwList = finder.castView(view, R.id.lv_hw_list, "field 'mLvHwList'");
    view = finder.findRequiredView(source, R.id.rlyt_norecord, "field 'mRlyt_norecord'");
    target.mRlyt_norecord = finder.castView(view, R.id.rlyt_norecord, "field 'mRlyt_norecord'");
    view = finder.findRequiredView(source, R.id.llyt_add_record, "field 'mLlytAddRecord'");
    target.mLlytAddRecord = finder.castView(view, R.id.llyt_add_record, "field 'mLlytAddRecord'");
  }

  @Override public void reset(T target) {
    target.mTitleHw = null;
    target.mLvHwList = null;
    target.mRlyt_norecord = null;
    target.mLlytAddRecord = null;
  }
}
