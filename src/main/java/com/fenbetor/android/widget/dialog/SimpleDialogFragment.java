package com.fenbetor.android.widget.dialog;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * Dialog fragment whose button presses go to one DialogButtonListener.
 */
public class SimpleDialogFragment extends BaseDialogFragment {

    public static Builder<SimpleDialogFragment> createBuilder(Context context, FragmentManager fm) {
        return builder(context, fm, new SimpleDialogFragment());
    }

    /**
     * Replaces any listener stored earlier in the inherited dialogListener.
     */
    public void setButtonListener(DialogButtonListener listener) {
        dialogListener = listener;
    }
}
