package com.fenbetor.easydm.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.fenbetor.easydm.R;

/**
 * 微信公众号二维码，点击关闭
 */
public class WeiXinActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin);
        // The listener is on llyt_weixin, so a tap anywhere inside that layout finishes the
        // activity.
        findViewById(R.id.llyt_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
