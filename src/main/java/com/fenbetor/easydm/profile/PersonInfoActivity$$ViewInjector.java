/*
 * Binds the views of PersonInfoActivity's layout to the activity's fields, and sends clicks on its
 * rows and buttons to the activity's handler methods, through ButterKnife's Injector contract.
 * inject looks up each required view by id through the Finder, casts it to the field's declared
 * type and assigns it. It then attaches one debouncing click listener per clickable id, and each
 * listener forwards to the matching target method. reset nulls the eleven view fields again. The
 * activity calls ButterKnife.inject right after setContentView, so every id must exist in the
 * inflated layout by then.
 */
package com.fenbetor.easydm.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.easydm.R;

/**
 * T is bounded to PersonInfoActivity so that the field writes and handler calls below compile
 * against that class's package-visible members.
 */
public class PersonInfoActivity$$ViewInjector<T extends com.fenbetor.easydm.profile.PersonInfoActivity> implements ButterKnife.Injector<T> {
  /**
   * ButterKnife.inject(this) passes the activity as both target and source, so the Finder searches
   * the activity's own content view.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, and the quoted field description goes into
    // the message. A layout that drops or renames one of these ids therefore fails here, not later
    // as a null field. The id title_persin_info is used as it is spelled in R.
    view = (View) finder.findRequiredView(source, R.id.title_persin_info, "field 'titlePersonInfo'");
    // castView converts to the field's declared type: TitleBarView here, TextView for the text
    // labels and CircleImageView for the avatar. A view of another class under that id fails at
    // this point, with the same field description.
    target.titlePersonInfo = finder.castView(view, R.id.title_persin_info, "field 'titlePersonInfo'");
    view = (View) finder.findRequiredView(source, R.id.tv_user_nickname, "field 'mTvUserNickname'");
    target.mTvUserNickname = finder.castView(view, R.id.tv_user_nickname, "field 'mTvUserNickname'");
    view = (View) finder.findRequiredView(source, R.id.tv_user_phonenumber, "field 'mTvUserPhonenumber'");
    target.mTvUserPhonenumber = finder.castView(view, R.id.tv_user_phonenumber, "field 'mTvUserPhonenumber'");
    view = (View) finder.findRequiredView(source, R.id.tv_user_name, "field 'mTvUserName'");
    target.mTvUserName = finder.castView(view, R.id.tv_user_name, "field 'mTvUserName'");
    view = (View) finder.findRequiredView(source, R.id.tv_user_sex, "field 'mTvUserSex'");
    target.mTvUserSex = finder.castView(view, R.id.tv_user_sex, "field 'mTvUserSex'");
    view = (View) finder.findRequiredView(source, R.id.tv_user_birth, "field 'mTvUserBirth'");
    target.mTvUserBirth = finder.castView(view, R.id.tv_user_birth, "field 'mTvUserBirth'");
    view = (View) finder.findRequiredView(source, R.id.tv_user_height, "field 'mTvUserHeight'");
    target.mTvUserHeight = finder.castView(view, R.id.tv_user_height, "field 'mTvUserHeight'");
    view = (View) finder.findRequiredView(source, R.id.tv_user_weight, "field 'mTvUserWeight'");
    target.mTvUserWeight = finder.castView(view, R.id.tv_user_weight, "field 'mTvUserWeight'");
    view = (View) finder.findRequiredView(source, R.id.tv_diabetes_type, "field 'mTvDiabetesType'");
    target.mTvDiabetesType = finder.castView(view, R.id.tv_diabetes_type, "field 'mTvDiabetesType'");
    view = (View) finder.findRequiredView(source, R.id.tv_confirm_date, "field 'mTvConfirmDate'");
    target.mTvConfirmDate = finder.castView(view, R.id.tv_confirm_date, "field 'mTvConfirmDate'");
    view = (View) finder.findRequiredView(source, R.id.iv_user_avatar, "field 'mIvUserAvatar'");
    target.mIvUserAvatar = finder.castView(view, R.id.iv_user_avatar, "field 'mIvUserAvatar'");
    // From here on the ids are only looked up to receive a listener and are not stored in fields,
    // so reset leaves these listeners in place.
    view = (View) finder.findRequiredView(source, R.id.llyt_user_avatar, "method 'onUserAvatarClick'");
    // DebouncingOnClickListener drops a second tap that arrives before the first one has finished
    // dispatching, so one tap cannot open a handler's screen or popup twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onUserAvatarClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.llyt_user_nickname, "method 'onNickNameClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onNickNameClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.llyt_user_name, "method 'onUserNameClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onUserNameClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.llyt_user_sex, "method 'onChooseSexClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // The sex and diabetes-type handlers take no parameter, so the clicked view p0 is not
          // passed on to them.
          target.onChooseSexClick();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.llyt_diabetes_type, "method 'onChooseTypeClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onChooseTypeClick();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.llyt_user_phonenumber, "method 'onUserPhonenumberClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onUserPhonenumberClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.llyt_user_height, "method 'onChooseHeightClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onChooseHeightClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.llyt_user_weight, "method 'onChooseWeightClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onChooseWeightClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.llyt_user_birth, "method 'onChooseBirthClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onChooseBirthClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.llyt_confirm_date, "method 'onConfirmDateClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onConfirmDateClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.btn_change_pwd, "method 'onChangePwdClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onChangePwdClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.btn_logout, "method 'onLogoutClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onLogoutClick(p0);
        }
      });
  }

  /**
   * Only the eleven field references are cleared; the click listeners set in inject stay attached
   * to their views.
   */
  @Override public void reset(T target) {
    target.titlePersonInfo = null;
    target.mTvUserNickname = null;
    target.mTvUserPhonenumber = null;
    target.mTvUserName = null;
    target.mTvUserSex = null;
    target.mTvUserBirth = null;
    target.mTvUserHeight = null;
    target.mTvUserWeight = null;
    target.mTvDiabetesType = null;
    target.mTvConfirmDate = null;
    target.mIvUserAvatar = null;
  }
}
