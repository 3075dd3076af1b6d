package com.fenbetor.easydm.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.fenbetor.easydm.R;

/**
 * 版本升级后的操作指引，点击任意处关闭
 */
public class MainGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_guide);
        findViewById(R.id.flyt_main_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Passing (0, 0) removes the exit animation, so the guide disappears at once. This applies
        // to every finish, including the tap-anywhere close.
        overridePendingTransition(0, 0);
    }
}
