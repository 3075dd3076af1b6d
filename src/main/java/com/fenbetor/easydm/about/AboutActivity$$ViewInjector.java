/*
 * Wires the about screen's views to AboutActivity: the version and update-status text views are
 * looked up in the source and stored in the activity's fields, and each of the six menu rows gets
 * a click listener that forwards to the activity's single onClick. The lookup must run after the
 * activity has set its content view, and reset releases the stored text views.
 */
package com.fenbetor.easydm.about;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.easydm.R;

public class AboutActivity$$ViewInjector<T extends AboutActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the layout has no view with this id,
    // so a renamed or removed id surfaces here rather than as a later null field.
    view = (View) finder.findRequiredView(source, R.id.tv_app_version, "field 'mTvAppVersion'");
    target.mTvAppVersion = finder.castView(view, R.id.tv_app_version, "field 'mTvAppVersion'");
    view = (View) finder.findRequiredView(source, R.id.tv_check_app_version, "field 'mTvCheckAppVersion'");
    target.mTvCheckAppVersion = finder.castView(view, R.id.tv_check_app_version, "field 'mTvCheckAppVersion'");
    view = (View) finder.findRequiredView(source, R.id.llyt_disclaimer, "method 'onClick'");
    // The debouncing listener drops repeat clicks that arrive before the first one is handled, so
    // a fast double tap opens one screen, not two; all six rows pass the clicked view, so onClick
    // can tell them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.llyt_official_website, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.llyt_official_weibo, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.llyt_customer_service_phone, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.llyt_weixin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.llyt_check_version, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the two stored text views are cleared; the click listeners stay attached to their rows.
   */
  @Override public void reset(T target) {
    target.mTvAppVersion = null;
    target.mTvCheckAppVersion = null;
  }
}
