/*
 * Binds IllnessInfoActivity's six tick images and six clickable rows to a view hierarchy. inject
 * looks up each required id in source, casts each tick image into the target's field, and attaches
 * a listener to every row that forwards the clicked view to target.onClick, which tells the rows
 * apart by id. reset clears the six image fields and leaves the listeners in place.
 */
package com.fenbetor.easydm.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.easydm.R;

public class IllnessInfoActivity$$ViewInjector<T extends com.fenbetor.easydm.home.IllnessInfoActivity> implements ButterKnife.Injector<T> {

	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Each lookup fails when the id is missing from source, and the quoted text names the
		// field or method in that failure message; castView converts the view to the field's
		// ImageView type.
		view = finder.findRequiredView(source, R.id.iv_tick_no, "field 'mIvTickNo'");
		target.mIvTickNo = finder.castView(view, R.id.iv_tick_no, "field 'mIvTickNo'");
		view = finder.findRequiredView(source, R.id.iv_tick_kidney_disease, "field 'mIvTickKidneyDisease'");
		target.mIvTickKidneyDisease = finder.castView(view, R.id.iv_tick_kidney_disease, "field 'mIvTickKidneyDisease'");
		view = finder.findRequiredView(source, R.id.iv_tick_eye_disease, "field 'mIvTickEyeDisease'");
		target.mIvTickEyeDisease = finder.castView(view, R.id.iv_tick_eye_disease, "field 'mIvTickEyeDisease'");
		view = finder.findRequiredView(source, R.id.iv_tick_diabetic_foot, "field 'mIvTickDiabeticFoot'");
		target.mIvTickDiabeticFoot = finder.castView(view, R.id.iv_tick_diabetic_foot, "field 'mIvTickDiabeticFoot'");
		view = finder.findRequiredView(source, R.id.iv_tick_cardiovascular_complications, "field 'mIvTickCardiovascularComplications'");
		target.mIvTickCardiovascularComplications = finder.castView(view, R.id.iv_tick_cardiovascular_complications, "field 'mIvTickCardiovascularComplications'");
		view = finder.findRequiredView(source, R.id.iv_tick_neuropathy, "field 'mIvTickNeuropathy'");
		target.mIvTickNeuropathy = finder.castView(view, R.id.iv_tick_neuropathy, "field 'mIvTickNeuropathy'");
		view = finder.findRequiredView(source, R.id.rlyt_no, "method 'onClick'");
		// DebouncingOnClickListener filters clicks that come too close together; the clicks it
		// lets through reach target.onClick with the row view.
		view.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(android.view.View view) {
				target.onClick(view);
			}
		});
		view = finder.findRequiredView(source, R.id.rlyt_kidney_disease, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(android.view.View view) {
				target.onClick(view);
			}
		});
		view = finder.findRequiredView(source, R.id.rlyt_eye_disease, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(android.view.View view) {
				target.onClick(view);
			}
		});
		view = finder.findRequiredView(source, R.id.rlyt_diabetic_foot, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(android.view.View view) {
				target.onClick(view);
			}
		});
		view = finder.findRequiredView(source, R.id.rlyt_cardiovascular_complications, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(android.view.View view) {
				target.onClick(view);
			}
		});
		view = finder.findRequiredView(source, R.id.rlyt_neuropathy, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(android.view.View view) {
				target.onClick(view);
			}
		});
	}

	@Override
	public void reset(T target) {
		// Only the image fields are nulled; the row listeners attached in inject are not removed.
		target.mIvTickNo = null;
		target.mIvTickKidneyDisease = null;
		target.mIvTickEyeDisease = null;
		target.mIvTickDiabeticFoot = null;
		target.mIvTickCardiovascularComplications = null;
		target.mIvTickNeuropathy = null;
	}
}
