/*
 * Connects BodyInfoActivity's layout to its fields and its click handler. inject looks up each
 * view by id in the given source and casts eleven of them into the target's package-visible
 * fields. It also gives twelve row and button views a debouncing click listener that forwards the
 * clicked view to target.onClick, which tells the views apart by id. reset clears the eleven field
 * references and leaves the listeners in place. The activity calls inject right after
 * setContentView, because the lookups can only find views that the inflated layout already
 * contains.
 */
package com.fenbetor.easydm.home;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.android.widget.button.ToggleButton;
import com.fenbetor.easydm.R;

/**
 * T is bounded by BodyInfoActivity, so the same bindings serve the activity or any subclass that
 * keeps its fields and its onClick method.
 */
public class BodyInfoActivity$$ViewInjector<T extends BodyInfoActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // One local variable is reused for every lookup; only the assignments into target fields
        // and the attached listeners outlive this method.
        View view;
        // findRequiredView fails when the id is absent from source, and the quoted description
        // names the field in that error. castView then checks the view's class against the field's
        // declared type, using the same description if the check fails.
        view = (View) finder.findRequiredView(source, R.id.tv_sport_taboo_count, "field 'mTvSportTabooCount'");
        target.mTvSportTabooCount = (TextView) finder.castView(view, R.id.tv_sport_taboo_count, "field 'mTvSportTabooCount'");
        view = (View) finder.findRequiredView(source, R.id.tv_date_of_birth, "field 'mTvDateOfBirth'");
        target.mTvDateOfBirth = (TextView) finder.castView(view, R.id.tv_date_of_birth, "field 'mTvDateOfBirth'");
        view = (View) finder.findRequiredView(source, R.id.tv_height, "field 'mTvHeight'");
        target.mTvHeight = (TextView) finder.castView(view, R.id.tv_height, "field 'mTvHeight'");
        view = (View) finder.findRequiredView(source, R.id.tv_weight, "field 'mTvWeight'");
        target.mTvWeight = (TextView) finder.castView(view, R.id.tv_weight, "field 'mTvWeight'");
        view = (View) finder.findRequiredView(source, R.id.tv_waistline, "field 'mTvWaistline'");
        target.mTvWaistline = (TextView) finder.castView(view, R.id.tv_waistline, "field 'mTvWaistline'");
        view = (View) finder.findRequiredView(source, R.id.tv_hipline, "field 'mTvHipline'");
        target.mTvHipline = (TextView) finder.castView(view, R.id.tv_hipline, "field 'mTvHipline'");
        view = (View) finder.findRequiredView(source, R.id.tv_body_fat_percentage, "field 'mTvBodyFatPercentage'");
        target.mTvBodyFatPercentage = (TextView) finder.castView(view, R.id.tv_body_fat_percentage, "field 'mTvBodyFatPercentage'");
        view = (View) finder.findRequiredView(source, R.id.tv_illness_count, "field 'mTvIllnessCount'");
        target.mTvIllnessCount = (TextView) finder.castView(view, R.id.tv_illness_count, "field 'mTvIllnessCount'");
        view = (View) finder.findRequiredView(source, R.id.tv_highest_blood_sugar_level, "field 'mTvHighestBloodSugarLevel'");
        target.mTvHighestBloodSugarLevel = (TextView) finder.castView(view, R.id.tv_highest_blood_sugar_level, "field 'mTvHighestBloodSugarLevel'");
        view = (View) finder.findRequiredView(source, R.id.tv_lowest_blood_sugar_level, "field 'mTvLowestBloodSugarLevel'");
        target.mTvLowestBloodSugarLevel = (TextView) finder.castView(view, R.id.tv_lowest_blood_sugar_level, "field 'mTvLowestBloodSugarLevel'");
        view = (View) finder.findRequiredView(source, R.id.switch_exercise_habit, "field 'mSwitchExerciseHabit'");
        // The switch field is the library ToggleButton, not android.widget.ToggleButton, so the
        // view with this id in the layout must be that class or the cast fails.
        target.mSwitchExerciseHabit = (ToggleButton) finder.castView(view, R.id.switch_exercise_habit, "field 'mSwitchExerciseHabit'");
        // From here on the description reads "method 'onClick'" and nothing is stored on the
        // target. Each view found here is kept only through the listener attached to it.
        view = (View) finder.findRequiredView(source, R.id.llyt_sport_taboo, "method 'onClick'");
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so a fast double tap on a row opens one popup or child screen rather than two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every listener passes the clicked view itself, and BodyInfoActivity.onClick
                // switches on its id to choose the action, so all twelve views can share one
                // handler.
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.llyt_date_of_birth, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.llyt_height, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.llyt_weight, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.llyt_waistline, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.llyt_hipline, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.llyt_body_fat_percentage, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.llyt_illness_info, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.llyt_highest_blood_sugar_level, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.llyt_lowest_blood_sugar_level, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.llyt_exercise_habit, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The submit button goes through the same debouncing path, so a second tap that lands
        // before the first one is handled does not call submitBodyInfo again.
        view = (View) finder.findRequiredView(source, R.id.btn_submit, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the eleven field references are cleared here. The click listeners set in inject stay on
     * their views and still hold a reference to target.
     */
    @Override
    public void reset(T target) {
        target.mTvSportTabooCount = null;
        target.mTvDateOfBirth = null;
        target.mTvHeight = null;
        target.mTvWeight = null;
        target.mTvWaistline = null;
        target.mTvHipline = null;
        target.mTvBodyFatPercentage = null;
        target.mTvIllnessCount = null;
        target.mTvHighestBloodSugarLevel = null;
        target.mTvLowestBloodSugarLevel = null;
        target.mSwitchExerciseHabit = null;
    }
}
