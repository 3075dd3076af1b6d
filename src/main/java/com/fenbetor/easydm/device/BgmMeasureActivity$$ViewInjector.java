/*
 * Binds the views of BgmMeasureActivity for ButterKnife. inject looks up each required view by id
 * in the source, casts it to the field's type and stores it on the target; it also attaches click
 * listeners for two views. reset clears those fields again.
 */
package com.fenbetor.easydm.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.easydm.R;

public class BgmMeasureActivity$$ViewInjector<T extends BgmMeasureActivity> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView throws if the id is missing from the layout, and the quoted text names
   * the field or method in that error. Binding therefore fails at the first absent view, and no
   * later field is set.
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
    view = finder.findRequiredView(source, R.id.tv_measure_bs_monitor, "field 'mTvMeasureBsMonitor'");
    target.mTvMeasureBsMonitor = finder.castView(view, R.id.tv_measure_bs_monitor, "field 'mTvMeasureBsMonitor'");
    view = finder.findRequiredView(source, R.id.tv_measure_bs, "field 'mTvMeasureBs'");
    target.mTvMeasureBs = finder.castView(view, R.id.tv_measure_bs, "field 'mTvMeasureBs'");
    view = finder.findRequiredView(source, R.id.tv_measure_bs_state, "field 'mTvMeasureBsState'");
    target.mTvMeasureBsState = finder.castView(view, R.id.tv_measure_bs_state, "field 'mTvMeasureBsState'");
    view = finder.findRequiredView(source, R.id.llyt_measure_bs, "field 'mLlytMeasureBs'");
    target.mLlytMeasureBs = finder.castView(view, R.id.llyt_measure_bs, "field 'mLlytMeasureBs'");
    // This view is stored in a field and also gets a debounced click listener, so rapid repeated
    // taps reach onReSearch only once per debounce window.
    view = finder.findRequiredView(source, R.id.rlyt_device_step, "field 'mRlytDeviceStep' and method 'onReSearch'");
    target.mRlytDeviceStep = finder.castView(view, R.id.rlyt_device_step, "field 'mRlytDeviceStep'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onReSearch(p0);
        }
      });
    // Only a click handler is bound here and no field is stored, which is why reset has nothing to
    // clear for this id.
    view = finder.findRequiredView(source, R.id.llyt_reback, "method 'onBackClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBackClick(p0);
        }
      });
  }

  /**
   * Nulls every field that inject assigned. The click listeners stay on the views, since only the
   * field references are dropped.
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
    target.mTvMeasureBsMonitor = null;
    target.mTvMeasureBs = null;
    target.mTvMeasureBsState = null;
    target.mLlytMeasureBs = null;
    target.mRlytDeviceStep = null;
  }
}
