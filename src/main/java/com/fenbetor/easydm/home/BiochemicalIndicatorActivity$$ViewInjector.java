/*
 * Binds the five indicator rows of BiochemicalIndicatorActivity to its single OnClick handler when
 * ButterKnife.inject runs. Each row is looked up by id as a required view and gets a debouncing
 * listener that forwards the clicked view, so OnClick can tell the rows apart by id.
 */
package com.fenbetor.easydm.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.easydm.R;

public class BiochemicalIndicatorActivity$$ViewInjector<T extends com.fenbetor.easydm.home.BiochemicalIndicatorActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is not in the inflated layout, and uses the description
    // string in that error.
    view = (View) finder.findRequiredView(source, R.id.rlyt_hbalc, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rlyt_ldl_c, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rlyt_hdl_c, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rlyt_tg, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rlyt_tc, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  /**
   * Nothing to clear here, because only listeners were set and no fields of the target were
   * assigned.
   */
  @Override public void reset(T target) {
  }
}
