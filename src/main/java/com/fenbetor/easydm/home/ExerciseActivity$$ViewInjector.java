/*
 * Binds the nine view fields of an ExerciseActivity to the views with matching ids in the given
 * source, and connects the add-exercise button to the activity's click handler. inject must run
 * before the activity touches any of these fields. reset clears the fields again so the activity
 * stops holding the views.
 */
package com.fenbetor.easydm.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.mikephil.charting.charts.BarChart;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.R;

public class ExerciseActivity$$ViewInjector<T extends ExerciseActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted field description if the layout lacks the id, so a removed
    // or renamed view shows up at inject time instead of as a null field later.
    view = finder.findRequiredView(source, R.id.title_sport, "field 'mTitleSport'");
    // castView checks the found view against the field's declared type, so a layout that uses a
    // different widget class for this id fails here.
    target.mTitleSport = (TitleBarView) finder.castView(view, R.id.title_sport, "field 'mTitleSport'");
    view = finder.findRequiredView(source, R.id.iv_progress, "field 'mIvProgress'");
    target.mIvProgress = (ImageView) finder.castView(view, R.id.iv_progress, "field 'mIvProgress'");
    view = finder.findRequiredView(source, R.id.tv_steps, "field 'mTvSteps'");
    target.mTvSteps = (TextView) finder.castView(view, R.id.tv_steps, "field 'mTvSteps'");
    view = finder.findRequiredView(source, R.id.tv_miles, "field 'mTvMiles'");
    target.mTvMiles = (TextView) finder.castView(view, R.id.tv_miles, "field 'mTvMiles'");
    view = finder.findRequiredView(source, R.id.tv_calories, "field 'mTvCalories'");
    target.mTvCalories = (TextView) finder.castView(view, R.id.tv_calories, "field 'mTvCalories'");
    view = finder.findRequiredView(source, R.id.rlyt_pedometer, "field 'mRlytPedometer'");
    target.mRlytPedometer = (RelativeLayout) finder.castView(view, R.id.rlyt_pedometer, "field 'mRlytPedometer'");
    view = finder.findRequiredView(source, R.id.iv_goal_completion, "field 'mIvGoalCompletion'");
    target.mIvGoalCompletion = (ImageView) finder.castView(view, R.id.iv_goal_completion, "field 'mIvGoalCompletion'");
    view = finder.findRequiredView(source, R.id.tv_goal_steps, "field 'mTvGoalSteps'");
    target.mTvGoalSteps = (TextView) finder.castView(view, R.id.tv_goal_steps, "field 'mTvGoalSteps'");
    view = finder.findRequiredView(source, R.id.chart_step, "field 'mChartStep'");
    target.mChartStep = (BarChart) finder.castView(view, R.id.chart_step, "field 'mChartStep'");
    // The button is not stored in a field; only this listener keeps a reference to target. The
    // debouncing base class drops repeated clicks that arrive in quick succession, so a double tap
    // starts one add screen.
    view = finder.findRequiredView(source, R.id.btn_exercise_add, "method 'OnAddExerciseClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.OnAddExerciseClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listener set in inject stays on the button.
   */
  @Override public void reset(T target) {
    target.mTitleSport = null;
    target.mIvProgress = null;
    target.mTvSteps = null;
    target.mTvMiles = null;
    target.mTvCalories = null;
    target.mRlytPedometer = null;
    target.mIvGoalCompletion = null;
    target.mTvGoalSteps = null;
    target.mChartStep = null;
  }
}
