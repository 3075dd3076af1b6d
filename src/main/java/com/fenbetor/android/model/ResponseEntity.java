package com.fenbetor.android.model;

/**
 * Every API answer: {success, message, entity}.
 */
public class ResponseEntity<T> {
    private boolean success;
    /**
     * Typed Object, so getMessage may return a non-string value. Use toString for display.
     */
    private Object message;
    private T entity;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getEntity() {
        return entity;
    }

    public void setEntity(T entity) {
        this.entity = entity;
    }
}
