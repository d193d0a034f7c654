/*
 * Callback that receives a Retrofit call and its ErrorResponse, which may be null.
 */
package unnamed;

import android.support.annotation.Nullable;

import com.solnono.android.net.response.ErrorResponse;

import retrofit2.Call;

public interface ApiErrorHandler {
    void onApiError(Call call, @Nullable ErrorResponse error);
}
