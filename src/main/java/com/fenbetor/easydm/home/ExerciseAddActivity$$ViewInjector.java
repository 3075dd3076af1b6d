/*
 * Binds the views of ExerciseAddActivity's layout to its fields and click handlers. inject looks
 * each view up by id in source through the Finder, casts it into the matching field of target and,
 * for clickable views, attaches a listener that forwards to the target's handler method. reset
 * later clears the stored fields. inject must run after the layout is in place, because every
 * lookup is required.
 */
package com.fenbetor.easydm.home;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.R;

public class ExerciseAddActivity$$ViewInjector<T extends ExerciseAddActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required: findRequiredView fails with the given description when an id is
   * absent from source, so injection stops at the first missing view.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_sport_type, "field 'mTvSportType' and method 'OnChooseSportClick'");
    target.mTvSportType = finder.castView(view, R.id.tv_sport_type, "field 'mTvSportType'");
    // The debouncing listener ignores further clicks until the current one has been reset on the
    // next main-loop pass, so a quick double tap calls the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnChooseSportClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rlyt_sport_timelong, "field 'mRlytSportTimelong'");
    target.mRlytSportTimelong = finder.castView(view, R.id.rlyt_sport_timelong, "field 'mRlytSportTimelong'");
    view = finder.findRequiredView(source, R.id.editTxt_sport_timelong, "field 'mEditTxtSportTimelong'");
    target.mEditTxtSportTimelong = finder.castView(view, R.id.editTxt_sport_timelong, "field 'mEditTxtSportTimelong'");
    view = finder.findRequiredView(source, R.id.tv_sport_time, "field 'mTvSportTime'");
    target.mTvSportTime = finder.castView(view, R.id.tv_sport_time, "field 'mTvSportTime'");
    view = finder.findRequiredView(source, R.id.tv_sport_date, "field 'mTvSportDate'");
    target.mTvSportDate = finder.castView(view, R.id.tv_sport_date, "field 'mTvSportDate'");
    view = finder.findRequiredView(source, R.id.btn_sport_delete, "field 'mBtnSportDelete' and method 'OnDeleteClick'");
    target.mBtnSportDelete = finder.castView(view, R.id.btn_sport_delete, "field 'mBtnSportDelete'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnDeleteClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.editTxt_sport_comment, "field 'editTxtSportComment'");
    target.editTxtSportComment = finder.castView(view, R.id.editTxt_sport_comment, "field 'editTxtSportComment'");
    view = finder.findRequiredView(source, R.id.title_sport, "field 'titleSport'");
    target.titleSport = finder.castView(view, R.id.title_sport, "field 'titleSport'");
    // btn_speak, rlyt_sport_type and rv_sport_time get only a listener and no field, so reset has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_speak, "method 'OnSpeakClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnSpeakClick(p0);
        }
      });
    // The type row and the type text view both route to OnChooseSportClick, so a tap on either
    // runs the same handler.
    view = finder.findRequiredView(source, R.id.rlyt_sport_type, "method 'OnChooseSportClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnChooseSportClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rv_sport_time, "method 'OnChooseTimeClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnChooseTimeClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared; the listeners set in inject stay on their views.
   */
  @Override public void reset(T target) {
    target.mTvSportType = null;
    target.mRlytSportTimelong = null;
    target.mEditTxtSportTimelong = null;
    target.mTvSportTime = null;
    target.mTvSportDate = null;
    target.mBtnSportDelete = null;
    target.editTxtSportComment = null;
    target.titleSport = null;
  }
}
