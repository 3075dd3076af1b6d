package com.fenbetor.easydm.widget.expandablelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenbetor.easydm.widget.swipemenu.SwipeMenu;
import com.fenbetor.easydm.widget.swipemenu.SwipeMenuItem;

import java.util.List;

/**
 * ExpandableListView whose child rows slide sideways to show the menus of a MenuCreator; a tap on
 * a menu button goes to the OnMenuItemClickListener with the row's group and child position.
 */
public class SwipeMenuExpandableListView extends ExpandableListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index);
    }

    private MenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * touchView is the row under the current gesture. openView is the one row left open, if any.
     */
    private SwipeLayout touchView, openView;
    private float downX, downY;
    /**
     * The row's scroll offset at touch down, so dragging an open row continues from where it
     * rests.
     */
    private int startScroll;
    private boolean swiping;
    private final int touchSlop;

    public SwipeMenuExpandableListView(Context context) {
        this(context, null);
    }

    public SwipeMenuExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(MenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // Wraps the app's adapter so every child row comes back as a SwipeLayout. Group rows are
        // not wrapped and never swipe.
        super.setAdapter(new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            int position = pointToPosition((int) downX, (int) downY);
            // pointToPosition gives an adapter position, while getChildAt needs an index among
            // visible rows.
            View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            touchView = row instanceof SwipeLayout ? (SwipeLayout) row : null;
            // Touching anywhere except the open row closes it before the gesture goes on.
            if (openView != null && openView != touchView) {
                openView.scrollTo(0, 0);
                openView = null;
            }
            startScroll = touchView == null ? 0 : touchView.getScrollX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        // Horizontal travel must pass the touch slop and beat vertical travel. Once swiping starts
        // it stays a swipe until the finger lifts, whatever the direction.
        return touchView != null && (swiping || (dx > touchSlop && dx > Math.abs(ev.getY() - downY)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && isSwipe(ev)) {
            if (!swiping) {
                swiping = true;
                // The first swipe move sends a CANCEL to the list, so it drops any pending press,
                // click or long press on the row.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            // Moving the finger left raises the scroll and reveals the right menu. With
            // startScroll 0, downX 300 and x 200, the row scrolls to 100, clamped by slideTo.
            touchView.slideTo(startScroll + (int) (downX - ev.getX()));
            return true;
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && swiping) {
            swiping = false;
            // A cancelled swipe settles like a release. Only a row that ends open is remembered.
            openView = touchView.settle() ? touchView : null;
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** A child row with its left and right menus beside it, opened by scrolling. */
    class SwipeLayout extends ViewGroup {
        final View content;
        final ViewGroup leftMenu, rightMenu;
        final SwipeMenu left, right;
        int groupPosition, childPosition;

        SwipeLayout(View content) {
            super(content.getContext());
            this.content = content;
            left = new SwipeMenu(getContext());
            right = new SwipeMenu(getContext());
            // Menus are built once per wrapper from the creator set at that moment. Rows made
            // before setMenuCreator keep empty menus.
            if (menuCreator != null) {
                menuCreator.createLeftMenu(left);
                menuCreator.createRightMenu(right);
            }
            leftMenu = menuView(left);
            rightMenu = menuView(right);
            addView(content);
            addView(leftMenu);
            addView(rightMenu);
        }

        private ViewGroup menuView(final SwipeMenu menu) {
            android.widget.LinearLayout view = new android.widget.LinearLayout(getContext());
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                button.setBackgroundDrawable(item.getBackground());
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap closes the row before the listener runs. The listener's return
                        // value is not used.
                        scrollTo(0, 0);
                        openView = null;
                        if (menuItemClickListener != null) {
                            // These positions are rewritten on every bind, so a recycled row
                            // reports its current child.
                            menuItemClickListener.onMenuItemClick(groupPosition, childPosition, menu, index);
                        }
                    }
                });
                view.addView(button, new android.widget.LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            return view;
        }

        void slideTo(int x) {
            // Clamped between the left menu width (negative) and the right menu width. An empty
            // menu has width 0, so that side cannot open.
            scrollTo(Math.max(-leftMenu.getMeasuredWidth(), Math.min(rightMenu.getMeasuredWidth(), x)), 0);
        }

        /** Snaps open when more than half a menu shows, else closes; true when left open. */
        boolean settle() {
            int x = getScrollX(), r = rightMenu.getMeasuredWidth(), l = leftMenu.getMeasuredWidth();
            // For a 200 px right menu, a scroll of 120 snaps to 200 and a scroll of 80 snaps back
            // to 0.
            scrollTo(r > 0 && x > r / 2 ? r : l > 0 && x < -l / 2 ? -l : 0, 0);
            return getScrollX() != 0;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Row height comes from the content. Both menus are then forced to that height.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            int height = content.getMeasuredHeight();
            int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            // Unspecified width lets each menu take the sum of its button widths.
            leftMenu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), h);
            rightMenu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), h);
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l, height = b - t;
            content.layout(0, 0, width, height);
            // Menus sit outside the row bounds, left of 0 and right of the width. Scrolling is
            // what brings them into view.
            leftMenu.layout(-leftMenu.getMeasuredWidth(), 0, 0, height);
            rightMenu.layout(width, 0, width + rightMenu.getMeasuredWidth(), height);
        }
    }

    /** Hands the app's adapter through, putting each child row into a SwipeLayout. */
    private class MenuAdapter extends BaseExpandableListAdapter {
        private final ExpandableListAdapter adapter;

        MenuAdapter(ExpandableListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getGroupCount() {
            return adapter.getGroupCount();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return adapter.getChildrenCount(groupPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return adapter.getGroup(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return adapter.getChild(groupPosition, childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return adapter.getGroupId(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return adapter.getChildId(groupPosition, childPosition);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return adapter.isChildSelectable(groupPosition, childPosition);
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return adapter.getGroupView(groupPosition, isExpanded, convertView, parent);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            SwipeLayout layout = convertView instanceof SwipeLayout ? (SwipeLayout) convertView : null;
            // The old content is handed back as convertView so the app's adapter can reuse it.
            View content = adapter.getChildView(groupPosition, childPosition, isLastChild, layout == null ? null : layout.content, parent);
            // A different view from the app's adapter gets a new wrapper with freshly built menus.
            if (layout == null || layout.content != content) {
                layout = new SwipeLayout(content);
            }
            // A recycled wrapper may still be scrolled open, so each bind closes it.
            layout.scrollTo(0, 0);
            layout.groupPosition = groupPosition;
            layout.childPosition = childPosition;
            return layout;
        }
    }
}
