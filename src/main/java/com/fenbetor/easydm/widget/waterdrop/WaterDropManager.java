package com.fenbetor.easydm.widget.waterdrop;

import android.app.Activity;

/**
 * 水滴拖动的全局设置：所在页面、最大拖动距离、释放后消失的距离(像素)
 */
public class WaterDropManager {

    /**
     * Created lazily by getInstance, so the whole process shares one set of values.
     */
    private static WaterDropManager instance;

    private Activity activity;
    /**
     * Both distances default to 150 pixels until they are set.
     */
    private int maxDistance = 150;
    private int dismissDistance = 150;

    /**
     * Synchronized so that two threads calling it at the same time still get the same instance.
     */
    public static synchronized WaterDropManager getInstance() {
        if (instance == null) {
            instance = new WaterDropManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public int getMaxDistance() {
        return maxDistance;
    }

    public void setMaxDistance(int maxDistance) {
        this.maxDistance = maxDistance;
    }

    public int getDismissDistance() {
        return dismissDistance;
    }

    public void setDismissDistance(int dismissDistance) {
        this.dismissDistance = dismissDistance;
    }
}
