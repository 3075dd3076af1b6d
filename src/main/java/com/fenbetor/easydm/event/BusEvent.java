package com.fenbetor.easydm.event;

/**
 * EventBus事件：事件类型和携带的数据
 */
public class BusEvent<T> {

    /**
     * Senders in this code set types BS_ADD, REMIND_ADD, REMIND_EDIT and REMIND_DELETE.
     */
    private String type;
    private T data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
