package com.fenbetor.android.widget.actionsheet;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Menu of buttons that slides over the bottom of the activity, with a cancel button below them.
 * It is a fragment without a container; its view is laid over the activity's content.
 */
public class ActionSheet extends Fragment implements View.OnClickListener {

    /**
     * Other buttons use their index from 0 as id, so these two ids must stay above the last index.
     */
    private static final int CANCEL_ID = 100, BG_ID = 101;

    private ActionSheetListener listener;
    private FragmentManager fm;
    /**
     * A sheet not made by Builder.show counts as not showing; show sets this false before adding.
     */
    private boolean dismissed = true;
    private boolean isCancel = true;
    private View overlay;

    public static Builder createBuilder(Context context, FragmentManager fm) {
        return new Builder(fm);
    }

    public boolean isShowing() {
        return !dismissed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) dismissed = savedInstanceState.getBoolean("dismissed", false);
        // The manager set by show is not saved, so a recreated sheet falls back to its own.
        if (fm == null) fm = getFragmentManager();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("dismissed", dismissed);
    }

    public void dismiss() {
        // Guards against removing twice, for example on a second tap before the removal has run.
        if (dismissed) return;
        dismissed = true;
        // Allowing state loss lets dismiss run after state is saved, but the removal may then not
        // survive a restore.
        fm.beginTransaction().remove(this).commitAllowingStateLoss();
    }

    /**
     * The sheet is laid over the decor view instead of a container, so this returns null and the
     * fragment has no view of its own.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        Context ctx = getActivity();
        FrameLayout root = new FrameLayout(ctx);
        root.setId(BG_ID);
        root.setBackgroundColor(0x88000000);
        // A tap on the dimmed background reports through BG_ID and counts as a cancel.
        if (args.getBoolean("cancelableOnTouchOutside")) root.setOnClickListener(this);
        LinearLayout panel = new LinearLayout(ctx);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.LTGRAY);
        // Clickable, so taps between buttons stay on the panel and do not reach the background.
        panel.setClickable(true);
        String[] titles = args.getStringArray("others");
        for (int i = 0; titles != null && i < titles.length; i++) panel.addView(button(ctx, titles[i], i));
        // There is no cancel button unless a title was set.
        if (args.getString("cancel") != null) panel.addView(button(ctx, args.getString("cancel"), CANCEL_ID));
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        overlay = root;
        ((ViewGroup) getActivity().getWindow().getDecorView()).addView(root);
        return null;
    }

    private Button button(Context ctx, String text, int id) {
        Button b = new Button(ctx);
        b.setId(id);
        b.setText(text);
        b.setOnClickListener(this);
        return b;
    }

    @Override
    public void onClick(View v) {
        // Only other buttons report their index; clearing isCancel makes onDismiss report false.
        if (v.getId() != CANCEL_ID && v.getId() != BG_ID) {
            isCancel = false;
            if (listener != null) listener.onOtherButtonClick(this, v.getId());
        }
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onDismiss fires here, when the view goes away, so it also follows a teardown without
        // dismiss.
        if (overlay != null) ((ViewGroup) overlay.getParent()).removeView(overlay);
        overlay = null;
        if (listener != null) listener.onDismiss(this, isCancel);
    }

    public static class Builder {
        private final FragmentManager fm;
        private final Bundle args = new Bundle();
        private ActionSheetListener listener;

        Builder(FragmentManager fm) {
            this.fm = fm;
        }

        public Builder setCancelButtonTitle(String title) {
            args.putString("cancel", title);
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            args.putStringArray("others", titles);
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            args.putBoolean("cancelableOnTouchOutside", cancelable);
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet show() {
            ActionSheet sheet = new ActionSheet();
            sheet.setArguments(args);
            sheet.listener = listener;
            sheet.fm = fm;
            // This is set before the commit runs, so isShowing is true at once.
            sheet.dismissed = false;
            fm.beginTransaction().add(sheet, "actionSheet").commitAllowingStateLoss();
            return sheet;
        }
    }

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }
}
