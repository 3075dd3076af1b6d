/*
 * Binds VerifyPhoneActivity's captcha field, countdown button and next-step button from the
 * inflated layout, and routes next-step clicks to OnVerifyClick; reset clears the same three
 * fields.
 */
package com.fenbetor.easydm.profile;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.android.widget.button.UIButton;
import com.fenbetor.easydm.R;

public class VerifyPhoneActivity$$ViewInjector<T extends VerifyPhoneActivity> implements ButterKnife.Injector<T> {
  /**
   * Each view is looked up as required, so a missing id fails here with the quoted field name
   * rather than leaving a null field; the activity calls this after setContentView so the ids can
   * be found.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editTxt_captcha, "field 'mEditTxtCaptcha'");
    target.mEditTxtCaptcha = finder.castView(view, R.id.editTxt_captcha, "field 'mEditTxtCaptcha'");
    view = finder.findRequiredView(source, R.id.btn_clock, "field 'mBtnClock'");
    target.mBtnClock = finder.castView(view, R.id.btn_clock, "field 'mBtnClock'");
    view = finder.findRequiredView(source, R.id.btn_step_next, "field 'mBtnStepNext' and method 'OnVerifyClick'");
    target.mBtnStepNext = finder.castView(view, R.id.btn_step_next, "field 'mBtnStepNext'");
    // The listener goes on the same view just cast into mBtnStepNext; the debouncing base drops
    // rapid repeat taps before doClick forwards the view to OnVerifyClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnVerifyClick(
            p0
          );
        }
      });
  }

  @Override public void reset(T target) {
    target.mEditTxtCaptcha = null;
    target.mBtnClock = null;
    target.mBtnStepNext = null;
  }
}
