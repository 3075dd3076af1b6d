/*
 * Lets the user pick illness codes by showing or hiding tick images, then returns the choice to
 * the caller as a string. The incoming data extra sets the starting ticks, row clicks keep the 00
 * tick exclusive with the five others, and finish reads the ticks back into a semicolon-joined
 * code string returned with RESULT_OK. Tick visibility is the only live selection state;
 * selectedData is read once at start.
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

public class IllnessInfoActivity extends BaseActivity {

	// 无
	@InjectView(R.id.iv_tick_no)
	ImageView mIvTickNo;

	// 肾脏疾病
	@InjectView(R.id.iv_tick_kidney_disease)
	ImageView mIvTickKidneyDisease;

	// 眼部疾病
	@InjectView(R.id.iv_tick_eye_disease)
	ImageView mIvTickEyeDisease;

	// 糖尿病足
	@InjectView(R.id.iv_tick_diabetic_foot)
	ImageView mIvTickDiabeticFoot;

	// 心脑血管并发症
	@InjectView(R.id.iv_tick_cardiovascular_complications)
	ImageView mIvTickCardiovascularComplications;

	// 神经病变
	@InjectView(R.id.iv_tick_neuropathy)
	ImageView mIvTickNeuropathy;

	private String selectedData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_illness_info);
		ButterKnife.inject(this);
		restoreSelection();
	}

	public void restoreSelection() {
		selectedData = getIntent().getStringExtra("data");
		// Codes are matched as substrings, and 00 takes precedence: when it is present, no other
		// code is checked. For example, 01;03 ticks kidney disease and diabetic foot only.
		if (selectedData.contains("00")) {
			mIvTickNo.setVisibility(View.VISIBLE);
		} else {
			if (selectedData.contains("01")) {
				mIvTickKidneyDisease.setVisibility(View.VISIBLE);
			}
			if (selectedData.contains("02")) {
				mIvTickEyeDisease.setVisibility(View.VISIBLE);
			}
			if (selectedData.contains("03")) {
				mIvTickDiabeticFoot.setVisibility(View.VISIBLE);
			}
			if (selectedData.contains("04")) {
				mIvTickCardiovascularComplications.setVisibility(View.VISIBLE);
			}
			if (selectedData.contains("05")) {
				mIvTickNeuropathy.setVisibility(View.VISIBLE);
			}
		}
	}

	@OnClick({ R.id.rlyt_no, R.id.rlyt_kidney_disease, R.id.rlyt_eye_disease, R.id.rlyt_diabetic_foot,
			R.id.rlyt_cardiovascular_complications, R.id.rlyt_neuropathy })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rlyt_no:
			// Tapping the none row only turns it on, and a tap while it is already shown does
			// nothing. Turning it on clears every other tick.
			if (mIvTickNo.getVisibility() == View.GONE) {
				mIvTickNo.setVisibility(View.VISIBLE);
				clearTicks();
			}
			break;
		case R.id.rlyt_kidney_disease:
			toggleTick(mIvTickKidneyDisease);
			break;
		case R.id.rlyt_eye_disease:
			toggleTick(mIvTickEyeDisease);
			break;
		case R.id.rlyt_diabetic_foot:
			toggleTick(mIvTickDiabeticFoot);
			break;
		case R.id.rlyt_cardiovascular_complications:
			toggleTick(mIvTickCardiovascularComplications);
			break;
		case R.id.rlyt_neuropathy:
			toggleTick(mIvTickNeuropathy);
			break;

		default:
			break;
		}
	}

	public void clearTicks() {
		mIvTickKidneyDisease.setVisibility(View.GONE);
		mIvTickEyeDisease.setVisibility(View.GONE);
		mIvTickDiabeticFoot.setVisibility(View.GONE);
		mIvTickCardiovascularComplications.setVisibility(View.GONE);
		mIvTickNeuropathy.setVisibility(View.GONE);
	}

	public void toggleTick(ImageView iv) {
		// When an untick leaves nothing selected, updateNoneTick brings back the none tick.
		// Ticking any item removes the none tick.
		if (iv.getVisibility() == View.VISIBLE) {
			iv.setVisibility(View.GONE);
			updateNoneTick();
		} else {
			iv.setVisibility(View.VISIBLE);
			mIvTickNo.setVisibility(View.GONE);
		}
	}

	public void updateNoneTick() {
		if (mIvTickKidneyDisease.getVisibility() == View.GONE && mIvTickEyeDisease.getVisibility() == View.GONE
				&& mIvTickDiabeticFoot.getVisibility() == View.GONE
				&& mIvTickCardiovascularComplications.getVisibility() == View.GONE
				&& mIvTickNeuropathy.getVisibility() == View.GONE) {
			mIvTickNo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Any call to finish sets RESULT_OK with the current selection before the activity closes.
	 */
	@Override
	public void finish() {
		Intent data = new Intent();
		String content = collectSelection();
		// collectSelection puts a semicolon after each item code, so the last one is cut: kidney
		// and eye disease give 01;02; and are returned as 01;02. The none case, 00, has no
		// separator and passes through unchanged.
		if (content.endsWith(";")) {
			data.putExtra("data", content.substring(0, content.length()-1));
		} else {
			data.putExtra("data", content);
		}
		setResult(RESULT_OK, data);
		super.finish();
	}

	public String collectSelection() {
		StringBuffer sb = new StringBuffer();
		// When no tick is visible at all, the result is the empty string.
		if (mIvTickNo.getVisibility() == View.VISIBLE) {
			sb.append("00");
		} else {
			if (mIvTickKidneyDisease.getVisibility() == View.VISIBLE) {
				sb.append("01").append(";");
			}
			if (mIvTickEyeDisease.getVisibility() == View.VISIBLE) {
				sb.append("02").append(";");
			}
			if (mIvTickDiabeticFoot.getVisibility() == View.VISIBLE) {
				sb.append("03").append(";");
			}
			if (mIvTickCardiovascularComplications.getVisibility() == View.VISIBLE) {
				sb.append("04").append(";");
			}
			if (mIvTickNeuropathy.getVisibility() == View.VISIBLE) {
				sb.append("05").append(";");
			}
		}
		return sb.toString();
	}
}
