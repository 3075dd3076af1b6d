/*
 * Binds the four view fields of LoginActivity from its layout and wires the forgot-password text
 * and the login button to the activity's click handlers. Each id is looked up through
 * findRequiredView, so a layout without one of them makes inject fail, and the quoted description
 * is used in that error. reset nulls those four fields again.
 */
package com.fenbetor.easydm.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.easydm.R;

public class LoginActivity$$ViewInjector<T extends LoginActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.editTxt_phone, "field 'mEditTxtPhone'");
        target.mEditTxtPhone = finder.castView(view, R.id.editTxt_phone, "field 'mEditTxtPhone'");
        view = finder.findRequiredView(source, R.id.editTxt_password, "field 'mEditTxtPassword'");
        target.mEditTxtPassword = finder.castView(view, R.id.editTxt_password, "field 'mEditTxtPassword'");
        view = finder.findRequiredView(source, R.id.title_login, "field 'mTitleLogin'");
        target.mTitleLogin = finder.castView(view, R.id.title_login, "field 'mTitleLogin'");
        view = finder.findRequiredView(source, R.id.iv_user, "field 'mIvUser'");
        target.mIvUser = finder.castView(view, R.id.iv_user, "field 'mIvUser'");
        // These two views are not stored; only their debounced listeners keep a reference to the
        // target.
        view = finder.findRequiredView(source, R.id.tv_forgetpwd, "method 'onForgetPwdClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onForgetPwdClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_login, "method 'onLoginClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onLoginClick(p0);
            }
        });
    }

    /**
     * The click listeners stay on their views; only the field references are cleared.
     */
    @Override public void reset(T target) {
        target.mEditTxtPhone = null;
        target.mEditTxtPassword = null;
        target.mTitleLogin = null;
        target.mIvUser = null;
    }
}
