package com.fenbetor.android.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

/**
 * Buttons go to ConfirmDialogListener, not dialogListener.
 */
public class ConfirmDialog extends BaseDialogFragment {

    private ConfirmDialogListener listener;

    public static Builder create(Context context, FragmentManager fm) {
        return new Builder(context, fm);
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onButtonClicked(int which, int requestCode) {
        // With no listener, clicks are dropped.
        if (listener == null) return;
        // Any button other than positive or negative counts as neutral.
        if (which == DialogInterface.BUTTON_POSITIVE) listener.onPositiveClick(requestCode);
        else if (which == DialogInterface.BUTTON_NEGATIVE) listener.onNegativeClick(requestCode);
        else listener.onNeutralClick(requestCode);
    }

    /**
     * Exposes only the base builder setters that a confirm dialog uses.
     */
    public static class Builder {
        private final BaseDialogFragment.Builder<ConfirmDialog> b;

        Builder(Context context, FragmentManager fm) {
            b = builder(context, fm, new ConfirmDialog());
        }

        public Builder setTitle(String title) { b.setTitle(title); return this; }

        public Builder setMessage(CharSequence message) { b.setMessage(message); return this; }

        public Builder setPositiveText(String text) { b.setPositiveButtonText(text); return this; }

        public Builder setNegativeText(String text) { b.setNegativeButtonText(text); return this; }

        public Builder setNeutralText(String text) { b.setNeutralButtonText(text); return this; }

        public Builder setCancelable(boolean cancelable) { b.setCancelable(cancelable); return this; }

        public Builder setCanceledOnTouchOutside(boolean cancel) { b.setCancelableOnTouchOutside(cancel); return this; }

        public ConfirmDialog show() { return b.show(); }
    }
}
