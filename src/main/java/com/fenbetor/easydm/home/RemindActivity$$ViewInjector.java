/*
 * Binds RemindActivity's title bar, reminder grid and no-record layout. inject looks up each view
 * by id as a required view, casts it to its field's type and assigns it. reset sets all three
 * fields back to null.
 */
package com.fenbetor.easydm.home;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.R;

public class RemindActivity$$ViewInjector<T extends RemindActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_remind, "field 'mTitleRemind'");
        target.mTitleRemind = (TitleBarView) finder.castView(view, R.id.title_remind, "field 'mTitleRemind'");
        view = finder.findRequiredView(source, R.id.gridview_remind_all, "field 'mGridviewRemindAll'");
        target.mGridviewRemindAll = (GridView) finder.castView(view, R.id.gridview_remind_all, "field 'mGridviewRemindAll'");
        // rlyt_norecord is required like the other two views. A layout without it stops injection
        // instead of leaving mRlyt_norecord null.
        view = finder.findRequiredView(source, R.id.rlyt_norecord, "field 'mRlyt_norecord'");
        target.mRlyt_norecord = (RelativeLayout) finder.castView(view, R.id.rlyt_norecord, "field 'mRlyt_norecord'");
    }
    @Override public void reset(T target) {
        target.mTitleRemind = null;
        target.mGridviewRemindAll = null;
        target.mRlyt_norecord = null;
    }
}
