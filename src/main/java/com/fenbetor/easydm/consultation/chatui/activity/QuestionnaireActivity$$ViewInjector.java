/*
 * Binds QuestionnaireActivity's title bar and bridge web view by resource id through ButterKnife's
 * finder, and clears both fields again on reset.
 */
package com.fenbetor.easydm.consultation.chatui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.R;

public class QuestionnaireActivity$$ViewInjector<T extends QuestionnaireActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The field description is passed so a view missing from the layout can be reported by name;
    // castView then converts the found view to the field's type.
    view = finder.findRequiredView(source, R.id.title_webview, "field 'mTitleWebview'");
    target.mTitleWebview = finder.castView(view, R.id.title_webview, "field 'mTitleWebview'");
    view = finder.findRequiredView(source, R.id.web_questionnaire, "field 'mWebQuestionnaire'");
    target.mWebQuestionnaire = finder.castView(view, R.id.web_questionnaire, "field 'mWebQuestionnaire'");
  }

  @Override public void reset(T target) {
    target.mTitleWebview = null;
    target.mWebQuestionnaire = null;
  }
}
