package com.fenbetor.android.widget.dialog;

import android.content.Context;
import android.support.v4.app.FragmentManager;

public class SimpleDialog extends BaseDialogFragment {

    public static Builder<SimpleDialog> createBuilder(Context context, FragmentManager fm) {
        return builder(context, fm, new SimpleDialog());
    }

    /**
     * Stored as dialogListener, so it hears all three buttons.
     */
    public void setListener(SimpleDialogListener listener) {
        dialogListener = listener;
    }
}
