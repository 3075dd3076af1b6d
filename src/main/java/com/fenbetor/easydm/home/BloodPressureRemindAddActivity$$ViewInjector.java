/*
 * Binds the activity's view fields and click handlers. inject looks up each required view by id in
 * the source and casts it into the matching field. It attaches debounced click listeners that
 * forward to the activity's handler methods, and reset later clears the stored view fields.
 */
package com.fenbetor.easydm.home;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.easydm.R;

public class BloodPressureRemindAddActivity$$ViewInjector<T extends com.fenbetor.easydm.home.BloodPressureRemindAddActivity> implements Injector<T> {
  /**
   * Each lookup requires the view to exist, and the quoted description names the field or method
   * so a missing id can be reported against it. No lookup depends on an earlier one.
   */
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_cycle, "field 'mTvCycle'");
    target.mTvCycle = finder.castView(view, R.id.tv_cycle, "field 'mTvCycle'");
    view = finder.findRequiredView(source, R.id.tv_remind_date, "field 'mTvRemindDate'");
    target.mTvRemindDate = finder.castView(view, R.id.tv_remind_date, "field 'mTvRemindDate'");
    view = finder.findRequiredView(source, R.id.title_remind_add, "field 'mTitleRemindAdd'");
    target.mTitleRemindAdd = finder.castView(view, R.id.title_remind_add, "field 'mTitleRemindAdd'");
    // The delete button is both stored and wired, so one lookup serves the field and its click
    // handler.
    view = finder.findRequiredView(source, R.id.btn_remind_delete, "field 'mBtnRemindDelete' and method 'OnDeleteClick'");
    target.mBtnRemindDelete = finder.castView(view, R.id.btn_remind_delete, "field 'mBtnRemindDelete'");
    // DebouncingOnClickListener drops clicks that follow too quickly, so a fast double tap reaches
    // OnDeleteClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnDeleteClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_remind_time, "field 'mTvRemindTime'");
    target.mTvRemindTime = finder.castView(view, R.id.tv_remind_time, "field 'mTvRemindTime'");
    view = finder.findRequiredView(source, R.id.switch_remind, "field 'mSwitchRemind'");
    target.mSwitchRemind = finder.castView(view, R.id.switch_remind, "field 'mSwitchRemind'");
    // The three row layouts only get click handlers and are not stored, since the activity has no
    // fields for them.
    view = finder.findRequiredView(source, R.id.rlyt_cycle, "method 'OnChooseCycleClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnChooseCycleClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rlyt_remind_time, "method 'OnChooseTimeClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnChooseTimeClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rlyt_date, "method 'OnChooseDateClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnChooseDateClick(p0);
        }
      });
  }

  /**
   * Only the six stored fields are nulled; the click listeners stay attached to their views.
   */
  @Override public void reset(T target) {
    target.mTvCycle = null;
    target.mTvRemindDate = null;
    target.mTitleRemindAdd = null;
    target.mBtnRemindDelete = null;
    target.mTvRemindTime = null;
    target.mSwitchRemind = null;
  }
}
