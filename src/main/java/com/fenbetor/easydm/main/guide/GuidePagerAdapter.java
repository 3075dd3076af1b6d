package com.fenbetor.easydm.main.guide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.fenbetor.easydm.main.fragment.GuideFragment;

/**
 * 引导页面适配器，共4页
 */
public class GuidePagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    /**
     * The array length, 4, is the page count that getCount returns.
     */
    private Fragment[] fragments = new Fragment[4];

    public GuidePagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page is created once and reused until destroyFragments clears the slot.
        if (fragments[position] == null) {
            fragments[position] = GuideFragment.newInstance(position);
        }
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    /**
     * 移除引导页面的所有fragment
     */
    public void destroyFragments() {
        FragmentTransaction trx = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null) {
                trx.remove(fragments[i]);
                fragments[i] = null;
            }
        }
        // Allows the commit after the state was saved. In that case the removal can be lost if the
        // activity is restored.
        trx.commitAllowingStateLoss();
    }
}
