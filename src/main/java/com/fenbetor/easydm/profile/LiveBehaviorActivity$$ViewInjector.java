/*
 * Binds the five view fields of LiveBehaviorActivity from its layout and wires two clickable rows
 * to the activity's sport-frequency and sport-duration handlers. Each lookup goes through
 * findRequiredView, so a layout that lacks one of these ids makes inject fail, and the quoted
 * field or method text is used in that error. reset clears the same five fields again.
 */
package com.fenbetor.easydm.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.easydm.R;

public class LiveBehaviorActivity$$ViewInjector<T extends LiveBehaviorActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_live_behavior, "field 'mTitleLiveBehavior'");
        target.mTitleLiveBehavior = finder.castView(view, R.id.title_live_behavior, "field 'mTitleLiveBehavior'");
        view = finder.findRequiredView(source, R.id.switch_smoking, "field 'mSwitchSmoking'");
        target.mSwitchSmoking = finder.castView(view, R.id.switch_smoking, "field 'mSwitchSmoking'");
        view = finder.findRequiredView(source, R.id.switch_drinking, "field 'mSwitchDrinking'");
        target.mSwitchDrinking = finder.castView(view, R.id.switch_drinking, "field 'mSwitchDrinking'");
        view = finder.findRequiredView(source, R.id.tv_sportfreq, "field 'mTvSportfreq'");
        target.mTvSportfreq = finder.castView(view, R.id.tv_sportfreq, "field 'mTvSportfreq'");
        view = finder.findRequiredView(source, R.id.tv_sport_duration, "field 'mTvSportDuration'");
        target.mTvSportDuration = finder.castView(view, R.id.tv_sport_duration, "field 'mTvSportDuration'");
        // The two row views are not kept in fields; only their debounced listeners hold the
        // target, so reset has nothing of theirs to clear.
        view = finder.findRequiredView(source, R.id.llyt_sportfreq, "method 'onSportfreqClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onSportfreqClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.llyt_sport_duration, "method 'onSportDurationClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onSportDurationClick(p0);
            }
        });
    }

    /**
     * Only the field references are nulled; the listeners set on the two rows stay attached to
     * those views.
     */
    @Override public void reset(T target) {
        target.mTitleLiveBehavior = null;
        target.mSwitchSmoking = null;
        target.mSwitchDrinking = null;
        target.mTvSportfreq = null;
        target.mTvSportDuration = null;
    }
}
