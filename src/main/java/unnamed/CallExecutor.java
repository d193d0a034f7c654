/*
 * Records each call in a shared list, enqueues it with Retrofit, and posts its outcome to the main
 * thread. The list is the state that execute, cancelAll and deliver share, guarded by locking on
 * the list itself. An outcome is delivered only while its call is still listed, so after cancelAll
 * no callback or error handler runs for calls that were pending.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.solnono.android.net.response.ContentWrapper;
import com.solnono.android.net.response.Entity;
import com.solnono.android.net.response.ErrorResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs app calls for a screen: a successful envelope hands its body to the callback, anything else
 * reaches the screen's onApiError; both on the main thread. cancelAll drops what is still running.
 */
public class CallExecutor {
    private final ApiErrorHandler handler;
    private final List<Call<?>> calls = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CallExecutor(ApiErrorHandler handler) {
        this.handler = handler;
    }

    public <T extends Entity> void execute(final Call<ContentWrapper<T>> call, final ResultCallback<T> callback) {
        synchronized (calls) {
            calls.add(call);
        }
        call.enqueue(new Callback<ContentWrapper<T>>() {
            @Override
            public void onResponse(Call<ContentWrapper<T>> c, Response<ContentWrapper<T>> response) {
                ContentWrapper<T> body = response.body();
                // Success needs an HTTP 2xx, a parsed envelope and the envelope's own success
                // flag; if any one is missing, the error path is taken.
                if (response.isSuccessful() && body != null && body.isSuccessful()) {
                    deliver(call, () -> callback.call(body.getBody()));
                } else {
                    // A non-zero envelope status wins over its code; without an envelope, the HTTP
                    // code and reason phrase are used.
                    ErrorResponse error = body != null
                            ? new ErrorResponse(body.getStatus() != 0 ? body.getStatus() : body.getCode(), message(body))
                            : new ErrorResponse(response.code(), response.message());
                    deliver(call, () -> handler.onApiError(call, error));
                }
            }

            @Override
            public void onFailure(Call<ContentWrapper<T>> c, Throwable t) {
                // Network failures and cancellations get code 0 and the exception's message.
                deliver(call, () -> handler.onApiError(call, new ErrorResponse(0, t.getMessage())));
            }
        });
    }

    public <T extends Entity> void request(Call<ContentWrapper<T>> call, ResultCallback<T> callback) {
        execute(call, callback);
    }

    public void cancelAll() {
        synchronized (calls) {
            for (Call<?> call : calls) {
                call.cancel();
            }
            calls.clear();
        }
    }

    private static String message(ContentWrapper<?> body) {
        if (body.getMessage() != null) {
            return body.getMessage();
        }
        // Errors are joined one per line, so ["a","b"] gives "a\nb"; with no message and no errors
        // the result is null.
        return body.getErrors() != null && body.getErrors().length > 0 ? String.join("\n", body.getErrors()) : null;
    }

    private void deliver(Call<?> call, Runnable action) {
        mainHandler.post(() -> {
            synchronized (calls) {
                // A call already removed by cancelAll is dropped here, and its action never runs.
                if (!calls.remove(call)) {
                    return;
                }
            }
            action.run();
        });
    }
}
