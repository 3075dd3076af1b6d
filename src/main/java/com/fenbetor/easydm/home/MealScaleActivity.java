/*
 * Two-row single-choice screen: the "data" extra ("01" or "02") sets the initial tick, taps switch
 * the tick and the code held in selectedData, and finish returns that code under "data" with
 * RESULT_OK.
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

public class MealScaleActivity extends BaseActivity {

    @InjectView(R.id.iv_tick_meal_scale_one)
    ImageView mIvTickMealScaleOne;
    @InjectView(R.id.iv_tick_meal_scale_two)
    ImageView mIvTickMealScaleTwo;

    private String selectedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meal_scale);
        ButterKnife.inject(this);
        // Runs after inject, because it writes to the injected tick fields.
        refreshTicks();
    }

    public void refreshTicks() {
        selectedData = getIntent().getStringExtra("data");
        // A null extra makes this switch throw NullPointerException; other values leave the ticks
        // as laid out and pass through to finish unchanged.
        switch (selectedData) {
            case "01":
                mIvTickMealScaleOne.setVisibility(View.VISIBLE);
                mIvTickMealScaleTwo.setVisibility(View.GONE);
                break;
            case "02":
                mIvTickMealScaleOne.setVisibility(View.GONE);
                mIvTickMealScaleTwo.setVisibility(View.VISIBLE);
                break;
        }
    }

    @OnClick({R.id.llyt_meal_scale_one, R.id.llyt_meal_scale_two})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llyt_meal_scale_one:
                // Nothing changes when the tapped row is already ticked. Starting at "01", tapping
                // row one keeps "01", while tapping row two sets "02" and swaps the ticks.
                if (mIvTickMealScaleOne.getVisibility() == View.GONE) {
                    selectedData = "01";
                    mIvTickMealScaleOne.setVisibility(View.VISIBLE);
                    mIvTickMealScaleTwo.setVisibility(View.GONE);
                }
                break;
            case R.id.llyt_meal_scale_two:
                if (mIvTickMealScaleTwo.getVisibility() == View.GONE) {
                    selectedData = "02";
                    mIvTickMealScaleTwo.setVisibility(View.VISIBLE);
                    mIvTickMealScaleOne.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void finish() {
        // The result carries whatever selectedData holds, even if no row was tapped.
        Intent rePonseData = new Intent();
        rePonseData.putExtra("data", selectedData);
        setResult(RESULT_OK, rePonseData);
        super.finish();
    }
}
