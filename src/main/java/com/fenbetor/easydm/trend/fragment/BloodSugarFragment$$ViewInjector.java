/*
 * Binds BloodSugarFragment's two injected view fields from a view source. inject looks up each id
 * as a required view, failing with the quoted field name in the message when the id is missing,
 * then casts it to the field's type. reset sets both fields back to null.
 */
package com.fenbetor.easydm.trend.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.fenbetor.easydm.R;

public class BloodSugarFragment$$ViewInjector<T extends BloodSugarFragment>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rlyt_norecord,
                "field 'mRlytNorecord'");
        target.mRlytNorecord = finder.castView(view, R.id.rlyt_norecord,
                "field 'mRlytNorecord'");
        view = finder.findRequiredView(source, R.id.lv_bloodsugar_list,
                "field 'mLvBloodsugarList'");
        target.mLvBloodsugarList = finder.castView(view,
                R.id.lv_bloodsugar_list, "field 'mLvBloodsugarList'");
    }

    @Override
    public void reset(T target) {
        // After reset, fragment code that touches these fields would hit null.
        target.mRlytNorecord = null;
        target.mLvBloodsugarList = null;
    }
}
