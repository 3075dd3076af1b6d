package com.fenbetor.android.widget.button;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** Button showing the current filter; a tap drops down the popup view below it. */
public class FilterDropDownButton extends TextView implements View.OnClickListener {

    private PopupWindow popup;

    public FilterDropDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setPopupView(View view) {
        // The popup is focusable, so it takes touches and the back key. Each call replaces the
        // popup.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is needed for outside touches and back to close the popup on older
        // platforms.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
    }

    public void dismissPopup() {
        if (popup != null) popup.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Until setPopupView is called, a tap does nothing.
        if (popup != null) popup.showAsDropDown(this);
    }
}
