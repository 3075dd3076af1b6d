package com.fenbetor.android.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

/** Confirm/cancel dialog; the callback also hears when it closes. */
public class AlertDialogHelper extends BaseDialogFragment {

    private DialogCallback callback;

    public static Builder create(Context context, FragmentManager fm) {
        return new Builder(context, fm);
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onButtonClicked(int which, int requestCode) {
        if (callback == null) return;
        // Any button other than positive, neutral included, counts as cancel.
        if (which == DialogInterface.BUTTON_POSITIVE) callback.onConfirm(requestCode);
        else callback.onCancel(requestCode);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This follows every close, so onConfirm or onCancel come before it. Closing by back or an
        // outside tap gives only onDismiss.
        if (callback != null) callback.onDismiss(getTargetRequestCode());
    }

    public static class Builder {
        /**
         * Wraps the base builder and exposes only these setters.
         */
        private final BaseDialogFragment.Builder<AlertDialogHelper> b;

        Builder(Context context, FragmentManager fm) {
            b = builder(context, fm, new AlertDialogHelper());
        }

        public Builder setTitle(String title) { b.setTitle(title); return this; }

        public Builder setMessage(CharSequence message) { b.setMessage(message); return this; }

        public Builder setPositiveButton(String text) { b.setPositiveButtonText(text); return this; }

        public Builder setNegativeButton(String text) { b.setNegativeButtonText(text); return this; }

        public AlertDialogHelper show() { return b.show(); }
    }
}
