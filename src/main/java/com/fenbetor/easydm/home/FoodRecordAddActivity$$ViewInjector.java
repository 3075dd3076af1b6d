/*
 * Binds the activity's annotated fields to views found by resource id, and attaches click handlers
 * that call its handler methods. inject() must run after the activity's content view is set,
 * because every lookup is required and fails when the id is missing. reset() clears only the field
 * references.
 */
package com.fenbetor.easydm.home;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.android.widget.layout.FlowLayout;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.R;

public class FoodRecordAddActivity$$ViewInjector<T extends com.fenbetor.easydm.home.FoodRecordAddActivity> implements ButterKnife.Injector<T> {
  /**
   * Here source is the activity passed to ButterKnife.inject, so every lookup searches that
   * activity's content view.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is looked up once and then cast to the field's type. The quoted description is
    // used only in the error message when the view is missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.title_diet, "field 'mTitleDiet'");
    target.mTitleDiet = finder.castView(view, R.id.title_diet, "field 'mTitleDiet'");
    view = finder.findRequiredView(source, R.id.tv_diet_point, "field 'mTvDietPoint'");
    target.mTvDietPoint = finder.castView(view, R.id.tv_diet_point, "field 'mTvDietPoint'");
    view = finder.findRequiredView(source, R.id.editTxt_diet_describe, "field 'mEditTxtDietDescribe'");
    target.mEditTxtDietDescribe = finder.castView(view, R.id.editTxt_diet_describe, "field 'mEditTxtDietDescribe'");
    // One view can back both a field and a click handler, so its lookup description names both.
    view = finder.findRequiredView(source, R.id.imgBtn_add_picture, "field 'mImgBtnAddPicture' and method 'OnAddPictureClick'");
    target.mImgBtnAddPicture = finder.castView(view, R.id.imgBtn_add_picture, "field 'mImgBtnAddPicture'");
    // DebouncingOnClickListener filters rapid repeat clicks before it calls the handler. Handlers
    // declared without a View parameter are called without the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.OnAddPictureClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_diet_time, "field 'mTvDietTime'");
    target.mTvDietTime = finder.castView(view, R.id.tv_diet_time, "field 'mTvDietTime'");
    view = finder.findRequiredView(source, R.id.tv_diet_date, "field 'mTvDietDate'");
    target.mTvDietDate = finder.castView(view, R.id.tv_diet_date, "field 'mTvDietDate'");
    view = finder.findRequiredView(source, R.id.btn_diet_delete, "field 'mBtnDietDelete' and method 'OnDeleteClick'");
    target.mBtnDietDelete = finder.castView(view, R.id.btn_diet_delete, "field 'mBtnDietDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.OnDeleteClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.flowlyt_pics, "field 'mFlowlytPics'");
    target.mFlowlytPics = finder.castView(view, R.id.flowlyt_pics, "field 'mFlowlytPics'");
    // The speak button and the two row layouts only carry click handlers and have no field.
    view = finder.findRequiredView(source, R.id.btn_speak, "method 'OnSpeakClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.OnSpeakClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rlyt_diet_point, "method 'OnChoosePointClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.OnChoosePointClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rlyt_dietrecord_time, "method 'OnChooseTimeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.OnChooseTimeClick(p0);
      }
    });
  }

  /**
   * reset() nulls the eight fields but leaves the click listeners attached to the views.
   */
  @Override public void reset(T target) {
    target.mTitleDiet = null;
    target.mTvDietPoint = null;
    target.mEditTxtDietDescribe = null;
    target.mImgBtnAddPicture = null;
    target.mTvDietTime = null;
    target.mTvDietDate = null;
    target.mBtnDietDelete = null;
    target.mFlowlytPics = null;
  }
}
