package com.fenbetor.easydm.widget.waterdrop.listener;

/**
 * 水滴被拖离并释放后回调
 */
public interface DragCompleteListener {
    /**
     * Takes no arguments, so one listener instance cannot tell drops apart.
     */
    void onDragComplete();
}
