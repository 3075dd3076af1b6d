/*
 * Shows one page of the operation guide. The factory stores a page number, and view creation picks
 * the matching drawable and loads it into the image view through the image loader.
 */
package com.fenbetor.easydm.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenbetor.easydm.R;

/**
 * 操作指南
 */
public class GuideFragment extends Fragment {

    @InjectView(R.id.iv_guide)
    ImageView mIvGuide;

    private View rootView;
    private int pageIndex = 0;

    public static GuideFragment newInstance(int pageIndex){
        GuideFragment guideFragment = new GuideFragment();
        guideFragment.pageIndex = pageIndex;
        return guideFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier creation is detached from its old parent before being
        // returned, because Android refuses to add a view that still has a parent.
        if (rootView != null) {
            ViewGroup mViewGroup = (ViewGroup) rootView.getParent();
            if (mViewGroup != null) {
                mViewGroup.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_guide, container, false);
        }
        ButterKnife.inject(this, rootView);
        // Page indexes 0 to 3 map to guide pages 1 to 4; any other index keeps this default of the
        // first page.
        String uri = "drawable://" + R.drawable.guide_page_1;
        switch (pageIndex) {
            case 0:
                uri = "drawable://" + R.drawable.guide_page_1;
                break;
            case 1:
                uri = "drawable://" + R.drawable.guide_page_2;
                break;
            case 2:
                uri = "drawable://" + R.drawable.guide_page_3;
                break;
            case 3:
                uri = "drawable://" + R.drawable.guide_page_4;
                break;
        }
        ImageLoader.getInstance().displayImage(uri, mIvGuide);
        return rootView;
    }
}
