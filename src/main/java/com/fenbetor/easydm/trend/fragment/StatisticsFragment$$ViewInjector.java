/*
 * Binds the statistics screen's views and its goal-row click handler to a StatisticsFragment, and
 * later releases those views. inject is meant to run once the fragment's layout exists: each id is
 * looked up in the source view and cast to the type of the matching field. The goal row's click
 * handler calls the fragment's setGoal. reset nulls every field that inject set, so the fragment
 * stops holding views from a destroyed layout. The fields must be package-visible and the ids must
 * exist in the inflated layout for either method to work.
 */
package com.fenbetor.easydm.trend.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.easydm.R;

/**
 * The type bound lets one injector serve StatisticsFragment or any subclass of it, writing
 * straight into the inherited package-visible fields.
 */
public class StatisticsFragment$$ViewInjector<T extends StatisticsFragment> implements ButterKnife.Injector<T> {
    /**
     * source is the view the ids are searched in; for this fragment that is the inflated root view
     * handed to ButterKnife.inject, and finder knows how to search that kind of source.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each binding is a two-step pair: findRequiredView fails with the quoted description if
        // the id is absent, then castView converts the view to the field's declared type, failing
        // with the same description on a type mismatch.
        view = finder.findRequiredView(source, R.id.tv_higher, "field 'mTvHigher'");
        target.mTvHigher = finder.castView(view, R.id.tv_higher, "field 'mTvHigher'");
        view = finder.findRequiredView(source, R.id.tv_high, "field 'mTvHigh'");
        target.mTvHigh = finder.castView(view, R.id.tv_high, "field 'mTvHigh'");
        view = finder.findRequiredView(source, R.id.tv_normal, "field 'mTvNormal'");
        target.mTvNormal = finder.castView(view, R.id.tv_normal, "field 'mTvNormal'");
        view = finder.findRequiredView(source, R.id.tv_low, "field 'mTvLow'");
        target.mTvLow = finder.castView(view, R.id.tv_low, "field 'mTvLow'");
        view = finder.findRequiredView(source, R.id.tv_higher_precent, "field 'mTvHigherPrecent'");
        target.mTvHigherPrecent = finder.castView(view, R.id.tv_higher_precent, "field 'mTvHigherPrecent'");
        view = finder.findRequiredView(source, R.id.tv_high_precent, "field 'mTvHighPrecent'");
        target.mTvHighPrecent = finder.castView(view, R.id.tv_high_precent, "field 'mTvHighPrecent'");
        view = finder.findRequiredView(source, R.id.tv_normal_precent, "field 'mTvNormalPrecent'");
        target.mTvNormalPrecent = finder.castView(view, R.id.tv_normal_precent, "field 'mTvNormalPrecent'");
        view = finder.findRequiredView(source, R.id.tv_low_precent, "field 'mTvLowPrecent'");
        target.mTvLowPrecent = finder.castView(view, R.id.tv_low_precent, "field 'mTvLowPrecent'");
        view = finder.findRequiredView(source, R.id.tv_prebreakfast, "field 'mTvPrebreakfast'");
        target.mTvPrebreakfast = finder.castView(view, R.id.tv_prebreakfast, "field 'mTvPrebreakfast'");
        view = finder.findRequiredView(source, R.id.tv_afterbreakfast, "field 'mTvAfterbreakfast'");
        target.mTvAfterbreakfast = finder.castView(view, R.id.tv_afterbreakfast, "field 'mTvAfterbreakfast'");
        view = finder.findRequiredView(source, R.id.tv_prelunch, "field 'mTvPrelunch'");
        target.mTvPrelunch = finder.castView(view, R.id.tv_prelunch, "field 'mTvPrelunch'");
        view = finder.findRequiredView(source, R.id.tv_afterlunch, "field 'mTvAfterlunch'");
        target.mTvAfterlunch = finder.castView(view, R.id.tv_afterlunch, "field 'mTvAfterlunch'");
        view = finder.findRequiredView(source, R.id.tv_predinner, "field 'mTvPredinner'");
        target.mTvPredinner = finder.castView(view, R.id.tv_predinner, "field 'mTvPredinner'");
        view = finder.findRequiredView(source, R.id.tv_afterdinner, "field 'mTvAfterdinner'");
        target.mTvAfterdinner = finder.castView(view, R.id.tv_afterdinner, "field 'mTvAfterdinner'");
        view = finder.findRequiredView(source, R.id.tv_bedtime, "field 'mTvBedtime'");
        target.mTvBedtime = finder.castView(view, R.id.tv_bedtime, "field 'mTvBedtime'");
        view = finder.findRequiredView(source, R.id.tv_daybreak, "field 'mTvDaybreak'");
        target.mTvDaybreak = finder.castView(view, R.id.tv_daybreak, "field 'mTvDaybreak'");
        view = finder.findRequiredView(source, R.id.tv_random, "field 'mTvRandom'");
        target.mTvRandom = finder.castView(view, R.id.tv_random, "field 'mTvRandom'");
        view = finder.findRequiredView(source, R.id.tv_maxvalue, "field 'mTvMaxvalue'");
        target.mTvMaxvalue = finder.castView(view, R.id.tv_maxvalue, "field 'mTvMaxvalue'");
        view = finder.findRequiredView(source, R.id.tv_minvalue, "field 'mTvMinvalue'");
        target.mTvMinvalue = finder.castView(view, R.id.tv_minvalue, "field 'mTvMinvalue'");
        view = finder.findRequiredView(source, R.id.tv_goal_lower_one, "field 'mTvGoalLowerOne'");
        target.mTvGoalLowerOne = finder.castView(view, R.id.tv_goal_lower_one, "field 'mTvGoalLowerOne'");
        view = finder.findRequiredView(source, R.id.tv_goal_lower_two, "field 'mTvGoalLowerTwo'");
        target.mTvGoalLowerTwo = finder.castView(view, R.id.tv_goal_lower_two, "field 'mTvGoalLowerTwo'");
        view = finder.findRequiredView(source, R.id.tv_goal_pre_meal, "field 'mTvGoalPreMeal'");
        target.mTvGoalPreMeal = finder.castView(view, R.id.tv_goal_pre_meal, "field 'mTvGoalPreMeal'");
        view = finder.findRequiredView(source, R.id.tv_goal_after_meal, "field 'mTvGoalAfterMeal'");
        target.mTvGoalAfterMeal = finder.castView(view, R.id.tv_goal_after_meal, "field 'mTvGoalAfterMeal'");
        // The pie chart and the segmented period selector are bound the same way as the text
        // views; a layout change that swaps their widget classes would fail at castView, not at
        // compile time.
        view = finder.findRequiredView(source, R.id.pchart_statistics, "field 'mChart'");
        target.mChart = finder.castView(view, R.id.pchart_statistics, "field 'mChart'");
        view = finder.findRequiredView(source, R.id.segmented_statistics_period, "field 'mSegmentedStatisticsPeriod'");
        target.mSegmentedStatisticsPeriod = finder.castView(view, R.id.segmented_statistics_period, "field 'mSegmentedStatisticsPeriod'");
        view = finder.findRequiredView(source, R.id.rb_month, "field 'mRbMonth'");
        target.mRbMonth = finder.castView(view, R.id.rb_month, "field 'mRbMonth'");
        // This id is only needed for its click handler, so no field is assigned; the description
        // names the method so that a missing view reports which handler could not be attached.
        view = finder.findRequiredView(source, R.id.llyt_goal, "method 'setGoal'");
        // The debouncing listener drops repeat clicks that arrive before the first one is handled,
        // so a quick double tap on the goal row starts the login or goal screen once rather than
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View view) {
                target.setGoal();
            }
        });
    }

    /**
     * Only the view fields are cleared here; the click listener stays on the goal row view, which
     * goes away with the old layout.
     */
    @Override public void reset(T target) {
        target.mTvHigher = null;
        target.mTvHigh = null;
        target.mTvNormal = null;
        target.mTvLow = null;
        target.mTvHigherPrecent = null;
        target.mTvHighPrecent = null;
        target.mTvNormalPrecent = null;
        target.mTvLowPrecent = null;
        target.mTvPrebreakfast = null;
        target.mTvAfterbreakfast = null;
        target.mTvPrelunch = null;
        target.mTvAfterlunch = null;
        target.mTvPredinner = null;
        target.mTvAfterdinner = null;
        target.mTvBedtime = null;
        target.mTvDaybreak = null;
        target.mTvRandom = null;
        target.mTvMaxvalue = null;
        target.mTvMinvalue = null;
        target.mTvGoalLowerOne = null;
        target.mTvGoalLowerTwo = null;
        target.mTvGoalPreMeal = null;
        target.mTvGoalAfterMeal = null;
        target.mChart = null;
        target.mSegmentedStatisticsPeriod = null;
        target.mRbMonth = null;
    }
}
