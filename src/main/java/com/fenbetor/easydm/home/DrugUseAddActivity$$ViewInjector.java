/*
 * Binds the views of DrugUseAddActivity's layout into the activity's fields and attaches click
 * handlers, following ButterKnife's Injector contract. inject looks up each id in source, casts
 * the view to the field's widget type and assigns it to target. For each clickable id it wraps a
 * call to the matching activity method in a DebouncingOnClickListener. The activity's onCreate
 * triggers this through ButterKnife.inject after setContentView, so the layout must already be
 * inflated, and reset later clears the same fields.
 */
package com.fenbetor.easydm.home;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.R;

/**
 * The type bound lets inject reach the activity's package-level fields and its click methods
 * directly through target.
 */
public class DrugUseAddActivity$$ViewInjector<T extends DrugUseAddActivity> implements ButterKnife.Injector<T> {

	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		// One local is reused for every lookup, and each field is assigned straight after its own
		// lookup, so the pairs do not depend on each other's order.
		View view;
		// findRequiredView raises an error when the id is absent from source, and the quoted text
		// names the field or method in that message. castView then checks the widget type before
		// the cast.
		view = (View) finder.findRequiredView(source, R.id.title_drug_add, "field 'mTitleDrugAdd'");
		target.mTitleDrugAdd = (TitleBarView)finder.castView(view, R.id.title_drug_add,"field 'mTitleDrugAdd'");
		view = (View) finder.findRequiredView(source, R.id.tv_drug_date, "field 'mTvDrugDate'");
		target.mTvDrugDate = (TextView)finder.castView(view, R.id.tv_drug_date,"field 'mTvDrugDate'");
		view = (View) finder.findRequiredView(source, R.id.tv_drug_time, "field 'mTvDrugTime'");
		target.mTvDrugTime = (TextView)finder.castView(view, R.id.tv_drug_time,"field 'mTvDrugTime'");
		view = (View) finder.findRequiredView(source, R.id.editTxt_drug_comment, "field 'mEditTxtDrugComment'");
		target.mEditTxtDrugComment = (EditText)finder.castView(view, R.id.editTxt_drug_comment,"field 'mEditTxtDrugComment'");
		// The delete button is both stored in a field and given a click handler, so one lookup
		// serves both and the description names both.
		view = (View) finder.findRequiredView(source, R.id.btn_drug_delete, "field 'mBtnDrugDelete' and method 'OnDeleteClick'");
		target.mBtnDrugDelete = (Button)finder.castView(view, R.id.btn_drug_delete,"field 'mBtnDrugDelete'");
		// DebouncingOnClickListener ignores further clicks until the current one has been handled,
		// so a quick double tap calls OnDeleteClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.OnDeleteClick(clickedView); 
			}
		});
		view = (View) finder.findRequiredView(source, R.id.llyt_drug_list, "field 'mLlytDrugList'");
		target.mLlytDrugList = (LinearLayout)finder.castView(view, R.id.llyt_drug_list,"field 'mLlytDrugList'");
		// Each of the ten complaint images gets its own listener, but all of them call
		// OnImageViewClick with the clicked view, which tells them apart by id.
		view = (View) finder.findRequiredView(source, R.id.iv_complaint_no, "field 'mIvComplaintNo' and method 'OnImageViewClick'");
		target.mIvComplaintNo = (ImageView)finder.castView(view, R.id.iv_complaint_no,"field 'mIvComplaintNo'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.OnImageViewClick(clickedView); 
			}
		});
		view = (View) finder.findRequiredView(source, R.id.iv_complaint_chuhanchandou, "field 'mIvComplaintChuhanchandou' and method 'OnImageViewClick'");
		target.mIvComplaintChuhanchandou = (ImageView)finder.castView(view, R.id.iv_complaint_chuhanchandou,"field 'mIvComplaintChuhanchandou'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.OnImageViewClick(clickedView); 
			}
		});
		view = (View) finder.findRequiredView(source, R.id.iv_complaint_toutong, "field 'mIvComplaintToutong' and method 'OnImageViewClick'");
		target.mIvComplaintToutong = (ImageView)finder.castView(view, R.id.iv_complaint_toutong,"field 'mIvComplaintToutong'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.OnImageViewClick(clickedView); 
			}
		});
		view = (View) finder.findRequiredView(source, R.id.iv_complaint_xinjixiongmen, "field 'mIvComplaintXinjixiongmen' and method 'OnImageViewClick'");
		target.mIvComplaintXinjixiongmen = (ImageView)finder.castView(view, R.id.iv_complaint_xinjixiongmen,"field 'mIvComplaintXinjixiongmen'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.OnImageViewClick(clickedView); 
			}
		});
		view = (View) finder.findRequiredView(source, R.id.iv_complaint_pifawuli, "field 'mIvComplaintPifawuli' and method 'OnImageViewClick'");
		target.mIvComplaintPifawuli = (ImageView)finder.castView(view, R.id.iv_complaint_pifawuli,"field 'mIvComplaintPifawuli'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.OnImageViewClick(clickedView); 
			}
		});
		view = (View) finder.findRequiredView(source, R.id.iv_complaint_exinotou, "field 'mIvComplaintExinotou' and method 'OnImageViewClick'");
		target.mIvComplaintExinotou = (ImageView)finder.castView(view, R.id.iv_complaint_exinotou,"field 'mIvComplaintExinotou'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.OnImageViewClick(clickedView); 
			}
		});
		view = (View) finder.findRequiredView(source, R.id.iv_complaint_futongfuxie, "field 'mIvComplaintFutongfuxie' and method 'OnImageViewClick'");
		target.mIvComplaintFutongfuxie = (ImageView)finder.castView(view, R.id.iv_complaint_futongfuxie,"field 'mIvComplaintFutongfuxie'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.OnImageViewClick(clickedView); 
			}
		});
		view = (View) finder.findRequiredView(source, R.id.iv_complaint_shiyubuzhen, "field 'mIvComplaintShiyubuzhen' and method 'OnImageViewClick'");
		target.mIvComplaintShiyubuzhen = (ImageView)finder.castView(view, R.id.iv_complaint_shiyubuzhen,"field 'mIvComplaintShiyubuzhen'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.OnImageViewClick(clickedView); 
			}
		});
		view = (View) finder.findRequiredView(source, R.id.iv_complaint_sizhishuizhong, "field 'mIvComplaintSizhishuizhong' and method 'OnImageViewClick'");
		target.mIvComplaintSizhishuizhong = (ImageView)finder.castView(view, R.id.iv_complaint_sizhishuizhong,"field 'mIvComplaintSizhishuizhong'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.OnImageViewClick(clickedView); 
			}
		});
		view = (View) finder.findRequiredView(source, R.id.iv_complaint_pifuguomin, "field 'mIvComplaintPifuguomin' and method 'OnImageViewClick'");
		target.mIvComplaintPifuguomin = (ImageView)finder.castView(view, R.id.iv_complaint_pifuguomin,"field 'mIvComplaintPifuguomin'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.OnImageViewClick(clickedView); 
			}
		});
		// The last three ids are only click targets and get no field, so reset has nothing to
		// clear for them.
		view = (View) finder.findRequiredView(source, R.id.btn_speak, "method 'OnSpeakClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.OnSpeakClick(clickedView); 
			}
		});
		view = (View) finder.findRequiredView(source, R.id.rv_drug_time, "method 'OnChooseTimeClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.OnChooseTimeClick(clickedView); 
			}
		});
		view = (View) finder.findRequiredView(source, R.id.tv_add_drug, "method 'OnAddDrugClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				// OnAddDrugClick takes no parameter, so the clicked view is dropped here.
				target.OnAddDrugClick(); 
			}
		});
	}

	@Override
	public void reset(T target) {
		// Nulls every field that inject set, so the activity no longer holds the views; the click
		// listeners stay attached to the views themselves.
		target.mTitleDrugAdd = null;
		target.mTvDrugDate = null;
		target.mTvDrugTime = null;
		target.mEditTxtDrugComment = null;
		target.mBtnDrugDelete = null;
		target.mLlytDrugList = null;
		target.mIvComplaintNo = null;
		target.mIvComplaintChuhanchandou = null;
		target.mIvComplaintToutong = null;
		target.mIvComplaintXinjixiongmen = null;
		target.mIvComplaintPifawuli = null;
		target.mIvComplaintExinotou = null;
		target.mIvComplaintFutongfuxie = null;
		target.mIvComplaintShiyubuzhen = null;
		target.mIvComplaintSizhishuizhong = null;
		target.mIvComplaintPifuguomin = null;
	}
}
