/*
 * Hosts five trend chart pages in a ViewPager, switched by a segmented radio group: all-day,
 * fasting, pre-meal and after-meal blood sugar, plus blood pressure. The view is inflated once and
 * reused. The pager and its listener are set up once, when the view exists and the fragment is
 * visible, whichever comes last. Setup runs 100 ms later on the pager's queue, then checks the
 * first radio button so the all-day page shows.
 */
package com.fenbetor.easydm.trend.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenbetor.android.BaseFragment;
import com.fenbetor.android.widget.segmented.SegmentedGroup;
import com.fenbetor.easydm.R;

import java.util.Arrays;
import java.util.List;

public class CurveFragment extends BaseFragment {
    private View rootView;
    @InjectView(R.id.pager_curve)
    ViewPager mPagerCurve;
    @InjectView(R.id.segmented_curve_type)
    SegmentedGroup mSegmentedCurveType;
    @InjectView(R.id.rb_curve_day)
    RadioButton mRbCurveDay;

    private TabAdapter pagerAdapter;
    /**
     * The count of titles sets the number of pages, and title i must match case i in getItem.
     */
    private List titles = Arrays.asList("全天", "空腹", "餐前", "餐后" ,"血压");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The kept view is detached from its old parent before being returned again.
        if (rootView != null) {
            ViewGroup mViewGroup = (ViewGroup) rootView.getParent();
            if (mViewGroup != null) mViewGroup.removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.fragment_curve, container, false);

        }

        ButterKnife.inject(this, rootView);
        // If the fragment is not yet visible, onVisible runs the setup later.
        if (userVisible){
            setupPager();
        }

        viewCreated = true;

        return rootView;
    }

    /**
     * Set when setup is scheduled, so onVisible never schedules a second one.
     */
    private boolean pagesLoaded = false;
    private boolean viewCreated = false;

    @Override
    public void onVisible() {
        super.onVisible();
        if (!pagesLoaded && viewCreated) {
            setupPager();

        }
    }

    /**
     * FragmentPagerAdapter keeps created pages in the fragment manager and calls getItem only for
     * positions it has not created yet.
     */
    public class TabAdapter extends FragmentPagerAdapter {

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position).toString();
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;

            switch (position) {
                case 0:
                    fragment = new CurveDayBsFragment();
                    break;
                case 1:
                    fragment = new CurveLimosisBsFragment();
                    break;
                case 2:
                    fragment = new CurvePreMealBsFragment();
                    break;
                case 3:
                    fragment = new CurveAfterMealBsFragment();
                    break;
                case 4:
                    fragment = new CurveBpmFragment();

                    break;
                // Not reached while getCount returns 5; any other position falls back to the
                // all-day chart.
                default:
                    fragment = new CurveDayBsFragment();
                    break;
            }
            return fragment;
        }
    }

    /**
     * pagesLoaded is set right away, before the delayed setup actually runs.
     */
    private void setupPager() {

        mPagerCurve.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The child fragment manager makes the pages belong to this fragment.
                pagerAdapter = new TabAdapter(getChildFragmentManager());
                mPagerCurve.setAdapter(pagerAdapter);
                mSegmentedCurveType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each radio id maps to its page index and switches without a slide
                        // animation; other ids are ignored.
                        switch (checkedId) {
                            case R.id.rb_curve_day:
                                mPagerCurve.setCurrentItem(0,false);
                                break;
                            case R.id.rb_curve_limosis:
                                mPagerCurve.setCurrentItem(1,false);
                                break;
                            case R.id.rb_curve_pre_meal:
                                mPagerCurve.setCurrentItem(2,false);
                                break;
                            case R.id.rb_curve_after_meal:
                                mPagerCurve.setCurrentItem(3,false);
                                break;
                            case R.id.rb_curve_bpm:
                                mPagerCurve.setCurrentItem(4,false);
                                break;
                        }
                    }
                });
                // Checking the day button after the listener is attached selects page 0.
                mRbCurveDay.setChecked(true);
            }
        }, 100);

        pagesLoaded = true;
    }

}
