package com.fenbetor.android.widget.tab;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** One tab of a MaterialTabHost. */
public class MaterialTab {

    final TextView view;
    MaterialTabListener listener;
    /**
     * Set by MaterialTabHost.addTab to the tab's index in the row.
     */
    int position;

    MaterialTab(Context context) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // 12dp of padding on every side.
        int p = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(p, p, p, p);
    }

    public MaterialTab setText(CharSequence text) {
        view.setText(text);
        return this;
    }

    public MaterialTab setTabListener(MaterialTabListener listener) {
        this.listener = listener;
        return this;
    }

    public int getPosition() {
        return position;
    }
}
