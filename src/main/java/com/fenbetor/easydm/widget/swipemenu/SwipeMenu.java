package com.fenbetor.easydm.widget.swipemenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons shown beside one row when it is swiped.
 */
public class SwipeMenu {
    private Context context;
    /**
     * Insertion order is the left-to-right button order and the index passed to the click
     * listener.
     */
    private List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // Returns the live list, so callers can change it directly.
        return menuItems;
    }
}
