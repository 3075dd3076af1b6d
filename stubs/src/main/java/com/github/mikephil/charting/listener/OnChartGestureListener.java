// Stand-in for the outside library MPAndroidChart (no registry serves it): own plain code written from the app's calls.
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

/** Told of the gestures made on a chart; the TranslateTo* calls come when a drag reaches an edge of the data. */
public interface OnChartGestureListener {
    void onChartLongPressed(MotionEvent me);

    void onChartDoubleTapped(MotionEvent me);

    void onChartSingleTapped(MotionEvent me);

    void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    void onChartScale(MotionEvent me, float scaleX, float scaleY);

    void onChartTranslate(MotionEvent me, float dX, float dY);

    void onChartTranslateToXStart();

    void onChartTranslateToXEnd();

    void onChartTranslateToYStart();

    void onChartTranslateToYEnd();
}
