/*
 * Binds the forgot-password screen's two text fields and two buttons into the activity and hooks
 * the find-password button to OnVerifyClick; reset nulls the four fields again.
 */
package com.fenbetor.easydm.profile;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.android.widget.button.UIButton;
import com.fenbetor.easydm.R;

public class ForgetPwdActivity$$ViewInjector<T extends com.fenbetor.easydm.profile.ForgetPwdActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editTxt_forget_phone, "field 'mEditTxtForgetPhone'");
    target.mEditTxtForgetPhone = finder.castView(view, R.id.editTxt_forget_phone, "field 'mEditTxtForgetPhone'");
    view = finder.findRequiredView(source, R.id.editTxt_forget_verify, "field 'mEditTxtForgetVerify'");
    target.mEditTxtForgetVerify = finder.castView(view, R.id.editTxt_forget_verify, "field 'mEditTxtForgetVerify'");
    view = finder.findRequiredView(source, R.id.btn_forget_clock, "field 'mBtnForgetClock'");
    target.mBtnForgetClock = finder.castView(view, R.id.btn_forget_clock, "field 'mBtnForgetClock'");
    // The description names both the field and the method, so a missing button reports both
    // bindings when injection fails.
    view = finder.findRequiredView(source, R.id.btn_find_pwd, "field 'mBtnFindPwd' and method 'OnVerifyClick'");
    target.mBtnFindPwd = finder.castView(view, R.id.btn_find_pwd, "field 'mBtnFindPwd'");
    // ButterKnife's debouncing listener ignores clicks that arrive in quick succession, so a rapid
    // double tap reaches OnVerifyClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnVerifyClick(p0);
        }
      });
  }

  /**
   * The click listener stays on the view; only the field references are cleared.
   */
  @Override public void reset(T target) {
    target.mEditTxtForgetPhone = null;
    target.mEditTxtForgetVerify = null;
    target.mBtnForgetClock = null;
    target.mBtnFindPwd = null;
  }
}
