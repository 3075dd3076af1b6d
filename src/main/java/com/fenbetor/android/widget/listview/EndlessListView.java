package com.fenbetor.android.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/** ListView that asks its listener for the next page when the last row comes into view. */
public class EndlessListView extends ListView implements AbsListView.OnScrollListener {

    private OnLoadMoreListener listener;
    private boolean canLoadMore = true, loading;
    private final TextView footer;
    private OnScrollListener scrollListener;

    public EndlessListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout wrap = new FrameLayout(context);
        footer = loadingView(context);
        wrap.addView(footer);
        addFooterView(wrap, null, false);
        setOnScrollListener(this);
    }

    /**
     * Shared with EndlessExpandableListView. Starts hidden and shows only while a page loads; the
     * 20px padding does not scale with density.
     */
    static TextView loadingView(Context context) {
        TextView t = new TextView(context);
        t.setText("正在加载...");
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, 20, 0, 20);
        t.setVisibility(View.GONE);
        return t;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Only this view is registered with the list; any other listener is kept and called from
        // onScroll, so the load-more check always runs.
        if (l == this) super.setOnScrollListener(l); else scrollListener = l;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        // Turning load-more off also clears a pending load and hides the footer.
        if (!canLoadMore) onLoadMoreComplete();
    }

    public boolean canLoadMore() {
        return canLoadMore;
    }

    /**
     * Call after each page arrives; until then no further page is requested.
     */
    public void onLoadMoreComplete() {
        loading = false;
        footer.setVisibility(View.GONE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // totalItemCount includes the footer, so a list holding only the footer never asks; the
        // last row must be in view.
        if (listener != null && canLoadMore && !loading && totalItemCount > getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            footer.setVisibility(View.VISIBLE);
            listener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) scrollListener.onScrollStateChanged(view, scrollState);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
