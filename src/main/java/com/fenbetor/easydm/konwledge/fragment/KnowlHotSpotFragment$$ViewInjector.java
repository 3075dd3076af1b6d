/*
 * Binds the hot-spot list view by resource id into the fragment's field and fails if the view is
 * missing or of another type. reset clears the field again so the view is not kept.
 */
package com.fenbetor.easydm.konwledge.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.fenbetor.easydm.R;
import com.fenbetor.easydm.widget.pulltorefresh.XListView;

public class KnowlHotSpotFragment$$ViewInjector<T extends com.fenbetor.easydm.konwledge.fragment.KnowlHotSpotFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_hot_spot, "field 'mLvHotSpot'");
    target.mLvHotSpot = finder.<XListView>castView(view, R.id.lv_hot_spot, "field 'mLvHotSpot'");
  }

  @Override public void reset(T target) {
    target.mLvHotSpot = null;
  }
}
