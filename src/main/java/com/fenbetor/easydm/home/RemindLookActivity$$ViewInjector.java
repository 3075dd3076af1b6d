/*
 * Binds the reminder screen's views into the activity's fields and wires its finish button, in the
 * form of a ButterKnife generated injector. inject looks up each view by id with findRequiredView,
 * which fails with the quoted field or method description if the id is absent from the layout,
 * then casts it to the field's type. reset nulls the fields again.
 */
package com.fenbetor.easydm.home;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.R;

public class RemindLookActivity$$ViewInjector<T extends RemindLookActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_remind_look, "field 'mTitleRemindLook'");
    target.mTitleRemindLook = finder.castView(view, R.id.title_remind_look, "field 'mTitleRemindLook'");
    view = finder.findRequiredView(source, R.id.llyt_drug_add, "field 'mLlytDrugAdd'");
    target.mLlytDrugAdd = finder.castView(view, R.id.llyt_drug_add, "field 'mLlytDrugAdd'");
    view = finder.findRequiredView(source, R.id.editTxt_remind_comment, "field 'mEditTxtRemindComment'");
    target.mEditTxtRemindComment = finder.castView(view, R.id.editTxt_remind_comment, "field 'mEditTxtRemindComment'");
    view = finder.findRequiredView(source, R.id.tv_remind_time, "field 'mTvRemindTime'");
    target.mTvRemindTime = finder.castView(view, R.id.tv_remind_time, "field 'mTvRemindTime'");
    view = finder.findRequiredView(source, R.id.tv_remind_date, "field 'mTvRemindDate'");
    target.mTvRemindDate = finder.castView(view, R.id.tv_remind_date, "field 'mTvRemindDate'");
    // The finish button gets no field, only a click handler, and it goes through
    // DebouncingOnClickListener, which suppresses rapid repeat clicks so one double tap does not
    // run OnFinishClick twice.
    view = finder.findRequiredView(source, R.id.btn_remind_finish, "method 'OnFinishClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnFinishClick(p0);
        }
      });
  }

  /**
   * Clears only the five view fields; the click listener stays attached to the button view itself.
   */
  @Override public void reset(T target) {
    target.mTitleRemindLook = null;
    target.mLlytDrugAdd = null;
    target.mEditTxtRemindComment = null;
    target.mTvRemindTime = null;
    target.mTvRemindDate = null;
  }
}
