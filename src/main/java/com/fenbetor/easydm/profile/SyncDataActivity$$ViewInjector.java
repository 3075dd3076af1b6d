/*
 * Binds the sync screen's three text views and its sync image onto a SyncDataActivity. It routes
 * clicks on the sync image to onSyncClick and clicks on the back area to onBackClick. Every lookup
 * is required and is cast to the field's type. reset nulls the four view fields but leaves the
 * listeners in place.
 */
package com.fenbetor.easydm.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.easydm.R;

public class SyncDataActivity$$ViewInjector<T extends SyncDataActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_phone_count, "field 'mTvPhoneCount'");
    target.mTvPhoneCount = (TextView) finder.castView(view, R.id.tv_phone_count, "field 'mTvPhoneCount'");
    view = finder.findRequiredView(source, R.id.tv_server_count, "field 'mTvServerCount'");
    target.mTvServerCount = (TextView) finder.castView(view, R.id.tv_server_count, "field 'mTvServerCount'");
    // The sync image is both a field and a click target, so the one lookup is cast for the field
    // and then given the listener.
    view = finder.findRequiredView(source, R.id.iv_btn_sync, "field 'mIvBtnSync' and method 'onSyncClick'");
    target.mIvBtnSync = (ImageView) finder.castView(view, R.id.iv_btn_sync, "field 'mIvBtnSync'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSyncClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_sync_days_ago, "field 'mTvSyncDaysAgo'");
    target.mTvSyncDaysAgo = (TextView) finder.castView(view, R.id.tv_sync_days_ago, "field 'mTvSyncDaysAgo'");
    // The back area is only a click target, so it gets no field.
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

  @Override public void reset(T target) {
    target.mTvPhoneCount = null;
    target.mTvServerCount = null;
    target.mIvBtnSync = null;
    target.mTvSyncDaysAgo = null;
  }
}
