package com.fenbetor.android.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Message or single-choice list dialog with up to three buttons. Subclasses pass the clicked
 * button or item on to their own listener.
 */
public class BaseDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Subclass setters set this; while it is null, button clicks are dropped.
     */
    protected DialogListener dialogListener;

    public static <D extends BaseDialogFragment> Builder<D> builder(Context context, FragmentManager fm, D dialog) {
        return new Builder<D>(context, fm, dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be present; Builder.show always sets them.
        final Bundle args = getArguments();
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title")).setMessage(args.getCharSequence("message"));
        // A button appears only if its text was set.
        if (args.getString("positive") != null) b.setPositiveButton(args.getString("positive"), this);
        if (args.getString("negative") != null) b.setNegativeButton(args.getString("negative"), this);
        if (args.getString("neutral") != null) b.setNeutralButton(args.getString("neutral"), this);
        final String[] items = args.getStringArray("items");
        if (items != null) {
            ListView list = new ListView(getActivity());
            list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, items));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onItemSelected(items[position], position);
                    // dismissOnSelect defaults to false, so the dialog stays open after a pick.
                    if (args.getBoolean("dismissOnSelect")) dismiss();
                }
            });
            b.setView(list);
        }
        Dialog dialog = b.create();
        // An outside tap cancels unless the argument says false.
        dialog.setCanceledOnTouchOutside(args.getBoolean("cancelableOnTouchOutside", true));
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The request code is the one given with setTargetFragment, or 0 if none.
        onButtonClicked(which, getTargetRequestCode());
    }

    /** which is DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL. */
    protected void onButtonClicked(int which, int requestCode) {
        if (dialogListener == null) return;
        // Any value other than positive or negative counts as neutral.
        if (which == DialogInterface.BUTTON_POSITIVE) dialogListener.onPositiveButtonClicked(requestCode);
        else if (which == DialogInterface.BUTTON_NEGATIVE) dialogListener.onNegativeButtonClicked(requestCode);
        else dialogListener.onNeutralButtonClicked(requestCode);
    }

    /**
     * Hook for list picks; by default the pick is ignored.
     */
    protected void onItemSelected(String value, int index) {
    }

    public static class Builder<D extends BaseDialogFragment> {
        protected final Context context;
        protected final FragmentManager fm;
        protected final D dialog;
        /**
         * Collected values are attached only in show.
         */
        protected final Bundle args = new Bundle();

        protected Builder(Context context, FragmentManager fm, D dialog) {
            this.context = context;
            this.fm = fm;
            this.dialog = dialog;
        }

        public Builder<D> setTitle(String title) {
            args.putString("title", title);
            return this;
        }

        public Builder<D> setMessage(CharSequence message) {
            args.putCharSequence("message", message);
            return this;
        }

        public Builder<D> setPositiveButtonText(String text) {
            args.putString("positive", text);
            return this;
        }

        public Builder<D> setNegativeButtonText(String text) {
            args.putString("negative", text);
            return this;
        }

        public Builder<D> setNeutralButtonText(String text) {
            args.putString("neutral", text);
            return this;
        }

        public Builder<D> setItems(String[] items) {
            args.putStringArray("items", items);
            return this;
        }

        public Builder<D> setDismissOnSelect(boolean dismiss) {
            args.putBoolean("dismissOnSelect", dismiss);
            return this;
        }

        public Builder<D> setCancelable(boolean cancelable) {
            // This goes to the fragment itself, not into args.
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder<D> setCancelableOnTouchOutside(boolean cancelable) {
            args.putBoolean("cancelableOnTouchOutside", cancelable);
            return this;
        }

        public D show() {
            dialog.setArguments(args);
            // The fragment tag is the class's simple name.
            dialog.show(fm, dialog.getClass().getSimpleName());
            return dialog;
        }
    }
}
