package com.fenbetor.easydm.widget.expandablelistview;

import com.fenbetor.easydm.widget.swipemenu.SwipeMenu;

/**
 * Fills the menus shown when a child row is swiped right (left menu) or left (right menu).
 */
public interface MenuCreator {
    /**
     * Called once for each new row wrapper. An empty menu leaves that side unable to open.
     */
    void createLeftMenu(SwipeMenu menu);

    void createRightMenu(SwipeMenu menu);
}
