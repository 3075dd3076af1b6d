package com.fenbetor.android.widget.dialog;

public interface OnListItemSelectedListener {
    /**
     * index is the position in the items array, and value is items[index].
     */
    void onItemSelected(String value, int index);
}
