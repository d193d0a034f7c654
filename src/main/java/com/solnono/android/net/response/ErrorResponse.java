package com.solnono.android.net.response;

/**
 * Error payload of a failed call: the server's status code and its message.
 */
public class ErrorResponse implements Entity {
    private int status;
    private String message;

    public ErrorResponse() {
    }

    public ErrorResponse(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
