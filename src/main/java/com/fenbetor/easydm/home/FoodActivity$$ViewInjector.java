/*
 * Binds FoodActivity's annotated view fields and its click handler to a view hierarchy. inject
 * looks up each required id in source, casts it into the matching field on target, and routes
 * three clickable ids to target.onClick. reset nulls the six fields so the target no longer holds
 * those views, and inject must run before any of the fields are read.
 */
package com.fenbetor.easydm.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.easydm.R;

public class FoodActivity$$ViewInjector<T extends com.fenbetor.easydm.home.FoodActivity> implements ButterKnife.Injector<T> {

	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails when the id is absent from source, and the quoted text names the
		// field in that failure message; castView then converts the view to the field's declared
		// type.
		view = finder.findRequiredView(source, R.id.title_food, "field 'mTitleFood'");
		target.mTitleFood = finder.castView(view, R.id.title_food, "field 'mTitleFood'");
		view = finder.findRequiredView(source, R.id.tv_bayer, "field 'mTvBayer'");
		target.mTvBayer = finder.castView(view, R.id.tv_bayer, "field 'mTvBayer'");
		view = finder.findRequiredView(source, R.id.lv_diet, "field 'mLvDiet'");
		target.mLvDiet = finder.castView(view, R.id.lv_diet, "field 'mLvDiet'");
		view = finder.findRequiredView(source, R.id.rlyt_no_record, "field 'mRlyrNoRecord'");
		target.mRlyrNoRecord = finder.castView(view, R.id.rlyt_no_record, "field 'mRlyrNoRecord'");
		view = finder.findRequiredView(source, R.id.llyt_diet, "field 'mLlytDiet'");
		target.mLlytDiet = finder.castView(view, R.id.llyt_diet, "field 'mLlytDiet'");
		view = finder.findRequiredView(source, R.id.flyt_refresh, "field 'mFlytRefresh'");
		target.mFlytRefresh = finder.castView(view, R.id.flyt_refresh, "field 'mFlytRefresh'");
		view = finder.findRequiredView(source, R.id.llyt_add_recipes, "method 'onClick'");
		// Each listener is a DebouncingOnClickListener, which filters clicks that come too close
		// together and forwards the rest to target.onClick, where the view id picks the action.
		view.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(android.view.View view) {
				target.onClick(view);
			}
		});
		view = finder.findRequiredView(source, R.id.btn_add_recipes, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(android.view.View view) {
				target.onClick(view);
			}
		});
		view = finder.findRequiredView(source, R.id.btn_modify_recipes, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(android.view.View view) {
				target.onClick(view);
			}
		});
	}

	@Override
	public void reset(T target) {
		// Only the fields are cleared; the click listeners attached in inject stay on their views.
		target.mTitleFood = null;
		target.mTvBayer = null;
		target.mLvDiet = null;
		target.mRlyrNoRecord = null;
		target.mLlytDiet = null;
		target.mFlytRefresh = null;
	}
}
