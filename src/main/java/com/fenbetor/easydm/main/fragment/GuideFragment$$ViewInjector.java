/*
 * Looks up the guide image view by id in the given source and stores it in mIvGuide; reset sets
 * that field back to null.
 */
package com.fenbetor.easydm.main.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.fenbetor.easydm.R;

public class GuideFragment$$ViewInjector<T extends GuideFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_guide, "field 'mIvGuide'");
    target.mIvGuide = finder.castView(view, R.id.iv_guide, "field 'mIvGuide'");
  }

  @Override public void reset(T target) {
    target.mIvGuide = null;
  }
}
