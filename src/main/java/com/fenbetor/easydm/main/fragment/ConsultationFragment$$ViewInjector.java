/*
 * Binds the consultation list view from the layout into the fragment's mLvConsultationList field
 * on inject, and clears that field on reset so the fragment no longer holds the view.
 */
package com.fenbetor.easydm.main.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.fenbetor.easydm.R;
import com.fenbetor.easydm.widget.expandablelistview.SwipeMenuExpandableListView;

public class ConsultationFragment$$ViewInjector<T extends ConsultationFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_consultation_list, "field 'mLvConsultationList'");
    target.mLvConsultationList = finder.castView(view, R.id.lv_consultation_list, "field 'mLvConsultationList'");
  }

  @Override public void reset(T target) {
    target.mLvConsultationList = null;
  }
}
