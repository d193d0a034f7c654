/*
 * Wraps API calls so that a session-expired error triggers a token login and then a retry of the
 * call. loginFlow maps each Result through ResultMapper and, for a logged-in user with a token,
 * adds retryWhen. Errors then pass through continueWithLogin and handleLoginError, which runs the
 * login flow for SessionExpired and passes any other error on, ending the retries. A successful
 * login ends in sessionEmpty's single null, and that emission makes retryWhen resubscribe the
 * original call.
 */
package unnamed;

import android.text.TextUtils;

import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.Entity;
import com.solmero.android.network.retrofit.ApiError;

import retrofit2.adapter.rxjava.Result;

import rx.schedulers.Schedulers;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class LoginHelper {
    private static LoginFactory factory;

    public static <T extends Entity> Observable<T> loginFlow(Observable<Result<ContentWrapper<T>>> action, Object tokenSource, Observable<Result<ContentWrapper<Entity>>> loginFlow) {
        // The call runs on a new thread and its Result is mapped on the Android main thread;
        // failed Results become ApiError errors tagged with tokenSource.
        Observable<T> observable = action.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ResultMapper.<T>create(tokenSource));
        // Without a login flow, a logged-in user and a non-empty token, errors reach the
        // subscriber directly with no retry.
        if (loginFlow != null && UserSession.isLoggedIn() && !TextUtils.isEmpty(UserSession.getToken())) {
            observable = observable.retryWhen(ContinueWithLogin.of(loginFlow));
        }
        return observable;
    }

    static Observable continueWithLogin(final Observable loginFlow, Observable errors) {
        return errors.flatMap(LoginErrorHandler.of(loginFlow));
    }

    static Observable handleLoginError(final Observable loginFlow, Throwable throwable) {
        // Any other error is passed on as an error Observable, which ends the retries with that
        // error.
        if (throwable != null && throwable instanceof ApiError && ((ApiError) throwable).getErrorType() == ApiError.ErrorTYpe.SessionExpired) {
            return loginFlow.flatMap(LoginResultHandler.of(loginFlow));
        } else {
            return Observable.error(throwable);
        }
    }

    static Observable loginWithToken(Observable loginFlow, Result result) {
        return loginFlow.subscribeOn(Schedulers.newThread())
                .flatMap(ResultMapper.<Entity>create("tokenLogin"))
                .flatMap(EmptyLoginFunc.getInstance());
    }

    static Observable sessionEmpty(Entity e) {
        return Observable.create(NullEmitter.getInstance());
    }

    static void emitNull(Subscriber s) {
        s.onNext(null);
    }

    public static <T extends Entity> Observable<T> login(Object tokenSource, Observable<Result<ContentWrapper<T>>> action) {

        if (LoginHelper.getFactory() == null) {
            throw new IllegalStateException("First setup the LoginServiceFactory");
        }
        // createLoginFlow runs here once per login call, so the default flow reads the session
        // token and account id at that point, not again on each retry.
        return LoginHelper.loginFlow(action, tokenSource, LoginHelper.getFactory().createLoginFlow());
    }

    public static LoginFactory getFactory() {
        if (factory == null) {
            factory = DefaultLoginFactory.getInstance();
        }
        return factory;
    }

    public interface LoginFactory<T extends Entity> {
        Observable<Result<ContentWrapper<T>>> createLoginFlow();
    }

    static Observable tokenLogin() {

        AppLog.debug("API", "token login ...");

        String token = "";
        String accountId = "";

        if (UserSession.isLoggedIn()) {
            token = TextUtils.isEmpty(UserSession.getToken()) ? "" : UserSession.getToken();
            accountId = UserSession.getUser()==null || TextUtils.isEmpty(UserSession.getUser().getAid()) ? "" : UserSession.getUser().getAid();
        }

        return NetworkClients.getRetrofit()
                .create(TokenLoginApi.class)
                .tokenLogin(token, accountId, AppInfo.getDeviceToken(), AppInfo.getMsgChannel());
    }
}
