package com.fenbetor.android.widget.dialog;

/**
 * Adds no methods to DialogListener.
 */
public interface PromptDialogListener extends DialogListener {
}
