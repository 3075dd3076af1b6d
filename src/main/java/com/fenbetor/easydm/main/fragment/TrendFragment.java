/*
 * Hosts the trend screen's data, curve and statistics tabs as child fragments in one container.
 * Each fragment is added once and then hidden or shown. onCreateView builds the fragments and tab
 * views and simulates a tap on the curve tab. onTabClicked and showBloodSugarList share
 * tabFragments: the data tab's slot holds either the data fragment or the blood sugar fragment,
 * and the right title button's tag records which.
 */
package com.fenbetor.easydm.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.fenbetor.android.BaseFragment;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.trend.fragment.BloodSugarFragment;
import com.fenbetor.easydm.trend.fragment.CurveFragment;
import com.fenbetor.easydm.trend.fragment.DataFragment;
import com.fenbetor.easydm.trend.fragment.StatisticsFragment;

public class TrendFragment extends BaseFragment {
    @InjectView(R.id.titlebar)
    TitleBarView titleBarView;

    /**
     * Indexes 0, 1 and 2 are the data, curve and statistics tabs; tabLayouts, tabFragments and
     * selectedTab all follow this order.
     */
    private RelativeLayout[] tabLayouts;
    /**
     * 当前选中的Tab
     */
    private int selectedTab;
    /**
     * 前一个选中Tab
     */
    private int previousTab;

    private View rootView;
    private Fragment[] tabFragments;
    private CurveFragment curveFragment;
    private DataFragment dataFragment;
    private StatisticsFragment statisticsFragment;
    private BloodSugarFragment bloodSugarFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trend, container, false);
        ButterKnife.inject(this, rootView);
        curveFragment = new CurveFragment();
        dataFragment = new DataFragment();
        statisticsFragment = new StatisticsFragment();
        bloodSugarFragment = new BloodSugarFragment();

        tabFragments = new Fragment[]{dataFragment, curveFragment, statisticsFragment};
        tabLayouts = new RelativeLayout[3];

        tabLayouts[0] = (RelativeLayout) rootView.findViewById(R.id.rlyt_data); // 数据
        tabLayouts[1] = (RelativeLayout) rootView.findViewById(R.id.rlyt_curve); // 曲线
        tabLayouts[2] = (RelativeLayout) rootView.findViewById(R.id.rlyt_statistics); // 统计
        // 曲线
        tabLayouts[1].performClick();
        // Tag 1 means the data slot shows the data fragment and the next press switches to the
        // blood sugar fragment; tag 2 means the reverse.
        titleBarView.getRightBtnImgView().setTag(1); // switch2BSFragment
        return rootView;
    }

    @OnClick(R.id.iv_right_btn)
    public void showBloodSugarList() {
        int tag = (int)titleBarView.getRightBtnImgView().getTag();
        if(tag == 1) {
            // Replacing slot 0 makes later tab clicks show and hide the blood sugar fragment for
            // the data tab instead of the data fragment.
            tabFragments[0] = bloodSugarFragment;
            titleBarView.getRightBtnImgView().setTag(2); // switch2BSListFragment
            dataFragment.onPause();
            android.support.v4.app.FragmentTransaction trx = getChildFragmentManager().beginTransaction();
            trx.setTransition(4097);
            // A fragment is added to the container the first time it is shown and only resumed by
            // hand after that, so it is never added twice.
            if (!bloodSugarFragment.isAdded()) {
                trx.add(R.id.fragment_container, bloodSugarFragment); // 添加fragment_container
            } else {
                bloodSugarFragment.onResume();
            }
            trx.hide(dataFragment); // hide
            dataFragment.setUserVisibleHint(false);
            trx.show(bloodSugarFragment).commit(); // show
            bloodSugarFragment.setUserVisibleHint(true);
            titleBarView.getRightBtnImgView().setImageResource(R.drawable.icon_bs_form);
        } else if (tag == 2) {
            tabFragments[0] = dataFragment;
            titleBarView.getRightBtnImgView().setTag(1); // switch2BSFragment
            dataFragment.onPause();
            android.support.v4.app.FragmentTransaction trx = getChildFragmentManager().beginTransaction();
            trx.setTransition(4097);
            if (!dataFragment.isAdded()) {
                trx.add(R.id.fragment_container, dataFragment); // 添加fragment_container
            } else {
                dataFragment.onResume();
            }
            trx.hide(bloodSugarFragment); // hide
            bloodSugarFragment.setUserVisibleHint(false);
            trx.show(dataFragment).commit(); // show
            dataFragment.setUserVisibleHint(true);
            titleBarView.getRightBtnImgView().setImageResource(R.drawable.icon_bs_list);
        }
    }

    @OnClick({R.id.rlyt_curve, R.id.rlyt_data, R.id.rlyt_statistics})
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.rlyt_curve:
                // The right title button is visible only on the data tab, so the data and blood
                // sugar switch is reachable only there.
                titleBarView.getRightBtnImgView().setVisibility(View.GONE);
                selectedTab = 1;
                break;
            case R.id.rlyt_data:
                titleBarView.getRightBtnImgView().setVisibility(View.VISIBLE);
                selectedTab = 0;
                break;
            case R.id.rlyt_statistics:
                titleBarView.getRightBtnImgView().setVisibility(View.GONE);
                selectedTab = 2;
                break;
        }
        // Tapping the current tab skips the transaction and only reapplies the highlight. For
        // example, going from curve (1) to statistics (2) pauses and hides the curve fragment and
        // adds or resumes and shows the statistics fragment.
        if (previousTab != selectedTab) {
            android.support.v4.app.FragmentTransaction trx = getChildFragmentManager().beginTransaction();
            tabFragments[previousTab].onPause();
            if (!tabFragments[selectedTab].isAdded()) {
                trx.add(R.id.fragment_container, tabFragments[selectedTab]); // 添加fragment_container
            } else {
                tabFragments[selectedTab].onResume();
            }
            trx.hide(tabFragments[previousTab]); // hide
            tabFragments[previousTab].setUserVisibleHint(false);
            trx.show(tabFragments[selectedTab]).commit(); // show
            tabFragments[selectedTab].setUserVisibleHint(true);
        }
        // Child 0 of each tab layout carries the selected state, and child 1 is shown only for the
        // active tab. previousTab is updated last so the next click knows which tab to hide.
        tabLayouts[previousTab].getChildAt(0).setSelected(false);
        tabLayouts[previousTab].getChildAt(1).setVisibility(View.GONE);

        tabLayouts[selectedTab].getChildAt(0).setSelected(true);
        tabLayouts[selectedTab].getChildAt(1).setVisibility(View.VISIBLE);
        previousTab = selectedTab;
    }
}
