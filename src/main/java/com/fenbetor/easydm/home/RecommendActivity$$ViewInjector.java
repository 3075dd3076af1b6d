/*
 * Binds RecommendActivity's progress layout and endless list. inject looks up each view by id as a
 * required view, casts it to the field's type and assigns it. reset sets both fields back to null.
 */
package com.fenbetor.easydm.home;

import android.view.View;

import butterknife.ButterKnife;

import com.fenbetor.android.widget.layout.ProgressLayout;
import com.fenbetor.android.widget.listview.EndlessListView;
import com.fenbetor.easydm.R;

public class RecommendActivity$$ViewInjector<T extends RecommendActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // The quoted field name is the text used when the id is missing or the cast fails, so a
        // layout without this id stops injection at this point.
        view = finder.findRequiredView(source, R.id.plyt_recommend_list, "field 'mPlytRecommendList'");
        target.mPlytRecommendList = (ProgressLayout) finder.castView(view, R.id.plyt_recommend_list, "field 'mPlytRecommendList'");
        view = finder.findRequiredView(source, R.id.lv_recommend_list, "field 'mLvRecommendList'");
        target.mLvRecommendList = (EndlessListView) finder.castView(view, R.id.lv_recommend_list, "field 'mLvRecommendList'");
    }
    @Override public void reset(T target) {
        target.mPlytRecommendList = null;
        target.mLvRecommendList = null;
    }
}
