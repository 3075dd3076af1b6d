/*
 * Hosts the knowledge screen: a swipeable ViewPager of eight pages kept in step with a
 * MaterialTabHost strip of matching tabs. onCreateView inflates the layout, builds TabPagerAdapter
 * on the child fragment manager, and creates one tab per adapter page using the adapter's titles.
 * Two listeners keep the widgets in sync: a page swipe selects the tab at that index, and a tab
 * tap moves the pager to the same index. Each page is a knowledge list fragment whose arguments
 * carry the catalog key at its position in catalogKeys.
 */
package com.fenbetor.easydm.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import butterknife.ButterKnife;

import com.fenbetor.android.BaseFragment;
import com.fenbetor.android.widget.tab.MaterialTabHost;
import com.fenbetor.android.widget.tab.MaterialTab;
import com.fenbetor.android.widget.tab.MaterialTabListener;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.konwledge.fragment.KnowlBaseFragment;
import com.fenbetor.easydm.konwledge.fragment.KnowlHotSpotFragment;
import com.fenbetor.easydm.konwledge.fragment.KnowlSevenThingsFragment;

import java.util.Arrays;
import java.util.List;

/**
 * 知识+
 *
 */
public class KnowledgeFragment extends BaseFragment {


    /**
     * These view and adapter fields stay null until onCreateView runs and are reassigned each time
     * the view is recreated.
     */
    private View rootView;
    private MaterialTabHost tabHost;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    public KnowledgeFragment() {

    }

    /**
     * tabTitles and catalogKeys are parallel lists: getCount reads the size of tabTitles, but
     * getItem indexes catalogKeys at the same position, so both must keep the same length and
     * order or a page lookup throws IndexOutOfBoundsException. For example, index 3 pairs the
     * fourth title with "drug". Arrays.asList returns a fixed-size list, so adding or removing
     * entries at runtime throws UnsupportedOperationException.
     */
    private List<String> tabTitles = Arrays.asList(new String[]{"推荐", "饮食", "运动",
            "药物", "监测", "降低风险", "健康调适", "问题解决"});

    private List<String> catalogKeys = Arrays.asList(new String[]{
            "hots", "healthDiet",
            "staminaSport", "drug",
            "monitor", "reduceRisk",
            "healthAdjust", "problemSolving"});


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_knowledge, container, false);
        ButterKnife.inject(this, rootView);
        tabHost = (MaterialTabHost) rootView.findViewById(R.id.tabHost);

        // The child fragment manager keeps the page fragments nested under this fragment. The
        // adapter must exist before the tab loop below, which reads its count and titles.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe moves the tab selection to the same index, which holds because tab i was
                // created for page i.
                tabHost.setSelectedNavigationItem(position);
            }
        });

        MaterialTabListener listener = new MaterialTabListener() {
            @Override
            public void onTabSelected(MaterialTab tab) {
                // false jumps straight to the page without the scroll animation, even across
                // several pages.
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabReselected(MaterialTab tab) {

            }

            @Override
            public void onTabUnselected(MaterialTab tab) {

            }
        };
        // Adds tabs in page order, so each tab's position equals its page index, and both
        // listeners above pass positions across unchanged.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            tabHost.addTab(
                    tabHost.newTab()
                            .setText(pagerAdapter.getPageTitle(i))
                            .setTabListener(listener)
            );
        }

        // Asks the tab host for one fresh layout after its first layout pass, then stops listening
        // (a request after every pass would lay the screen out again on every frame).
        tabHost.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        tabHost.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        tabHost.requestLayout();
                    }
                });

        return rootView;
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gets a KnowlHotSpotFragment and every other position gets a
            // KnowlSevenThingsFragment; the pages differ only by the catalog key passed in the bundle.
            KnowlBaseFragment fragment;
            // Every page receives its catalog key under the same "BUNDLE_KEY_CATALOG" argument
            // name, so the page classes can read it the same way whichever type is built.
            if (position == 0) {
                KnowlHotSpotFragment hotsFragment = new KnowlHotSpotFragment();
                fragment = hotsFragment;
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_CATALOG", catalogKeys.get(position));
                hotsFragment.setArguments(bundle);
            } else {
                KnowlSevenThingsFragment healthDietFragment = new KnowlSevenThingsFragment();
                fragment = healthDietFragment;
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_CATALOG", catalogKeys.get(position));
                healthDietFragment.setArguments(bundle);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count comes from the title list alone, so both the pager and the tab loop
            // follow its size.
            return tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }


}
