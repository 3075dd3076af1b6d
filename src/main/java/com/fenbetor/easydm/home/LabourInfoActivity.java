/*
 * Single-choice picker with three rows, each paired with a tick image, that keeps the chosen code
 * "01", "02" or "03" in selectedData. The starting code comes from the launching intent's "data"
 * extra, taps move the tick and the code, and finish hands the current code back under the same
 * key.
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

public class LabourInfoActivity extends BaseActivity {

    /**
     * The code returned on finish starts as the intent's extra and changes only when a row that
     * isn't already ticked is tapped.
     */
    private String selectedData;
    @InjectView(R.id.iv_tick_static_or_sit)
    ImageView mIvTickStaticOrSit;
    @InjectView(R.id.iv_tick_stand)
    ImageView mIvTickStand;
    @InjectView(R.id.iv_tick_physical_activities)
    ImageView mIvTickPhysicalActivities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_labour_info);
        // Must follow setContentView and precede refreshTicks, since the tick fields stay null
        // until injection.
        ButterKnife.inject(this);
        refreshTicks();
    }

    public void refreshTicks() {
        selectedData = getIntent().getStringExtra("data");
        // The caller must supply the extra, because switching on a null String throws
        // NullPointerException. Any other unmatched code leaves the ticks as the layout sets them
        // and is returned as is if no row is tapped.
        switch (selectedData) {
            case "01":
                mIvTickStaticOrSit.setVisibility(View.VISIBLE);
                mIvTickStand.setVisibility(View.GONE);
                mIvTickPhysicalActivities.setVisibility(View.GONE);
                break;
            case "02":
                mIvTickStaticOrSit.setVisibility(View.GONE);
                mIvTickStand.setVisibility(View.VISIBLE);
                mIvTickPhysicalActivities.setVisibility(View.GONE);
                break;
            case "03":
                mIvTickStaticOrSit.setVisibility(View.GONE);
                mIvTickStand.setVisibility(View.GONE);
                mIvTickPhysicalActivities.setVisibility(View.VISIBLE);
                break;
        }
    }

    @OnClick({R.id.llyt_static_or_sit, R.id.llyt_stand, R.id.llyt_physical_activities})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llyt_static_or_sit:
                // Tapping the already-ticked row does nothing; starting at "02", a tap here sets
                // "01", shows this tick and hides the other two.
                if (mIvTickStaticOrSit.getVisibility() == View.GONE) {
                    selectedData = "01";
                    mIvTickStaticOrSit.setVisibility(View.VISIBLE);
                    mIvTickStand.setVisibility(View.GONE);
                    mIvTickPhysicalActivities.setVisibility(View.GONE);
                }
                break;
            case R.id.llyt_stand:
                if (mIvTickStand.getVisibility() == View.GONE) {
                    selectedData = "02";
                    mIvTickStand.setVisibility(View.VISIBLE);
                    mIvTickStaticOrSit.setVisibility(View.GONE);
                    mIvTickPhysicalActivities.setVisibility(View.GONE);
                }
                break;
            case R.id.llyt_physical_activities:
                if (mIvTickPhysicalActivities.getVisibility() == View.GONE) {
                    selectedData = "03";
                    mIvTickPhysicalActivities.setVisibility(View.VISIBLE);
                    mIvTickStaticOrSit.setVisibility(View.GONE);
                    mIvTickStand.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void finish() {
        // Always reports RESULT_OK, so any path that calls finish, including the default back
        // handling, delivers the selection.
        Intent rePonseData = new Intent();
        rePonseData.putExtra("data", selectedData);
        setResult(RESULT_OK, rePonseData);
        super.finish();
    }
}
