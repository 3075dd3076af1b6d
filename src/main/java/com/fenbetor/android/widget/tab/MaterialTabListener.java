package com.fenbetor.android.widget.tab;

public interface MaterialTabListener {
    void onTabSelected(MaterialTab tab);

    /**
     * Called when the tab that is already selected is selected again.
     */
    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}
