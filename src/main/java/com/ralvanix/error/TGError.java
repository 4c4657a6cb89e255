/*
 * A mutable error record: code and message come from the constructor, the detail message stays
 * null until set, and every field has a setter, so any holder of an instance can rewrite it.
 */
package com.ralvanix.error;

/**
 * An error code with a message and an optional detail message.
 */
public class TGError {

    private int code;
    private String message;
    private String detailMessage;

    public TGError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetailMessage() {
        return detailMessage;
    }

    public void setDetailMessage(String detailMessage) {
        this.detailMessage = detailMessage;
    }
}
