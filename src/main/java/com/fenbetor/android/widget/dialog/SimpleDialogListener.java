package com.fenbetor.android.widget.dialog;

/**
 * Adds nothing to DialogListener; gives simple dialogs their own listener type.
 */
public interface SimpleDialogListener extends DialogListener {
}
