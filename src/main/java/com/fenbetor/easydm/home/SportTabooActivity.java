/*
 * Lets the user mark which of nine listed conditions apply, or a tenth row meaning none applies,
 * by showing or hiding a tick image per row. The incoming intent's "data" extra, a string of
 * two-digit codes, decides which ticks start visible. Taps then flip tick visibility so that
 * ticking a condition hides the none tick and clearing the last condition brings it back. Tick
 * visibility is the only selection state: on finish it is read back into a semicolon-joined code
 * string and returned as the result under the same "data" key.
 */
package com.fenbetor.easydm.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.fenbetor.android.BaseActivity;
import com.fenbetor.easydm.R;

public class SportTabooActivity extends BaseActivity {

	/**
	 * Fields are package-visible rather than private because the view binder assigns them
	 * directly; each one's visibility is the selected state of its row.
	 */
	@InjectView(R.id.iv_tick_no)
	ImageView mIvTickNo;
	@InjectView(R.id.iv_tick_severe_hypertension)
	ImageView mIvTickSevereHypertension;
	@InjectView(R.id.iv_tick_severe_heart_attack)
	ImageView mIvTickSevereHeartAttack;
	@InjectView(R.id.iv_tick_dizziness)
	ImageView mIvTickDizziness;
	@InjectView(R.id.iv_tick_nausea)
	ImageView mIvTickNausea;
	@InjectView(R.id.iv_tick_diabetic_nephropathy)
	ImageView mIvTickDiabeticNephropathy;
	@InjectView(R.id.iv_tick_renal_insufficiency)
	ImageView mIvTickRenalInsufficiency;
	@InjectView(R.id.iv_tick_severe_retinopathy)
	ImageView mIvTickSevereRetinopathy;
	@InjectView(R.id.iv_tick_retinal_hemorrhage)
	ImageView mIvTickRetinalHemorrhage;
	@InjectView(R.id.iv_tick_severe_peripheral_neuropathy)
	ImageView mIvTickSeverePeripheralNeuropathy;

