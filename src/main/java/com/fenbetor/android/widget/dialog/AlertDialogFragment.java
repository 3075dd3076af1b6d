package com.fenbetor.android.widget.dialog;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * Button clicks go to dialogListener, which setButtonListener sets.
 */
public class AlertDialogFragment extends BaseDialogFragment {

    public static Builder createBuilder(Context context, FragmentManager fm) {
        return new Builder(context, fm);
    }

    public void setButtonListener(DialogButtonListener listener) {
        dialogListener = listener;
    }

    public static class Builder extends BaseDialogFragment.Builder<AlertDialogFragment> {
        Builder(Context context, FragmentManager fm) {
            // The builder holds this new instance, and show returns it.
            super(context, fm, new AlertDialogFragment());
        }
    }
}
