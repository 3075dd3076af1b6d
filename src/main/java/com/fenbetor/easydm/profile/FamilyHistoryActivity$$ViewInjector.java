/*
 * Binds the family-history screen's views into the activity's fields and clears them again. inject
 * looks up the title bar and six toggle switches by resource id in the given source, and stores
 * each one on the target, cast to its field's type. reset sets the same seven fields back to null.
 * The activity calls ButterKnife.inject(this) in onCreate, which runs inject before any of these
 * fields is read.
 */
package com.fenbetor.easydm.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.fenbetor.android.widget.button.ToggleButton;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.R;

public class FamilyHistoryActivity$$ViewInjector<T extends com.fenbetor.easydm.profile.FamilyHistoryActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception that names the quoted field when the id is not in
    // the source, so a layout missing one of these ids stops injection instead of leaving a null
    // field behind.
    view = finder.findRequiredView(source, R.id.title_family_history, "field 'mTitleFamilyHistory'");
    // castView casts the found view to the field's declared type; a view of another class makes it
    // fail with the same field description in the message.
    target.mTitleFamilyHistory = finder.castView(view, R.id.title_family_history, "field 'mTitleFamilyHistory'");
    view = finder.findRequiredView(source, R.id.switch_relative_diabetes, "field 'mSwitchRelativeDiabetes'");
    target.mSwitchRelativeDiabetes = finder.castView(view, R.id.switch_relative_diabetes, "field 'mSwitchRelativeDiabetes'");
    view = finder.findRequiredView(source, R.id.switch_relative_hypertension, "field 'mSwitchRelativeHypertension'");
    target.mSwitchRelativeHypertension = finder.castView(view, R.id.switch_relative_hypertension, "field 'mSwitchRelativeHypertension'");
    view = finder.findRequiredView(source, R.id.switch_relative_hypercholesterolemia, "field 'mSwitchRelativeHypercholesterolemia'");
    target.mSwitchRelativeHypercholesterolemia = finder.castView(view, R.id.switch_relative_hypercholesterolemia, "field 'mSwitchRelativeHypercholesterolemia'");
    view = finder.findRequiredView(source, R.id.switch_relative_coronary, "field 'mSwitchRelativeCoronary'");
    target.mSwitchRelativeCoronary = finder.castView(view, R.id.switch_relative_coronary, "field 'mSwitchRelativeCoronary'");
    view = finder.findRequiredView(source, R.id.switch_relative_cerebrovascular, "field 'mSwitchRelativeCerebrovascular'");
    target.mSwitchRelativeCerebrovascular = finder.castView(view, R.id.switch_relative_cerebrovascular, "field 'mSwitchRelativeCerebrovascular'");
    view = finder.findRequiredView(source, R.id.switch_relative_ckd, "field 'mSwitchRelativeCkd'");
    target.mSwitchRelativeCkd = finder.castView(view, R.id.switch_relative_ckd, "field 'mSwitchRelativeCkd'");
  }

  /**
   * Nulls exactly the seven fields that inject sets, so the target holds no view references after
   * reset.
   */
  @Override public void reset(T target) {
    target.mTitleFamilyHistory = null;
    target.mSwitchRelativeDiabetes = null;
    target.mSwitchRelativeHypertension = null;
    target.mSwitchRelativeHypercholesterolemia = null;
    target.mSwitchRelativeCoronary = null;
    target.mSwitchRelativeCerebrovascular = null;
    target.mSwitchRelativeCkd = null;
  }
}
