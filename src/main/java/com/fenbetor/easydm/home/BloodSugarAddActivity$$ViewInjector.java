/*
 * Wires the blood sugar entry screen's layout views into BloodSugarAddActivity fields and click
 * handlers using ButterKnife. inject must run after the activity's content view is set, because
 * every lookup goes through the finder against source; each bound view is looked up once, cast to
 * its field's type and stored on the target. Ten symptom images and the delete and speak buttons
 * also get click listeners that call back into the activity. reset clears the same twenty fields
 * afterwards.
 */
package com.fenbetor.easydm.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.easydm.R;

/**
 * ButterKnife injector for BloodSugarAddActivity; the type bound means target can be that activity
 * or a subclass, and the fields it writes must not be private.
 */
public class BloodSugarAddActivity$$ViewInjector<T extends com.fenbetor.easydm.home.BloodSugarAddActivity> implements ButterKnife.Injector<T> {
    /**
     * Performs the twenty field bindings and twelve listener registrations in one pass over
     * source. The single local view is reused, so each listener is attached to the view found just
     * before it. A description string like "field 'mTvRecordBloodsugar'" names what the lookup
     * serves and goes into the error ButterKnife raises when the id is absent. Adding a field to
     * the activity needs a matching lookup here and a matching null in reset.
     */
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails rather than returning null when the id is not in the layout, so
        // each of these views must exist in the inflated layout.
        view = (View) finder.findRequiredView(source, R.id.tv_record_bloodsugar, "field 'mTvRecordBloodsugar'");
        // castView casts the found view to the declared field type (here TextView); a layout
        // element of a different class makes this cast fail.
        target.mTvRecordBloodsugar = finder.castView(view, R.id.tv_record_bloodsugar, "field 'mTvRecordBloodsugar'");
        view = (View) finder.findRequiredView(source, R.id.tv_bloodsugar_oldunit, "field 'mTvBloodsugarOldunit'");
        target.mTvBloodsugarOldunit = finder.castView(view, R.id.tv_bloodsugar_oldunit, "field 'mTvBloodsugarOldunit'");
        view = (View) finder.findRequiredView(source, R.id.ruler_view_bloodsugar, "field 'mRulerViewBloodsugar'");
        target.mRulerViewBloodsugar = finder.castView(view, R.id.ruler_view_bloodsugar, "field 'mRulerViewBloodsugar'");
        view = (View) finder.findRequiredView(source, R.id.tv_bsrecord_time, "field 'mTvBsrecordTime'");
        target.mTvBsrecordTime = finder.castView(view, R.id.tv_bsrecord_time, "field 'mTvBsrecordTime'");
        view = (View) finder.findRequiredView(source, R.id.rv_bsrecord_time, "field 'mRvBsrecordTime'");
        target.mRvBsrecordTime = finder.castView(view, R.id.rv_bsrecord_time, "field 'mRvBsrecordTime'");
        view = (View) finder.findRequiredView(source, R.id.title_blood_sugar, "field 'mTitleBloodSugar'");
        target.mTitleBloodSugar = finder.castView(view, R.id.title_blood_sugar, "field 'mTitleBloodSugar'");
        view = (View) finder.findRequiredView(source, R.id.editTxt_bsrecord_comment, "field 'mEditTxtBsrecordComment'");
        target.mEditTxtBsrecordComment = finder.castView(view, R.id.editTxt_bsrecord_comment, "field 'mEditTxtBsrecordComment'");
        // The description names both the field and the method, because this one view serves as
        // mBtnBsrecordDelete and as the trigger for OnDeleteClick.
        view = (View) finder.findRequiredView(source, R.id.btn_bsrecord_delete, "field 'mBtnBsrecordDelete' and method 'OnDeleteClick'");
        target.mBtnBsrecordDelete = finder.castView(view, R.id.btn_bsrecord_delete, "field 'mBtnBsrecordDelete'");
        // DebouncingOnClickListener forwards to doClick but drops a click that arrives while a
        // previous one is still pending, so a double tap on delete calls OnDeleteClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnDeleteClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_bsrecord_date, "field 'mTvBsrecordDate'");
        target.mTvBsrecordDate = finder.castView(view, R.id.tv_bsrecord_date, "field 'mTvBsrecordDate'");
        view = (View) finder.findRequiredView(source, R.id.tv_bloodsugar_status, "field 'tvBloodsugarStatus'");
        target.tvBloodsugarStatus = finder.castView(view, R.id.tv_bloodsugar_status, "field 'tvBloodsugarStatus'");
        // From here on all ten symptom images share one handler, OnImageViewClick, which tells
        // them apart by the clicked view's id, so the views themselves need nothing else to
        // identify them.
        view = (View) finder.findRequiredView(source, R.id.iv_complaint_no, "field 'mIvComplaintNo' and method 'OnImageViewClick'");
        target.mIvComplaintNo = finder.castView(view, R.id.iv_complaint_no, "field 'mIvComplaintNo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnImageViewClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_complaint_duoyin, "field 'mIvComplaintDuoyin' and method 'OnImageViewClick'");
        target.mIvComplaintDuoyin = finder.castView(view, R.id.iv_complaint_duoyin, "field 'mIvComplaintDuoyin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnImageViewClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_complaint_duoshi, "field 'mIvComplaintDuoshi' and method 'OnImageViewClick'");
        target.mIvComplaintDuoshi = finder.castView(view, R.id.iv_complaint_duoshi, "field 'mIvComplaintDuoshi'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnImageViewClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_complaint_duoniao, "field 'mIvComplaintDuoniao' and method 'OnImageViewClick'");
        target.mIvComplaintDuoniao = finder.castView(view, R.id.iv_complaint_duoniao, "field 'mIvComplaintDuoniao'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnImageViewClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_complaint_shilimohu, "field 'mIvComplaintShilimohu' and method 'OnImageViewClick'");
        target.mIvComplaintShilimohu = finder.castView(view, R.id.iv_complaint_shilimohu, "field 'mIvComplaintShilimohu'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnImageViewClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_complaint_ganran, "field 'mIvComplaintGanran' and method 'OnImageViewClick'");
        target.mIvComplaintGanran = finder.castView(view, R.id.iv_complaint_ganran, "field 'mIvComplaintGanran'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnImageViewClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_complaint_shoujiaofama, "field 'mIvComplaintShoujiaofama' and method 'OnImageViewClick'");
        target.mIvComplaintShoujiaofama = finder.castView(view, R.id.iv_complaint_shoujiaofama, "field 'mIvComplaintShoujiaofama'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnImageViewClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_complaint_sizhishuizhong, "field 'mIvComplaintSizhishuizhong' and method 'OnImageViewClick'");
        target.mIvComplaintSizhishuizhong = finder.castView(view, R.id.iv_complaint_sizhishuizhong, "field 'mIvComplaintSizhishuizhong'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnImageViewClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_complaint_tizhongxiajianng, "field 'mIvComplaintTizhongxiajianng' and method 'OnImageViewClick'");
        target.mIvComplaintTizhongxiajianng = finder.castView(view, R.id.iv_complaint_tizhongxiajianng, "field 'mIvComplaintTizhongxiajianng'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnImageViewClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_complaint_futongfuxie, "field 'mIvComplaintFutongfuxie' and method 'OnImageViewClick'");
        target.mIvComplaintFutongfuxie = finder.castView(view, R.id.iv_complaint_futongfuxie, "field 'mIvComplaintFutongfuxie'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnImageViewClick(p0);
            }
        });
        // The speak button only gets a click listener and no field, since the activity never reads
        // it afterwards.
        view = (View) finder.findRequiredView(source, R.id.btn_speak, "method 'OnSpeakClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnSpeakClick(p0);
            }
        });
    }

    /**
     * Sets each of the twenty fields bound in inject back to null so the target no longer holds
     * the views. The click listeners set on the views are left in place.
     */
    public void reset(T target) {
        target.mTvRecordBloodsugar = null;
        target.mTvBloodsugarOldunit = null;
        target.mRulerViewBloodsugar = null;
        target.mTvBsrecordTime = null;
        target.mRvBsrecordTime = null;
        target.mTitleBloodSugar = null;
        target.mEditTxtBsrecordComment = null;
        target.mBtnBsrecordDelete = null;
        target.mTvBsrecordDate = null;
        target.tvBloodsugarStatus = null;
        target.mIvComplaintNo = null;
        target.mIvComplaintDuoyin = null;
        target.mIvComplaintDuoshi = null;
        target.mIvComplaintDuoniao = null;
        target.mIvComplaintShilimohu = null;
        target.mIvComplaintGanran = null;
        target.mIvComplaintShoujiaofama = null;
        target.mIvComplaintSizhishuizhong = null;
        target.mIvComplaintTizhongxiajianng = null;
        target.mIvComplaintFutongfuxie = null;
    }
}
