/*
 * Shows the disclaimer by loading a bundled HTML page from the app's assets into the layout's
 * WebView, with no other logic.
 */
package com.fenbetor.easydm.about;

import android.os.Bundle;
import android.webkit.WebView;

import com.fenbetor.android.BaseActivity;
import com.fenbetor.easydm.R;

/**
 * 免责申明
 */
public class DisclaimerActivity extends BaseActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_disclaimer);
    WebView webVi = (WebView) findViewById(R.id.webVi_disclaimer);
    webVi.loadUrl("file:///android_asset/htmls/disclaimer.html");

  }
}
