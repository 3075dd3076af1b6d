/*
 * Binds the doctor search layout's four views into the activity's fields, wires the cancel button,
 * and clears those fields again in reset.
 */
package com.fenbetor.easydm.doctor;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.android.widget.edittext.ClearEditText;
import com.fenbetor.android.widget.listview.ListViewForScrollView;
import com.fenbetor.easydm.R;

public class DoctorSearchActivity$$ViewInjector<T extends DoctorSearchActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with the given description when an id is missing, so each of the four
   * views must exist in the layout before castView assigns it.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etv_search_word, "field 'mEtvSearchWord'");
    target.mEtvSearchWord = finder.castView(view, R.id.etv_search_word, "field 'mEtvSearchWord'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onCancelSearch'");
    target.mTvCancel = finder.castView(view, R.id.tv_cancel, "field 'mTvCancel'");
    // Clicks pass through ButterKnife's debouncing listener, which ignores further clicks until
    // the current one has been handled, and then call onCancelSearch.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCancelSearch();
        }
      });
    view = finder.findRequiredView(source, R.id.lv_doctor_list, "field 'mLvDoctorList'");
    target.mLvDoctorList = finder.castView(view, R.id.lv_doctor_list, "field 'mLvDoctorList'");
    view = finder.findRequiredView(source, R.id.rlyt_no_result, "field 'mRlytNoResult'");
    target.mRlytNoResult = finder.castView(view, R.id.rlyt_no_result, "field 'mRlytNoResult'");
  }

  /**
   * Drops the references to the four bound views.
   */
  @Override public void reset(T target) {
    target.mEtvSearchWord = null;
    target.mTvCancel = null;
    target.mLvDoctorList = null;
    target.mRlytNoResult = null;
  }
}
