/*
 * Binds the three views of DrugTypeActivity's layout into its fields and clears them again. inject
 * looks up each id with findRequiredView, which fails with the quoted field description when the
 * id is missing, then casts the view to the field's type. reset sets the same fields back to null
 * so the activity stops holding the views.
 */
package com.fenbetor.easydm.home;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.fenbetor.easydm.R;

public class DrugTypeActivity$$ViewInjector<T extends com.fenbetor.easydm.home.DrugTypeActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted string is used only in the error message when the view is absent or has the
        // wrong type.
        view = finder.findRequiredView(source, R.id.lv_drugtype_list, "field 'mLvDrugtypeList'");
        target.mLvDrugtypeList = finder.castView(view, R.id.lv_drugtype_list, "field 'mLvDrugtypeList'");
        view = finder.findRequiredView(source, R.id.rlyt_drug_norecord, "field 'mRlytDrugNorecord'");
        target.mRlytDrugNorecord = finder.castView(view, R.id.rlyt_drug_norecord, "field 'mRlytDrugNorecord'");
        view = finder.findRequiredView(source, R.id.lv_drugitem_list, "field 'mLvDrugitemList'");
        target.mLvDrugitemList = finder.castView(view, R.id.lv_drugitem_list, "field 'mLvDrugitemList'");
    }

    @Override public void reset(T target) {
        target.mLvDrugtypeList = null;
        target.mRlytDrugNorecord = null;
        target.mLvDrugitemList = null;
    }
}
