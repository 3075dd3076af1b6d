package com.fenbetor.easydm.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.easydm.R;

/**
 * ListView with pull-down refresh (header) and load-more (footer tapped, or pulled up at the last row).
 */
public class XListView extends ListView {

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Finger travel is divided by this. A 180 px header needs about 324 px of drag.
     */
    private static final float DRAG_RATE = 1.8f;

    private XListViewListener listener;
    private View header;
    private TextView headerHint, headerTime;
    private TextView footer;
    private int refreshHeight;
    /**
     * -1 means no gesture is under way. The value is set at touch down and not updated while
     * moving, so pulls are measured from the first touch.
     */
    private float lastY = -1;
    private boolean pullRefreshEnable = true, pullLoadEnable = true;
    private boolean refreshing, loading;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The list measures a header of height 0 to its content, so the header sits in a frame
        // that gives it its height.
        FrameLayout headerFrame = new FrameLayout(context);
        header = inflater.inflate(R.layout.xlistview_header, headerFrame, false);
        headerFrame.addView(header);
        headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        setHeaderHeight(0);
        // Not selectable, so tapping the header does not count as a list item click.
        addHeaderView(headerFrame, null, false);
        footer = (TextView) inflater.inflate(R.layout.xlistview_footer, this, false);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        // 60 dp: how far the header must be pulled to refresh, and the height it holds while
        // refreshing. At density 3 this is 180 px.
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // Collapses a header that may be partly pulled open.
        if (!enable) setHeaderHeight(0);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    public void stopRefresh() {
        // No-op when no refresh is running, so repeated calls are harmless.
        if (refreshing) {
            refreshing = false;
            headerHint.setText("下拉刷新");
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footer.setText("查看更多");
        }
    }

    private void setHeaderHeight(int height) {
        // Negative heights are clamped to 0.
        header.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, Math.max(height, 0)));
    }

    private void startLoadMore() {
        // Keeps a load from overlapping another load or a refresh. Both the footer tap and the
        // pull-up come through here.
        if (!pullLoadEnable || loading || refreshing || listener == null) return;
        loading = true;
        footer.setText("正在加载...");
        listener.onLoadMore();
    }

    private void startRefresh() {
        refreshing = true;
        headerHint.setText("正在刷新...");
        setHeaderHeight(refreshHeight);
        if (listener != null) listener.onRefresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE with no DOWN seen, for example after a child handled the DOWN, starts
                // measuring from here.
                if (lastY < 0) lastY = ev.getRawY();
                float pulled = (ev.getRawY() - lastY) / DRAG_RATE;
                // The header only grows while the list is at its top and the finger has moved down
                // since touch down.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && pulled > 0) {
                    setHeaderHeight((int) pulled);
                    headerHint.setText(pulled > refreshHeight ? "松开刷新数据" : "下拉刷新");
                    return super.onTouchEvent(ev);
                }
                break;
            default:
                // Any action other than DOWN and MOVE ends the pull, including UP and CANCEL. A
                // header pulled past refreshHeight starts a refresh; otherwise it collapses.
                if (pullRefreshEnable && !refreshing && header.getLayoutParams().height > refreshHeight) {
                    startRefresh();
                } else if (!refreshing) {
                    setHeaderHeight(0);
                    // Pulling up at the last row loads the next page.
                    if (lastY >= 0 && getLastVisiblePosition() == getCount() - 1
                            && (lastY - ev.getRawY()) / DRAG_RATE > refreshHeight / 2) {
                        // getCount includes header and footer, so the footer must be on screen.
                        // With a 180 px refreshHeight, the finger must rise over 162 px.
                        startLoadMore();
                    }
                }
                lastY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
