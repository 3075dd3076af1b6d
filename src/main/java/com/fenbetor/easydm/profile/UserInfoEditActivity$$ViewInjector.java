/*
 * Binds the edit screen's title bar and text field onto a UserInfoEditActivity. Both lookups are
 * required and cast to the field types, and reset nulls the two fields again. No click handlers
 * are wired here; the activity attaches its own to the title bar.
 */
package com.fenbetor.easydm.profile;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.R;

public class UserInfoEditActivity$$ViewInjector<T extends UserInfoEditActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_userinfo_edit, "field 'mTitleUserinfoEdit'");
    target.mTitleUserinfoEdit = (TitleBarView) finder.castView(view, R.id.title_userinfo_edit, "field 'mTitleUserinfoEdit'");
    view = finder.findRequiredView(source, R.id.editTxt_userinfo_edit, "field 'mEditTxtUserinfoEdit'");
    target.mEditTxtUserinfoEdit = (EditText) finder.castView(view, R.id.editTxt_userinfo_edit, "field 'mEditTxtUserinfoEdit'");
  }

  @Override public void reset(T target) {
    target.mTitleUserinfoEdit = null;
    target.mEditTxtUserinfoEdit = null;
  }
}
