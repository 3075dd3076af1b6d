/*
 * Binds DietInfoActivity's four value TextViews by id and puts a debouncing click listener on the
 * four row containers and the calculate button. Every listener forwards to the activity's single
 * onClick. reset nulls only the four TextView fields; the listeners stay on the views.
 */
package com.fenbetor.easydm.home;

import android.view.View;

import butterknife.ButterKnife;

import com.fenbetor.easydm.R;

public class DietInfoActivity$$ViewInjector<T extends DietInfoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_height, "field 'mTvHeight'");
    target.mTvHeight = finder.castView(view, R.id.tv_height, "field 'mTvHeight'");
    view = finder.findRequiredView(source, R.id.tv_weight, "field 'mTvWeight'");
    target.mTvWeight = finder.castView(view, R.id.tv_weight, "field 'mTvWeight'");
    view = finder.findRequiredView(source, R.id.tv_labour_info, "field 'mTvLabourInfo'");
    target.mTvLabourInfo = finder.castView(view, R.id.tv_labour_info, "field 'mTvLabourInfo'");
    view = finder.findRequiredView(source, R.id.tv_meal_scale, "field 'mTvMealScale'");
    target.mTvMealScale = finder.castView(view, R.id.tv_meal_scale, "field 'mTvMealScale'");
    // Click-only views are looked up with a "method 'onClick'" description and are not stored in
    // fields, so reset never touches them.
    view = finder.findRequiredView(source, R.id.rlyt_height, "method 'onClick'");
    // ButterKnife's debouncing listener ignores a rapid second click, so a double tap reaches
    // onClick once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // The clicked view is passed through so onClick can switch on its id.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rlyt_weight, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rlyt_labour_info, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rlyt_meal_scale, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The calculate button shares the same onClick, which routes it to submitDietInfo.
    view = finder.findRequiredView(source, R.id.btn_calculate, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void reset(T target) {
    target.mTvHeight = null;
    target.mTvWeight = null;
    target.mTvLabourInfo = null;
    target.mTvMealScale = null;
  }
}
