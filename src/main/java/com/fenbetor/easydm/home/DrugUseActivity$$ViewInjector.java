/*
 * Binds DrugUseActivity's title bar, expandable record list, empty-state layout and add-record
 * layout to its fields by id, casting each found view to the field's type. A missing id fails with
 * the quoted field name. reset sets all four fields back to null so the activity no longer holds
 * the views.
 */
package com.fenbetor.easydm.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.fenbetor.android.widget.listview.EndlessExpandableListView;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.R;

public class DrugUseActivity$$ViewInjector<T extends com.fenbetor.easydm.home.DrugUseActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_drug, "field 'mTitleDrug'");
        target.mTitleDrug = finder.castView(view, R.id.title_drug, "field 'mTitleDrug'");
        view = finder.findRequiredView(source, R.id.lv_drug_list, "field 'mLvDrugList'");
        target.mLvDrugList = finder.castView(view, R.id.lv_drug_list, "field 'mLvDrugList'");
        view = finder.findRequiredView(source, R.id.rlyt_norecord, "field 'mRlyt_norecord'");
        target.mRlyt_norecord = finder.castView(view, R.id.rlyt_norecord, "field 'mRlyt_norecord'");
        view = finder.findRequiredView(source, R.id.llyt_add_record, "field 'mLlytAddRecord'");
        target.mLlytAddRecord = finder.castView(view, R.id.llyt_add_record, "field 'mLlytAddRecord'");
    }

    @Override public void reset(T target) {
        target.mTitleDrug = null;
        target.mLvDrugList = null;
        target.mRlyt_norecord = null;
        target.mLlytAddRecord = null;
    }
}
