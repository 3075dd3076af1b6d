package com.fenbetor.android.widget.pulltorefresh;

import android.view.View;

public abstract class DefaultRefreshHandler {

    /** True when the content is scrolled to its top, so a pull may start a refresh. */
    public static boolean canPullDown(RefreshLayout frame, View content, View header) {
        // A negative direction asks whether the content can still scroll up.
        return !content.canScrollVertically(-1);
    }

    /**
     * Override to add conditions; by default only the content's scroll position counts.
     */
    public boolean checkCanDoRefresh(RefreshLayout frame, View content, View header) {
        return canPullDown(frame, content, header);
    }

    public abstract void onRefreshBegin(RefreshLayout frame);
}
