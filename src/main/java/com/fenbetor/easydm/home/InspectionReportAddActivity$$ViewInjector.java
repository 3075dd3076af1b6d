/*
 * Binds the inspection report screen's views to the activity's fields and wires up their click
 * handlers. inject finds each required view by id in the source and casts it into the matching
 * target field. For the add-picture, delete and date views it also attaches a listener that calls
 * the target's handler. reset clears the same five fields.
 */
package com.fenbetor.easydm.home;

import android.view.View;

import butterknife.ButterKnife;

import com.fenbetor.easydm.R;

public class InspectionReportAddActivity$$ViewInjector<T extends InspectionReportAddActivity> implements ButterKnife.Injector<T> {
    /**
     * findRequiredView fails with the given description when an id is not in the view tree, so
     * every listed id must exist in the inflated layout before this runs.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_inspection_report, "field 'mTitleInspectionReport'");
        target.mTitleInspectionReport = finder.castView(view, R.id.title_inspection_report, "field 'mTitleInspectionReport'");
        view = finder.findRequiredView(source, R.id.imgBtn_add_picture, "field 'mImgBtnAddPicture' and method 'OnAddPictureClick'");
        target.mImgBtnAddPicture = finder.castView(view, R.id.imgBtn_add_picture, "field 'mImgBtnAddPicture'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double
        // tap runs the handler once.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        // The add-picture handler takes no argument, so the clicked view is
                        // dropped here; the delete and date handlers receive it.
                        target.OnAddPictureClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'OnDeleteClick'");
        target.mBtnDelete = finder.castView(view, R.id.btn_delete, "field 'mBtnDelete'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.OnDeleteClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.flowlyt_pics, "field 'mFlowlytPics'");
        target.mFlowlytPics = finder.castView(view, R.id.flowlyt_pics, "field 'mFlowlytPics'");
        view = finder.findRequiredView(source, R.id.tv_date, "field 'mTvDate' and method 'onDateClick'");
        target.mTvDate = finder.castView(view, R.id.tv_date, "field 'mTvDate'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onDateClick(p0);
                    }
                });
    }

    /**
     * Only the fields are nulled; the listeners set in inject are not removed from the views.
     */
    @Override public void reset(T target) {
        target.mTitleInspectionReport = null;
        target.mImgBtnAddPicture = null;
        target.mBtnDelete = null;
        target.mFlowlytPics = null;
        target.mTvDate = null;
    }
}
