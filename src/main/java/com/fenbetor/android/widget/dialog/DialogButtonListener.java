package com.fenbetor.android.widget.dialog;

/**
 * Adds no methods; AlertDialogFragment.setButtonListener takes it.
 */
public interface DialogButtonListener extends DialogListener {
}
