/*
 * Binds the views of HeightWeightAddActivity's layout to its fields by id and attaches three click
 * handlers, in the form ButterKnife's Injector interface expects. inject runs when the activity
 * calls ButterKnife.inject, and reset clears the bound fields again.
 */
package com.fenbetor.easydm.home;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.android.widget.ruler.RulerView;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.R;

public class HeightWeightAddActivity$$ViewInjector<T extends HeightWeightAddActivity> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView fails with the quoted description if the id is not found under source,
   * so injection stops at the first missing view. castView then converts the found view to the
   * declared type of the field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_hw_time, "field 'mTvHwTime'");
    target.mTvHwTime = finder.castView(view, R.id.tv_hw_time, "field 'mTvHwTime'");
    view = finder.findRequiredView(source, R.id.tv_record_height, "field 'mTvRecordHeight'");
    target.mTvRecordHeight = finder.castView(view, R.id.tv_record_height, "field 'mTvRecordHeight'");
    view = finder.findRequiredView(source, R.id.ruler_view_height, "field 'mRulerViewHeight'");
    target.mRulerViewHeight = finder.castView(view, R.id.ruler_view_height, "field 'mRulerViewHeight'");
    view = finder.findRequiredView(source, R.id.tv_record_weight, "field 'mTvRecordWeight'");
    target.mTvRecordWeight = finder.castView(view, R.id.tv_record_weight, "field 'mTvRecordWeight'");
    view = finder.findRequiredView(source, R.id.ruler_view_weight, "field 'mRulerViewWeight'");
    target.mRulerViewWeight = finder.castView(view, R.id.ruler_view_weight, "field 'mRulerViewWeight'");
    // One lookup serves both the delete button's field and its click handler, so the listener is
    // attached to the same view that is stored in the field.
    view = finder.findRequiredView(source, R.id.btn_hwrecord_delete, "field 'mBtnHwrecordDelete' and method 'OnDeleteClick'");
    target.mBtnHwrecordDelete = finder.castView(view, R.id.btn_hwrecord_delete, "field 'mBtnHwrecordDelete'");
    // DebouncingOnClickListener passes on one click and then ignores further clicks until it
    // re-enables itself through a post to the main thread. A quick double tap therefore calls the
    // handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnDeleteClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.title_height_weight, "field 'mTitleHeightWeight'");
    target.mTitleHeightWeight = finder.castView(view, R.id.title_height_weight, "field 'mTitleHeightWeight'");
    view = finder.findRequiredView(source, R.id.tv_hw_date, "field 'mTvHwDate'");
    target.mTvHwDate = finder.castView(view, R.id.tv_hw_date, "field 'mTvHwDate'");
    view = finder.findRequiredView(source, R.id.editTxt_hwrecord_comment, "field 'mEditTxtHwrecordComment'");
    target.mEditTxtHwrecordComment = finder.castView(view, R.id.editTxt_hwrecord_comment, "field 'mEditTxtHwrecordComment'");
    // The speak button and the time row have no fields. They are looked up only so their click
    // handlers can be attached.
    view = finder.findRequiredView(source, R.id.btn_speak, "method 'OnSpeakClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnSpeakClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rv_hw_time, "method 'OnChooseTimeClick'");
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
   * Only the fields are set back to null. The click listeners stay on their views, and the speak
   * button and time row have nothing to clear.
   */
  @Override public void reset(T target) {
    target.mTvHwTime = null;
    target.mTvRecordHeight = null;
    target.mRulerViewHeight = null;
    target.mTvRecordWeight = null;
    target.mRulerViewWeight = null;
    target.mBtnHwrecordDelete = null;
    target.mTitleHeightWeight = null;
    target.mTvHwDate = null;
    target.mEditTxtHwrecordComment = null;
  }
}
