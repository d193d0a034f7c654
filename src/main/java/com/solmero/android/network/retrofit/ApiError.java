/*
 * Turns a failed Retrofit call wrapped in an RxJava Result into an exception carrying a
 * user-facing message and an error category. The constructor stores the call tag and result, then
 * calls buildMsg once, which picks the message by case: a transport failure, a successful response
 * whose ContentWrapper body describes the error, or an HTTP error response judged by its status
 * code. Callers then read getMessage, getErrorType, getTag or the parsed body. buildErrorMessage
 * is static, so it can also join server error strings without an instance.
 */
package com.solmero.android.network.retrofit;

import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.R;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.adapter.rxjava.Result;

import unnamed.AppContext;
import unnamed.AppLog;
import unnamed.ErrorMessages;
import unnamed.StringUtils2;

public class ApiError extends RuntimeException {
    /**
     * Log tag used when reading the HTTP error body throws.
     */
    private String TAG = ApiError.class.getSimpleName();


    /**
     * Kept raw so any Result can be passed in; getResult applies an unchecked cast to the
     * ContentWrapper type.
     */
    @SuppressWarnings("rawtypes")
    private Result result;
    /**
     * Set only inside buildMsg; when the result has a response that is null, it stays null and
     * getMessage returns null.
     */
    private String errorMessage;
    private Object tag;
    /**
     * Changed only when a successful response carries a body; every other case keeps NORMAL.
     */
    private ErrorTYpe errorTYpe = ErrorTYpe.NORMAL;

    /**
     * The result must not be null, because buildMsg calls isError on it right away.
     */
    public ApiError(Object tag, Result result) {
        this.tag = tag;
        this.result = result;
        buildMsg();
    }

    @SuppressWarnings("unchecked")
    public Result<ContentWrapper> getResult() {
        return (Result<ContentWrapper>) result;
    }

    /**
     * Retrofit gives a null body for non-successful responses, so this yields a wrapper only for
     * the 2xx case that buildMsg also parses.
     */
    public ContentWrapper getContentWrapper() {
        return result != null && result.response() != null ? (ContentWrapper) result.response().body() : null;
    }


    @Override
    public String getMessage() {
        return errorMessage;
    }

    public Object getTag() {
        return tag;
    }

    public ErrorTYpe getErrorType() {
        return errorTYpe;
    }

    @SuppressWarnings("unchecked")
    private void buildMsg() {
        // isError means no HTTP response arrived at all, so only a generic network message fits.
        if (result.isError()) {
            errorMessage = AppContext.getContext().getString(R.string.error_networkError);
        } else {
            Response errorResponse = result.response();
            if (errorResponse != null) {
                // 检验响应的有效性
                if (errorResponse.isSuccessful() && errorResponse.body() != null) {
                    ContentWrapper resultObj = ((Result<ContentWrapper>) result).response().body();
                    // The server marks an expired login by the result value "login"; any other
                    // value maps to NORMAL.
                    if ("login".equals(resultObj.getResult()))
                        errorTYpe = ErrorTYpe.SessionExpired;
                    else
                        errorTYpe = ErrorTYpe.NORMAL;
                    // A local text for the error code wins; the server's errors array is used only
                    // when that lookup is empty.
                    String locProErrorMsg = ErrorMessages.getByCode(resultObj.getCode());
                    if (StringUtils2.isEmpty(locProErrorMsg)) {
                        errorMessage = buildErrorMessage(resultObj.getErrors());
                    } else {
                        errorMessage = locProErrorMsg;
                    }
                } else {
                    ResponseBody responseBody = errorResponse.errorBody();
                    if (responseBody != null) {
                        try {
                            // The body stream is read once here; it cannot be read a second time.
                            errorMessage = responseBody.string();
                        } catch (IOException e) {
                            AppLog.error(TAG, e);
                        }
                        // The body text only tests whether the server sent anything: when it is
                        // non-empty, it is replaced by a message based on the status code, so raw
                        // server text never reaches getMessage.
                        if (!StringUtils2.isEmpty(errorMessage)) {
                            // 将Response解析为特定的错误信息
                            switch (errorResponse.code()) {
                                case 404:
                                    errorMessage = AppContext.getContext().getString(R.string.error_resourceNotFound);
                                    break;
                                // Both 401 and 422 give the login-state message, but errorTYpe is
                                // not changed and stays NORMAL.
                                case 401:
                                case 422:
                                    errorMessage = AppContext.getContext().getString(R.string.error_loginStateError);
                                    break;
                                // For example, a 500 status is formatted into the parameterised
                                // unknown-server-error text.
                                default:
                                    errorMessage =
                                            AppContext.getContext().getString(R.string.error_unknownServerErrorParam, errorResponse.code());
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Joins the non-empty entries with single spaces and falls back to the default text when
     * nothing is usable: {"a", null, "b"} gives "a" plus a space at index 0, skips index 1, then
     * appends "b" without a space because index 2 is the last, giving "a b".
     */
    public static String buildErrorMessage(String[] errors) {
        String proErrorMessage = AppContext.getContext().getString(R.string.defaultApiError);
        if (errors != null && errors.length > 0) {
            StringBuilder sbErrors = new StringBuilder();
            int n = errors.length;
            for (int index = 0; index < n; index++) {
                String errorItem = errors[index];
                if (errorItem == null || errorItem.length() <= 0) continue;
                sbErrors.append(errorItem);
                if (index < (n - 1)) {
                    sbErrors.append(" ");
                }
            }
            if (sbErrors.length() > 0) {
                proErrorMessage = sbErrors.toString();
            }
        }
        return proErrorMessage;
    }

    public enum ErrorTYpe {
        NORMAL,
        LOGIN,
        SessionExpired,
        NETWORK,
    }
}
