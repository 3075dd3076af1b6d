package com.fenbetor.android.widget.tab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** Scrollable row of text tabs; the selected one is highlighted and tapping a tab reports it. */
public class MaterialTabHost extends HorizontalScrollView implements View.OnClickListener {

    private final LinearLayout row;
    private final List<MaterialTab> tabs = new ArrayList<>();
    /**
     * -1 until the first tab is added.
     */
    private int selected = -1;

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        addView(row);
    }

    public MaterialTab newTab() {
        return new MaterialTab(getContext());
    }

    public void addTab(MaterialTab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        tab.view.setTag(tab);
        tab.view.setOnClickListener(this);
        row.addView(tab.view);
        // The first tab added is highlighted with no listener call.
        if (selected < 0) setSelectedNavigationItem(0);
    }

    /** Highlights the tab at the position, without calling listeners. */
    public void setSelectedNavigationItem(int position) {
        selected = position;
        for (MaterialTab t : tabs) {
            t.view.setTextColor(t.position == position ? 0xFF2196F3 : Color.DKGRAY);
        }
        // A position past the last tab greys every tab and skips the scroll.
        if (position < tabs.size()) {
            View v = tabs.get(position).view;
            // Centres the tab in the visible width; its left and width read 0 until the row is
            // laid out.
            smoothScrollTo(v.getLeft() - (getWidth() - v.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onClick(View v) {
        MaterialTab tab = (MaterialTab) v.getTag();
        // Tapping the selected tab only reports a reselect.
        if (tab.position == selected) {
            if (tab.listener != null) tab.listener.onTabReselected(tab);
            return;
        }
        // The old tab is told first, then the new one after the highlight moves.
        if (selected >= 0 && selected < tabs.size()) {
            MaterialTab old = tabs.get(selected);
            if (old.listener != null) old.listener.onTabUnselected(old);
        }
        setSelectedNavigationItem(tab.position);
        if (tab.listener != null) tab.listener.onTabSelected(tab);
    }
}
