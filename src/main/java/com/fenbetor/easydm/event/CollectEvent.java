package com.fenbetor.easydm.event;

/**
 * 文章收藏状态变化事件，类型为 COLLECT 或 CANCLE_COLLECT
 */
public class CollectEvent {

    /**
     * The type is fixed at construction and has no setter.
     */
    private String type;

    public CollectEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
