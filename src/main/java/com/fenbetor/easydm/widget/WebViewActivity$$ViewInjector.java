/*
 * Binds the title bar and web view of a WebViewActivity to its fields by view id, and clears both
 * fields again on reset.
 */
package com.fenbetor.easydm.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.android.widget.webview.AdvancedWebView;
import com.fenbetor.easydm.R;

public class WebViewActivity$$ViewInjector<T extends com.fenbetor.easydm.widget.WebViewActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the given field when the id is absent; castView
    // then converts the view to the field's type.
    view = finder.findRequiredView(source, R.id.title_webview, "field 'mTitleWebview'");
    target.mTitleWebview = finder.castView(view, R.id.title_webview, "field 'mTitleWebview'");
    view = finder.findRequiredView(source, R.id.webVi_common, "field 'mWebVi_Common'");
    target.mWebVi_Common = finder.castView(view, R.id.webVi_common, "field 'mWebVi_Common'");
  }

  @Override public void reset(T target) {
    target.mTitleWebview = null;
    target.mWebVi_Common = null;
  }
}
