/*
 * Wires the trend fragment to its layout. It stores the title bar in titleBarView, attaches a
 * click listener that calls showBloodSugarList to the right title button, and attaches listeners
 * that call onTabClicked to each of the three tab layouts. Each lookup fails with an error naming
 * the field or method if its id is missing from the source.
 */
package com.fenbetor.easydm.main.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.R;

public class TrendFragment$$ViewInjector<T extends TrendFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'titleBarView'");
    target.titleBarView = finder.castView(view, R.id.titlebar, "field 'titleBarView'");
    view = finder.findRequiredView(source, R.id.iv_right_btn, "method 'showBloodSugarList'");
    // The debouncing listener ignores a repeat click that arrives before the previous one has been
    // handled, so a quick double tap cannot run the switch twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showBloodSugarList();
        }
      });
    view = finder.findRequiredView(source, R.id.rlyt_curve, "method 'onTabClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTabClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rlyt_data, "method 'onTabClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTabClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rlyt_statistics, "method 'onTabClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTabClicked(p0);
        }
      });
  }

  /**
   * Only the field is cleared; the click listeners stay attached to their views.
   */
  @Override public void reset(T target) {
    target.titleBarView = null;
  }
}
