/*
 * Binds the fragment's list and progress views by resource id. inject looks up each view in the
 * source, fails if it is absent, and casts it to the field's type. reset sets both fields back to
 * null so the fragment stops holding the views once they are gone.
 */
package com.fenbetor.easydm.konwledge.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.fenbetor.android.widget.layout.ProgressLayout;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.widget.pulltorefresh.XListView;

public class CollectionsFragment$$ViewInjector<T extends com.fenbetor.easydm.konwledge.fragment.CollectionsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_post, "field 'mLvPost'");
    target.mLvPost = finder.<XListView>castView(view, R.id.lv_post, "field 'mLvPost'");
    view = finder.findRequiredView(source, R.id.plyt_progress, "field 'mProgressLayout'");
    target.mProgressLayout = finder.<ProgressLayout>castView(view, R.id.plyt_progress, "field 'mProgressLayout'");
  }

  @Override public void reset(T target) {
    target.mLvPost = null;
    target.mProgressLayout = null;
  }
}
