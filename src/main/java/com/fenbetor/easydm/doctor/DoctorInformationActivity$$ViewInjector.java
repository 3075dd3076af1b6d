/*
 * Binds the views of DoctorInformationActivity's layout to its fields and wires two of its click
 * handlers, as a ButterKnife.Injector. inject looks up each view by resource id through the
 * Finder, casts it to the field's type and stores it on the target. The consultation and attention
 * buttons also get a DebouncingOnClickListener that forwards to the activity's handler methods.
 * reset sets back to null every field that inject assigns, so it pairs with an earlier inject on
 * the same target.
 */
package com.fenbetor.easydm.doctor;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.easydm.R;

public class DoctorInformationActivity$$ViewInjector<T extends com.fenbetor.easydm.doctor.DoctorInformationActivity>
		implements ButterKnife.Injector<T> {

	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		// One local is reused for every lookup, so at any point it holds the most recently found
		// view, and the listener calls below rely on that.
		View view;
		// The description string is what the Finder reports if the source has no view with this
		// id. It names the field so a layout mismatch points to the right binding.
		view = finder.findRequiredView(source, R.id.civ_doctor_avatar, "field 'mCivDoctorAvatar'");
		// castView converts the found view to the field's declared type. The same description is
		// reported if the view is of another type.
		target.mCivDoctorAvatar = finder.castView(view, R.id.civ_doctor_avatar, "field 'mCivDoctorAvatar'");
		view = finder.findRequiredView(source, R.id.tv_doctor_name, "field 'mTvDoctorName'");
		target.mTvDoctorName = finder.castView(view, R.id.tv_doctor_name, "field 'mTvDoctorName'");
		view = finder.findRequiredView(source, R.id.tv_doctor_title, "field 'mTvDoctorTitle'");
		target.mTvDoctorTitle = finder.castView(view, R.id.tv_doctor_title, "field 'mTvDoctorTitle'");
		view = finder.findRequiredView(source, R.id.tv_doctor_cetification, "field 'mTvDoctorCetification'");
		target.mTvDoctorCetification = finder.castView(view, R.id.tv_doctor_cetification, "field 'mTvDoctorCetification'");
		// This description names both the field and the click method, because this one view serves
		// both bindings.
		view = finder.findRequiredView(source, R.id.btn_consultation, "field 'mBtnConsultation' and method 'onConsultationClick'");
		target.mBtnConsultation = finder.castView(view, R.id.btn_consultation, "field 'mBtnConsultation'");
		// The listener is attached to the view just found, the consultation button, before the
		// local is reassigned. DebouncingOnClickListener passes clicks to doClick and drops rapid
		// repeat clicks, so a double tap does not start the handler twice.
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override
				public void doClick(
					View p0
				) {
					target.onConsultationClick(p0);
				}
			});
		// The local is reassigned only after the consultation listener is attached. Moving this
		// lookup above the setOnClickListener call would attach the listener to the fans button.
		view = finder.findRequiredView(source, R.id.btn_fans, "field 'mBtnFans'");
		target.mBtnFans = finder.castView(view, R.id.btn_fans, "field 'mBtnFans'");
		view = finder.findRequiredView(source, R.id.btn_attention, "field 'mBtnAttention' and method 'onAttentionClick'");
		target.mBtnAttention = finder.castView(view, R.id.btn_attention, "field 'mBtnAttention'");
		// The attention button is wired the same way and forwards to onAttentionClick.
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override
				public void doClick(
					View p0
				) {
					target.onAttentionClick(p0);
				}
			});
		view = finder.findRequiredView(source, R.id.tv_doctor_hospital, "field 'mTvDoctorHospital'");
		target.mTvDoctorHospital = finder.castView(view, R.id.tv_doctor_hospital, "field 'mTvDoctorHospital'");
		view = finder.findRequiredView(source, R.id.tv_doctor_department, "field 'mTvDoctorDepartment'");
		target.mTvDoctorDepartment = finder.castView(view, R.id.tv_doctor_department, "field 'mTvDoctorDepartment'");
		view = finder.findRequiredView(source, R.id.tv_text_expert, "field 'mTvTextExpert'");
		target.mTvTextExpert = finder.castView(view, R.id.tv_text_expert, "field 'mTvTextExpert'");
		view = finder.findRequiredView(source, R.id.llyt_text_expert, "field 'mLlytTextExpert'");
		target.mLlytTextExpert = finder.castView(view, R.id.llyt_text_expert, "field 'mLlytTextExpert'");
		view = finder.findRequiredView(source, R.id.tv_text_introduce, "field 'mTvTextIntroduce'");
		target.mTvTextIntroduce = finder.castView(view, R.id.tv_text_introduce, "field 'mTvTextIntroduce'");
		view = finder.findRequiredView(source, R.id.llyt_text_introduce, "field 'mLlytTextIntroduce'");
		target.mLlytTextIntroduce = finder.castView(view, R.id.llyt_text_introduce, "field 'mLlytTextIntroduce'");
		view = finder.findRequiredView(source, R.id.tv_doctor_recommends, "field 'mTvDoctorRecommends'");
		target.mTvDoctorRecommends = finder.castView(view, R.id.tv_doctor_recommends, "field 'mTvDoctorRecommends'");
		view = finder.findRequiredView(source, R.id.tv_recommends_exceed, "field 'mTvRecommendsExceed'");
		target.mTvRecommendsExceed = finder.castView(view, R.id.tv_recommends_exceed, "field 'mTvRecommendsExceed'");
		view = finder.findRequiredView(source, R.id.plyt_doctor_info, "field 'mPlytDoctorInfo'");
		target.mPlytDoctorInfo = finder.castView(view, R.id.plyt_doctor_info, "field 'mPlytDoctorInfo'");
		view = finder.findRequiredView(source, R.id.tv_doctor_attitudes, "field 'mTvDoctorAttitudes'");
		target.mTvDoctorAttitudes = finder.castView(view, R.id.tv_doctor_attitudes, "field 'mTvDoctorAttitudes'");
		view = finder.findRequiredView(source, R.id.tv_attitudes_exceed, "field 'mTvAttitudesExceed'");
		target.mTvAttitudesExceed = finder.castView(view, R.id.tv_attitudes_exceed, "field 'mTvAttitudesExceed'");
		view = finder.findRequiredView(source, R.id.tv_doctor_levels, "field 'mTvDoctorLevels'");
		target.mTvDoctorLevels = finder.castView(view, R.id.tv_doctor_levels, "field 'mTvDoctorLevels'");
		view = finder.findRequiredView(source, R.id.tv_levels_exceed, "field 'mTvLevelsExceed'");
		target.mTvLevelsExceed = finder.castView(view, R.id.tv_levels_exceed, "field 'mTvLevelsExceed'");
	}

	/**
	 * Clears the same fields in the same order as inject assigns them. The click listeners stay on
	 * their views.
	 */
	@Override
	public void reset(T target) {
		target.mCivDoctorAvatar = null;
		target.mTvDoctorName = null;
		target.mTvDoctorTitle = null;
		target.mTvDoctorCetification = null;
		target.mBtnConsultation = null;
		target.mBtnFans = null;
		target.mBtnAttention = null;
		target.mTvDoctorHospital = null;
		target.mTvDoctorDepartment = null;
		target.mTvTextExpert = null;
		target.mLlytTextExpert = null;
		target.mTvTextIntroduce = null;
		target.mLlytTextIntroduce = null;
		target.mTvDoctorRecommends = null;
		target.mTvRecommendsExceed = null;
		target.mPlytDoctorInfo = null;
		target.mTvDoctorAttitudes = null;
		target.mTvAttitudesExceed = null;
		target.mTvDoctorLevels = null;
		target.mTvLevelsExceed = null;
	}
}
