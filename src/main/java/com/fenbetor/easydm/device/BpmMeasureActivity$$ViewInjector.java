/*
 * Binds the measuring screen's views and two click handlers onto a BpmMeasureActivity. `inject`
 * looks up each required view in `source` by resource id, casts it to the field's type and stores
 * it on the target. It then attaches debounced click listeners that forward to the activity's
 * `onBackClick` and `onReSearch`. `reset` clears the stored view fields again. `inject` needs the
 * layout already set on `source`, which is why the activity calls it right after `setContentView`.
 */
package com.fenbetor.easydm.device;

import android.view.View;

import butterknife.ButterKnife;

import com.fenbetor.easydm.R;

public class BpmMeasureActivity$$ViewInjector<T extends com.fenbetor.easydm.device.BpmMeasureActivity> implements ButterKnife.Injector<T> {

  /**
   * Each `findRequiredView` call fails with an error naming the quoted field or method when the id
   * is absent, so every listed id must exist in the layout. Each found view is then cast to the
   * type of the field it is written into.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_step_img, "field 'mIvStepImg'");
    target.mIvStepImg = finder.castView(view, R.id.iv_step_img, "field 'mIvStepImg'");
    view = finder.findRequiredView(source, R.id.tv_step_state, "field 'mTvStepState'");
    target.mTvStepState = finder.castView(view, R.id.tv_step_state, "field 'mTvStepState'");
    view = finder.findRequiredView(source, R.id.iv_ble_state, "field 'mIvBleState'");
    target.mIvBleState = finder.castView(view, R.id.iv_ble_state, "field 'mIvBleState'");
    view = finder.findRequiredView(source, R.id.iv_ble_path_state, "field 'mIvBlePathState'");
    target.mIvBlePathState = finder.castView(view, R.id.iv_ble_path_state, "field 'mIvBlePathState'");
    view = finder.findRequiredView(source, R.id.iv_phone_state, "field 'mIvPhoneState'");
    target.mIvPhoneState = finder.castView(view, R.id.iv_phone_state, "field 'mIvPhoneState'");
    view = finder.findRequiredView(source, R.id.iv_phone_path_state, "field 'mIvPhonePathState'");
    target.mIvPhonePathState = finder.castView(view, R.id.iv_phone_path_state, "field 'mIvPhonePathState'");
    view = finder.findRequiredView(source, R.id.iv_measure_state, "field 'mIvMeasureState'");
    target.mIvMeasureState = finder.castView(view, R.id.iv_measure_state, "field 'mIvMeasureState'");
    view = finder.findRequiredView(source, R.id.tv_help_tip, "field 'mTvHelpTip'");
    target.mTvHelpTip = finder.castView(view, R.id.tv_help_tip, "field 'mTvHelpTip'");
    view = finder.findRequiredView(source, R.id.tv_measure_sdp, "field 'mTvMeasureSdp'");
    target.mTvMeasureSdp = finder.castView(view, R.id.tv_measure_sdp, "field 'mTvMeasureSdp'");
    view = finder.findRequiredView(source, R.id.tv_measure_dbp, "field 'mTvMeasureDbp'");
    target.mTvMeasureDbp = finder.castView(view, R.id.tv_measure_dbp, "field 'mTvMeasureDbp'");
    view = finder.findRequiredView(source, R.id.tv_measure_heartRate, "field 'mTvMeasureHeartRate'");
    target.mTvMeasureHeartRate = finder.castView(view, R.id.tv_measure_heartRate, "field 'mTvMeasureHeartRate'");
    view = finder.findRequiredView(source, R.id.tv_measure_bp_state, "field 'mTvMeasureBpState'");
    target.mTvMeasureBpState = finder.castView(view, R.id.tv_measure_bp_state, "field 'mTvMeasureBpState'");
    view = finder.findRequiredView(source, R.id.llyt_measure_bp, "field 'mLlytMeasureBp'");
    target.mLlytMeasureBp = finder.castView(view, R.id.llyt_measure_bp, "field 'mLlytMeasureBp'");
    // The back and re-search views are not stored in fields; the local `view` only carries them
    // long enough to attach a listener.
    view = finder.findRequiredView(source, R.id.llyt_reback, "method 'onBackClick'");
    // DebouncingOnClickListener drops clicks that arrive too close to the previous one, so a
    // double tap cannot call `finish` or start the search twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onBackClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rlyt_device_step, "method 'onReSearch'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onReSearch(p0);
        }
      });
  }

  /**
   * Only the 13 view fields are nulled here; the click listeners stay attached to their views.
   */
  @Override public void reset(T target) {
    target.mIvStepImg = null;
    target.mTvStepState = null;
    target.mIvBleState = null;
    target.mIvBlePathState = null;
    target.mIvPhoneState = null;
    target.mIvPhonePathState = null;
    target.mIvMeasureState = null;
    target.mTvHelpTip = null;
    target.mTvMeasureSdp = null;
    target.mTvMeasureDbp = null;
    target.mTvMeasureHeartRate = null;
    target.mTvMeasureBpState = null;
    target.mLlytMeasureBp = null;
  }
}
