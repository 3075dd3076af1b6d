/*
 * Shows a titled page in a web view, taking the address and title from the launching intent's URL
 * and TITLE extras, and lets the back key step through page history before leaving.
 */
package com.fenbetor.easydm.widget;

import android.os.Bundle;
import android.view.KeyEvent;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.android.widget.webview.AdvancedWebView;
import com.fenbetor.easydm.R;

/**用于公共WebView页面使用
 * 
 *
 */
public class WebViewActivity extends BaseActivity{
	
	@InjectView(R.id.title_webview)
	TitleBarView mTitleWebview;
	@InjectView(R.id.webVi_common)
	AdvancedWebView mWebVi_Common;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Fields are bound only after setContentView, since injection looks the views up in the
        // inflated layout.
        ButterKnife.inject(this);
        
        // getExtras is dereferenced directly, so the starting intent must carry extras.
        String url = getIntent().getExtras().getString("URL");
        String title = getIntent().getExtras().getString("TITLE");
        mTitleWebview.setTitleText(title);
        mWebVi_Common.setJavaScriptEnabled(true);
        mWebVi_Common.loadUrl(url);   
    }
    
	/**
	 * 浏览器后退
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//判断是否按返回键并且WebView能否后退
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mWebVi_Common.canGoBack()) {
				mWebVi_Common.goBack();
				return true;
			}
			// With no page history left, the default handling runs, which for back normally closes
			// the activity.
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
