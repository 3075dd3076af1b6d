/*
 * Binds DrugSearchActivity's drug list, search box and no-result layout by id onto its fields, and
 * gives the cancel view a debouncing click listener that calls onCancelSearch.
 */
package com.fenbetor.easydm.home;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.android.widget.edittext.ClearEditText;
import com.fenbetor.easydm.R;

public class DrugSearchActivity$$ViewInjector<T extends DrugSearchActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the layout lacks an id, the lookup fails with the quoted description, so a missing view
    // shows up during inject.
    view = finder.findRequiredView(source, R.id.lv_drug_list, "field 'mLvDrugList'");
    target.mLvDrugList = finder.castView(view, R.id.lv_drug_list, "field 'mLvDrugList'");
    view = finder.findRequiredView(source, R.id.etv_search_word, "field 'mEtvSearchWord'");
    target.mEtvSearchWord = finder.castView(view, R.id.etv_search_word, "field 'mEtvSearchWord'");
    view = finder.findRequiredView(source, R.id.rlyt_no_result, "field 'mRlytNoResult'");
    target.mRlytNoResult = finder.castView(view, R.id.rlyt_no_result, "field 'mRlytNoResult'");
    // The cancel view is fetched only to attach its listener and is kept in no field, so reset
    // clears just the three bound fields.
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'onCancelSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onCancelSearch();
      }
    });
  }

  @Override public void reset(T target) {
    target.mLvDrugList = null;
    target.mEtvSearchWord = null;
    target.mRlytNoResult = null;
  }
}
