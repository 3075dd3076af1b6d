/*
 * Binds LabourInfoActivity's three tick image fields and its three row click handlers when
 * ButterKnife.inject runs, and reset clears the field bindings. Every lookup is required, so
 * inject must run after the content view is set.
 */
package com.fenbetor.easydm.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.easydm.R;

public class LabourInfoActivity$$ViewInjector<T extends com.fenbetor.easydm.home.LabourInfoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from source, and the quoted text names the field
    // or method in that error.
    view = finder.findRequiredView(source, R.id.iv_tick_static_or_sit, "field 'mIvTickStaticOrSit'");
    target.mIvTickStaticOrSit = finder.castView(view, R.id.iv_tick_static_or_sit, "field 'mIvTickStaticOrSit'");
    view = finder.findRequiredView(source, R.id.iv_tick_stand, "field 'mIvTickStand'");
    target.mIvTickStand = finder.castView(view, R.id.iv_tick_stand, "field 'mIvTickStand'");
    view = finder.findRequiredView(source, R.id.iv_tick_physical_activities, "field 'mIvTickPhysicalActivities'");
    target.mIvTickPhysicalActivities = finder.castView(view, R.id.iv_tick_physical_activities, "field 'mIvTickPhysicalActivities'");
    view = finder.findRequiredView(source, R.id.llyt_static_or_sit, "method 'onClick'");
    // Each row gets its own debouncing listener that forwards the clicked view to onClick, which
    // tells the rows apart by id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.llyt_stand, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.llyt_physical_activities, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the field references are nulled; the click listeners set in inject stay on the row views.
   */
  @Override public void reset(T target) {
    target.mIvTickStaticOrSit = null;
    target.mIvTickStand = null;
    target.mIvTickPhysicalActivities = null;
  }
}
