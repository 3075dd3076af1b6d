/*
 * Binds the SportTabooActivity's ten tick image fields and wires click handling for its ten row
 * views. inject must run once the activity's layout is in place, since every lookup searches
 * source for a required id. It first fills each ImageView field, then gives each row a debouncing
 * listener that forwards the clicked view to target.onClick. reset later clears the fields again.
 */
package com.fenbetor.easydm.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.easydm.R;

/**
 * The type parameter lets the same binder serve SportTabooActivity or any subclass, since it only
 * touches the fields and the onClick method declared there.
 */
public class SportTabooActivity$$ViewInjector<T extends SportTabooActivity> implements ButterKnife.Injector<T> {
	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		// One local is reused for every lookup; each found view is consumed by the line right
		// after it before being overwritten.
		View view;
		// findRequiredView fails with an error naming the quoted field if the id is absent from
		// the layout, so a missing view surfaces here rather than as a null field later.
		view = finder.findRequiredView(source, R.id.iv_tick_no, "field 'mIvTickNo'");
		// castView checks the found view against the field's ImageView type and reports the same
		// description on a mismatch.
		target.mIvTickNo = finder.castView(view, R.id.iv_tick_no, "field 'mIvTickNo'");
		view = finder.findRequiredView(source, R.id.iv_tick_severe_hypertension, "field 'mIvTickSevereHypertension'");
		target.mIvTickSevereHypertension = finder.castView(view, R.id.iv_tick_severe_hypertension,
		        "field 'mIvTickSevereHypertension'");
		view = finder.findRequiredView(source, R.id.iv_tick_severe_heart_attack, "field 'mIvTickSevereHeartAttack'");
		target.mIvTickSevereHeartAttack = finder.castView(view, R.id.iv_tick_severe_heart_attack,
		        "field 'mIvTickSevereHeartAttack'");
		view = finder.findRequiredView(source, R.id.iv_tick_dizziness, "field 'mIvTickDizziness'");
		target.mIvTickDizziness = finder.castView(view, R.id.iv_tick_dizziness, "field 'mIvTickDizziness'");
		view = finder.findRequiredView(source, R.id.iv_tick_nausea, "field 'mIvTickNausea'");
		target.mIvTickNausea = finder.castView(view, R.id.iv_tick_nausea, "field 'mIvTickNausea'");
		view = finder.findRequiredView(source, R.id.iv_tick_diabetic_nephropathy, "field 'mIvTickDiabeticNephropathy'");
		target.mIvTickDiabeticNephropathy = finder.castView(view, R.id.iv_tick_diabetic_nephropathy,
		        "field 'mIvTickDiabeticNephropathy'");
		view = finder.findRequiredView(source, R.id.iv_tick_renal_insufficiency, "field 'mIvTickRenalInsufficiency'");
		target.mIvTickRenalInsufficiency = finder.castView(view, R.id.iv_tick_renal_insufficiency,
		        "field 'mIvTickRenalInsufficiency'");
		view = finder.findRequiredView(source, R.id.iv_tick_severe_retinopathy, "field 'mIvTickSevereRetinopathy'");
		target.mIvTickSevereRetinopathy = finder.castView(view, R.id.iv_tick_severe_retinopathy,
		        "field 'mIvTickSevereRetinopathy'");
		view = finder.findRequiredView(source, R.id.iv_tick_retinal_hemorrhage, "field 'mIvTickRetinalHemorrhage'");
		target.mIvTickRetinalHemorrhage = finder.castView(view, R.id.iv_tick_retinal_hemorrhage,
		        "field 'mIvTickRetinalHemorrhage'");
		view = finder.findRequiredView(source, R.id.iv_tick_severe_peripheral_neuropathy, "field 'mIvTickSeverePeripheralNeuropathy'");
		target.mIvTickSeverePeripheralNeuropathy = finder.castView(view, R.id.iv_tick_severe_peripheral_neuropathy,
		        "field 'mIvTickSeverePeripheralNeuropathy'");
		// Row views are looked up only to attach a listener and are not stored; the description
		// names onClick so a missing row reports which binding needed it.
		view = finder.findRequiredView(source, R.id.rlyt_no, "method 'onClick'");
		// DebouncingOnClickListener ignores further clicks until the main thread has handled the
		// first one, so a fast double tap counts as a single toggle instead of ticking and
		// unticking.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(android.view.View p0) {
				// The clicked View is passed through unchanged because onClick tells the rows
				// apart only by switching on its id.
				target.onClick(p0);
			}
		});

		view = finder.findRequiredView(source, R.id.rlyt_severe_hypertension, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(android.view.View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.rlyt_severe_heart_attack, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(android.view.View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.rlyt_dizziness, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(android.view.View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.rlyt_nausea, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(android.view.View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.rlyt_diabetic_nephropathy, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(android.view.View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.rlyt_renal_insufficiency, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(android.view.View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.rlyt_severe_retinopathy, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(android.view.View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.rlyt_retinal_hemorrhage, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(android.view.View p0) {
				target.onClick(p0);
			}
		});
		// Last of the ten rows; all of them share the one onClick handler, so adding a row means
		// adding both a binding here and a case in that switch.
		view = finder.findRequiredView(source, R.id.rlyt_severe_peripheral_neuropathy, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(android.view.View p0) {
				target.onClick(p0);
			}
		});
	}

	/**
	 * Nulls every injected field so the activity no longer holds its tick views; the click
	 * listeners set on the rows are left in place.
	 */
	@Override
	public void reset(T target) {
		target.mIvTickNo = null;
		target.mIvTickSevereHypertension = null;
		target.mIvTickSevereHeartAttack = null;
		target.mIvTickDizziness = null;
		target.mIvTickNausea = null;
		target.mIvTickDiabeticNephropathy = null;
		target.mIvTickRenalInsufficiency = null;
		target.mIvTickSevereRetinopathy = null;
		target.mIvTickRetinalHemorrhage = null;
		target.mIvTickSeverePeripheralNeuropathy = null;
	}
}
