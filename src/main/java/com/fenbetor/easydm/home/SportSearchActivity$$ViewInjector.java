/*
 * Binds the sport search screen's list, search box and no-result panel to fields, and routes taps
 * on the cancel text to onCancelSearch through a debouncing listener. This follows ButterKnife's
 * generated injector form; findRequiredView fails with the quoted description if any id is missing
 * from the layout.
 */
package com.fenbetor.easydm.home;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.android.widget.edittext.ClearEditText;
import com.fenbetor.easydm.R;

public class SportSearchActivity$$ViewInjector<T extends SportSearchActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_sport_list, "field 'mLvSportList'");
    target.mLvSportList = finder.castView(view, R.id.lv_sport_list, "field 'mLvSportList'");
    view = finder.findRequiredView(source, R.id.etv_search_word, "field 'mEtvSearchWord'");
    target.mEtvSearchWord = finder.castView(view, R.id.etv_search_word, "field 'mEtvSearchWord'");
    view = finder.findRequiredView(source, R.id.rlyt_no_result, "field 'mRlytNoResult'");
    target.mRlytNoResult = finder.castView(view, R.id.rlyt_no_result, "field 'mRlytNoResult'");
    // onCancelSearch takes no argument, so the clicked view p0 is not passed on.
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'onCancelSearch'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCancelSearch();
        }
      });
  }

  /**
   * Clears the three view fields; the cancel listener stays on its view.
   */
  @Override public void reset(T target) {
    target.mLvSportList = null;
    target.mEtvSearchWord = null;
    target.mRlytNoResult = null;
  }
}