	/**
	 * Holds the code string received from the intent; it is read only while restoring ticks and is
	 * not updated as the user changes the selection.
	 */
	private String selectedCodes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sport_taboo);
		// Binding has to follow setContentView so the required views exist, and restoreSelection
		// right after depends on these fields being filled.
		ButterKnife.inject(this);

		restoreSelection();
	}

	public void restoreSelection() {
		// The caller is expected to always supply the "data" extra, since it is dereferenced
		// immediately below.
		selectedCodes = getIntent().getStringExtra("data");

		// Code "00" wins over everything: if present, only the none tick is shown even when
		// condition codes are also in the string. Otherwise each of "01" to "09" is checked on its
		// own, so "01;05" shows the severe hypertension and diabetic nephropathy ticks.
		if (selectedCodes.contains("00")) {
			mIvTickNo.setVisibility(View.VISIBLE);
		} else {
			// This method only ever shows ticks; any code not found leaves its tick at whatever
			// visibility the layout gives it.
			if (selectedCodes.contains("01")) mIvTickSevereHypertension.setVisibility(View.VISIBLE);
			if (selectedCodes.contains("02")) mIvTickSevereHeartAttack.setVisibility(View.VISIBLE);
			if (selectedCodes.contains("03")) mIvTickDizziness.setVisibility(View.VISIBLE);
			if (selectedCodes.contains("04")) mIvTickNausea.setVisibility(View.VISIBLE);
			if (selectedCodes.contains("05")) mIvTickDiabeticNephropathy.setVisibility(View.VISIBLE);
			if (selectedCodes.contains("06")) mIvTickRenalInsufficiency.setVisibility(View.VISIBLE);
			if (selectedCodes.contains("07")) mIvTickSevereRetinopathy.setVisibility(View.VISIBLE);
			if (selectedCodes.contains("08")) mIvTickRetinalHemorrhage.setVisibility(View.VISIBLE);
			if (selectedCodes.contains("09")) mIvTickSeverePeripheralNeuropathy.setVisibility(View.VISIBLE);
		}
	}

	@OnClick({ R.id.rlyt_no, R.id.rlyt_severe_hypertension, R.id.rlyt_severe_heart_attack, R.id.rlyt_dizziness,
	        R.id.rlyt_nausea, R.id.rlyt_diabetic_nephropathy, R.id.rlyt_renal_insufficiency, R.id.rlyt_severe_retinopathy,
	        R.id.rlyt_retinal_hemorrhage, R.id.rlyt_severe_peripheral_neuropathy })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlyt_no:
			// 无
			if (mIvTickNo.getVisibility() == View.GONE) {
				mIvTickNo.setVisibility(View.VISIBLE);
				// 其他清空
				clearSymptomTicks();
			}
			break;
		case R.id.rlyt_severe_hypertension:
			// 重度高血压
			toggleTick(mIvTickSevereHypertension);
			break;
		case R.id.rlyt_severe_heart_attack:
			// 严重心脏病发作
			toggleTick(mIvTickSevereHeartAttack);
			break;
		case R.id.rlyt_dizziness:
			// 严重头晕
			toggleTick(mIvTickDizziness);
			break;
		case R.id.rlyt_nausea:
			// 恶心呕吐
			toggleTick(mIvTickNausea);
			break;
		case R.id.rlyt_diabetic_nephropathy:
			// 糖尿病肾病
			toggleTick(mIvTickDiabeticNephropathy);
			break;
		case R.id.rlyt_renal_insufficiency:
			// 肾功能不全
			toggleTick(mIvTickRenalInsufficiency);
			break;
		case R.id.rlyt_severe_retinopathy:
			// 重度视网膜病变
			toggleTick(mIvTickSevereRetinopathy);
			break;
		case R.id.rlyt_retinal_hemorrhage:
			// 视网膜出血
			toggleTick(mIvTickRetinalHemorrhage);
			break;
		case R.id.rlyt_severe_peripheral_neuropathy:
			// 严重周围神经病变
			toggleTick(mIvTickSeverePeripheralNeuropathy);
			break;
		default:
			break;
		}
	}

	/**
	 * Hides all nine condition ticks but leaves the none tick alone; the none row handler shows
	 * that tick first.
	 */
	public void clearSymptomTicks() {
		mIvTickSevereHypertension.setVisibility(View.GONE);
		mIvTickSevereHeartAttack.setVisibility(View.GONE);
		mIvTickDizziness.setVisibility(View.GONE);
		mIvTickNausea.setVisibility(View.GONE);
		mIvTickDiabeticNephropathy.setVisibility(View.GONE);
		mIvTickRenalInsufficiency.setVisibility(View.GONE);
		mIvTickSevereRetinopathy.setVisibility(View.GONE);
		mIvTickRetinalHemorrhage.setVisibility(View.GONE);
		mIvTickSeverePeripheralNeuropathy.setVisibility(View.GONE);
	}

	/**
	 * Ticking a condition always hides none, while unticking one asks updateNoneTick whether it
	 * was the last, so the none tick reappears as soon as no condition remains selected.
	 */
	public void toggleTick(ImageView iv) {
		if (iv.getVisibility() == View.VISIBLE) {
			iv.setVisibility(View.GONE);
			updateNoneTick();
		} else {
			iv.setVisibility(View.VISIBLE);
			mIvTickNo.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the none tick only when every one of the nine condition ticks is GONE; a single
	 * visible condition leaves it unchanged.
	 */
	public void updateNoneTick() {
		if (mIvTickSevereHypertension.getVisibility() == View.GONE && mIvTickSevereHeartAttack.getVisibility() == View.GONE
		        && mIvTickDizziness.getVisibility() == View.GONE && mIvTickNausea.getVisibility() == View.GONE
		        && mIvTickDiabeticNephropathy.getVisibility() == View.GONE
		        && mIvTickRenalInsufficiency.getVisibility() == View.GONE && mIvTickSevereRetinopathy.getVisibility() == View.GONE
		        && mIvTickRetinalHemorrhage.getVisibility() == View.GONE
		        && mIvTickSeverePeripheralNeuropathy.getVisibility() == View.GONE) {
			mIvTickNo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Overridden so the result is attached on any exit that goes through finish; setResult has to
	 * come before super.finish for the caller to receive it.
	 */
	@Override
	public void finish() {
		// 数据传回上一个Activity
		Intent dataIntent = new Intent();
		String result = buildSelection();
		// Only the condition branch leaves a trailing separator, so "01;05;" becomes "01;05",
		// while "00" or an empty string passes through unchanged.
		if (result.endsWith(";")) {
			dataIntent.putExtra("data", result.substring(0, result.length() - 1));
		} else {
			dataIntent.putExtra("data", result);
		}
		setResult(RESULT_OK, dataIntent);
		super.finish();
	}

	/**
	 * Encodes tick visibility with the same codes restoreSelection reads. If the none tick is
	 * visible it alone becomes "00"; otherwise each visible condition adds its code and a
	 * semicolon in fixed order from 01 to 09. With no tick visible the result is an empty string.
	 */
	public String buildSelection() {
		StringBuffer sb = new StringBuffer();
		if (mIvTickNo.getVisibility() == View.VISIBLE) {
			sb.append("00");
		} else {
			if (mIvTickSevereHypertension.getVisibility() == View.VISIBLE) sb.append("01").append(";");
			if (mIvTickSevereHeartAttack.getVisibility() == View.VISIBLE) sb.append("02").append(";");
			if (mIvTickDizziness.getVisibility() == View.VISIBLE) sb.append("03").append(";");
			if (mIvTickNausea.getVisibility() == View.VISIBLE) sb.append("04").append(";");
			if (mIvTickDiabeticNephropathy.getVisibility() == View.VISIBLE) sb.append("05").append(";");
			if (mIvTickRenalInsufficiency.getVisibility() == View.VISIBLE) sb.append("06").append(";");
			if (mIvTickSevereRetinopathy.getVisibility() == View.VISIBLE) sb.append("07").append(";");
			if (mIvTickRetinalHemorrhage.getVisibility() == View.VISIBLE) sb.append("08").append(";");
			if (mIvTickSeverePeripheralNeuropathy.getVisibility() == View.VISIBLE) sb.append("09").append(";");
		}

		return sb.toString();
	}
}
