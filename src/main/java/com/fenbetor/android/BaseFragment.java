package com.fenbetor.android;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: tracks whether the user sees the fragment (pager page or shown
 * fragment) and calls onVisible() each time it becomes visible, for lazy loading.
 */
public class BaseFragment extends Fragment {

    /**
     * Starts true, so a fragment that is neither paged nor hidden counts as visible.
     */
    protected boolean userVisible = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Runs on every change to visible, not just once. Lazy loading must guard against repeats
        // itself.
        if (isVisibleToUser) onVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        userVisible = !hidden;
        // Same rule for fragments shown and hidden in a transaction rather than paged.
        if (!hidden) onVisible();
    }

    public void onVisible() {
    }
}
