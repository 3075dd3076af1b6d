/*
 * Binds MealScaleActivity's two tick image fields and routes clicks on its two rows to onClick
 * through ButterKnife, with reset clearing those two fields.
 */
package com.fenbetor.easydm.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.easydm.R;

public class MealScaleActivity$$ViewInjector<T extends com.fenbetor.easydm.home.MealScaleActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing and names the quoted field or method in its
    // error, so the layout must contain every id bound here.
    view = finder.findRequiredView(source, R.id.iv_tick_meal_scale_one, "field 'mIvTickMealScaleOne'");
    target.mIvTickMealScaleOne = finder.castView(view, R.id.iv_tick_meal_scale_one, "field 'mIvTickMealScaleOne'");
    view = finder.findRequiredView(source, R.id.iv_tick_meal_scale_two, "field 'mIvTickMealScaleTwo'");
    target.mIvTickMealScaleTwo = finder.castView(view, R.id.iv_tick_meal_scale_two, "field 'mIvTickMealScaleTwo'");
    view = finder.findRequiredView(source, R.id.llyt_meal_scale_one, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.llyt_meal_scale_two, "method 'onClick'");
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
   * Only the image fields are cleared; the row listeners stay attached.
   */
  @Override public void reset(T target) {
    target.mIvTickMealScaleOne = null;
    target.mIvTickMealScaleTwo = null;
  }
}
