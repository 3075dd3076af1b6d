package com.fenbetor.android.widget.dialog;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/** Single-choice list dialog. */
public class DialogBuilder extends BaseDialogFragment {

    /**
     * Receives list picks only; buttons are not reported.
     */
    private OnItemClickListener listener;

    public static Builder create(Context context, FragmentManager fm) {
        return new Builder(context, fm);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onItemSelected(String value, int index) {
        if (listener != null) listener.onItemClick(value, index);
    }

    public static class Builder {
        private final BaseDialogFragment.Builder<DialogBuilder> b;

        Builder(Context context, FragmentManager fm) {
            b = builder(context, fm, new DialogBuilder());
        }

        public Builder setTitle(String title) { b.setTitle(title); return this; }

        public Builder setItems(String[] items) { b.setItems(items); return this; }

        /**
         * Without true here, the dialog stays open after a pick.
         */
        public Builder setAutoDismiss(boolean dismiss) { b.setDismissOnSelect(dismiss); return this; }

        public Builder setCancelable(boolean cancelable) { b.setCancelable(cancelable); return this; }

        public Builder setCanceledOnTouchOutside(boolean cancel) { b.setCancelableOnTouchOutside(cancel); return this; }

        public DialogBuilder show() { return b.show(); }
    }
}
