/*
 * Fills the activity's view fields from its layout and attaches debouncing click listeners that
 * forward the delete button, date row and value row to the activity's handlers. It runs from
 * ButterKnife.inject in onCreate, so the fields are set before initData reads them. reset clears
 * the fields again.
 */
package com.fenbetor.easydm.home;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.R;

public class BiochemicalIndicatorAddActivity$$ViewInjector<T extends com.fenbetor.easydm.home.BiochemicalIndicatorAddActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.title_biochemical_indicaor_add, "field 'mTitle'");
    // castView fails, naming the description string, if the view found is not of the field's type.
    target.mTitle = (TitleBarView) finder.castView(view, R.id.title_biochemical_indicaor_add, "field 'mTitle'");
    view = (View) finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = (TextView) finder.castView(view, R.id.tv_name, "field 'mTvName'");
    view = (View) finder.findRequiredView(source, R.id.tv_value, "field 'mTvValue'");
    target.mTvValue = (TextView) finder.castView(view, R.id.tv_value, "field 'mTvValue'");
    view = (View) finder.findRequiredView(source, R.id.tv_date, "field 'mTvDate'");
    target.mTvDate = (TextView) finder.castView(view, R.id.tv_date, "field 'mTvDate'");
    // One lookup serves the delete button twice: it is stored in a field and also given a click
    // listener.
    view = (View) finder.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'OnDeleteClick'");
    target.mBtnDelete = (Button) finder.castView(view, R.id.btn_delete, "field 'mBtnDelete'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
          @Override
        public void doClick(View p0) {
          target.OnDeleteClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.rlyt_date, "method 'onDateClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDateClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.llyt_item, "method 'onChooseClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChooseClick(p0);
      }
    });
  }

  /**
   * Only the field bindings are cleared; the click listeners stay on the views.
   */
  @Override public void reset(T target) {
    target.mTitle = null;
    target.mTvName = null;
    target.mTvValue = null;
    target.mTvDate = null;
    target.mBtnDelete = null;
  }
}
