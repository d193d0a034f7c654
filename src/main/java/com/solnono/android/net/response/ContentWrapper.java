package com.solnono.android.net.response;

/**
 * JSON envelope of every app endpoint: {"successful", "result", "code", "errors", "status",
 * "message", "content"}. getBody() and getContent() read the same payload.
 */
public class ContentWrapper<T> implements Entity {
    private boolean successful;
    private String result;
    private int code;
    private String[] errors;
    private int status;
    private String message;
    private T content;

    public boolean isSuccessful() {
        return successful;
    }

    public String getResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    public String[] getErrors() {
        return errors;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getContent() {
        return content;
    }

    public T getBody() {
        return content;
    }
}
