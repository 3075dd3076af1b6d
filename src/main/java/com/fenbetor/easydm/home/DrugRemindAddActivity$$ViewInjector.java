/*
 * Wires DrugRemindAddActivity's views for ButterKnife. inject looks up each required view by id in
 * the source, stores the field-bound ones in the target's package-visible fields, and attaches
 * click listeners that call the target's handler methods. reset clears the same fields. The
 * activity calls ButterKnife.inject right after setContentView, and that call runs inject here, so
 * every id below must exist in the layout inflated there.
 */
package com.fenbetor.easydm.home;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.android.widget.button.ToggleButton;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.R;

public class DrugRemindAddActivity$$ViewInjector<T extends DrugRemindAddActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with the given description when an id is missing from the layout, and
   * castView checks the declared type in the same way, so a renamed or retyped view in the layout
   * shows up here first.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_drug_cycle, "field 'mTvDrugCycle'");
    target.mTvDrugCycle = (TextView) finder.castView(view, R.id.tv_drug_cycle, "field 'mTvDrugCycle'");
    view = finder.findRequiredView(source, R.id.tv_remind_date, "field 'mTvRemindDate'");
    target.mTvRemindDate = (TextView) finder.castView(view, R.id.tv_remind_date, "field 'mTvRemindDate'");
    view = finder.findRequiredView(source, R.id.llyt_drug_add, "field 'mLlytDrugAdd'");
    target.mLlytDrugAdd = (LinearLayout) finder.castView(view, R.id.llyt_drug_add, "field 'mLlytDrugAdd'");
    view = finder.findRequiredView(source, R.id.title_remind_add, "field 'mTitleRemindAdd'");
    target.mTitleRemindAdd = (TitleBarView) finder.castView(view, R.id.title_remind_add, "field 'mTitleRemindAdd'");
    // The delete button is both stored in a field and given a click handler, so one lookup serves
    // both.
    view = finder.findRequiredView(source, R.id.btn_remind_delete, "field 'mBtnRemindDelete' and method 'OnDeleteClick'");
    target.mBtnRemindDelete = (Button) finder.castView(view, R.id.btn_remind_delete, "field 'mBtnRemindDelete'");
    // ButterKnife's debouncing listener drops a click that follows another too closely, then
    // forwards the clicked view to the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.OnDeleteClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_remind_time, "field 'mTvRemindTime'");
    target.mTvRemindTime = (TextView) finder.castView(view, R.id.tv_remind_time, "field 'mTvRemindTime'");
    view = finder.findRequiredView(source, R.id.switch_remind, "field 'mSwitchRemind'");
    target.mSwitchRemind = (ToggleButton) finder.castView(view, R.id.switch_remind, "field 'mSwitchRemind'");
    // From here on, views are looked up only to attach click handlers; no field keeps them.
    view = finder.findRequiredView(source, R.id.llyt_drug_cycle, "method 'OnChooseCycleClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.OnChooseCycleClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llyt_remind_time, "method 'OnChooseTimeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.OnChooseTimeClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llyt_drug_date, "method 'OnChooseDateClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.OnChooseDateClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_add_drug, "method 'OnAddDrugClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // OnAddDrugClick takes no argument, so the clicked view is not passed on.
        target.OnAddDrugClick();
      }
    });
  }

  /**
   * Only the field-bound views are cleared; the click listeners stay on the views themselves.
   */
  @Override public void reset(T target) {
    target.mTvDrugCycle = null;
    target.mTvRemindDate = null;
    target.mLlytDrugAdd = null;
    target.mTitleRemindAdd = null;
    target.mBtnRemindDelete = null;
    target.mTvRemindTime = null;
    target.mSwitchRemind = null;
  }
}
