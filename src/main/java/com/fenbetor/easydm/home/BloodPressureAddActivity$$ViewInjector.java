/*
 * Binds a BloodPressureAddActivity to its layout. inject looks up each required view by resource
 * id in source, casts it to the type of the matching field on target and stores it. For clickable
 * ids it also installs debounced click listeners that forward to the target's handler methods.
 * reset clears every view field that inject assigned, so the activity no longer holds those views.
 * The target's fields and handlers must be reachable from this package, and inject must run after
 * the layout is set, because every lookup here is required.
 */
package com.fenbetor.easydm.home;

import android.view.View;

import butterknife.ButterKnife;

import com.fenbetor.easydm.R;

/**
 * The bound on T lets one injector serve the activity or any subclass of it; fields and handlers
 * are always reached through the target passed in.
 */
public class BloodPressureAddActivity$$ViewInjector<T extends com.fenbetor.easydm.home.BloodPressureAddActivity> implements ButterKnife.Injector<T> {
  /**
   * The lookups are independent of each other. Each text argument names the field or method being
   * bound, so a missing id or a view of the wrong type fails with a message pointing at that
   * member. When the activity injects itself, source is the activity and its own view hierarchy is
   * searched.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The local view is reused for every id. It must be reassigned before each listener is
    // attached, so the listener lands on the view for that id.
    view = finder.findRequiredView(source, R.id.tv_record_sbp, "field 'mTvRecordSbp'");
    target.mTvRecordSbp = finder.castView(view, R.id.tv_record_sbp, "field 'mTvRecordSbp'");
    view = finder.findRequiredView(source, R.id.tv_record_dbp, "field 'mTvRecordDbp'");
    target.mTvRecordDbp = finder.castView(view, R.id.tv_record_dbp, "field 'mTvRecordDbp'");
    view = finder.findRequiredView(source, R.id.ruler_view_sbp, "field 'mRulerViewSbp'");
    target.mRulerViewSbp = finder.castView(view, R.id.ruler_view_sbp, "field 'mRulerViewSbp'");
    view = finder.findRequiredView(source, R.id.ruler_view_dbp, "field 'mRulerViewDbp'");
    target.mRulerViewDbp = finder.castView(view, R.id.ruler_view_dbp, "field 'mRulerViewDbp'");
    view = finder.findRequiredView(source, R.id.tv_bprecord_time, "field 'mTvBprecordTime'");
    target.mTvBprecordTime = finder.castView(view, R.id.tv_bprecord_time, "field 'mTvBprecordTime'");
    view = finder.findRequiredView(source, R.id.editTxt_bprecord_comment, "field 'mEditTxtBprecordComment'");
    target.mEditTxtBprecordComment = finder.castView(view, R.id.editTxt_bprecord_comment, "field 'mEditTxtBprecordComment'");
    view = finder.findRequiredView(source, R.id.tv_bprecord_date, "field 'mTvBprecordDate'");
    target.mTvBprecordDate = finder.castView(view, R.id.tv_bprecord_date, "field 'mTvBprecordDate'");
    view = finder.findRequiredView(source, R.id.title_bprecord_add, "field 'titleBprecordAdd'");
    target.titleBprecordAdd = finder.castView(view, R.id.title_bprecord_add, "field 'titleBprecordAdd'");
    // This id is both stored in a field and wired to OnDeleteClick, so the lookup text names both,
    // while the cast text names only the field.
    view = finder.findRequiredView(source, R.id.btn_bprecord_delete, "field 'btnBprecordDelete' and method 'OnDeleteClick'");
    target.btnBprecordDelete = finder.castView(view, R.id.btn_bprecord_delete, "field 'btnBprecordDelete'");
    // The anonymous listener captures the final target. reset only nulls fields and does not
    // detach this listener.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnDeleteClick(p0);
        }
      });
    // The two status text views have no listener; the activity writes the level text and its color
    // into them from the ruler callbacks.
    view = finder.findRequiredView(source, R.id.tv_sp_status, "field 'tvSpStatus'");
    target.tvSpStatus = finder.castView(view, R.id.tv_sp_status, "field 'tvSpStatus'");
    view = finder.findRequiredView(source, R.id.tv_dp_status, "field 'tvDpStatus'");
    target.tvDpStatus = finder.castView(view, R.id.tv_dp_status, "field 'tvDpStatus'");
    // From here through iv_complaint_pifawuli, all ten complaint images share OnImageViewClick.
    // That handler tells them apart by the clicked view's id, so each listener passes its own view
    // through as p0.
    view = finder.findRequiredView(source, R.id.iv_complaint_no, "field 'mIvComplaintNo' and method 'OnImageViewClick'");
    target.mIvComplaintNo = finder.castView(view, R.id.iv_complaint_no, "field 'mIvComplaintNo'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnImageViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_complaint_toutong, "field 'mIvComplaintToutong' and method 'OnImageViewClick'");
    target.mIvComplaintToutong = finder.castView(view, R.id.iv_complaint_toutong, "field 'mIvComplaintToutong'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnImageViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_complaint_exinotou, "field 'mIvComplaintExinotou' and method 'OnImageViewClick'");
    target.mIvComplaintExinotou = finder.castView(view, R.id.iv_complaint_exinotou, "field 'mIvComplaintExinotou'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnImageViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_complaint_yanhuaeming, "field 'mIvComplaintYanhuaeming' and method 'OnImageViewClick'");
    target.mIvComplaintYanhuaeming = finder.castView(view, R.id.iv_complaint_yanhuaeming, "field 'mIvComplaintYanhuaeming'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnImageViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_complaint_breath, "field 'mIvComplaintBreath' and method 'OnImageViewClick'");
    target.mIvComplaintBreath = finder.castView(view, R.id.iv_complaint_breath, "field 'mIvComplaintBreath'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnImageViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_complaint_xinjixiongmen, "field 'mIvComplaintXinjixiongmen' and method 'OnImageViewClick'");
    target.mIvComplaintXinjixiongmen = finder.castView(view, R.id.iv_complaint_xinjixiongmen, "field 'mIvComplaintXinjixiongmen'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnImageViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_complaint_binvchuxue, "field 'mIvComplaintBinvchuxue' and method 'OnImageViewClick'");
    target.mIvComplaintBinvchuxue = finder.castView(view, R.id.iv_complaint_binvchuxue, "field 'mIvComplaintBinvchuxue'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnImageViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_complaint_sizhishuizhong, "field 'mIvComplaintSizhishuizhong' and method 'OnImageViewClick'");
    target.mIvComplaintSizhishuizhong = finder.castView(view, R.id.iv_complaint_sizhishuizhong, "field 'mIvComplaintSizhishuizhong'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnImageViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_complaint_shoujiaofama, "field 'mIvComplaintShoujiaofama' and method 'OnImageViewClick'");
    target.mIvComplaintShoujiaofama = finder.castView(view, R.id.iv_complaint_shoujiaofama, "field 'mIvComplaintShoujiaofama'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnImageViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_complaint_pifawuli, "field 'mIvComplaintPifawuli' and method 'OnImageViewClick'");
    target.mIvComplaintPifawuli = finder.castView(view, R.id.iv_complaint_pifawuli, "field 'mIvComplaintPifawuli'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnImageViewClick(p0);
        }
      });
    // Only the heart-rate text is stored here. The tappable heart-rate row is
    // rv_bprecord_heartrate, which is bound further down.
    view = finder.findRequiredView(source, R.id.tv_heart_rate, "field 'tvHeartRate'");
    target.tvHeartRate = finder.castView(view, R.id.tv_heart_rate, "field 'tvHeartRate'");
    // The remaining three ids are bound to handlers only, with no field. They must still exist in
    // the layout, but reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_speak, "method 'OnSpeakClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnSpeakClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rv_bprecord_time, "method 'OnChooseTimeClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnChooseTimeClick(p0);
        }
      });
    // Taps on this row open the heart-rate picker, whose confirm button writes into the
    // tvHeartRate field bound above.
    view = finder.findRequiredView(source, R.id.rv_bprecord_heartrate, "method 'chooseHeartRate'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.chooseHeartRate(p0);
        }
      });
  }

  /**
   * Nulls exactly the fields assigned in inject, in the same order. The views themselves and the
   * listeners on them are left untouched.
   */
  @Override public void reset(T target) {
    target.mTvRecordSbp = null;
    target.mTvRecordDbp = null;
    target.mRulerViewSbp = null;
    target.mRulerViewDbp = null;
    target.mTvBprecordTime = null;
    target.mEditTxtBprecordComment = null;
    target.mTvBprecordDate = null;
    target.titleBprecordAdd = null;
    target.btnBprecordDelete = null;
    target.tvSpStatus = null;
    target.tvDpStatus = null;
    target.mIvComplaintNo = null;
    target.mIvComplaintToutong = null;
    target.mIvComplaintExinotou = null;
    target.mIvComplaintYanhuaeming = null;
    target.mIvComplaintBreath = null;
    target.mIvComplaintXinjixiongmen = null;
    target.mIvComplaintBinvchuxue = null;
    target.mIvComplaintSizhishuizhong = null;
    target.mIvComplaintShoujiaofama = null;
    target.mIvComplaintPifawuli = null;
    target.tvHeartRate = null;
  }
}
