package com.fenbetor.android.widget.dialog;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * List picks go to the listener. Buttons go to dialogListener, which nothing here sets.
 */
public class ListDialogFragment extends BaseDialogFragment {

    private OnListItemSelectedListener listener;

    public static Builder<ListDialogFragment> createBuilder(Context context, FragmentManager fm) {
        return builder(context, fm, new ListDialogFragment());
    }

    public void setOnItemSelectedListener(OnListItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onItemSelected(String value, int index) {
        if (listener != null) listener.onItemSelected(value, index);
    }
}
