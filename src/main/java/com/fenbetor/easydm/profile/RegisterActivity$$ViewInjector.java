/*
 * Binds the registration screen's views onto a RegisterActivity and wires its click handlers. It
 * also clears those view references again. inject looks up each view by id in the given source,
 * casts it to the field's type and assigns it. For the agree button, the agreement link and the
 * register button it also attaches a listener that forwards the click to the matching activity
 * method. reset nulls only the four view fields, and the listeners stay on the views.
 */
package com.fenbetor.easydm.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.easydm.R;

public class RegisterActivity$$ViewInjector<T extends RegisterActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required: a missing id fails with the quoted field or method description
    // instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.editTxt_register_nickname, "field 'mEditTxtRegisterNickname'");
    target.mEditTxtRegisterNickname = (EditText) finder.castView(view, R.id.editTxt_register_nickname, "field 'mEditTxtRegisterNickname'");
    view = finder.findRequiredView(source, R.id.editTxt_register_password, "field 'mEditTxtRegisterPassword'");
    target.mEditTxtRegisterPassword = (EditText) finder.castView(view, R.id.editTxt_register_password, "field 'mEditTxtRegisterPassword'");
    view = finder.findRequiredView(source, R.id.editTxt_register_confirm, "field 'mEditTxtRegisterConfirm'");
    target.mEditTxtRegisterConfirm = (EditText) finder.castView(view, R.id.editTxt_register_confirm, "field 'mEditTxtRegisterConfirm'");
    // This view is both a field and a click target, so the one lookup feeds the cast and then the
    // listener below.
    view = finder.findRequiredView(source, R.id.rb_service_agree, "field 'mRbServiceAgree' and method 'OnAgreeClick'");
    target.mRbServiceAgree = (RadioButton) finder.castView(view, R.id.rb_service_agree, "field 'mRbServiceAgree'");
    // The debouncing listener drops clicks that arrive too soon after one it has just passed on,
    // before calling OnAgreeClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnAgreeClick(p0);
        }
      });
    // The agreement link is only a click target, so it gets a listener but no field.
    view = finder.findRequiredView(source, R.id.tv_service_link, "method 'OnServiceLinkeClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnServiceLinkeClick(p0);
        }
      });
    // The register button also gets only a listener; its handler reads the injected edit texts, so
    // inject must run first.
    view = finder.findRequiredView(source, R.id.btn_register, "method 'OnRegisterClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnRegisterClick(p0);
        }
      });
  }

  @Override public void reset(T target) {
    target.mEditTxtRegisterNickname = null;
    target.mEditTxtRegisterPassword = null;
    target.mEditTxtRegisterConfirm = null;
    target.mRbServiceAgree = null;
  }
}
