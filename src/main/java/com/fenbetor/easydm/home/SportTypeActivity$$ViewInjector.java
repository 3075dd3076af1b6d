/*
 * Binds the sport type screen's type list, item list and no-record panel to fields, following
 * ButterKnife's generated injector form; findRequiredView fails with the quoted description if any
 * id is missing. There are no click bindings here, because the activity attaches its own
 * listeners. reset nulls the same three fields.
 */
package com.fenbetor.easydm.home;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.fenbetor.easydm.R;

public class SportTypeActivity$$ViewInjector<T extends SportTypeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_sporttype_list, "field 'mLvSportTypeList'");
    target.mLvSportTypeList = finder.castView(view, R.id.lv_sporttype_list, "field 'mLvSportTypeList'");
    view = finder.findRequiredView(source, R.id.lv_sportitem_list, "field 'mLvSportitemList'");
    target.mLvSportitemList = finder.castView(view, R.id.lv_sportitem_list, "field 'mLvSportitemList'");
    view = finder.findRequiredView(source, R.id.rlyt_sport_norecord, "field 'mRlytSportNorecord'");
    target.mRlytSportNorecord = finder.castView(view, R.id.rlyt_sport_norecord, "field 'mRlytSportNorecord'");
  }

  @Override public void reset(T target) {
    target.mLvSportTypeList = null;
    target.mLvSportitemList = null;
    target.mRlytSportNorecord = null;
  }
}
