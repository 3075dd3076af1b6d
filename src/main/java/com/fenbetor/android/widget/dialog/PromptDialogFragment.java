package com.fenbetor.android.widget.dialog;

import android.content.Context;
import android.support.v4.app.FragmentManager;

public class PromptDialogFragment extends BaseDialogFragment {

    public static Builder<PromptDialogFragment> createBuilder(Context context, FragmentManager fm) {
        return builder(context, fm, new PromptDialogFragment());
    }

    /**
     * Stored as dialogListener, so it hears all three buttons.
     */
    public void setDialogListener(PromptDialogListener listener) {
        dialogListener = listener;
    }
}
