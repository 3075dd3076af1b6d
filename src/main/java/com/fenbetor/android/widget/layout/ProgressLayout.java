package com.fenbetor.android.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Frame around a screen's content that shows either the content, a loading wheel, an empty
 * notice or an error notice. Tapping the error notice (and the empty one if allowed) retries.
 */
public class ProgressLayout extends FrameLayout implements View.OnClickListener {

    private View loadingView, emptyView, errorView;
    private int emptyLayout;
    private String emptyHint = "暂无数据";
    private boolean canEmptyRetry = true;
    private OnRetryListener retryListener;

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyLayout(int layoutRes) {
        emptyLayout = layoutRes;
    }

    public void setEmptyHint(String hint) {
        emptyHint = hint;
    }

    public void setCanEmptyRetry(boolean canEmptyRetry) {
        this.canEmptyRetry = canEmptyRetry;
    }

    public void setRetryListener(OnRetryListener listener) {
        retryListener = listener;
    }

    public void showContent() {
        show(null);
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = new ProgressBar(getContext());
            // Created on first use, centred at its own size.
            addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        show(loadingView);
    }

    public void showEmpty() {
        if (emptyView == null) {
            // Built once; setEmptyLayout or setEmptyHint called after the first showEmpty do not
            // change it.
            emptyView = emptyLayout != 0 ? LayoutInflater.from(getContext()).inflate(emptyLayout, this, false) : notice(emptyHint);
            addView(emptyView);
        }
        // Read on every call, so canEmptyRetry may change between calls.
        emptyView.setOnClickListener(canEmptyRetry ? this : null);
        emptyView.setClickable(true);
        show(emptyView);
    }

    public void showError() {
        if (errorView == null) {
            // Always retries on tap, unlike the empty view.
            errorView = notice("加载失败，点击重试");
            errorView.setOnClickListener(this);
            addView(errorView);
        }
        show(errorView);
    }

    private TextView notice(String text) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setGravity(Gravity.CENTER);
        t.setBackgroundColor(0xFFFFFFFF);
        return t;
    }

    /** Shows the given state view over hidden content, or the content alone when it is null. */
    private void show(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            // Every child that is not a state view counts as content, including children added
            // from XML.
            boolean isState = c == loadingView || c == emptyView || c == errorView;
            c.setVisibility(isState ? (c == state ? VISIBLE : GONE) : (state == null ? VISIBLE : GONE));
        }
    }

    @Override
    public void onClick(View v) {
        // Without a retry listener a tap changes nothing.
        if (retryListener != null) {
            // The wheel shows first, so the listener can switch to content, empty or error, even
            // before returning.
            showLoading();
            retryListener.onRetry();
        }
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
