package com.fenbetor.easydm.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.l;
import android.support.v4.app.o;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import butterknife.ButterKnife;

import com.fenbetor.android.BaseFragment;
import com.fenbetor.android.widget.tab.MaterialTabHost;
import com.fenbetor.android.widget.tab.b;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.konwledge.fragment.HealthDietFragment;
import com.fenbetor.easydm.konwledge.fragment.HotspotFragment;
import com.fenbetor.easydm.konwledge.fragment.KnowBaseFragment;

import java.util.Arrays;
import java.util.List;

/**
 * 知识+
 *
 */
public class KnowledgeFragment extends BaseFragment {


    private View rootView;
    private MaterialTabHost tabHost;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    public KnowledgeFragment() {

    }

    /**
     * Tab titles, read in order; index i here must match index i in catalogKeys, and the adapter's
     * page count is taken from this list's size.
     */
    private List<String> tabTitles = Arrays.asList(new String[]{"推荐", "饮食", "运动",
            "药物", "监测", "降低风险", "健康调适", "问题解决"});

    /**
     * Catalog keys sent to each page in the bundle; this list must be at least as long as
     * tabTitles, or getItem throws for the extra pages.
     */
    private List<String> catalogKeys = Arrays.asList(new String[]{
            "hots", "healthDiet",
            "staminaSport", "drug",
            "monitor", "reduceRisk",
            "healthAdjust", "problemSolving"});


    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_knowledge, container, false);
        ButterKnife.inject(this, rootView);
        tabHost = (MaterialTabHost) rootView.findViewById(R.id.tabHost);

        pagerAdapter = new TabPagerAdapter(o());
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // Keeps the tab strip in step with swipes, so the highlighted tab always follows the
        // current page.
        viewPager.setOnPageChangeListener(new ViewPager.i() {
            @Override
            public void a(int position) {
                tabHost.setSelectedNavigationItem(position);
            }
        });

        // Tapping a tab moves the pager to that tab's position without animation; the other two
        // callbacks do nothing.
        b listener = new b() {
            @Override
            public void a(com.fenbetor.android.widget.tab.a tab) {
                viewPager.a(tab.f(), false);
            }

            @Override
            public void b(com.fenbetor.android.widget.tab.a tab) {

            }

            @Override
            public void c(com.fenbetor.android.widget.tab.a tab) {

            }
        };
        // One tab per adapter page, added in page order, so a tab's position equals its page index
        // and the listener above can rely on it.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            tabHost.a(
                    tabHost.a()
                            .a(pagerAdapter.getPageTitle(i))
                            .a(listener)
            );
        }

        // Asks the tab host for a fresh layout after every global layout pass; this listener is
        // never removed, so it runs for as long as the view exists.
        tabHost.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        tabHost.requestLayout();
                    }
                });

        return rootView;
    }

    /**
     * Supplies one page per tab, built through the fragment's child manager.
     */
    private class TabPagerAdapter extends o {

        public TabPagerAdapter(l fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gets a HotspotFragment and every other position gets a
            // HealthDietFragment; the pages differ only by the catalog key passed in the bundle.
            KnowBaseFragment fragment;
            if (position == 0) {
                HotspotFragment hotsFragment = new HotspotFragment();
                fragment = hotsFragment;
                Bundle bundle = new Bundle();
                // The key "BUNDLE_KEY_CATALOG" must match the key the page fragments read from
                // their arguments.
                bundle.putString("BUNDLE_KEY_CATALOG", catalogKeys.get(position));
                hotsFragment.g(bundle);
            } else {
                HealthDietFragment healthDietFragment = new HealthDietFragment();
                fragment = healthDietFragment;
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_CATALOG", catalogKeys.get(position));
                healthDietFragment.g(bundle);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }


}
