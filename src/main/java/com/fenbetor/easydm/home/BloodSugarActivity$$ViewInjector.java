/*
 * Binds the two views BloodSugarActivity reads from its layout, the no-record layout and the
 * endless expandable list, by looking each one up by id, casting it and storing it on the target's
 * fields.
 */
package com.fenbetor.easydm.home;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.fenbetor.android.widget.listview.EndlessExpandableListView;
import com.fenbetor.easydm.R;

public class BloodSugarActivity$$ViewInjector<T extends BloodSugarActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlyt_norecord, "field 'mRlytNorecord'");
    target.mRlytNorecord = finder.castView(view, R.id.rlyt_norecord, "field 'mRlytNorecord'");
    view = finder.findRequiredView(source, R.id.lv_bloodsugar_list, "field 'mLvBloodsugarList'");
    target.mLvBloodsugarList = finder.castView(view, R.id.lv_bloodsugar_list, "field 'mLvBloodsugarList'");
  }

  /**
   * Drops the target's references to both bound views.
   */
  @Override public void reset(T target) {
    target.mRlytNorecord = null;
    target.mLvBloodsugarList = null;
  }
}
