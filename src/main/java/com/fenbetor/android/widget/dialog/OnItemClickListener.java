package com.fenbetor.android.widget.dialog;

public interface OnItemClickListener {
    /**
     * index is the position in the items array, and value is items[index].
     */
    void onItemClick(String value, int index);
}
