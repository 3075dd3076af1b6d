/*
 * Binds ChangePhoneActivity's views once its layout is set. inject looks up each id in the source
 * and casts the view into the matching target field. It also wires the confirm button to
 * OnConfirmClick through a debouncing listener, and reset clears the fields again.
 */
package com.fenbetor.easydm.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.easydm.R;

public class ChangePhoneActivity$$ViewInjector<T extends com.fenbetor.easydm.profile.ChangePhoneActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description only labels the error thrown when the id is absent or the view has
    // the wrong type.
    view = finder.findRequiredView(source, R.id.editTxt_captcha, "field 'mEditTxtCaptcha'");
    target.mEditTxtCaptcha = finder.castView(view, R.id.editTxt_captcha, "field 'mEditTxtCaptcha'");
    view = finder.findRequiredView(source, R.id.editTxt_change_phone, "field 'mEditTxtChangePhone'");
    target.mEditTxtChangePhone = finder.castView(view, R.id.editTxt_change_phone, "field 'mEditTxtChangePhone'");
    view = finder.findRequiredView(source, R.id.btn_clock, "field 'mBtnClock'");
    target.mBtnClock = finder.castView(view, R.id.btn_clock, "field 'mBtnClock'");
    // btn_confirm is bound only to a method and has no field, so reset has nothing of it to clear.
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'OnConfirmClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnConfirmClick(p0);
        }
      });
  }

  @Override public void reset(T target) {
    target.mEditTxtCaptcha = null;
    target.mEditTxtChangePhone = null;
    target.mBtnClock = null;
  }
}
