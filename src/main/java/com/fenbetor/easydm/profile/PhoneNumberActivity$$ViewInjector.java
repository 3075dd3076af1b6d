/*
 * Binds PhoneNumberActivity's phone input and next button from its layout and routes clicks on
 * that button to OnSendMessageClick through ButterKnife's debouncing listener, which drops a
 * second click arriving in quick succession; reset clears both fields.
 */
package com.fenbetor.easydm.profile;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.android.widget.button.UIButton;
import com.fenbetor.easydm.R;

public class PhoneNumberActivity$$ViewInjector<T extends com.fenbetor.easydm.profile.PhoneNumberActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both views are required: a missing id fails during inject, and the quoted text names the
    // field in the error.
    view = finder.findRequiredView(source, R.id.editTxt_register_phone, "field 'mEditTxtRegisterPhone'");
    target.mEditTxtRegisterPhone = (EditText) finder.castView(view, R.id.editTxt_register_phone, "field 'mEditTxtRegisterPhone'");
    view = finder.findRequiredView(source, R.id.btn_step_first, "field 'mBtnStepFirst' and method 'OnSendMessageClick'");
    target.mBtnStepFirst = (UIButton) finder.castView(view, R.id.btn_step_first, "field 'mBtnStepFirst'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnSendMessageClick(p0);
        }
      });
  }

  /**
   * Only nulls the fields; the click listener stays on the button view.
   */
  @Override public void reset(T target) {
    target.mEditTxtRegisterPhone = null;
    target.mBtnStepFirst = null;
  }
}
