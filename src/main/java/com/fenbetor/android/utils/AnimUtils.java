package com.fenbetor.android.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimUtils {
    /**
     * 300 ms for both fades.
     */
    private static final long DURATION = 300;

    public static Animation fadeIn() {
        Animation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(DURATION);
        // Keeps the end alpha, so a faded-out view stays invisible but still takes layout space
        // and touches.
        anim.setFillAfter(true);
        return anim;
    }

    public static Animation fadeOut() {
        Animation anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(DURATION);
        anim.setFillAfter(true);
        return anim;
    }
}
