/*
 * Retrofit interface for the token login POST used by LoginHelper.tokenLogin; the four arguments
 * are sent as form fields, with the account id going into the userName field.
 */
package unnamed;

import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.EmptyEntity;

import retrofit2.adapter.rxjava.Result;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public interface TokenLoginApi {

    /**
     * using access token to login
     */
    @FormUrlEncoded
    @POST("api/v2/users/login/token")
    public Observable<Result<ContentWrapper<EmptyEntity>>> tokenLogin(
            @Field("accessToken") String accessToken,
            @Field("userName") String loginName,
            @Field("DEVICE_TOKEN") String deviceToken,
            @Field("MSG_CHANNEL") String msgChannel
    );
}
