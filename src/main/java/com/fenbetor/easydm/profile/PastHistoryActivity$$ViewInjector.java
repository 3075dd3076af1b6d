/*
 * Binds PastHistoryActivity's title bar and its six condition switches from the inflated layout
 * into the activity's fields when ButterKnife.inject is called, and reset clears them again. Each
 * view is first looked up by id and then cast to the type of the field it fills.
 */
package com.fenbetor.easydm.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.fenbetor.android.widget.button.ToggleButton;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.R;

public class PastHistoryActivity$$ViewInjector<T extends com.fenbetor.easydm.profile.PastHistoryActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and castView fails when the
    // view found has a different type. The quoted field name goes into either error message, so a
    // layout change that breaks a binding shows up during inject rather than later as a null
    // field.
    view = finder.findRequiredView(source, R.id.title_past_history, "field 'mTitlePastHistory'");
    target.mTitlePastHistory = (TitleBarView) finder.castView(view, R.id.title_past_history, "field 'mTitlePastHistory'");
    view = finder.findRequiredView(source, R.id.switch_diabetes, "field 'mSwitchDiabetes'");
    target.mSwitchDiabetes = (ToggleButton) finder.castView(view, R.id.switch_diabetes, "field 'mSwitchDiabetes'");
    view = finder.findRequiredView(source, R.id.switch_hypertension, "field 'mSwitchHypertension'");
    target.mSwitchHypertension = (ToggleButton) finder.castView(view, R.id.switch_hypertension, "field 'mSwitchHypertension'");
    view = finder.findRequiredView(source, R.id.switch_hypercholesterolemia, "field 'mSwitchHypercholesterolemia'");
    target.mSwitchHypercholesterolemia = (ToggleButton) finder.castView(view, R.id.switch_hypercholesterolemia, "field 'mSwitchHypercholesterolemia'");
    view = finder.findRequiredView(source, R.id.switch_coronary, "field 'mSwitchCoronary'");
    target.mSwitchCoronary = (ToggleButton) finder.castView(view, R.id.switch_coronary, "field 'mSwitchCoronary'");
    view = finder.findRequiredView(source, R.id.switch_cerebrovascular, "field 'mSwitchCerebrovascular'");
    target.mSwitchCerebrovascular = (ToggleButton) finder.castView(view, R.id.switch_cerebrovascular, "field 'mSwitchCerebrovascular'");
    view = finder.findRequiredView(source, R.id.switch_ckd, "field 'mSwitchCkd'");
    target.mSwitchCkd = (ToggleButton) finder.castView(view, R.id.switch_ckd, "field 'mSwitchCkd'");
  }

  /**
   * Only nulls the fields; any listeners the activity attached to these views are left on them.
   */
  @Override public void reset(T target) {
    target.mTitlePastHistory = null;
    target.mSwitchDiabetes = null;
    target.mSwitchHypertension = null;
    target.mSwitchHypercholesterolemia = null;
    target.mSwitchCoronary = null;
    target.mSwitchCerebrovascular = null;
    target.mSwitchCkd = null;
  }
}
