/*
 * Binds ChangePwdActivity's title bar, three password fields and confirm button to its fields once
 * the layout is set. Confirm clicks go through a debouncing listener to OnConfirmClick. reset
 * clears every bound field, so the activity must not use them after reset.
 */
package com.fenbetor.easydm.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.easydm.R;

public class ChangePwdActivity$$ViewInjector<T extends com.fenbetor.easydm.profile.ChangePwdActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_change_pwd, "field 'mTitleChangePwd'");
    target.mTitleChangePwd = finder.castView(view, R.id.title_change_pwd, "field 'mTitleChangePwd'");
    view = finder.findRequiredView(source, R.id.editTxt_changepwd_old, "field 'mEditTxtChangepwdOld'");
    target.mEditTxtChangepwdOld = finder.castView(view, R.id.editTxt_changepwd_old, "field 'mEditTxtChangepwdOld'");
    view = finder.findRequiredView(source, R.id.editTxt_changepwd_new, "field 'mEditTxtChangepwdNew'");
    target.mEditTxtChangepwdNew = finder.castView(view, R.id.editTxt_changepwd_new, "field 'mEditTxtChangepwdNew'");
    view = finder.findRequiredView(source, R.id.editTxt_changepwd_confirm, "field 'mEditTxtChangepwdConfirm'");
    target.mEditTxtChangepwdConfirm = finder.castView(view, R.id.editTxt_changepwd_confirm, "field 'mEditTxtChangepwdConfirm'");
    // One lookup serves both the mBtnConfirm field and the click binding, and the description
    // names both uses so a missing view reports each.
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'OnConfirmClick'");
    target.mBtnConfirm = finder.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'");
    // DebouncingOnClickListener drops a click that arrives right after another, which helps keep a
    // quick double tap from submitting twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnConfirmClick(p0);
        }
      });
  }

  /**
   * Only the fields set in inject are cleared; the click listener stays attached to the button
   * view.
   */
  @Override public void reset(T target) {
    target.mTitleChangePwd = null;
    target.mEditTxtChangepwdOld = null;
    target.mEditTxtChangepwdNew = null;
    target.mEditTxtChangepwdConfirm = null;
    target.mBtnConfirm = null;
  }
}
