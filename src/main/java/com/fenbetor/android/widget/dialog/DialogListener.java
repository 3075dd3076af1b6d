package com.fenbetor.android.widget.dialog;

/**
 * requestCode is the target request code, or 0 without a target.
 */
public interface DialogListener {
    void onPositiveButtonClicked(int requestCode);

    void onNegativeButtonClicked(int requestCode);

    void onNeutralButtonClicked(int requestCode);
}
