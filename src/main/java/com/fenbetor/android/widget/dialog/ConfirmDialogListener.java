package com.fenbetor.android.widget.dialog;

/**
 * requestCode is the target request code, or 0 without a target.
 */
public interface ConfirmDialogListener {
    void onPositiveClick(int requestCode);

    void onNegativeClick(int requestCode);

    void onNeutralClick(int requestCode);
}
