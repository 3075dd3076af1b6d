package com.fenbetor.android.widget.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbetor.android.R;

/**
 * Screen title bar: a back button on the left (it closes the activity until a listener is set),
 * the title in the middle, and an icon and a text button on the right.
 */
public class TitleBarView extends RelativeLayout {

    private final ImageView leftBtn, rightBtn;
    private final TextView title, rightText;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        // 12dp in pixels, e.g. 36 px at density 3.0; the same padding is used on all buttons.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        // Keeps a background set in XML; the blue fill is only a fallback.
        if (getBackground() == null) setBackgroundColor(0xFF3F9FE0);
        leftBtn = new ImageView(context);
        leftBtn.setImageResource(R.drawable.titlebar_back);
        leftBtn.setPadding(pad, pad, pad, pad);
        leftBtn.setVisibility(a.getBoolean(R.styleable.TitleBarView_tb_showLeft, true) ? VISIBLE : GONE);
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the default back action. Setting a new listener through
                // getLeftBtnImgView replaces it. It does nothing when the context is not an
                // Activity.
                if (getContext() instanceof Activity) ((Activity) getContext()).finish();
            }
        });
        addView(leftBtn, rule(ALIGN_PARENT_LEFT));
        title = text(context, a.getString(R.styleable.TitleBarView_tb_title), 18);
        addView(title, rule(CENTER_IN_PARENT));
        rightText = text(context, a.getString(R.styleable.TitleBarView_tb_rightText), 15);
        rightText.setPadding(pad, 0, pad, 0);
        // The fixed id 1 lets rightBtn be placed LEFT_OF this text. Another child with id 1 would
        // break that rule.
        rightText.setId(1);
        addView(rightText, rule(ALIGN_PARENT_RIGHT));
        rightBtn = new ImageView(context);
        rightBtn.setPadding(pad, pad, pad, pad);
        // Zero means the attribute is unset, so the right image stays empty.
        if (a.getResourceId(R.styleable.TitleBarView_tb_rightImage, 0) != 0) {
            rightBtn.setImageResource(a.getResourceId(R.styleable.TitleBarView_tb_rightImage, 0));
        }
        LayoutParams lp = rule(CENTER_VERTICAL);
        lp.addRule(LEFT_OF, 1);
        rightBtn.setId(R.id.iv_right_btn);
        addView(rightBtn, lp);
        // Recycled last because every attribute read above needs the TypedArray.
        a.recycle();
    }

    private static LayoutParams rule(int verb) {
        // Every child fills the bar's height; the verb only picks its horizontal slot.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(verb);
        return lp;
    }

    private static TextView text(Context context, String text, int sp) {
        TextView t = new TextView(context);
        t.setText(text);
        t.setTextColor(Color.WHITE);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setGravity(Gravity.CENTER);
        return t;
    }

    public ImageView getLeftBtnImgView() {
        return leftBtn;
    }

    public ImageView getRightBtnImgView() {
        return rightBtn;
    }

    public TextView getRightTextView() {
        return rightText;
    }

    public TextView getTitleText() {
        return title;
    }

    public void setTitleText(String text) {
        title.setText(text);
    }
}
