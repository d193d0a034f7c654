/*
 * Func1 that turns a Retrofit Result wrapping a ContentWrapper into an Observable of the content,
 * or into an ApiError carrying tokenSource and the Result.
 */
package unnamed;

import android.util.Log;

import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.Entity;
import com.solmero.android.network.retrofit.ApiError;

import retrofit2.adapter.rxjava.Result;
import rx.Observable;
import rx.functions.Func1;

public class ResultMapper<T extends Entity> implements Func1<Result<ContentWrapper<T>>, Observable<T>> {

    private Object tokenSource;

    private ResultMapper(Object tokenSource) {
        this.tokenSource = tokenSource;
    }

    public static <T extends Entity> Func1<Result<ContentWrapper<T>>, Observable<T>> create(Object tokenSource) {
        return new ResultMapper<>(tokenSource);
    }

    @Override
    public Observable<T> call(Result<ContentWrapper<T>> contentWrapperResult) {
        return mapResult(contentWrapperResult);
    }

    public Observable<T> mapResult(Result<ContentWrapper<T>> result) {
        Observable<T> observable;
        // Success needs all five: a non-null Result, no transport error, a successful HTTP
        // response, a non-null body, and a body that reports success itself. Failing any one gives
        // an error.
        if (result == null || result.isError() || !result.response().isSuccessful() || result.response().body() == null
                || !result.response().body().isSuccessful()) {
            if (result.isError()) {
                Log.e("OkHttp", "intercept error...", result.error());
            }
            observable = Observable.error(new ApiError(tokenSource, result));
        } else {

            // Emits the unwrapped content as a single item and completes.
            observable = Observable.just(result.response().body().getContent());
        }
        return observable;
    }


}
