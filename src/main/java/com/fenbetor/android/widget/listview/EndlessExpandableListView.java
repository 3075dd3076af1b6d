package com.fenbetor.android.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

/** ExpandableListView that asks its listener for the next page when the last row comes into view. */
public class EndlessExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    private OnLoadMoreListener listener;
    private boolean canLoadMore = true, loading;
    private final TextView footer;
    private OnScrollListener scrollListener;

    public EndlessExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout wrap = new FrameLayout(context);
        // Same hidden "loading" text as EndlessListView.
        footer = EndlessListView.loadingView(context);
        wrap.addView(footer);
        // Not selectable, and counted in getFooterViewsCount below.
        addFooterView(wrap, null, false);
        setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Only this view is registered with the list; any other listener is kept and called from
        // here, so it cannot displace the load-more check.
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

    public void onLoadMoreComplete() {
        loading = false;
        footer.setVisibility(View.GONE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // totalItemCount includes the footer, so a list holding only the footer never asks;
        // loading blocks repeat calls until onLoadMoreComplete.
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
