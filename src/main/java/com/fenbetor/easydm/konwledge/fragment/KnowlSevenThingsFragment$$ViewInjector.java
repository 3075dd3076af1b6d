/*
 * Looks up the required list view by its id, casts it into the fragment's field and fails if the
 * view is absent. reset sets the field back to null once the views are released.
 */
package com.fenbetor.easydm.konwledge.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.fenbetor.easydm.R;
import com.fenbetor.easydm.widget.pulltorefresh.XListView;

public class KnowlSevenThingsFragment$$ViewInjector<T extends com.fenbetor.easydm.konwledge.fragment.KnowlSevenThingsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_post, "field 'mLvPost'");
    target.mLvPost = finder.<XListView>castView(view, R.id.lv_post, "field 'mLvPost'");
  }

  @Override public void reset(T target) {
    target.mLvPost = null;
  }
}
