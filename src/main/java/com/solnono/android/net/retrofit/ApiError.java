package com.solnono.android.net.retrofit;

import com.solnono.android.net.response.ErrorResponse;

import retrofit2.Call;

/**
 * Unchecked exception for a failed app call; carries the call as its tag and the server's error.
 */
public class ApiError extends RuntimeException {
    private final Call tag;
    private final ErrorResponse errorResponse;

    public ApiError(Call tag, ErrorResponse errorResponse) {
        super(errorResponse != null ? errorResponse.getMessage() : null);
        this.tag = tag;
        this.errorResponse = errorResponse;
    }

    public Call getTag() {
        return tag;
    }

    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }
}
