/*
 * A lazily created singleton holding one CallExecutor whose error handler only writes the request
 * URL and error message to the log, so failing calls reach no screen and only success callbacks
 * run.
 */
package unnamed;

import com.solnono.android.net.response.ContentWrapper;
import com.solnono.android.net.response.Entity;
import com.solnono.android.net.response.ErrorResponse;

import retrofit2.Call;

/**
 * Runs app calls that belong to no screen (popups, helpers): a CallExecutor whose errors are only
 * logged.
 */
public class ApiRequestManager {
    private static ApiRequestManager instance;
    private final CallExecutor executor = new CallExecutor(new ApiErrorHandler() {
        @Override
        public void onApiError(Call call, ErrorResponse error) {
            AppLog.error("ApiRequestManager", call.request().url() + ": " + (error != null ? error.getMessage() : null));
        }
    });

    /**
     * Synchronized so that threads racing on first use get one instance.
     */
    public static synchronized ApiRequestManager getInstance() {
        if (instance == null) {
            instance = new ApiRequestManager();
        }
        return instance;
    }

    public <T extends Entity> void executeWithCallback(Call<ContentWrapper<T>> call, ResultCallback<T> callback) {
        executor.execute(call, callback);
    }
}
