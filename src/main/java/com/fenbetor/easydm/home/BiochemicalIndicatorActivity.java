/*
 * Shows a menu of five lab indicators and opens BiochemicalIndicatorDetailActivity for the row
 * tapped, passing that indicator's code as the "type" extra.
 */
package com.fenbetor.easydm.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenbetor.android.BaseActivity;
import com.fenbetor.easydm.R;

/**
 * 生化与体征指标1
 */
public class BiochemicalIndicatorActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biochemical_indicator);

        // Must come after setContentView, because the injector looks the row views up in the
        // inflated layout.
        ButterKnife.inject(this);
    }

	@OnClick({R.id.rlyt_hbalc, R.id.rlyt_tc, R.id.rlyt_tg, R.id.rlyt_hdl_c, R.id.rlyt_ldl_c})
	public void OnClick(View v) {
        // This is the default for an unmatched id, and each matched row overwrites it; for
        // example, the TC row sends "TC".
        String type = "A1C";
        switch (v.getId()) {
            case R.id.rlyt_hbalc:
                type = "A1C";
                break;
            case R.id.rlyt_tc:
                type = "TC";
                break;
            case R.id.rlyt_tg:
                type = "TG";
                break;
            case R.id.rlyt_ldl_c:
                type = "LDL-C";
                break;
            case R.id.rlyt_hdl_c:
                type = "HDL-C";
                break;
        }
        // The detail screen reads the chosen code from the "type" extra.
        Intent intent = new Intent(this, BiochemicalIndicatorDetailActivity.class);
        intent.putExtra("type",type);
        startActivity(intent);
	}

}
