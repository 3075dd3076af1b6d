package com.fenbetor.android.widget.dialog;

import android.content.Context;
import android.support.v4.app.FragmentManager;

public class MessageDialog extends BaseDialogFragment {

    public static Builder<MessageDialog> createBuilder(Context context, FragmentManager fm) {
        return builder(context, fm, new MessageDialog());
    }

    /**
     * The listener hears all three buttons.
     */
    public void setDialogListener(DialogListener listener) {
        dialogListener = listener;
    }
}
