/*
 * Binds BiochemicalIndexesActivity's layout to its fields and click handlers. inject looks up each
 * required view by id in source, stores the title bar and seven text views into the target's
 * fields, and wires seven row containers to the matching onChoose...Click methods. reset clears
 * the stored view fields so the target no longer holds them. The click listeners stay attached to
 * the views.
 */
package com.fenbetor.easydm.profile;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.R;

public class BiochemicalIndexesActivity$$ViewInjector<T extends BiochemicalIndexesActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails when the id is absent from source, and the quoted description names the
   * field or method in that error. castView then casts to the field's declared type, so a layout
   * whose view type differs from the field also fails here, at injection time rather than at first
   * use.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The local view variable is reused for every lookup; each view is stored in its field before
    // the next lookup overwrites it.
    view = finder.findRequiredView(source, R.id.title_biochemical_indexes, "field 'mTitleBiochemicalIndexes'");
    target.mTitleBiochemicalIndexes = finder.castView(view, R.id.title_biochemical_indexes, "field 'mTitleBiochemicalIndexes'");
    view = finder.findRequiredView(source, R.id.tv_HbA1c, "field 'mTvHbA1c'");
    target.mTvHbA1c = finder.castView(view, R.id.tv_HbA1c, "field 'mTvHbA1c'");
    view = finder.findRequiredView(source, R.id.tv_TG, "field 'mTvTG'");
    target.mTvTG = finder.castView(view, R.id.tv_TG, "field 'mTvTG'");
    view = finder.findRequiredView(source, R.id.tv_TC, "field 'mTvTC'");
    target.mTvTC = finder.castView(view, R.id.tv_TC, "field 'mTvTC'");
    view = finder.findRequiredView(source, R.id.tv_HDL_C, "field 'mTvHDLC'");
    target.mTvHDLC = finder.castView(view, R.id.tv_HDL_C, "field 'mTvHDLC'");
    view = finder.findRequiredView(source, R.id.tv_LDL_C, "field 'mTvLDLC'");
    target.mTvLDLC = finder.castView(view, R.id.tv_LDL_C, "field 'mTvLDLC'");
    view = finder.findRequiredView(source, R.id.tv_ins, "field 'mTvIns'");
    target.mTvIns = finder.castView(view, R.id.tv_ins, "field 'mTvIns'");
    view = finder.findRequiredView(source, R.id.tv_c_p, "field 'mTvCP'");
    target.mTvCP = finder.castView(view, R.id.tv_c_p, "field 'mTvCP'");
    // The row containers are looked up only to attach listeners and are never stored on the
    // target. Each uses ButterKnife's DebouncingOnClickListener, which ignores further clicks
    // until it re-enables itself, so a quick double tap reaches the handler once.
    view = finder.findRequiredView(source, R.id.llyt_HbA1c, "method 'onChooseHbA1cClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onChooseHbA1cClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.llyt_TG, "method 'onChooseTGClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onChooseTGClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.llyt_TC, "method 'onChooseTCClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onChooseTCClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.llyt_HDL_C, "method 'onChooseHDLCClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onChooseHDLCClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.llyt_LDL_C, "method 'onChooseLDLCClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onChooseLDLCClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.llyt_ins, "method 'onChooseInsClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onChooseInsClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.llyt_c_p, "method 'onChooseCPClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onChooseCPClick(clickedView);
        }
      });
  }

  /**
   * Only the eight view fields are nulled. The listeners installed by inject still reference
   * target through their anonymous classes for as long as the views keep them.
   */
  @Override public void reset(T target) {
    target.mTitleBiochemicalIndexes = null;
    target.mTvHbA1c = null;
    target.mTvTG = null;
    target.mTvTC = null;
    target.mTvHDLC = null;
    target.mTvLDLC = null;
    target.mTvIns = null;
    target.mTvCP = null;
  }
}
