package com.fenbetor.android.widget.dialog;

public interface DialogCallback {
    void onConfirm(int requestCode);

    void onCancel(int requestCode);

    /**
     * Follows every close, including one after onConfirm or onCancel.
     */
    void onDismiss(int requestCode);
}
