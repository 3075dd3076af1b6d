/*
 * Binds this screen's views and click handlers to the inflated layout through ButterKnife. inject
 * looks up each required view by resource id and casts it into the matching field of the target.
 * It then attaches debouncing click listeners to the row containers, and each listener forwards to
 * one of the target's handler methods. reset nulls the same eleven view fields so the activity
 * stops holding them. The description strings passed to the finder name the field or method, and
 * they appear in the error raised when a required view is absent.
 */
package com.fenbetor.easydm.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.easydm.R;

/**
 * T is bounded by the activity, so the injector can assign its package-private view fields and
 * call its public handler methods directly, without reflection.
 */
public class CureGoalActivity$$ViewInjector<T extends CureGoalActivity> implements ButterKnife.Injector<T> {
  /**
   * finder decides how views are looked up, source is the object searched, and target receives the
   * fields. All fields are assigned before any listener is set, so a handler that runs later finds
   * every view already bound.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent. A layout missing any
    // of these ids therefore stops injection at that lookup, and the fields after it stay unset.
    view = finder.findRequiredView(source, R.id.title_cure_goal, "field 'mTitleCureGoal'");
    // castView converts to the field's declared type, here the title bar widget. The id and
    // description are passed again so a failed cast can report which field it was for.
    target.mTitleCureGoal = finder.castView(view, R.id.title_cure_goal, "field 'mTitleCureGoal'");
    view = finder.findRequiredView(source, R.id.tv_bloodsugar_premeal, "field 'mTvBloodsugarPremeal'");
    target.mTvBloodsugarPremeal = finder.castView(view, R.id.tv_bloodsugar_premeal, "field 'mTvBloodsugarPremeal'");
    view = finder.findRequiredView(source, R.id.tv_bloodsugar_aftermeal, "field 'mTvBloodsugarAftermeal'");
    target.mTvBloodsugarAftermeal = finder.castView(view, R.id.tv_bloodsugar_aftermeal, "field 'mTvBloodsugarAftermeal'");
    view = finder.findRequiredView(source, R.id.tv_bloodsugar_min, "field 'mTvBloodsugarMin'");
    target.mTvBloodsugarMin = finder.castView(view, R.id.tv_bloodsugar_min, "field 'mTvBloodsugarMin'");
    view = finder.findRequiredView(source, R.id.tv_a1c_goal, "field 'mTvA1cGoal'");
    target.mTvA1cGoal = finder.castView(view, R.id.tv_a1c_goal, "field 'mTvA1cGoal'");
    view = finder.findRequiredView(source, R.id.tv_sbp_goal, "field 'mTvSbpGoal'");
    target.mTvSbpGoal = finder.castView(view, R.id.tv_sbp_goal, "field 'mTvSbpGoal'");
    view = finder.findRequiredView(source, R.id.tv_dbp_goal, "field 'mTvDbpGoal'");
    target.mTvDbpGoal = finder.castView(view, R.id.tv_dbp_goal, "field 'mTvDbpGoal'");
    view = finder.findRequiredView(source, R.id.tv_weight_goal, "field 'mTvWeightGoal'");
    target.mTvWeightGoal = finder.castView(view, R.id.tv_weight_goal, "field 'mTvWeightGoal'");
    view = finder.findRequiredView(source, R.id.tv_sport_duration, "field 'mTvSportDuration'");
    target.mTvSportDuration = finder.castView(view, R.id.tv_sport_duration, "field 'mTvSportDuration'");
    // The two EditText fields are bound the same way as the TextViews, because castView is generic
    // over the target field type.
    view = finder.findRequiredView(source, R.id.editTxt_take_calories, "field 'mEditTxtTakeCalories'");
    target.mEditTxtTakeCalories = finder.castView(view, R.id.editTxt_take_calories, "field 'mEditTxtTakeCalories'");
    view = finder.findRequiredView(source, R.id.editTxt_take_sugar, "field 'mEditTxtTakeSugar'");
    target.mEditTxtTakeSugar = finder.castView(view, R.id.editTxt_take_sugar, "field 'mEditTxtTakeSugar'");
    // From here the lookups bind click handlers to the row containers with llyt ids, not to the
    // text views above. The description names the method, so a missing row reports which handler
    // it belonged to.
    view = finder.findRequiredView(source, R.id.llyt_bloodsugar_premeal, "method 'onBloodSugarPremealClick'");
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so rapid repeated taps reach the handler once. target is final so the anonymous listener can
    // capture it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        // The clicked row is passed on, and the picker handlers use it as the anchor view when
        // showing their popups.
        target.onBloodSugarPremealClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.llyt_bloodsugar_aftermeal, "method 'onBloodSugarAftermealClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onBloodSugarAftermealClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.llyt_bloodsugar_min, "method 'onBloodSugarMinClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onBloodSugarMinClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.llyt_sbp_goal, "method 'onSbpGoalClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onSbpGoalClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.llyt_dbp_goal, "method 'onDbpGoalClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onDbpGoalClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.llyt_a1c_goal, "method 'onChooseHbA1cClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onChooseHbA1cClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.llyt_weight_goal, "method 'onChooseWeightClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onChooseWeightClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.llyt_sport_duration, "method 'onSportDurationClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onSportDurationClick(view);
      }
    });
    // The last two rows forward to handlers that focus the matching EditText and open the keyboard
    // instead of showing a picker.
    view = finder.findRequiredView(source, R.id.llyt_take_calories, "method 'onCaloriesEdit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onCaloriesEdit(view);
      }
    });
    view = finder.findRequiredView(source, R.id.llyt_take_sugar, "method 'onSugarEdit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onSugarEdit(view);
      }
    });
  }

  /**
   * Only the view fields are cleared here. The listeners set in inject are not detached.
   */
  @Override public void reset(T target) {
    target.mTitleCureGoal = null;
    target.mTvBloodsugarPremeal = null;
    target.mTvBloodsugarAftermeal = null;
    target.mTvBloodsugarMin = null;
    target.mTvA1cGoal = null;
    target.mTvSbpGoal = null;
    target.mTvDbpGoal = null;
    target.mTvWeightGoal = null;
    target.mTvSportDuration = null;
    target.mEditTxtTakeCalories = null;
    target.mEditTxtTakeSugar = null;
  }
}
